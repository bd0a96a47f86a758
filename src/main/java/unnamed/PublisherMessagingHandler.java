package unnamed;

import co.welvotro.timer.data.InsightService;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.adapter.rxjava2.Result;

/**
 * Whether a publisher accepts messages: read from the server (an answer means on, 404 off) and
 * turned on (PUT) or off (DELETE) there. Its owner hears the loading state, the status, a needed
 * sign-in (401) and errors; once it is no longer active, answers are dropped.
 */
public abstract class PublisherMessagingHandler {
    private final InsightService insightService;
    private String publisherId;
    public volatile boolean active = true;

    public PublisherMessagingHandler(InsightService insightService) {
        this.insightService = insightService;
    }

    public abstract void onLoadingStatus(boolean isLoading);

    public abstract void onAuthenticationRequired();

    public abstract void onError(String errorMessage);

    public abstract void onStatusChanged(Boolean status);

    /** Reads the publisher's status. */
    public void loadStatus(String publisherId) {
        this.publisherId = publisherId;
        send(insightService.getPublisherAcceptMessage(publisherId), null);
    }

    /** Turns messaging on or off for the publisher last loaded; nothing before one is loaded. */
    public void updateStatus(boolean on) {
        if (publisherId == null) return;
        send(on ? insightService.statPublisherAcceptMessage(publisherId)
                : insightService.stopPublisherAcceptMessage(publisherId), on);
    }

    private void send(Observable<Result<Void>> call, Boolean wanted) {
        onLoadingStatus(true);
        call.subscribeOn(Schedulers.io()).subscribe(result -> {
            if (!active) return;
            if (result.isError()) {
                onLoadingStatus(false);
                onError(String.valueOf(result.error().getMessage()));
            } else if (result.response().code() == 401) {
                onLoadingStatus(false);
                onAuthenticationRequired();
            } else if (result.response().isSuccessful()) {
                onStatusChanged(wanted == null ? Boolean.TRUE : wanted);
            } else if (wanted == null && result.response().code() == 404) {
                onStatusChanged(Boolean.FALSE);
            } else {
                onLoadingStatus(false);
                onError(result.response().message());
            }
        }, error -> {
            if (!active) return;
            onLoadingStatus(false);
            onError(String.valueOf(error.getMessage()));
        });
    }
}
