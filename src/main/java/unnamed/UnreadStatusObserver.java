package unnamed;

import co.welvotro.android.utils.network.ResetUnreadStatusRequest;
import co.welvotro.android.utils.network.UnreadStatus;
import co.welvotro.android.utils.network.UnreadStatusType;
import co.welvotro.timer.data.InsightService;
import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * The signed-in user's unread counts (notifications, messages, followers), read from the server.
 * Subscribers get the last status read and every later one; without a session nothing is read.
 */
public class UnreadStatusObserver {

    private final BehaviorSubject<UnreadStatus> status = BehaviorSubject.create();
    /** The tab bar's name for the stream. */
    public final Observable<UnreadStatus> unreadStatus = status.hide();
    /** The publisher settings' name for the same stream. */
    public final Observable<UnreadStatus> unreadStatusStream = unreadStatus;

    private final InsightService service;
    private final LoggedInUserRepository repository;

    public UnreadStatusObserver(InsightService service, LoggedInUserRepository repository) {
        this.service = service;
        this.repository = repository;
    }

    /** Reads the counts from the server again and hands them to the subscribers. */
    public void refresh() {
        String userId = userId();
        if (userId == null) return;
        service.getUnreadStatus(userId).subscribe(status::onNext, e -> Logger2.error(e, "unread status not read"));
    }

    /** A push message arrived: the counts on the server have changed. */
    public void notifyMessageReceived() {
        refresh();
    }

    /** Resets one count on the server, then reads the counts again. */
    public void markRead(UnreadStatusType type) {
        String userId = userId();
        if (userId == null) return;
        service.resetUnreadStatus(userId, new ResetUnreadStatusRequest(type))
                .subscribe(result -> refresh(), e -> Logger2.error(e, "unread status not reset"));
    }

    private String userId() {
        LoggedInUser user = repository.getLoggedInUser();
        return user == null || user.user == null ? null : user.user.getId();
    }
}
