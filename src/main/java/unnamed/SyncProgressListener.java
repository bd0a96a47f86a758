package unnamed;

/** Hears how far a cloud sync has come: items sent, items in all, items still queued. */
public interface SyncProgressListener {
    void onSyncProgress(int completed, int totalCount, int queueCount);
}
