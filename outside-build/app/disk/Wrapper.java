/*
 * Packs unrelated helpers into one class whose kind, fixed by the constructor, decides what the
 * untyped first, second and owner slots hold and which methods apply. Kinds 0 and 4 are cache
 * editors: they set written flags, hand out files or streams under the owning cache's lock, and
 * finish through dispatch. Other kinds are rotation buffers (2), a toString builder (5), a lazily
 * cached preference string (6), a crash key-value recorder (3), a spatializer probe (1), a DRM
 * license poster (9), a link-configuration loader (10) and a playback-resumption callback (11).
 * Methods such as getFile or newOutputStream cast the slots without checking kind, so calling them
 * on another kind throws ClassCastException.
 */
package app.disk;

import app.net.HttpPoster;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.Spatializer;
import android.net.Uri;
import android.opengl.Matrix;
import android.os.BaseBundle;
import android.text.TextUtils;

import androidx.media3.exoplayer.drm.MediaDrmCallbackException;

import com.google.android.gms.common.internal.K_2;
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorkers;

import app.media.AudioAttrs;
import app.media.DrmUuids;
import app.media.PlayerCommands;
import app.media.TrackFormat;

import app.mediautil.MediaSupport;
import app.mediautil.MediaUtil;

import app.collect.CompactMap;

import io.branch.referral.BranchLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;

import app.datasource.HttpSourceFactory;
import app.datasource.SourceSpec;

import app.prefs.PreferenceHolder;

import app.concurrent.ResultCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import app.drm.KeyRequest;
import app.drm.ProvisionRequest;

import app.session.ControllerRecord;
import app.session.MediaItemsWithPosition;
import app.session.SessionImpl;
import app.session.SessionUtils;

import app.text.StringHelpers;

import app.runnables.DeferredRunnable;

import app.tracking.JsonKey;

import app.metadata.KeyValueStore;

import app.filecache.FileCache;
import app.filecache.FileCacheEntry;

import app.crash.CrashMetadata;

import app.objects.ToStringEntry;
import app.objects.UnconditionalEntry;

import app.database.DatabaseId;

import app.linking.LinkDataTask;

import app.render.RotationQueue;

public final class Wrapper implements ResultCallback {
    public final int kind;
    /**
     * Meaning depends on kind: for editors first is the entry, second the written flags or null,
     * and owner the cache; for kind 9 first is the source factory, second the default license URL,
     * owner the extra header map and flag forces that URL.
     */
    public Object first;
    public Object second;
    public Object owner;
    public boolean flag;

    public Wrapper(int kind, Object first, Object second, Object owner, boolean flag) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.owner = owner;
        this.flag = flag;
    }

    // kind 2
    public Wrapper() {
        this.kind = 2;
        float[] first = new float[16];
        this.first = first;
        this.second = new float[16];
        // Two 4x4 float matrices sized for android.opengl.Matrix, plus a RotationQueue in owner.
        this.owner = new RotationQueue();
    }

    /**
     * Resets rotationMatrix to identity, then writes a rotation about the y axis built from the x
     * and z entries of the third column of the column-major gravityVector matrix.
     */
    public static void computeRotationMatrix(float[] rotationMatrix, float[] gravityVector) {
        Matrix.setIdentityM(rotationMatrix, 0);
        float x = gravityVector[8];
        float z = gravityVector[10];
        // If both entries are zero, the divisions give NaN in all four written cells.
        float magnitude = (float) Math.sqrt(z * z + x * x);
        float rX = gravityVector[10] / magnitude;
        float ryX = gravityVector[8] / magnitude;
        float rzX = -gravityVector[8] / magnitude;
        // With x=3 and z=4 the magnitude is 5, so cells 0 and 10 become 0.8, cell 2 becomes 0.6
        // and cell 8 becomes -0.6.
        rotationMatrix[0] = rX;
        rotationMatrix[2] = ryX;
        rotationMatrix[8] = rzX;
        rotationMatrix[10] = rX;
    }

    public void dispatch() {
        // Kind 0 editors finish through DiskCache; any other kind is passed on as a FileCache
        // editor, as built by the kind 4 constructor; both calls pass false as the final argument.
        switch (kind) {
            case 0:
                DiskCache.completeEdit((DiskCache) owner, this, false);
                break;
            default:
                FileCache.completeEdit((FileCache) owner, this, false);
                break;
        }
    }

    // kind 5
    public Wrapper(String object) {
        this.kind = 5;
        ToStringEntry tail = new ToStringEntry(0);
        // second keeps the empty head entry, which is never printed, and owner tracks the tail
        // that each add method appends after.
        this.second = tail;
        this.owner = tail;
        this.flag = false;
        this.first = object;
    }

    public void addLong(long name, String value) {
        // The string argument becomes the entry name and the long is stored as its decimal text.
        addEntry(value, String.valueOf(name));
    }

    public void addObject(Object value, String name) {
        ToStringEntry entry = new ToStringEntry(0);
        ((ToStringEntry) this.owner).next = entry;
        this.owner = entry;
        entry.value = value;
        entry.name = name;
    }

    public void addBoolean(String name, boolean value) {
        addEntry(name, String.valueOf(value));
    }

    public void addEntry(String name, String value) {
        // An UnconditionalEntry is printed even when its value is null and null omission is on.
        ToStringEntry entry = new UnconditionalEntry(0);
        ((ToStringEntry) this.owner).next = entry;
        this.owner = entry;
        entry.value = value;
        entry.name = name;
    }

    @Override
    public String toString() {
        switch (kind) {
            case 5: {
                // flag starts false from the kind 5 constructor, so null values are printed unless
                // a caller sets it.
                boolean omitNullValues = flag;
                StringBuilder builder = new StringBuilder(32);
                builder.append((String) first);
                builder.append('{');
                String separator = "";
                // Walks from the first entry after the head; the separator is empty before the
                // first printed entry, giving output such as "Foo{a=1, b=null}".
                for (ToStringEntry current = (ToStringEntry) ((ToStringEntry) second).next; current != null; current = (ToStringEntry) current.next) {
                    Object value = current.value;
                    // Null values are skipped only for entries added through addObject, and only
                    // when flag is true.
                    if (!(current instanceof UnconditionalEntry) && value == null && omitNullValues) {
                        continue;
                    }
                    builder.append(separator);
                    separator = ", ";
                    String name = (String) current.name;
                    if (name != null) {
                        builder.append(name).append('=');
                    }
                    if (value != null && value.getClass().isArray()) {
                        // Wrapping the value lets deepToString format any array type; an int array
                        // {1, 2} yields "[[1, 2]]", and dropping the outer characters leaves "[1,
                        // 2]".
                        String arrayString = Arrays.deepToString(new Object[]{value});
                        builder.append(arrayString, 1, arrayString.length() - 1);
                    } else {
                        builder.append(value);
                    }
                }
                builder.append('}');
                return builder.toString();
            }
            case 7:
                // Produces text of the form "DatabaseInfo(databaseId:<first> host:<owner>)".
                return StringHelpers.appendAndBuild(new StringBuilder("DatabaseInfo(databaseId:").append((DatabaseId) first).append(" host:"), (String) owner, ")");
            default:
                return super.toString();
        }
    }

    // kind 6
    public Wrapper(PreferenceHolder object, String v) {
        this.kind = 6;
        Objects.requireNonNull(object);
        this.owner = object;
        K_2.f(v);
        // first holds the preference key read and written by getStoredValue and setStoredValue.
        this.first = v;
    }

    public byte[] getLicenseResponse(UUID contentProtectionScheme, KeyRequest licenseServerRequestInfo) throws MediaDrmCallbackException {
        String baseUrl = licenseServerRequestInfo.licenseServerUrl;
        // The default URL in second replaces the request's URL when flag forces it or when the
        // request carries none.
        if (flag || TextUtils.isEmpty(baseUrl)) {
            baseUrl = (String) second;
        }
        if (!TextUtils.isEmpty(baseUrl)) {
            HashMap<String, String> requestProperties = new HashMap<>();
            // The Content-Type header is chosen by scheme: text/xml for PLAYREADY_UUID,
            // application/json for CLEARKEY_UUID, application/octet-stream for any other.
            String contentType = DrmUuids.PLAYREADY_UUID.equals(contentProtectionScheme) ? "text/xml" : DrmUuids.CLEARKEY_UUID.equals(contentProtectionScheme) ? "application/json" : "application/octet-stream";
            requestProperties.put("Content-Type", contentType);
            if (DrmUuids.PLAYREADY_UUID.equals(contentProtectionScheme)) {
                requestProperties.put("SOAPAction", "http://schemas.microsoft.com/DRM/2007/03/protocols/AcquireLicense");
            }
            // Caller-supplied headers in owner are copied under that map's own lock and are added
            // after the defaults, so they replace Content-Type or SOAPAction when the keys match.
            synchronized (this.owner) {
                requestProperties.putAll((HashMap<String, String>) this.owner);
            }
            // Returns the response bytes of a POST carrying the request data to the chosen URL,
            // through a fresh data source from the factory in first.
            return HttpPoster.executePost(((HttpSourceFactory) first).createDataSource(), baseUrl, licenseServerRequestInfo.data, requestProperties);
        }
        // Reached only when both URLs are empty; the exception carries an empty uri and wraps an
        // IllegalStateException with the message "No license URL".
        Map<String, String> headers = Collections.emptyMap();
        Uri uri = Uri.EMPTY;
        MediaSupport.checkNotNull(uri, "The uri must be set.");
        SourceSpec dataSpec = new SourceSpec(uri, 0L, 1, null, headers, 0L, -1L, null, 0);
        throw new MediaDrmCallbackException(dataSpec, uri, CompactMap.EMPTY, 0L, new IllegalStateException("No license URL"));
    }

    public byte[] buildProvisionUrl(ProvisionRequest provisionRequest) throws MediaDrmCallbackException {
        // The request data is appended as the signedRequest query parameter, so defaultUrl must
        // already contain a query for the leading ampersand to fit; the method posts with no body
        // and no extra headers and returns the response bytes.
        String mandatoryUrl = provisionRequest.defaultUrl + "&signedRequest=" + MediaUtil.bytesToString(provisionRequest.data);
        return HttpPoster.executePost(((HttpSourceFactory) first).createDataSource(), mandatoryUrl, null, Collections.emptyMap());
    }

    public File getFile() {
        synchronized ((FileCache) owner) {
            FileCacheEntry entry = (FileCacheEntry) this.first;
            // Only the entry's current editor may write; a finished or replaced editor gets
            // IllegalStateException.
            if (entry.editor != this) {
                throw new IllegalStateException();
            }
            // The written-flags array exists only when the entry was unreadable at editor
            // creation, so this guard also avoids a null array.
            if (!entry.readable) {
                ((boolean[]) this.second)[0] = true;
            }
            File file = entry.files[0];
            ((FileCache) owner).directory.mkdirs();
            return file;
        }
    }

    public OutputStream newOutputStream(int index) {
        synchronized ((DiskCache) owner) {
            CacheEntry str = (CacheEntry) this.first;
            if (str.editor != this) {
                throw new IllegalStateException();
            }
            if (!str.readable) {
                ((boolean[]) second)[index] = true;
            }
            // Writes go to the .tmp dirty file, never to the clean file.
            File dirtyFile = str.getDirtyFile(index);
            FileOutputStream fileOutputStream;
            try {
                fileOutputStream = new FileOutputStream(dirtyFile);
            } catch (FileNotFoundException e) {
                ((DiskCache) owner).directory.mkdirs();
                // A missing directory makes the first open fail; the directory is recreated and
                // the open tried once more.
                try {
                    fileOutputStream = new FileOutputStream(dirtyFile);
                } catch (FileNotFoundException e2) {
                    // If the retry also fails, the shared DiskCache.NULL_OUTPUT_STREAM is returned
                    // instead of throwing.
                    return DiskCache.NULL_OUTPUT_STREAM;
                }
            }
            return new EditorOutputStream(this, fileOutputStream);
        }
    }

    // kind 3
    public Wrapper(CrashMetadata object, boolean v) {
        this.kind = 3;
        this.owner = object;
        this.second = new AtomicReference<>(null);
        this.flag = v;
        // The store capacity is 8192 when v is true, otherwise 1024; the mark starts false.
        KeyValueStore store = new KeyValueStore(v ? 8192 : 1024);
        this.first = new AtomicMarkableReference<KeyValueStore>(store, false);
    }

    // kind 1
    public Wrapper(Spatializer spatializer) {
        this.kind = 1;
        this.first = spatializer;
        this.flag = spatializer.getImmersiveAudioLevel() != Spatializer.SPATIALIZER_IMMERSIVE_LEVEL_NONE;
    }

    public Wrapper(String str, boolean z, HttpSourceFactory dataSourceFactory) {
        kind = 9;
        this.first = dataSourceFactory;
        this.second = str;
        this.flag = z;
        this.owner = new HashMap<>();
        MediaSupport.checkArgument(!z || !TextUtils.isEmpty(str));
    }

    /**
     * Returns false when the store rejects the update; otherwise marks the store changed and makes
     * sure one DeferredRunnable is queued.
     */
    public boolean recordIfAbsent(String key, String value) {
        while (true) {
            synchronized (this) {
                AtomicMarkableReference<KeyValueStore> reference = (AtomicMarkableReference<KeyValueStore>) this.first;
                if (!reference.getReference().update(key, value)) {
                    return false;
                }
                // The mark is set under the lock together with the update, so a pending runnable
                // sees the change.
                reference.set(reference.getReference(), true);
            }
            DeferredRunnable runnable = new DeferredRunnable(this, 27);
            while (true) {
                AtomicReference<Runnable> observer = (AtomicReference<Runnable>) this.second;
                // Only one runnable is pending at a time: if another is already in the slot, this
                // call returns true without queuing another; if the slot was cleared between the
                // failed swap and the read, the swap is retried.
                if (!observer.compareAndSet(null, runnable)) {
                    if (observer.get() != null) {
                        return true;
                    }
                } else {
                    break;
                }
            }
            // The new runnable is handed to the workers of the CrashMetadata in owner.
            Object workers = ((CrashMetadata) this.owner).workers;
            CrashlyticsWorkers crashlyticsWorkers = ((CrashlyticsWorkers) workers);
            crashlyticsWorkers.b.f(runnable);
            return true;
        }
    }

    public String getStoredValue() {
        // The first call reads the preference once and caches it in second, null included; flag
        // marks that it has been loaded.
        if (!flag) {
            this.flag = true;
            this.second = ((PreferenceHolder) owner).getPreferences().getString((String) this.first, null);
        }
        return (String) this.second;
    }

    public void setStoredValue(String value) {
        PreferenceHolder holder = (PreferenceHolder) this.owner;
        SharedPreferences.Editor editor = holder.getPreferences().edit();
        editor.putString((String) this.first, value);
        // apply writes to disk asynchronously, and the cached value is updated at once so
        // getStoredValue returns it immediately.
        editor.apply();
        this.second = value;
    }

    public Wrapper(DiskCache cachePool, CacheEntry cacheEntry) {
        this.kind = 0;
        this.owner = cachePool;
        this.first = cacheEntry;
        // One written flag per value, allocated only for an entry that is not yet readable; null
        // otherwise.
        this.second = cacheEntry.readable ? null : new boolean[cachePool.valueCount];
    }

    public Wrapper(FileCache cachePool, FileCacheEntry entrySnapshot) {
        this.kind = 4;
        this.owner = cachePool;
        this.first = entrySnapshot;
        // Same rule as the DiskCache editor, sized by the FileCache's valueCount.
        this.second = entrySnapshot.readable ? null : new boolean[cachePool.valueCount];
    }

    public Wrapper(Context context) {
        this.kind = 10;
        this.flag = false;
        this.second = new ArrayList<String>();
        // second collects app link strings and owner keeps the package name.
        this.owner = context.getPackageName();
        try {
            ApplicationInfo info;
            PackageManager packageManager = context.getPackageManager();
            info = packageManager.getApplicationInfo(context.getPackageName(), 128);
            BaseBundle metaData = info.metaData;
            if (metaData != null) {
                info.metaData.getString("io.branch.sdk.BranchKey");
                info.metaData.getString("io.branch.sdk.BranchKey.test");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        JSONObject json = null;
        try {
            // Waits at most 2500 ms for the link data task; a timeout or any other exception
            // passes its message to BranchLogger.a and leaves flag false.
            json = (JSONObject) new LinkDataTask().start(new Context[]{context}).get(2500, TimeUnit.MILLISECONDS);
            this.flag = true;
        } catch (Exception e) {
            BranchLogger.a(e.getMessage());
        }
        // Without a result, first stays null and the app link list stays empty.
        if (json != null) {
            JsonKey unusedKey = JsonKey.RandomizedBundleToken;
            this.first = json.optJSONObject("uri_scheme");
            JSONArray appLinks = json.optJSONArray("app_links");
            if (appLinks != null) {
                // Every app_links element is added as a string, in array order.
                for (int i = 0; i < appLinks.length(); i++) {
                    ((ArrayList<String>) this.second).add(appLinks.optString(i));
                }
            }
        }
    }

    /**
     * Reports whether the Spatializer in first can spatialize this format, after adjusting some
     * channel counts and building a platform AudioFormat.
     */
    public boolean canPlayMultichannel(AudioAttrs audioAttrs, TrackFormat format) {
        int channelCount = format.channelCount;
        // Channel counts are replaced for specific MIME types: eac3-joc with 16 uses 12, iamf with
        // -1 uses 6, ac4 with 18 or 21 uses 24; all others are used as given.
        if (Objects.equals(format.sampleMimeType, "audio/eac3-joc")) {
            if (format.channelCount == 16) {
                channelCount = 12;
            }
        } else if (Objects.equals(format.sampleMimeType, "audio/iamf")) {
            if (format.channelCount == -1) {
                channelCount = 6;
            }
        } else if (Objects.equals(format.sampleMimeType, "audio/ac4") && (format.channelCount == 18 || format.channelCount == 21)) {
            channelCount = 24;
        }
        int channelMask = MediaUtil.channelMaskFor(channelCount);
        // A count with no channel mask cannot be spatialized, so false is returned without asking
        // the Spatializer.
        if (channelMask == 0) {
            return false;
        }
        AudioFormat.Builder builder = new AudioFormat.Builder().setEncoding(2).setChannelMask(channelMask);
        int sampleRate = format.sampleRate;
        // A sample rate of -1 is left unset on the builder.
        if (sampleRate != -1) {
            builder.setSampleRate(sampleRate);
        }
        return ((Spatializer) this.first).canBeSpatialized((AudioAttributes) audioAttrs.getPlatformAttributes().audioAttributes, builder.build());
    }

    public Wrapper(SessionImpl sessionImpl, ControllerRecord mediaItem, boolean reset, PlayerCommands startPositionMs) {
        kind = 11;
        this.owner = sessionImpl;
        this.first = mediaItem;
        this.flag = reset;
        // Despite its name, startPositionMs is the PlayerCommands later passed to
        // onInteractionFinished.
        this.second = startPositionMs;
    }

    @Override
    public void onSuccess(Object resolvedMediaItems) {
        MediaItemsWithPosition items = (MediaItemsWithPosition) resolvedMediaItems;
        PlayerCommands commands = (PlayerCommands) this.second;
        SessionImpl session = (SessionImpl) owner;
        // The resolved items and position go to the session's player before the play action is
        // applied.
        SessionUtils.setMediaItems(session.player, items);
        MediaUtil.handlePlayAction(session.player);
        // onInteractionFinished runs only when flag was true at construction.
        if (this.flag) {
            session.onInteractionFinished((ControllerRecord) this.first, commands);
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        // An UnsupportedOperationException is logged as a warning; any other failure is logged as
        // an error.
        if (throwable instanceof UnsupportedOperationException) {
            MediaSupport.logWarning("MediaSessionImpl", "UnsupportedOperationException: Make sure to implement MediaSession.Callback.onPlaybackResumption() if you add a media button receiver to your manifest or if you implement the recent media item contract with your MediaLibraryService.", throwable);
        } else {
            MediaSupport.logError("MediaSessionImpl", "Failure calling MediaSession.Callback.onPlaybackResumption(): " + throwable.getMessage(), throwable);
        }
        SessionImpl session = (SessionImpl) owner;
        // On failure the play action is still applied to the player, without new media items.
        MediaUtil.handlePlayAction(session.player);
        if (this.flag) {
            session.onInteractionFinished((ControllerRecord) this.first, (PlayerCommands) this.second);
        }
    }
}
