/*
 * Tracks one transaction attempt: the version seen for each document read, the mutations queued,
 * and which documents were written. readVersions is filled as read results arrive, where a
 * document read as missing is stored as SnapshotVersion.NONE. The two precondition methods turn
 * that record into write guards.
 */
package core;

import com.google.firebase.firestore.FirebaseFirestoreException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import model.DocumentKey;
import model.SnapshotVersion;

import mutation.Precondition;

import remote.Datastore;

public final class TransactionState {
    public final HashMap readVersions;
    public final Datastore datastore;
    public final ArrayList mutations;
    public boolean committed;
    public final HashSet writtenDocs;
    public FirebaseFirestoreException lastWriteError;
    public static final ThreadPoolExecutor defaultExecutor;

    static {
        // A fixed pool of five threads feeding from an unbounded queue. Because core threads may
        // time out, all five end after one idle second.
        defaultExecutor = new ThreadPoolExecutor(5, 5, 1, TimeUnit.SECONDS, new LinkedBlockingQueue());
        defaultExecutor.allowCoreThreadTimeOut(true);
    }

    public TransactionState(Datastore datastore) {
        this.readVersions = new HashMap();
        this.mutations = new ArrayList();
        this.committed = false;
        this.writtenDocs = new HashSet();
        this.datastore = datastore;
    }

    public final Precondition precondition(DocumentKey key) {
        SnapshotVersion version = (SnapshotVersion)this.readVersions.get(key);
        // A document that was read and not yet written is guarded by its read state. Read as
        // missing gives exists(false), and a real version pins that version. Anything else gets no
        // precondition.
        if(!this.writtenDocs.contains(key) && version != null) {
            if(version.equals(SnapshotVersion.NONE)) {
                return Precondition.exists(false);
            }
            return new Precondition(version, null);
        }
        return Precondition.NONE;
    }

    public final Precondition preconditionForUpdate(DocumentKey key) throws FirebaseFirestoreException {
        SnapshotVersion version = (SnapshotVersion)this.readVersions.get(key);
        // An update of a document read as missing fails at once with INVALID_ARGUMENT. An unread
        // or already written document instead only requires that it exists.
        if(!this.writtenDocs.contains(key) && version != null) {
            if(version.equals(SnapshotVersion.NONE)) {
                throw new FirebaseFirestoreException("Can\'t update a document that doesn\'t exist.", com.google.firebase.firestore.H.INVALID_ARGUMENT);
            }
            return new Precondition(version, null);
        }
        return Precondition.exists(true);
    }
}
