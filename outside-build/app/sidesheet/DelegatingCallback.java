/*
 * Implements four callback interfaces in one class, each method reading its data from target and
 * index. invoke forwards a player event to a listener. get rejects a mutation batch in a local
 * cache and returns the refreshed documents. then re-checks an auth token task, and perform passes
 * index to a side sheet. Only invoke looks at kind; the other methods cast target to the one type
 * they need.
 */
package app.sidesheet;

import accessibility.ViewCommand;

import android.view.View;

import auth.AuthCredentialsProvider;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.firebase.firestore.util.o_2;

import documents.DocumentCache;

import java.util.HashSet;

import listeners.ListenerEvent;

import logging.Logger;

import mutation.MutationBatch;

import playback.PlaybackSnapshot;

import player.MediaEntry;
import player.PlayerListener;

import shared.TokenResult;

import store.BatchQueue;
import store.DocumentSource;
import store.LocalCache;

public final class DelegatingCallback implements ViewCommand, ListenerEvent, Continuation, o_2 {

    public final int kind;
    public final Object target;
    public final int index;

    public DelegatingCallback(Object target, int i, int i2) {
        this.kind = i2;
        this.target = target;
        this.index = i;
    }

    @Override
    public void invoke(Object obj) {
        // Kind 1 passes the snapshot's timeline and index to onTimelineChanged; every other kind
        // treats target as a MediaEntry and sends it with index to onMediaItemTransition.
        switch (this.kind) {
            case 1:
                ((PlayerListener) obj).onTimelineChanged(((PlaybackSnapshot) this.target).timeline, this.index);
                return;
            default:
                ((PlayerListener) obj).onMediaItemTransition((MediaEntry) this.target, this.index);
                return;
        }
    }

    @Override
    public Object get() {
        LocalCache localCache = (LocalCache) this.target;
        BatchQueue batchQueue = localCache.batchQueue;
        // index is the batch id, used both to find the batch and to drop that batch's overlays.
        int i = this.index;
        MutationBatch batch = batchQueue.lookupBatch(i);
        com.bumptech.glide.e_2.i("Attempt to reject nonexistent batch!", batch != null);
        localCache.batchQueue.removeBatch(batch);
        localCache.batchQueue.checkConsistency();
        // The batch and its overlays are removed before the documents for its keys are re-read, so
        // the overlays saved next are computed without the rejected batch.
        localCache.overlays.removeForBatch(i);
        DocumentCache documentCache = localCache.documents;
        HashSet keys = batch.getKeys();
        documentCache.saveOverlays(((DocumentSource) documentCache.source).readAll(keys));
        return localCache.documents.getDocuments(batch.getKeys());
    }

    @Override
    public Object then(Task task) {
        AuthCredentialsProvider provider = (AuthCredentialsProvider) this.target;
        int i = this.index;
        synchronized (provider) {
            // index holds the counter value captured when the request started; if the provider's
            // counter has since moved on, this result is discarded and a new getToken() is
            // returned instead. The comparison runs while holding the provider's monitor.
            if (i != provider.tokenCounter) {
                Logger.log(1, "FirebaseAuthCredentialsProvider", "getToken aborted due to token change");
                return provider.getToken();
            } else if (task.isSuccessful()) {
                // On a matching counter, the token from the result, or the task's exception, is
                // passed through unchanged as a completed Task.
                return Tasks.forResult(((TokenResult) task.getResult()).token);
            } else {
                return Tasks.forException(task.getException());
            }
        }
    }

    @Override
    public boolean perform(View view) {
        int i = SideSheetBehavior.x;
        ((SideSheetBehavior) this.target).w(this.index);
        return true;
    }
}
