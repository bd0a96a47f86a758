package co.welvotro.android.common.view.navigationgrid;

import unnamed.R2;
import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;

@Metadata(mv = {1, 1, 15}, d1 = "\0\u001a\n\u0002\u0018\u0002\n\u0002\u0010\u0010\n\0\n\u0002\u0010\b\n\u0002\b\u0004\n\u0002\u0010\u000e\n\u0002\b$\b\u0086\u0001\u0018\0 +2\b\u0012\u0004\u0012\u00020\u00000\u0001:\u0001+B9\b\u0002\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0003\u0012\u0006\u0010\u0005\u001a\u00020\u0003\u0012\u0006\u0010\u0006\u001a\u00020\u0003\u0012\u0006\u0010\u0007\u001a\u00020\b\u0012\b\b\u0002\u0010\t\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\nR\u0011\u0010\u0005\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\u000b\u0010\fR\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\r\u0010\fR\u0011\u0010\u0006\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\u000e\u0010\fR\u0011\u0010\u0004\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\u000f\u0010\fR\u0011\u0010\u0007\u001a\u00020\b\u00a2\u0006\b\n\0\u001a\u0004\b\u0010\u0010\u0011R\u001a\u0010\t\u001a\u00020\u0003X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0012\u0010\f\"\u0004\b\u0013\u0010\u0014j\u0002\b\u0015j\u0002\b\u0016j\u0002\b\u0017j\u0002\b\u0018j\u0002\b\u0019j\u0002\b\u001aj\u0002\b\u001bj\u0002\b\u001cj\u0002\b\u001dj\u0002\b\u001ej\u0002\b\u001fj\u0002\b j\u0002\b!j\u0002\b\"j\u0002\b#j\u0002\b$j\u0002\b%j\u0002\b&j\u0002\b'j\u0002\b(j\u0002\b)j\u0002\b*\u00a8\u0006,", d2 = {"Lco/welvotro/android/common/view/navigationgrid/NavigationGridItem;", "", "tintColor", "", "titleTintColor", "imageResource", "titleResource", "topic", "", "unReadCount", "(Ljava/lang/String;IIIIILjava/lang/String;I)V", "getImageResource", "()I", "getTintColor", "getTitleResource", "getTitleTintColor", "getTopic", "()Ljava/lang/String;", "getUnReadCount", "setUnReadCount", "(I)V", "Bookmarks", "LastPlayed", "Premium", "Downloads", "Meditation", "Music", "Talks", "Sleep", "Love", "Stress", "Beginners", "Local", "Meditations", "Popular", "Teachers", "Playlist", "Stats", "Friends", "Groups", "Messages", "ProfileDownloads", "Settings", "Companion", "ui-module_prodRelease"})
public enum NavigationGridItem {
    Bookmarks(R2.color.navigation_grid_view_icon_color, R2.color.navigation_grid_view_text_color, R2.drawable.ic_meditation_navigation_grid_bookmarks, R2.string.meditation_grid_bookmarks, "bookmarks", 0, 32, null),
    LastPlayed(R2.color.navigation_grid_view_icon_color, R2.color.navigation_grid_view_text_color, R2.drawable.ic_meditation_navigation_grid_last_played, R2.string.meditation_grid_last_played, "last_played", 0, 32, null),
    Premium(R2.color.navigation_grid_view_icon_pink_color, R2.color.navigation_grid_view_text_pink_color, R2.drawable.ic_meditation_navigation_grid_premium, R2.string.meditation_grid_premium, "premium", 0, 32, null),
    Downloads(R2.color.navigation_grid_view_icon_pink_color, R2.color.navigation_grid_view_text_pink_color, R2.drawable.ic_meditation_navigation_grid_downloads, R2.string.meditation_grid_downloads, "downloads", 0, 32, null),
    Meditation(R2.color.navigation_grid_view_icon_color, R2.color.navigation_grid_view_text_color, R2.drawable.ic_meditation_navigation_grid_meditations, R2.string.meditation_grid_meditation, "meditations", 0, 32, null),
    Music(R2.color.navigation_grid_view_icon_color, R2.color.navigation_grid_view_text_color, R2.drawable.ic_meditation_navigation_grid_music, R2.string.meditation_grid_music, "music", 0, 32, null),
    Talks(R2.color.navigation_grid_view_icon_color, R2.color.navigation_grid_view_text_color, R2.drawable.ic_meditation_navigation_grid_talks, R2.string.meditation_grid_talks, "talks", 0, 32, null),
    Sleep(R2.color.navigation_grid_view_icon_color, R2.color.navigation_grid_view_text_color, R2.drawable.ic_meditation_navigation_grid_sleep, R2.string.meditation_grid_sleep, "sleep", 0, 32, null),
    Love(R2.color.navigation_grid_view_icon_color, R2.color.navigation_grid_view_text_color, R2.drawable.ic_meditation_navigation_grid_love, R2.string.meditation_grid_love, "love", 0, 32, null),
    Stress(R2.color.navigation_grid_view_icon_color, R2.color.navigation_grid_view_text_color, R2.drawable.ic_meditation_navigation_grid_stress, R2.string.meditation_grid_stress, "stress", 0, 32, null),
    Beginners(R2.color.navigation_grid_view_icon_color, R2.color.navigation_grid_view_text_color, R2.drawable.ic_beginner_letter_a, R2.string.meditation_grid_beginners, "beginners", 0, 32, null),
    Local(R2.color.navigation_grid_view_icon_color, R2.color.navigation_grid_view_text_color, R2.drawable.ic_meditation_navigation_grid_local, R2.string.meditation_grid_local, "local", 0, 32, null),
    Meditations(R2.color.navigation_grid_view_icon_color, R2.color.navigation_grid_view_text_color, R2.drawable.ic_meditation_navigation_grid_meditations, R2.string.meditation_grid_meditations, "meditations", 0, 32, null),
    Popular(R2.color.navigation_grid_view_icon_color, R2.color.navigation_grid_view_text_color, R2.drawable.ic_meditation_navigation_grid_popular, R2.string.meditation_grid_popular, "popular", 0, 32, null),
    Teachers(R2.color.navigation_grid_view_icon_color, R2.color.navigation_grid_view_text_color, R2.drawable.ic_meditation_navigation_grid_teachers, R2.string.meditation_grid_teachers, "teachers", 0, 32, null),
    Playlist(R2.color.navigation_grid_view_icon_color, R2.color.navigation_grid_view_text_color, R2.drawable.ic_meditation_navigation_grid_playlist, R2.string.meditation_grid_playlist, "playlist", 0, 32, null),
    Stats(R2.color.light_black, R2.color.light_black, R2.drawable.ic_profile_navigation_stats, R2.string.profile_grid_stats, "stats", 0, 32, null),
    Friends(R2.color.light_black, R2.color.light_black, R2.drawable.ic_profile_navigation_friends, R2.string.profile_grid_friends, "friends", 0, 32, null),
    Groups(R2.color.light_black, R2.color.light_black, R2.drawable.ic_profile_navigation_groups, R2.string.profile_grid_groups, "groups", 0, 32, null),
    Messages(R2.color.light_black, R2.color.light_black, R2.drawable.ic_profile_navigation_message, R2.string.profile_grid_messages, "messages", 0, 32, null),
    ProfileDownloads(R2.color.light_black, R2.color.light_black, R2.drawable.ic_profile_navigation_downloads, R2.string.profile_grid_downloads, "downloads", 0, 32, null),
    Settings(R2.color.light_black, R2.color.light_black, R2.drawable.ic_profile_navigation_settings, R2.string.profile_grid_settings, "settings", 0, 32, null);


    public static final Companion Companion = new Companion((byte) 0);
    private final int imageResource;
    private final int tintColor;
    private final int titleResource;
    private final int titleTintColor;
    private final String topic;
    private int unReadCount;

    public final int getImageResource() {
        return this.imageResource;
    }

    public final int getTintColor() {
        return this.tintColor;
    }

    public final int getTitleResource() {
        return this.titleResource;
    }

    public final int getTitleTintColor() {
        return this.titleTintColor;
    }

    public final String getTopic() {
        return this.topic;
    }

    private NavigationGridItem(int tintColor, int titleTintColor, int imageResource, int titleResource, String topic, int unReadCount) {
        this.tintColor = tintColor;
        this.titleTintColor = titleTintColor;
        this.imageResource = imageResource;
        this.titleResource = titleResource;
        this.topic = topic;
        this.unReadCount = unReadCount;
    }

    // Bit 0x20 of defaultMask means unReadCount was not given and defaults to 0.
    NavigationGridItem(int tintColor, int titleTintColor, int imageResource, int titleResource, String topic, int unReadCount, int defaultMask, DefaultConstructorMarker marker) {
        this(tintColor, titleTintColor, imageResource, titleResource, topic, (defaultMask & 32) != 0 ? 0 : unReadCount);
    }

    public final int getUnReadCount() {
        return this.unReadCount;
    }

    public final void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    @Metadata(mv = {1, 1, 15}, d1 = "\0\u001e\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010 \n\u0002\u0018\u0002\n\0\n\u0002\u0010!\n\u0002\b\u0003\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\f\u0010\u0003\u001a\b\u0012\u0004\u0012\u00020\u00050\u0004J\f\u0010\u0006\u001a\b\u0012\u0004\u0012\u00020\u00050\u0007J\f\u0010\b\u001a\b\u0012\u0004\u0012\u00020\u00050\u0004J\f\u0010\t\u001a\b\u0012\u0004\u0012\u00020\u00050\u0004\u00a8\u0006\n", d2 = {"Lco/welvotro/android/common/view/navigationgrid/NavigationGridItem$Companion;", "", "()V", "getFreeNavigationGridItems", "", "Lco/welvotro/android/common/view/navigationgrid/NavigationGridItem;", "getNavigationGridItems", "", "getPremiumNavigationGridItems", "getProfileNavigationGridItems", "ui-module_prodRelease"})
    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }
}
