package unnamed;

/** Sends a sync request to the app server and waits for its answer; null when it fails. */
public class SyncClient<T extends BaseRequest> {
    public Object send(T request) {
        try {
            return new RequestExecutor<T, Object>() { }.send(request);
        } catch (RuntimeException e) {
            Logger2.error(e.toString());
            return null;
        }
    }
}
