/*
 * Runs one of many unrelated deferred jobs through a single Runnable: the taskId fixed at
 * construction selects a branch in run(), and payload is cast to the type that branch expects.
 * Most branches make one call on the payload, while a few do real work, such as loading emoji font
 * metadata, delivering a player message, checking whether an analytics host resolves to a blocked
 * address, or copying logcat output into Crashlytics. The index-backfill branch (26) and the
 * default garbage-collection branch reschedule themselves by posting a new DispatchTask with the
 * same holder, which forms a repeating loop.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.Trace;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.media3.exoplayer.ExoPlaybackException;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.videoplayer.ExoPlayerEventListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.nio.MappedByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.text.Charsets;

public final class DispatchTask implements Runnable
{
    /**
     * Selects the branch in run(): ids 0 to 28 have their own case, and any other value, including
     * the 29 used for rescheduling, falls to the garbage-collection default.
     */
    public final int taskId;
    /**
     * Must be of the type the chosen branch casts to, or run() throws ClassCastException.
     */
    public final Object payload;

    /**
     * Always uses id 14, so run() delivers message through the player-message branch.
     */
    public DispatchTask(PlayerInternal internal, PlayerMessage message) {
        taskId = 14;
        this.payload = message;
    }

    /**
     * The caller must pair taskId with a payload of the type that branch expects.
     */
    public DispatchTask(Object payload, int taskId) {
        this.taskId = taskId;
        this.payload = payload;
    }

    /**
     * Called only from case 18, and reports its outcome only through the loader's callback, never
     * by throwing.
     */
    private void loadEmojiMetadata() {
        EmojiLoader loader = (EmojiLoader) payload;
        // Checking under the loader's lock means a callback that is already gone stops the load
        // before any font is fetched.
        synchronized (loader.lock) {
            if (loader.callback == null) {
                return;
            }
        }
        try {
            FontResult font = loader.fetchFont();
            int resultCode = font.resultCode;
            if (resultCode == 2) {
                synchronized (loader.lock) {}
            }
            // Any non-zero result code throws, and the catch below turns it into onFailed.
            if (resultCode != 0) {
                throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
            }
            EmojiMetadata metadata;
            try {
                Method traceMethod = TraceSupport.traceMethod;
                // The outer trace section is closed by the finally at the end, and each inner
                // section has its own finally, so sections close in reverse order even when a step
                // throws.
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                Context context = loader.context;
                FontResult[] fonts = new FontResult[]{font};
                TypefaceBuilder builder = TypefaceFactory.IMPL;
                Trace.beginSection(TraceLabels.label("TypefaceCompat.createFromFontInfo"));
                Typeface typeface;
                try {
                    typeface = TypefaceFactory.IMPL.createFromFonts(context, fonts, 0);
                } finally {
                    Trace.endSection();
                }
                // The font file is memory-mapped on its own, and both the buffer and the typeface
                // must be present before metadata is read.
                MappedByteBuffer buffer = FontFiles.mmap(loader.context, font.uri);
                if (buffer == null || typeface == null) {
                    throw new RuntimeException("Unable to open file.");
                }
                try {
                    Trace.beginSection("EmojiCompat.MetadataRepo.create");
                    metadata = new EmojiMetadata(typeface, MetadataReader.read(buffer));
                } finally {
                    Trace.endSection();
                }
            } finally {
                Trace.endSection();
            }
            // The callback is read again under the lock because it may have changed while loading,
            // and only a non-null callback is told.
            synchronized (loader.lock) {
                LoadCallback callback = loader.callback;
                if (callback != null) {
                    callback.onLoaded(metadata);
                }
            }
            // cleanUp runs after success as well as after failure.
            loader.cleanUp();
        } catch (Throwable e) {
            synchronized (loader.lock) {
                LoadCallback callback = loader.callback;
                if (callback != null) {
                    callback.onFailed(e);
                }
            }
            loader.cleanUp();
        }
    }

    @Override
    public final void run() {
        // Every case returns right after its work, so no branch falls through into the next.
        switch (taskId) {
            case 0: {
                EventSink sink = (EventSink) payload;
                sink.report(sink.currentState(), 1028, new EventCallback(2));
                sink.flusher.flush();
                return;
            }
            case 1: {
                PositionTracker tracker = (PositionTracker) payload;
                // 300000 ms is five minutes; once reached, the owner is flagged and the counter is
                // reset, so the flag is raised at most once per interval.
                if (tracker.elapsedMs >= 300000L) {
                    ((SilenceReporter) tracker.reporter.owner).hasPendingReportedSkippedSilence = true;
                    tracker.elapsedMs = 0L;
                }
                return;
            }
            case 2: {
                ScheduledRemoval removal = (ScheduledRemoval) payload;
                // The done flag makes the removal run once: a repeated run neither calls the
                // listener again nor touches the manager's pending set.
                if (!removal.done) {
                    RemovalListener listener = removal.listener;
                    if (listener != null) {
                        listener.onRemoved(removal.target);
                    }
                    removal.manager.pending.remove(removal);
                    removal.done = true;
                }
                return;
            }
            case 3:
                ((PendingUpdate) payload).apply(null);
                return;
            case 4:
                FragmentTransitionHelper.run(4, (ArrayList) payload);
                return;
            case 5: {
                androidx.fragment.app.g effect = (androidx.fragment.app.g) payload;
                if (FragmentManager.isLoggingEnabled(2)) {
                    Log.v("FragmentManager", "Transition for all operations has completed");
                }
                for (FragmentOperation operation : (ArrayList<FragmentOperation>) effect.c) {
                    operation.fragment.complete(effect);
                }
                return;
            }
            case 6:
                ((androidx.media3.ui.a) payload).d(false);
                return;
            case 7: {
                ReauthTask task = (ReauthTask) payload;
                ReauthState state = task.state;
                state.tasks.fetch().onSuccessTask(state.executor, new StateContinuation(state, 13))
                        .addOnFailureListener(task.executor, new ReauthFailureListener(task, 0));
                return;
            }
            case 8:
                ((FrameSink) payload).handler.dispatch();
                return;
            case 9:
                ((PendingAction) payload).perform();
                return;
            case 10: {
                PopupHolder popupHolder = (PopupHolder) payload;
                // The listener runs before the field is updated, so during the call popupShowing
                // still holds the previous state.
                boolean popupShowing = popupHolder.popup.isPopupShowing();
                popupHolder.onPopupStateChanged(popupShowing);
                popupHolder.popupShowing = popupShowing;
                return;
            }
            case 11: {
                View view = (InvalidatingView) payload;
                // requestLayout asks for a new layout pass and invalidate asks for a redraw.
                view.requestLayout();
                view.invalidate();
                return;
            }
            case 12:
                ExoPlayerEventListener.a((ExoPlayerEventListener) payload);
                return;
            case 13: {
                AudioSessionHost host = (AudioSessionHost) payload;
                AudioSessionState state = host.sessionState;
                Context context = host.context;
                String platform = PlatformUtil.description;
                int generatedId = AudioManagers.getAudioManager(context).generateAudioSessionId();
                // -1 means no session id could be generated
                Integer sessionId = (Integer) (state.audioSessionId = generatedId == -1 ? 0 : generatedId);
                SessionIdUpdate update = new SessionIdUpdate(state, sessionId, 0);
                LooperHandler looperHandler = (LooperHandler) state.handler;
                // The update is posted only while the handler's looper thread is alive; otherwise
                // it is dropped.
                if (looperHandler.handler.getLooper().getThread().isAlive()) {
                    looperHandler.post(update);
                }
                return;
            }
            case 14: {
                PlayerMessage message = (PlayerMessage) payload;
                try {
                    // Keeps the catch of the checked exception valid
                    if (false) {
                        throw (ExoPlaybackException) null;
                    }
                    synchronized (message) {}
                    try {
                        // markProcessed(true) runs in the finally, so the message counts as
                        // processed even when handleMessage throws.
                        message.target.handleMessage(message.messageType, message.data);
                    } finally {
                        message.markProcessed(true);
                    }
                } catch (ExoPlaybackException e) {
                    PlayerLog.error("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e);
                    IconProvider.reportError(e);
                }
                return;
            }
            case 15:
                IndexWorker.removeTable((IndexWorker) payload);
                return;
            case 16: {
                ChannelHolder channelHolder = (ChannelHolder) payload;
                // Sends the last intent, converted by ChannelMapper, over the holder's channel.
                channelHolder.channel.send(ChannelMapper.map(channelHolder.lastIntent));
                return;
            }
            case 17: {
                ItemHolder item = (ItemHolder) payload;
                // No event is sent when there is no current registry or it has no context;
                // otherwise a VIEW_ITEM event carrying this single item goes to that context.
                if (ItemRegistry.current() != null) {
                    Context context = ItemRegistry.current().context;
                    if (context != null) {
                        ItemEvent itemEvent = new ItemEvent("VIEW_ITEM");
                        ItemHolder[] elements = {item};
                        Collections.addAll((ArrayList) itemEvent.items, elements);
                        itemEvent.sendTo(context);
                    }
                }
                return;
            }
            case 18:
                loadEmojiMetadata();
                return;
            case 19: {
                Iterator iterator = ((FragmentManager) payload).o.iterator();
                if (iterator.hasNext()) {
                    throw IteratorErrors.unexpectedElement(iterator);
                }
                return;
            }
            case 20:
                ((FrameTarget) payload).refresh();
                return;
            case 21: {
                View view = (RemeasuringView) payload;
                // 1073741824 is MeasureSpec.EXACTLY
                view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), 1073741824),
                        View.MeasureSpec.makeMeasureSpec(view.getHeight(), 1073741824));
                view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                return;
            }
            case 22: {
                HealthHolder healthHolder = (HealthHolder) payload;
                try {
                    ActivityManager.RunningAppProcessInfo runningAppProcessInfo = new ActivityManager.RunningAppProcessInfo();
                    ActivityManager.getMyMemoryState(runningAppProcessInfo);
                    int importance = runningAppProcessInfo.importance;
                    int inForeground = 0;
                    // foreground, foreground service or visible
                    if (importance == 100 || importance == 125 || importance == 200) {
                        inForeground = 1;
                    }
                    // The parcel carries the callback interface token and 1 or 0 for foreground,
                    // and is recycled in the finally even when transact throws.
                    Parcel obtain = Parcel.obtain();
                    try {
                        obtain.writeInterfaceToken("androidx.health.platform.client.impl.sdkservice.IGetIsInForegroundCallback");
                        obtain.writeInt(inForeground);
                        // Flag 1 is IBinder.FLAG_ONEWAY, so the call does not wait for a reply and
                        // passes no reply parcel.
                        healthHolder.binder.transact(1, obtain, null, 1);
                    } finally {
                        obtain.recycle();
                    }
                } catch (RemoteException ex) {
                    MessageLog.warn("HealthDataSdkService#getIsInForeground failed: ", ex.getMessage(), "f74");
                }
                return;
            }
            case 23: {
                MethodChannel.Result result = ((ResultHolder) payload).result;
                if (result != null) {
                    result.notImplemented();
                }
                return;
            }
            case 24:
                ((ChannelCallback) payload).invoke();
                return;
            case 25: {
                HostCheck hostCheck = (HostCheck) payload;
                String primaryHost = hostCheck.primaryHost;
                String backupHost = hostCheck.backupHost;
                try {
                    System.nanoTime();
                    // A primary host that resolves to an ordinary address marks the check not
                    // blocked, and the backup host is not looked up.
                    InetAddress byName = InetAddress.getByName(primaryHost);
                    // A loopback or wildcard address means the host is blocked
                    if (!byName.isLoopbackAddress() && !byName.isAnyLocalAddress()) {
                        hostCheck.blocked = false;
                    } else {
                        String message = primaryHost + " is blocked";
                        boolean backupBlocked = true;
                        if (!TextUtils.isEmpty(backupHost)) {
                            try {
                                InetAddress backupAddress = InetAddress.getByName(backupHost);
                                backupBlocked = backupAddress.isLoopbackAddress() || backupAddress.isAnyLocalAddress();
                                if (backupBlocked) {
                                    message = primaryHost + " and " + backupHost + " are blocked";
                                }
                            } catch (Exception ex) {
                                backupBlocked = true;
                                message = primaryHost + " is blocked, backup check failed";
                            }
                        }
                        hostCheck.blocked = backupBlocked;
                        if (backupBlocked) {
                            MixpanelLog.warning("MixpanelAPI.Message", "AdBlocker is enabled. " + message);
                            byName.getHostAddress();
                            new IOException(message);
                        } else {
                            MixpanelLog.warning("MixpanelAPI.Message", "Primary host blocked, but backup host is available.");
                        }
                    }
                } catch (Exception ex2) {
                    if (MixpanelLog.shouldLog(2)) {
                        Log.v("MixpanelAPI.Message", "Primary server blocked-check failed, not assuming blocked", ex2);
                    }
                }
                return;
            }
            case 26: {
                Object[] args = new Object[1];
                IndexBackfillHolder indexBackfillHolder = (IndexBackfillHolder) payload;
                IndexHolder backfiller = (IndexHolder) indexBackfillHolder.backfiller;
                // Runs the backfill inside a transaction and logs the document count it returns.
                args[0] = (Integer) ((Persistence) backfiller.persistence).runTransaction("Backfill Indexes", new IndexTask(backfiller, 3));
                Log2.log(1, "IndexBackfiller", "Documents written: %s", args);
                // Reschedules the same holder with id 26 after 60000 ms, one minute, and replaces
                // scheduledTask with the new handle.
                indexBackfillHolder.scheduledTask = ((Scheduler) indexBackfillHolder.scheduler)
                        .schedule(SchedulerKind.INDEX_BACKFILL, 60000L, new DispatchTask(indexBackfillHolder, 26));
                return;
            }
            case 27: {
                CancellableTask job = (CancellableTask) payload;
                // A null payload is allowed here and does nothing.
                if (job != null) {
                    job.cancel(null);
                }
                return;
            }
            case 28: {
                AtomicReference processRef = (AtomicReference) payload;
                BufferedReader reader;
                try {
                    Log.i("LogcatReporter", "Crash detected, sending Logcat to Crashlytics!");
                    Integer configuredLines = LogcatConfig.lineCount;
                    // With no configured line count, logcat is asked for 0 lines.
                    int lineCount = configuredLines != null ? configuredLines.intValue() : 0;
                    // Errors are merged into the output stream, so one reader sees everything
                    // logcat prints.
                    Process process = new ProcessBuilder("logcat", "-t", String.valueOf(lineCount), "-v", "threadtime")
                            .redirectErrorStream(true).start();
                    // The started process is stored in the shared reference before its output is
                    // read.
                    processRef.set(process);
                    InputStream inputStream = process.getInputStream();
                    Charset charset = Charsets.UTF_8;
                    reader = new BufferedReader(new InputStreamReader(inputStream, charset), 8192);
                } catch (Throwable e) {
                    FirebaseCrashlytics.getInstance().log("No log available, an error occurred while getting it");
                    return;
                }
                try {
                    for (Iterator<String> lines = TextStreamsKt.lineSequence(reader).iterator(); lines.hasNext();) {
                        String line = lines.next();
                        // Each logcat line goes to Crashlytics with a "|| " prefix.
                        FirebaseCrashlytics.getInstance().log("|| " + line);
                    }
                } catch (Throwable e) {
                    try {
                        // On a read failure the reader is closed with that failure as the cause
                        // before the fallback line is logged.
                        CloseableKt.closeFinally(reader, e);
                    } catch (Throwable closeFailure) {
                        // reported below
                    }
                    FirebaseCrashlytics.getInstance().log("No log available, an error occurred while getting it");
                    return;
                }
                try {
                    // The normal path closes the reader with no cause; a close failure logs the
                    // same fallback line.
                    CloseableKt.closeFinally(reader, null);
                } catch (Throwable e) {
                    FirebaseCrashlytics.getInstance().log("No log available, an error occurred while getting it");
                }
                return;
            }
            default: {
                CollectionHolder holder = (CollectionHolder) payload;
                GarbageCollector collector = (GarbageCollector) holder.collector;
                CollectionParams params = (CollectionParams) holder.params;
                // Runs garbage collection inside a transaction, then marks the holder as started.
                CollectionResult result = (CollectionResult) ((Persistence) collector.persistence)
                        .runTransaction("Collect garbage", new CollectTask(collector, params, 25));
                holder.started = true;
                // Reschedules with id 29 after 300000 ms, five minutes; 29 has no case of its own,
                // so it comes back to this default.
                holder.scheduledTask = ((Scheduler) holder.scheduler)
                        .schedule(SchedulerKind.GARBAGE_COLLECTION, 300000L, new DispatchTask(holder, 29));
                return;
            }
        }
    }
}
