/*
 * Declares the callbacks that a page's elements use to report what the user did. One implementer
 * receives every kind of action: opening users, courses, library items and links, following and
 * unfollowing, bookmarking, sharing, playing audio, picking a language or a setting, refreshing
 * and clearing. Each method carries only the item, id or choice that the action is about, and the
 * implementer decides what to open or send.
 */
package co.welvotro.android.ui.module.common;

import co.welvotro.android.common.model.Language;
import co.welvotro.android.courses.model.CourseMeta;
import co.welvotro.android.share.ShareTarget;
import co.welvotro.android.ui.module.common.model.FollowType;
import co.welvotro.android.ui.module.common.model.SettingItemType;
import co.welvotro.common.model.library.LibraryItemSummary;
import co.welvotro.common.model.user.User;

import unnamed.CourseSummary2;

/** The actions a page's elements report: clicks, follows, bookmarks, refresh. */
public interface OnCommonActionListener {
    void onClickUser(User user);

    void onFollowPublisher(User user);

    void onClickCourseItem(CourseMeta courseMeta);

    /**
     * This overloads the other course click for a second course model, and Java picks between the
     * two by the argument's static type.
     */
    void onClickCourseItem(CourseSummary2 courseSummary);

    void onUnfollowPublisher(User user);

    void onFollowInterest(String interest, String hashtagSourceType);

    void onUnfollowInterest(String interest, String hashtagSourceType);

    void onFollow(FollowType followType, String id);

    void onUnfollow(FollowType followType, String id);

    void onFollowInterestGroup(String name);

    void onUnfollowInterestGroup(String id);

    void onClickLibraryItem(LibraryItemSummary provider);

    void onClickUri(String url);

    void onClickSearch();

    void onRefresh();

    void onSelectLanguage(Language selected);

    void onShareClicked(ShareTarget shareTarget);

    void onFollowPrivately(FollowType followType, String id);

    void onBookmarkClicked(LibraryItemSummary libraryItem);

    void onClickSettingItem(SettingItemType settingItemType);

    void onPlayAudioItem(LibraryItemSummary libraryItem);

    void onCleared();

    void updateNewContentNotificationStatus(User user);

    void onStartMessaging(User user);

    void onClickLibraryItem9Control(LibraryItemSummary provider);
}
