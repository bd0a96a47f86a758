/*
 * Downloads a playlist and everything it references into a cache. download loads the manifest,
 * narrows it by stream keys when there are any, and expands it into playlist, key and media
 * segments through getSegments and addSegment. It then sorts the segments, merges adjacent byte
 * ranges and skips whatever is already fully cached. The remaining segments run as tasks on the
 * supplied executor, and each collected task passes its data source and buffer on to the next
 * segment. activeTasks is shared by download, loadManifest and the remove helpers, and every add
 * and remove holds the list's lock.
 */
package app.download;

import android.net.Uri;

import androidx.media3.common.PriorityTaskManager;

import caching.Cache;
import caching.CacheDataSource;
import caching.CacheKeyFactory;
import caching.CacheSourceFactory;
import caching.ContentMetadata;

import co.welvotro.insightplayer.players.DownloadProgressListener;

import app.data.NetworkFetcherFactory;

import datasource.DataSpec;

import media.MediaItem;
import media.PlaybackProperties;

import offline.FilterableManifest;
import offline.ManifestLoadTask;
import offline.ProgressNotifier;
import offline.Segment;
import offline.SegmentDownloadTask;

import playlists.MediaPlaylist;
import playlists.MultivariantPlaylist;
import playlists.Playlist;
import playlists.PlaylistParser;
import playlists.PlaylistSegment;

import util.CommonUtils;
import util.RunnableTask;
import util.Util;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public final class SegmentDownloader {
    public final Cache cache;

    /**
     * Tasks handed to the executor and not yet collected; download and loadManifest add to it and
     * take entries out again.
     */
    public final ArrayList activeTasks;

    public final CacheKeyFactory cacheKeyFactory;

    public final Executor executor;
    public final DataSpec manifestData;

    public final PlaylistParser manifestParser;

    /**
     * Stream keys from the media item; when non-empty, download narrows the manifest to them with
     * copy before expanding segments.
     */
    public final ArrayList segments;
    public final CacheSourceFactory downloaderParams;
    /**
     * How far, in microseconds, a segment's start may lie after the start of the entry it is
     * merged into; set from 20000 ms.
     */
    public final long mergeToleranceUs;

    public SegmentDownloader(MediaItem mediaItem, CacheSourceFactory downloaderParams, Executor executor) {
        this.manifestParser = new PlaylistParser();
        // getClass is called only to throw a NullPointerException if the playback properties, or
        // the cache below, are missing.
        mediaItem.playbackProperties.getClass();
        PlaybackProperties properties = mediaItem.playbackProperties;
        Uri uri = properties.uri;
        this.manifestData = createDataSpec(uri);
        this.segments = new ArrayList(properties.streamKeys);
        this.downloaderParams = downloaderParams;
        this.executor = executor;
        Cache cache = downloaderParams.cache;
        cache.getClass();
        this.cache = cache;
        this.cacheKeyFactory = downloaderParams.cacheKeyFactory;
        this.activeTasks = new ArrayList();
        this.mergeToleranceUs = Util.msToUs(20000L);
    }

    /**
     * Appends one media segment, preceded by its encryption key when that key URI is not yet in
     * hashSet. Both get the absolute start time, e.g. playlist start 10,000,000 us plus relative
     * 4,000,000 us gives 14,000,000 us, and both URIs are resolved against the playlist's base
     * URI.
     */
    public static void addSegment(MediaPlaylist playlist, PlaylistSegment segment, HashSet hashSet, ArrayList arrayList) {
        long startTimeUs = playlist.startTimeUs + segment.relativeStartTimeUs;
        String baseUri = playlist.baseUri;
        String keyUri = segment.encryptionKeyUri;
        // An encryption key is downloaded once per distinct URI
        if (keyUri != null) {
            Uri resolvedKeyUri = CommonUtils.resolveUri(baseUri, keyUri);
            if (hashSet.add(resolvedKeyUri)) {
                arrayList.add(new Segment(startTimeUs, createDataSpec(resolvedKeyUri)));
            }
        }
        // The media segment keeps its byte range from the playlist, unlike keys and playlists,
        // which go through createDataSpec.
        arrayList.add(new Segment(startTimeUs, new DataSpec(CommonUtils.resolveUri(baseUri, segment.url),
                segment.byteRangeOffset, segment.byteRangeLength)));
    }

    public static DataSpec createDataSpec(Uri uri) {
        CommonUtils.checkNotNull(uri, "The uri must be set.");
        return new DataSpec(uri, 0L, 1, null, Collections.emptyMap(), 0L, -1L, null, 1);
    }

    // Joins segments of the same resource whose byte ranges follow each other and that start close enough in time
    public static void mergeSegments(ArrayList arrayList, CacheKeyFactory keyFactory, long maxStartTimeDiffUs) {
        // Maps each cache key to the index of the last kept entry for it, so a later segment can
        // only merge into that one.
        HashMap map = new HashMap();
        int index = 0;
        int nextIndex = 0;
        // Kept segments are compacted to the front at nextIndex while index scans ahead; merged
        // ones are dropped simply by not being copied.
        while (index < arrayList.size()) {
            Segment segment = (Segment)arrayList.get(index);
            String key = keyFactory.buildCacheKey(segment.dataSpec);
            Integer num = (Integer) map.get(key);
            Segment lastSegment = num == null ? null : (Segment)arrayList.get(num);
            // The start is compared with the kept entry's own start, which a merge never moves, so
            // a run ends once it spans the tolerance: with 20 s, contiguous pieces at 0, 10, 20
            // and 25 s merge the first three, and the 25 s one starts a new entry.
            if (lastSegment != null && segment.startTimeUs <= lastSegment.startTimeUs + maxStartTimeDiffUs && lastSegment.dataSpec.uri.equals(segment.dataSpec.uri)){
                DataSpec dataSpec = segment.dataSpec;
                // The ranges must touch exactly and the earlier one must have a known length:
                // position 0 length 100 followed by position 100 qualifies, but followed by
                // position 120 it does not.
                if (lastSegment.dataSpec.length != -1 && lastSegment.dataSpec.position + lastSegment.dataSpec.length == dataSpec.position) {
                    int sdkInt = Util.SDK_INT;
                    if (Objects.equals(lastSegment.dataSpec.key, dataSpec.key)){
                        if (lastSegment.dataSpec.flags == dataSpec.flags && lastSegment.dataSpec.httpMethod == dataSpec.httpMethod && lastSegment.dataSpec.httpRequestHeaders.equals(dataSpec.httpRequestHeaders)){
                            // An unknown length in the later piece makes the merged range
                            // open-ended; otherwise the lengths add, 100 + 50 giving 150 from the
                            // earlier position.
                            long mergedLength = -1;
                            long length = segment.dataSpec.length;
                            if (length != -1) {
                                mergedLength = lastSegment.dataSpec.length + length;
                            }
                            DataSpec merged = lastSegment.dataSpec.subrange(0L, mergedLength);
                            num.intValue();
                            // The merged entry replaces the earlier one in place, and index moves
                            // on without advancing nextIndex.
                            arrayList.set(num, new Segment(lastSegment.startTimeUs, merged));
                            index++;
                            continue;
                        }
                    }
                }
            }
            int following = nextIndex + 1;
            map.put(key, nextIndex);
            arrayList.set(nextIndex, segment);
            nextIndex = following;
            index++;
        }
        // Drops the tail left behind by compaction: 5 segments with 2 merged away leave nextIndex
        // at 3, so indices 3 and 4 are removed.
        Util.removeRange(arrayList, nextIndex, arrayList.size());
    }

    /**
     * Runs the whole download on the calling thread and returns only after every remaining segment
     * has been collected; any failure cancels the outstanding tasks and is rethrown as is, checked
     * or not.
     */
    public final void download(DownloadProgressListener listener) {
        try {
            CacheKeyFactory keyFactory = cacheKeyFactory;
            CacheSourceFactory downloaderParams = this.downloaderParams;
            ArrayList tasks = this.activeTasks;
            ArrayDeque pending = new ArrayDeque();
            ArrayDeque ready = new ArrayDeque();

            try {
                NetworkFetcherFactory factory = downloaderParams.fetcherFactory;
                // This data source serves only the manifest and media playlists; segment tasks get
                // recycled or newly created ones.
                CacheDataSource dataSource = downloaderParams.createDataSource(
                        factory != null ? factory.createFetcher() : null,
                        downloaderParams.flags | 1,
                        -4000
                );
                byte[] buffer;
                FilterableManifest manifest = this.loadManifest(dataSource, this.manifestData);

                // Get and process segments
                ArrayList segments = this.segments;
                ArrayList allSegments = getSegments(dataSource, !segments.isEmpty() ? (FilterableManifest) manifest.copy(segments) : manifest);
                // Sorting uses Segment's own ordering and must come before mergeSegments, which
                // only joins a segment into the last kept entry with the same cache key.
                Collections.sort(allSegments);
                mergeSegments(allSegments, keyFactory, this.mergeToleranceUs);

                // Count what is already cached and drop segments that are fully cached
                int totalSegments = allSegments.size();
                long totalBytes = 0L;
                long cachedBytes = 0L;
                int completedSegments = 0;
                // Walks backward so that removing entry i does not shift the entries still to be
                // visited.
                for (int i = allSegments.size() - 1; i >= 0; i--) {
                    Segment segment = (Segment)allSegments.get(i);
                    String cacheKey = keyFactory.buildCacheKey(segment.dataSpec);
                    long length = segment.dataSpec.length;

                    // With no length in the spec, the cached content length minus the start
                    // position is used, e.g. 1000 bytes from position 200 gives 800; if that is
                    // unknown too, length stays -1.
                    if (length == -1) {
                        length = ContentMetadata.getContentLength(this.cache.getContentMetadata(cacheKey));
                        if (length != -1) {
                            length -= segment.dataSpec.position;
                        }
                    }

                    long downloadedBytes = this.cache.getCachedBytes(segment.dataSpec.position, length, cacheKey);

                    cachedBytes += downloadedBytes;
                    if (length != -1) {
                        // Only a segment with a known length that is entirely cached is removed;
                        // partly cached ones stay, and their cached bytes still count towards
                        // progress.
                        if (length == downloadedBytes) {
                            completedSegments++;
                            allSegments.remove(i);
                        }
                        if (totalBytes != -1) {
                            totalBytes += length;
                        }
                    } else {
                        // One unknown length makes the total unknown for good, since later lengths
                        // are only added while totalBytes is not -1.
                        totalBytes = -1;
                    }
                }
                final ProgressNotifier progressNotifier = new ProgressNotifier(listener, totalBytes, totalSegments, cachedBytes, completedSegments);
                pending.addAll(allSegments);

                // Each pass starts one task and then collects tasks; once pending is empty, the
                // collection loop blocks in get on every active task, which is how the method
                // waits for completion.
                while (!pending.isEmpty()) {
                    // Finished tasks hand their data source and buffer on to the next segment
                    if (!ready.isEmpty()) {
                        // Reusing a collected task's data source and buffer means new ones are
                        // created only when no collected task is waiting.
                        SegmentDownloadTask recycled = (SegmentDownloadTask)ready.removeFirst();
                        dataSource = recycled.dataSource;
                        buffer = recycled.buffer;
                    } else {
                        factory = downloaderParams.fetcherFactory;
                        dataSource = downloaderParams.createDataSource(factory != null ? factory.createFetcher() : null, downloaderParams.flags | 1, -4000);
                        // A fresh 128 KiB buffer goes with each newly created data source.
                        buffer = new byte[128 * 1024];
                    }

                    RunnableTask task = new SegmentDownloadTask((Segment)pending.removeFirst(), dataSource, progressNotifier, buffer);

                    synchronized (this.activeTasks) {
                        this.activeTasks.add(task);
                    }
                    executor.execute(task);

                    // Goes backward so that removeActiveTaskAt(i) keeps lower indices valid; while
                    // segments remain, unfinished tasks are skipped rather than waited on.
                    for (int i = tasks.size() - 1; i >= 0; i--) {
                        SegmentDownloadTask activeTask = (SegmentDownloadTask)tasks.get(i);
                        if (!pending.isEmpty()) {
                            com.google.firebase.b_2 finished = activeTask.finished;
                            boolean isFinished;
                            synchronized (finished) {
                                isFinished = finished.a;
                            }
                            if (!isFinished) {
                                continue;
                            }
                        }
                        try {
                            activeTask.get();
                            removeActiveTaskAt(i);
                            ready.addLast(activeTask);
                        } catch (ExecutionException e) {
                            Throwable cause = e.getCause();
                            cause.getClass();
                            // A task preempted by priority does not count as a failure: its
                            // segment goes back to the front of pending and its resources are
                            // reused.
                            if (cause instanceof PriorityTaskManager.PriorityTooLowException) {
                                pending.addFirst(activeTask.segment);
                                removeActiveTaskAt(i);
                                ready.addLast(activeTask);
                            } else if (cause instanceof IOException) {
                                throw ((IOException) cause);
                            } else {
                                throw cause;
                            }
                        }
                    }
                    task.started.b();
                }
            } catch (Throwable th) {
                // Cancels every outstanding task first, then goes back over the list from the end,
                // calling finished.b on each task and removing it, before rethrowing.
                int i = 0;
                while (i < tasks.size()) {
                    ((RunnableTask) tasks.get(i)).cancel(true);
                    i++;
                }
                i = tasks.size() - 1;
                while (i >= 0) {
                    ((RunnableTask) tasks.get(i)).finished.b();
                    removeActiveTaskAt(i);
                    i--;
                }
                throw th;
            }
            // Same cleanup on the normal path, run over whatever tasks are still listed.
            for (int i = 0; i < tasks.size(); i++) {
                ((RunnableTask)tasks.get(i)).cancel(true);
            }
            for (int i = tasks.size() - 1; i >= 0; i--) {
                ((RunnableTask)tasks.get(i)).finished.b();
                removeActiveTaskAt(i);
            }
        } catch (Throwable thrown) {
            // The throw keyword only satisfies the compiler here; sneakyThrow itself never
            // returns.
            throw sneakyThrow(thrown);
        }
    }


    /**
     * Runs a ManifestLoadTask on the executor and waits for it, starting it again whenever
     * priority pushes it aside. The task is taken out of activeTasks after every attempt, whether
     * it succeeded, failed or was preempted.
     */
    public final FilterableManifest loadManifest(CacheDataSource dataSource, DataSpec dataSpec) throws IOException, InterruptedException, ExecutionException {
        ManifestLoadTask task = new ManifestLoadTask(this, dataSource, dataSpec);
        while (true) {
            synchronized (this.activeTasks) {
                this.activeTasks.add(task);
            }
            executor.execute(task);
            Object result;
            try {
                result = task.get();
            } catch (ExecutionException e) {
                Throwable cause = e.getCause();
                cause.getClass();
                // A task pushed aside by a higher priority one is started again
                if (cause instanceof PriorityTaskManager.PriorityTooLowException) {
                    continue;
                }
                if (cause instanceof IOException) {
                    throw ((IOException) cause);
                }
                int sdkInt = Util.SDK_INT;
                // Non-IO causes are rethrown still wrapped in the ExecutionException.
                throw e;
            } finally {
                task.finished.b();
                removeActiveTask(task);
            }
            // Reached only on success, after the finally block has already removed the task.
            return (FilterableManifest) result;
        }
    }

    /**
     * Expands a manifest into a flat list. A multivariant playlist contributes each of its media
     * playlist URLs, and any other playlist contributes its own base URI; each resulting media
     * playlist is then loaded and turned into segments.
     */
    public final ArrayList getSegments(CacheDataSource dataSource, FilterableManifest manifest) throws IOException, InterruptedException, ExecutionException {
        Playlist playlist = (Playlist) manifest;
        ArrayList urisToLoad = new ArrayList();
        ArrayList segments = new ArrayList();
        // Shared across all media playlists, so a key URI used by several playlists is queued only
        // once.
        HashSet encounteredUris = new HashSet();

        if (playlist instanceof MultivariantPlaylist) {
            List urls = ((MultivariantPlaylist) playlist).mediaPlaylistUrls;
            for (int i = 0; i < urls.size(); i++) {
                urisToLoad.add(createDataSpec((Uri) urls.get(i)));
            }
        } else {
            urisToLoad.add(createDataSpec(Uri.parse(playlist.baseUri)));
        }

        for (Iterator iterator = urisToLoad.iterator(); iterator.hasNext(); ) {
            DataSpec dataSpec = (DataSpec) iterator.next();
            // The media playlist itself is queued with start time 0, so it is cached alongside its
            // segments.
            segments.add(new Segment(0, dataSpec));
            MediaPlaylist manifestNode = (MediaPlaylist) loadManifest(dataSource, dataSpec);
            List refs = manifestNode.segments;
            PlaylistSegment lastParent = null;
            for (int i = 0; i < refs.size(); i++) {
                PlaylistSegment ref = (PlaylistSegment) refs.get(i);
                PlaylistSegment parent = ref.initSegment;
                if (parent != null && parent != lastParent) {
                    addSegment(manifestNode, parent, encounteredUris, segments);
                    lastParent = parent;
                }
                addSegment(manifestNode, ref, encounteredUris, segments);
            }
        }
        return segments;
    }

    /**
     * Index-based removal used by download's backward loops; removeActiveTask below removes by
     * identity for loadManifest.
     */
    public final void removeActiveTaskAt(int i) {
        synchronized(this.activeTasks) {
            this.activeTasks.remove(i);
        }
    }

    public final void removeActiveTask(ManifestLoadTask task) {
        synchronized(this.activeTasks) {
            this.activeTasks.remove(task);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
