/*
 * Forwards each user-interface callback it declares (clicks, follows, shares, settings, playback,
 * refresh, clearing) to the listener a subclass returns from getCommonHandler, and does nothing
 * when that listener is null. Subclasses supply two things: the handler that does the real work
 * and a LiveData of the page sections to show. The InsightService passed to the constructor is
 * kept for subclasses, which use it to load their pages.
 */
package co.welvotro.android.ui.module.common.viewmodel;

import androidx.lifecycle.LiveData;

import co.welvotro.android.common.model.Language;
import co.welvotro.android.courses.model.CourseMeta;
import co.welvotro.android.share.ShareTarget;
import co.welvotro.android.ui.module.common.model.CommonUiPageSection;
import co.welvotro.android.ui.module.common.model.FollowType;
import co.welvotro.android.ui.module.common.model.SettingItemType;
import co.welvotro.common.model.library.LibraryItemSummary;
import co.welvotro.common.model.user.User;
import co.welvotro.timer.data.InsightService;

import java.io.Serializable;

import unnamed.BaseViewModel;
import co.welvotro.android.ui.module.common.OnCommonActionListener;
import unnamed.CourseSummary2;

/**
 * Base view model class with implementation for common ui actions
 */
public abstract class BaseViewModelWithCommonHandler extends BaseViewModel implements
        OnCommonActionListener, Serializable {

    private static final String TAG = BaseViewModelWithCommonHandler.class.getSimpleName();

    /**
     * Shared with subclasses; the page view models in this document call its fetch methods for
     * their CDN and API page sources.
     */
    protected InsightService insightService;

    public BaseViewModelWithCommonHandler(InsightService insightService) {
        this.insightService = insightService;
    }

    /**
     * Derived view models need to provide a rich common handler
     *
     * @return OnCommonActionListener
     */
    abstract public OnCommonActionListener getCommonHandler();

    /**
     * The subclasses shown here create the LiveData on the first call, start the first load and
     * attach it to their handler, then return that same object on later calls.
     */
    public abstract LiveData<CommonUiPageSection> getPageData();

    @Override
    public void onClickUser(User user) {
        // A null handler turns the call into a no-op. The getter runs twice per call, so a
        // subclass must return the same object both times; the shown ones return a field set in
        // their constructors. Every forwarding method below follows this same pattern.
        if (getCommonHandler() != null) {
            getCommonHandler().onClickUser(user);
        }
    }

    @Override
    public void onFollowPublisher(User user) {
        if (getCommonHandler() != null) {
            getCommonHandler().onFollowPublisher(user);
        }
    }

    @Override
    public void onClickCourseItem(CourseMeta courseMeta) {
        if (getCommonHandler() != null) {
            getCommonHandler().onClickCourseItem(courseMeta);
        }
    }

    /**
     * Overload of the CourseMeta variant above; Java picks between them by the static type of the
     * argument, and each is forwarded to the matching overload on the handler.
     */
    @Override
    public void onClickCourseItem(CourseSummary2 courseSummary) {
        if (getCommonHandler() != null) {
            getCommonHandler().onClickCourseItem(courseSummary);
        }
    }

    @Override
    public void onUnfollowPublisher(User user) {
        if (getCommonHandler() != null) {
            getCommonHandler().onUnfollowPublisher(user);
        }
    }

    @Override
    public void onFollowInterest(String interest, String hashtagSourceType) {
        if (getCommonHandler() != null) {
            getCommonHandler().onFollowInterest(interest, hashtagSourceType);
        }
    }

    @Override
    public void onUnfollowInterest(String interest, String hashtagSourceType) {
        if (getCommonHandler() != null) {
            getCommonHandler().onUnfollowInterest(interest, hashtagSourceType);
        }
    }

    /**
     * Type-tagged follow: the FollowType says what kind of thing the id names, unlike the user and
     * interest variants above, which carry the object or name directly.
     */
    @Override
    public void onFollow(FollowType followType, String id) {
        if (getCommonHandler() != null) {
            getCommonHandler().onFollow(followType, id);
        }
    }

    @Override
    public void onUnfollow(FollowType followType, String id) {
        if (getCommonHandler() != null) {
            getCommonHandler().onUnfollow(followType, id);
        }
    }

    @Override
    public void onFollowInterestGroup(String name) {
        if (getCommonHandler() != null) {
            getCommonHandler().onFollowInterestGroup(name);
        }
    }

    @Override
    public void onUnfollowInterestGroup(String id) {
        if (getCommonHandler() != null) {
            getCommonHandler().onUnfollowInterestGroup(id);
        }
    }

    /**
     * click specific item in library
     */
    @Override
    public void onClickLibraryItem(LibraryItemSummary provider) {
        if (getCommonHandler() != null) {
            getCommonHandler().onClickLibraryItem(provider);
        }
    }

    /**
     * click on url link
     */
    @Override
    public void onClickUri(String url) {
        if (getCommonHandler() != null) {
            getCommonHandler().onClickUri(url);
        }
    }

    /**
     * click on search icon
     */
    @Override
    public void onClickSearch() {
        if (getCommonHandler() != null) {
            getCommonHandler().onClickSearch();
        }
    }

    /**
     * perform refresh action in a page. overriden in component view model
     */
    @Override
    public void onRefresh() {
        // The page view models in this document override this to reload their own page, so the
        // handler's refresh is reached only by subclasses that keep this default.
        if (getCommonHandler() != null) {
            getCommonHandler().onRefresh();
        }
    }

    /**
     * select a language
     */
    @Override
    public void onSelectLanguage(Language selected) {
        if (getCommonHandler() != null) {
            getCommonHandler().onSelectLanguage(selected);
        }
    }

    @Override
    public void onShareClicked(ShareTarget shareTarget) {
        if (getCommonHandler() != null) {
            getCommonHandler().onShareClicked(shareTarget);
        }
    }

    @Override
    public void onFollowPrivately(FollowType followType, String id) {
        // Takes the same FollowType and id pair as onFollow; how the private form differs is
        // decided by the handler.
        if (getCommonHandler() != null) {
            getCommonHandler().onFollowPrivately(followType, id);
        }
    }

    @Override
    public void onBookmarkClicked(LibraryItemSummary libraryItem) {
        if (getCommonHandler() != null) {
            getCommonHandler().onBookmarkClicked(libraryItem);
        }
    }

    @Override
    public void onClickSettingItem(SettingItemType settingItemType) {
        if (getCommonHandler() != null) {
            getCommonHandler().onClickSettingItem(settingItemType);
        }
    }

    @Override
    public void onPlayAudioItem(LibraryItemSummary libraryItem) {
        if (getCommonHandler() != null) {
            getCommonHandler().onPlayAudioItem(libraryItem);
        }
    }

    @Override
    public void onCleared() {
        // The subclasses shown register their page and input subscriptions with the handler
        // through addDisposable, so forwarding this call hands their teardown to the handler.
        if (getCommonHandler() != null) {
            getCommonHandler().onCleared();
        }
    }

    @Override
    public void updateNewContentNotificationStatus(User user) {
        if (getCommonHandler() != null) {
            getCommonHandler().updateNewContentNotificationStatus(user);
        }
    }

    @Override
    public void onStartMessaging(User user) {
        if (getCommonHandler() != null) {
            getCommonHandler().onStartMessaging(user);
        }
    }

    @Override
    public void onClickLibraryItem9Control(LibraryItemSummary provider) {
        if (getCommonHandler() != null) {
            getCommonHandler().onClickLibraryItem9Control(provider);
        }
    }
}
