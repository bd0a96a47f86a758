package unnamed;

import co.welvotro.android.utils.network.UnreadStatus;
import co.welvotro.timer.data.InsightService;
import io.reactivex.subjects.BehaviorSubject;

/**
 * The signed-in user's unread notifications, as the server counts them: {@link #refresh()} reads
 * them again and {@link #unreadStatus} emits each answer; a push message received means the count
 * has changed, so it is read again.
 */
public class UnreadStatusObserver {
    public final BehaviorSubject<UnreadStatus> unreadStatus = BehaviorSubject.create();

    private final InsightService service;
    private final LoggedInUserRepository loggedInUserRepository;

    public UnreadStatusObserver(InsightService service, LoggedInUserRepository loggedInUserRepository) {
        this.service = service;
        this.loggedInUserRepository = loggedInUserRepository;
    }

    public void refresh() {
        LoggedInUser user = loggedInUserRepository.getLoggedInUser();
        if (user == null || user.user == null) return;
        service.getUnreadStatus(user.user.getId())
                .subscribe(unreadStatus::onNext, t -> Logger2.exception(t, "Could not read the unread status"));
    }

    public void notifyMessageReceived() {
        refresh();
    }
}
