package co.welvotro.android.ui.module;

import androidx.lifecycle.MutableLiveData;

import co.welvotro.android.common.model.FollowRequest;
import co.welvotro.android.common.model.Language;
import co.welvotro.android.courses.model.CourseMeta;
import co.welvotro.android.share.ShareTarget;
import co.welvotro.android.ui.module.common.OnCommonActionListener;
import co.welvotro.android.ui.module.common.model.CommonUiPageSection;
import co.welvotro.android.ui.module.common.model.FollowType;
import co.welvotro.android.ui.module.common.model.SettingItemType;
import co.welvotro.android.ui.module.common.model.UIElement;
import co.welvotro.common.model.AppUriPath;
import co.welvotro.common.model.library.LibraryItemSummary;
import co.welvotro.common.model.user.User;
import co.welvotro.timer.data.InsightService;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;
import retrofit2.adapter.rxjava2.Result;

import unnamed.ContentItem;
import unnamed.CourseSummary2;
import unnamed.Logger2;

/**
 * The common actions of a page screen: it keeps the page's data and the screen's subscriptions (the
 * view models hand them over under several names), sends follows and bookmarks to the server and
 * marks the page's elements with the result, and reports every click on {@link #clicks} (the item
 * clicked: a uri, a user, a course, a library item, ...) for the screen to open.
 */
public class CommonHandler implements OnCommonActionListener {

    private final InsightService insightService;
    public final ScreenType screenType;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private MutableLiveData<CommonUiPageSection> pageData;
    public final FollowHandler followHandler;
    /** Each click of the page: the uri, user, course, library item, language, share target or setting clicked. */
    public final PublishSubject<Object> clicks = PublishSubject.create();

    public CommonHandler(InsightService insightService, ScreenType screenType) {
        this.insightService = insightService;
        this.screenType = screenType;
        this.followHandler = new FollowHandler(insightService);
    }

    // The one job, under the names the view models call it by: keep the page data and subscriptions.

    public void addDisposable(Disposable disposable) {
        if (disposable != null) disposables.add(disposable);
    }

    public void track(Disposable disposable) {
        addDisposable(disposable);
    }

    public void bindDisposable(Disposable disposable) {
        addDisposable(disposable);
    }

    public void attachSubscription(Disposable disposable) {
        addDisposable(disposable);
    }

    public void attachPageData(MutableLiveData<CommonUiPageSection> liveData) {
        pageData = liveData;
    }

    public void track(MutableLiveData<CommonUiPageSection> liveData) {
        attachPageData(liveData);
    }

    public void bindPageData(MutableLiveData<CommonUiPageSection> liveData) {
        attachPageData(liveData);
    }

    public void bindPage(MutableLiveData<CommonUiPageSection> liveData) {
        attachPageData(liveData);
    }

    public void setPageLiveData(MutableLiveData<CommonUiPageSection> liveData) {
        attachPageData(liveData);
    }

    public void attachLiveData(MutableLiveData<CommonUiPageSection> liveData) {
        attachPageData(liveData);
    }

    /** A screen input: a clicked content item or uri. */
    public void handleEvent(Object event) {
        if (event instanceof ContentItem) {
            handleContentItemClick((ContentItem) event);
        } else if (event instanceof String) {
            onClickUri((String) event);
        }
    }

    public void handleContentItemClick(ContentItem contentItem) {
        onClickUri(contentItem.uri);
    }

    // Follows: sent to the server; on success the page and its element show the new state.

    @Override
    public void onFollow(FollowType followType, String id) {
        send(followType == FollowType.PUBLISHER
                ? insightService.followTeacherNewContent(id, new FollowRequest(id))
                : insightService.followInterest(new FollowRequest(id)), id, true, false);
    }

    @Override
    public void onUnfollow(FollowType followType, String id) {
        send(followType == FollowType.PUBLISHER ? insightService.unfollowTeacher(id) : insightService.unfollowInterest(id),
                id, false, false);
    }

    @Override
    public void onFollowPrivately(FollowType followType, String id) {
        send(insightService.patchFollowInterest(new FollowRequest(id), id), id, true, true);
    }

    @Override
    public void onFollowPublisher(User user) {
        onFollow(FollowType.PUBLISHER, user.getId());
    }

    @Override
    public void onUnfollowPublisher(User user) {
        onUnfollow(FollowType.PUBLISHER, user.getId());
    }

    @Override
    public void onFollowInterest(String interest, String hashtagSourceType) {
        onFollow(FollowType.INTEREST, interest);
    }

    @Override
    public void onUnfollowInterest(String interest, String hashtagSourceType) {
        onUnfollow(FollowType.INTEREST, interest);
    }

    @Override
    public void onFollowInterestGroup(String name) {
        onFollow(FollowType.INTEREST_GROUP, name);
    }

    @Override
    public void onUnfollowInterestGroup(String id) {
        onUnfollow(FollowType.INTEREST_GROUP, id);
    }

    /** The user's follow of the teacher, with its new content notified as the user's flag says. */
    @Override
    public void updateNewContentNotificationStatus(User user) {
        send(insightService.followTeacherNewContent(user.getId(),
                new FollowRequest(user.getId(), user.getFollowed_allowing_notifications())), user.getId(), true, false);
    }

    private void send(Observable<Result<Void>> request, String id, boolean followed, boolean privately) {
        addDisposable(request.subscribe(result -> {
            if (result.isError() || !result.response().isSuccessful()) {
                Logger2.error("follow %s failed", id);
                return;
            }
            markFollowed(id, followed, privately);
        }, error -> Logger2.exception(error, "follow failed")));
    }

    private void markFollowed(String id, boolean followed, boolean privately) {
        CommonUiPageSection section = pageData == null ? null : pageData.getValue();
        if (section == null) return;
        if (section.getUIElements() != null) {
            for (UIElement element : section.getUIElements()) {
                if (id.equals(element.getFollowId())) {
                    element.setFollowedByMe(followed);
                    element.setFollowedPrivately(privately);
                }
            }
        }
        section.setFollowedByMe(followed);
        section.setFollowedPrivately(privately);
        pageData.postValue(section);
    }

    @Override
    public void onBookmarkClicked(LibraryItemSummary libraryItem) {
        addDisposable(insightService.bookmarkLibraryItem(libraryItem.getId())
                .subscribe(result -> clicks.onNext(libraryItem), error -> Logger2.exception(error, "bookmark failed")));
    }

    // Clicks: reported to the screen.

    @Override
    public void onClickUser(User user) {
        onClickUri(AppUriPath.USER_PAGE.getValue() + user.getId());
    }

    @Override
    public void onClickCourseItem(CourseMeta courseMeta) {
        clicks.onNext(courseMeta);
    }

    @Override
    public void onClickCourseItem(CourseSummary2 courseSummary) {
        clicks.onNext(courseSummary);
    }

    @Override
    public void onClickLibraryItem(LibraryItemSummary provider) {
        onClickUri(AppUriPath.LIBRARY_ITEM_PAGE.getValue() + provider.getId());
    }

    @Override
    public void onClickUri(String url) {
        if (url != null) clicks.onNext(url);
    }

    @Override
    public void onClickSearch() {
        clicks.onNext(screenType);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onSelectLanguage(Language selected) {
        clicks.onNext(selected);
    }

    @Override
    public void onShareClicked(ShareTarget shareTarget) {
        clicks.onNext(shareTarget);
    }

    @Override
    public void onClickSettingItem(SettingItemType settingItemType) {
        clicks.onNext(settingItemType);
    }

    @Override
    public void onPlayAudioItem(LibraryItemSummary libraryItem) {
        clicks.onNext(libraryItem);
    }

    @Override
    public void onStartMessaging(User user) {
        clicks.onNext(user);
    }

    @Override
    public void onClickLibraryItem9Control(LibraryItemSummary provider) {
        clicks.onNext(provider);
    }

    /** The screen is gone: its subscriptions end. */
    @Override
    public void onCleared() {
        disposables.clear();
    }

    /**
     * The user's follow of a teacher, as the server has it: null when the user does not follow,
     * else whether the teacher's new content is notified.
     */
    public static class FollowHandler {
        private final InsightService insightService;
        public Boolean followedAllowingNotifications;

        FollowHandler(InsightService insightService) {
            this.insightService = insightService;
        }

        /** Reads the follow of the teacher (blocking; called off the main thread). */
        public void loadFollowState(String teacherId) {
            Result<FollowRequest> result = insightService.getFollowTeacherNewContent(teacherId).blockingFirst();
            FollowRequest follow = result.isError() || !result.response().isSuccessful() ? null : result.response().body();
            followedAllowingNotifications = follow == null ? null : Boolean.TRUE.equals(follow.getFollowed_allowing_notifications());
        }
    }
}
