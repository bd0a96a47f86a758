/*
 * Packs a target object, an int value and a kind code into one Runnable, so that several unrelated
 * deferred actions can share a single class. run() switches on kind, casts target to the type that
 * branch expects, and uses value as that branch's argument. Kinds 0 to 4 drive a side sheet, a
 * font callback, a Flutter event sink, audio focus handling and a cache target release. Any other
 * kind removes value from a request tracker's pending set. A kind paired with a target of another
 * type fails with a ClassCastException only when run() executes, not at construction.
 */
package app.sidesheet;

import android.util.SparseArray;
import android.view.View;

import androidx.core.content.res.l_2;

import co.welvotro.insight_timer_prod_flutter.timer.utils.ConstantsKt;
import co.welvotro.insight_timer_prod_flutter.timer.utils.TimerSettingEventType;
import co.welvotro.timer2.LauncherActivity;

import com.google.android.material.sidesheet.SideSheetBehavior;

import io.flutter.plugin.common.EventChannel;

import iterators.WrappingIterator;

import java.util.Iterator;

import kotlin.Pair;

import model.EntryKey;

import playback.FocusHandler;
import playback.FocusListener;
import playback.PlaybackEngine;
import playback.PlayerControl;

import player.AudioSettings;

import storage.StorageLayer;

import store.LocalCache;
import store.TargetEntry;

import tracking.RequestTracker;

public final class DeferredAction implements Runnable {

    /**
     * Selects the branch in run(); each code only works with one specific target type.
     */
    public final int kind;
    public final Object target;
    public final int value;

    /**
     * Argument order differs from field order: the second argument becomes value and the third
     * becomes kind.
     */
    public DeferredAction(Object obj, int i, int i2) {
        this.kind = i2;
        this.target = obj;
        this.value = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PlayerControl control;
        switch (this.kind) {
            case 0:
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) this.target;
                // The View comes from p.get() and may be null; in that case the action does
                // nothing, otherwise value is passed to z with false.
                View view = (View) sideSheetBehavior.p.get();
                if (view != null) {
                    sideSheetBehavior.z(view, this.value, false);
                    return;
                }
                return;
            case 1:
                ((l_2) this.target).onFontRetrievalFailed(this.value);
                return;
            case 2:
                LauncherActivity launcherActivity = (LauncherActivity) this.target;
                EventChannel.EventSink eventSink = launcherActivity.settingsStreamSink;
                if (eventSink != null) {
                    // Emits an event whose type is the ordinal of EXTRA_TIME_COUNTING_CHANGED and
                    // whose payload is value; when no sink is attached, the event is dropped
                    // rather than queued.
                    eventSink.success(ConstantsKt.buildStreamArgument(new Pair("event_type", Integer.valueOf(TimerSettingEventType.EXTRA_TIME_COUNTING_CHANGED.ordinal())), new Pair("value", Integer.valueOf(this.value))));
                    return;
                }
                return;
            case 3:
                FocusHandler handler = ((FocusListener) this.target).manager;
                handler.getClass();
                // value picks the path: -3 and -2 go to the else branch, -1 releases focus, 1
                // resumes, and any other value is only logged.
                int i = this.value;
                if (i != -3 && i != -2) {
                    // For -1, updatePlayWhenReady(-1, 2, current) runs only when a control exists,
                    // but abandonFocus and state 1 are applied either way.
                    if (i == -1) {
                        PlayerControl lossControl = handler.control;
                        if (lossControl != null) {
                            PlaybackEngine lossEngine = lossControl.player;
                            lossEngine.updatePlayWhenReady(-1, 2, lossEngine.getPlayWhenReady());
                        }
                        handler.abandonFocus();
                        handler.setFocusState(1);
                        return;
                    } else if (i != 1) {
                        com.google.android.gms.internal.firebase_auth_api.a_2.p(i, "Unknown focus change type: ", "AudioFocusManager");
                        return;
                    } else {
                        // For 1, state 2 is set first; with a non-null control, execution leaves
                        // the if-chain and reaches the updatePlayWhenReady(1, 1, ...) call at the
                        // end.
                        handler.setFocusState(2);
                        control = handler.control;
                        if (control == null) {
                            return;
                        }
                    }
                } else {
                    // Only -3 enters this test; it jumps to state 4 without touching playback
                    // unless audioSettings exist with usage 1, in which case it is handled like
                    // -2.
                    if (i != -2) {
                        AudioSettings audioSettings = handler.audioSettings;
                        if (!(audioSettings != null && audioSettings.usage == 1)) {
                            handler.setFocusState(4);
                            return;
                        }
                    }
                    // Both -2 and the usage-1 case of -3 call updatePlayWhenReady(0, 1, current)
                    // when a control exists, then set state 3.
                    PlayerControl duckControl = handler.control;
                    if (duckControl != null) {
                        PlaybackEngine duckEngine = duckControl.player;
                        duckEngine.updatePlayWhenReady(0, 1, duckEngine.getPlayWhenReady());
                    }
                    handler.setFocusState(3);
                    return;
                }
                // Reached only from the value-1 branch with a non-null control.
                PlaybackEngine gainEngine = control.player;
                gainEngine.updatePlayWhenReady(1, 1, gainEngine.getPlayWhenReady());
                return;
            case 4:
                LocalCache localCache = (LocalCache) this.target;
                SparseArray sparseArray = localCache.targets;
                int targetId = this.value;
                // value is the target id; the SparseArray lookup result is checked before any
                // removal starts.
                TargetEntry targetEntry = (TargetEntry) sparseArray.get(targetId);
                com.bumptech.glide.e_2.i("Tried to release nonexistent target: %s", targetEntry != null, Integer.valueOf(targetId));
                Iterator it = localCache.references.keysForTarget(targetId).iterator();
                StorageLayer persistenceLayer;
                while (true) {
                    WrappingIterator keys = (WrappingIterator) it;
                    // hasNext is asked of the wrapped source iterator directly, while next() goes
                    // through the wrapper.
                    boolean hasNext = ((Iterator) keys.source).hasNext();
                    // persistence is read on every pass so that it is assigned even when there are
                    // no keys, because it is used after the loop.
                    persistenceLayer = localCache.persistence;
                    if (!hasNext) {
                        break;
                    }
                    EntryKey key = (EntryKey) keys.next();
                    persistenceLayer.getTargetCache().removeKey(key);
                }
                // Keys are removed before the target itself, then the id is dropped from both the
                // SparseArray and the reverse targetIds map, so all three stores forget the target
                // together.
                persistenceLayer.getTargetCache().removeTarget(targetEntry);
                sparseArray.remove(targetId);
                localCache.targetIds.remove(targetEntry.target);
                return;
            default:
                ((RequestTracker) this.target).pendingIds.remove(Integer.valueOf(this.value));
                return;
        }
    }
}
