package co.welvotro.android.meditation.sort;

import co.welvotro.android.meditation.FilterTabControl;

import java.io.Serializable;

import unnamed.R;
import kotlin.Metadata;

@Metadata(mv = {1, 1, 15}, d1 = "\0$\n\u0002\u0018\u0002\n\u0002\u0010\u0010\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u001c\b\u0086\u0001\u0018\0 $2\b\u0012\u0004\u0012\u00020\u00000\u00012\u00020\u0002:\u0001$B3\b\u0002\u0012\u0006\u0010\u0003\u001a\u00020\u0004\u0012\b\b\u0001\u0010\u0005\u001a\u00020\u0006\u0012\b\b\u0001\u0010\u0007\u001a\u00020\u0006\u0012\u0006\u0010\b\u001a\u00020\t\u0012\u0006\u0010\n\u001a\u00020\t\u00a2\u0006\u0002\u0010\u000bR\u0011\u0010\u0003\u001a\u00020\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\f\u0010\rR\u0011\u0010\b\u001a\u00020\t\u00a2\u0006\b\n\0\u001a\u0004\b\u000e\u0010\u000fR\u0011\u0010\n\u001a\u00020\t\u00a2\u0006\b\n\0\u001a\u0004\b\u0010\u0010\u000fR\u0011\u0010\u0007\u001a\u00020\u0006\u00a2\u0006\b\n\0\u001a\u0004\b\u0011\u0010\u0012R\u0011\u0010\u0005\u001a\u00020\u0006\u00a2\u0006\b\n\0\u001a\u0004\b\u0013\u0010\u0012j\u0002\b\u0014j\u0002\b\u0015j\u0002\b\u0016j\u0002\b\u0017j\u0002\b\u0018j\u0002\b\u0019j\u0002\b\u001aj\u0002\b\u001bj\u0002\b\u001cj\u0002\b\u001dj\u0002\b\u001ej\u0002\b\u001fj\u0002\b j\u0002\b!j\u0002\b\"j\u0002\b#\u00a8\u0006%", d2 = {"Lco/welvotro/android/meditation/sort/SortOption;", "", "Ljava/io/Serializable;", "filterTabControl", "Lco/welvotro/android/meditation/FilterTabControl;", "title", "", "shortTitle", "identifier", "", "legacyIdentifier", "(Ljava/lang/String;ILco/welvotro/android/meditation/FilterTabControl;IILjava/lang/String;Ljava/lang/String;)V", "getFilterTabControl", "()Lco/welvotro/android/meditation/FilterTabControl;", "getIdentifier", "()Ljava/lang/String;", "getLegacyIdentifier", "getShortTitle", "()I", "getTitle", "Sort", "MostPlayed", "MostPlayedByMe", "HighestRated", "Newest", "RecentlyBookmarked", "Shortest", "Longest", "Alphabetically", "AllLengths", "ZeroToFive", "SixToTen", "ElevenToFifteen", "SixteenToTwenty", "TwentyOneToThirty", "ThirtyPlus", "Companion", "ui-module_prodRelease"})
public enum SortOption implements Serializable {
    Sort(FilterTabControl.Duration, R.string.filter_tab_control_duration_option_sort_title, R.string.filter_tab_control_duration_option_sort_title, "", "played"),
    MostPlayed(FilterTabControl.Duration, R.string.filter_tab_control_duration_option_most_played_title, R.string.filter_tab_control_duration_option_most_played_title_short, "most_played", "played"),
    MostPlayedByMe(FilterTabControl.Duration, R.string.filter_tab_control_duration_option_most_played_by_me_title, R.string.filter_tab_control_duration_option_most_played_by_me_title_short, "most_played", "played"),
    HighestRated(FilterTabControl.Duration, R.string.filter_tab_control_duration_option_highest_rated_title, R.string.filter_tab_control_duration_option_highest_rated_title_short, "highest_rated", "rated"),
    Newest(FilterTabControl.Duration, R.string.filter_tab_control_duration_option_newest_title, R.string.filter_tab_control_duration_option_newest_title_short, "newest", "recent"),
    RecentlyBookmarked(FilterTabControl.Duration, R.string.filter_tab_control_duration_option_recent_bookmarked_by_me_title, R.string.filter_tab_control_duration_option_recent_bookmarked_by_me_title_short, "newest", "recent"),
    Shortest(FilterTabControl.Duration, R.string.filter_tab_control_duration_option_shortest_title, R.string.filter_tab_control_duration_option_shortest_title_short, "shortest", "dur_short"),
    Longest(FilterTabControl.Duration, R.string.filter_tab_control_duration_option_longest_title, R.string.filter_tab_control_duration_option_longest_title_short, "longest", "dur_long"),
    Alphabetically(FilterTabControl.Duration, R.string.filter_tab_control_duration_option_alphabetically, R.string.filter_tab_control_duration_option_alphabetically, "alpha", "alpha"),
    AllLengths(FilterTabControl.Runtime, R.string.filter_tab_control_runtime_option_all_lengths_title, R.string.filter_tab_control_runtime_option_all_lengths_title_short, "", ""),
    ZeroToFive(FilterTabControl.Runtime, R.string.filter_tab_control_runtime_option_00_05_title, R.string.filter_tab_control_runtime_option_00_05_title_short, "0_5", "length_0_5"),
    SixToTen(FilterTabControl.Runtime, R.string.filter_tab_control_runtime_option_06_10_title, R.string.filter_tab_control_runtime_option_06_10_title_short, "5_10", "length_6_10"),
    ElevenToFifteen(FilterTabControl.Runtime, R.string.filter_tab_control_runtime_option_11_15_title, R.string.filter_tab_control_runtime_option_11_15_title_short, "10_15", "length_11_15"),
    SixteenToTwenty(FilterTabControl.Runtime, R.string.filter_tab_control_runtime_option_16_20_title, R.string.filter_tab_control_runtime_option_16_20_title_short, "15_20", "length_16_20"),
    TwentyOneToThirty(FilterTabControl.Runtime, R.string.filter_tab_control_runtime_option_21_30_title, R.string.filter_tab_control_runtime_option_21_30_title_short, "20_30", "length_21_30"),
    ThirtyPlus(FilterTabControl.Runtime, R.string.filter_tab_control_runtime_option_30_plus_title, R.string.filter_tab_control_runtime_option_30_plus_title_short, "30_", "length_30_plus");

    private final FilterTabControl filterTabControl;

    private final String identifier;

    private final String legacyIdentifier;
    private final int shortTitle;
    private final int title;
    public static final SortOptionCompanion Companion = new SortOptionCompanion((byte) 0);

    private SortOption(FilterTabControl filterTabControl, int title, int shortTitle, String identifier, String legacyIdentifier) {
        this.filterTabControl = filterTabControl;
        this.title = title;
        this.shortTitle = shortTitle;
        this.identifier = identifier;
        this.legacyIdentifier = legacyIdentifier;
    }

    public final FilterTabControl getFilterTabControl() {
        return this.filterTabControl;
    }

    public final String getIdentifier() {
        return this.identifier;
    }

    public final String getLegacyIdentifier() {
        return this.legacyIdentifier;
    }

    public final int getShortTitle() {
        return this.shortTitle;
    }

    public final int getTitle() {
        return this.title;
    }

    @Metadata(mv = {1, 1, 15}, d1 = "\0\u001e\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010 \n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0014\u0010\u0003\u001a\b\u0012\u0004\u0012\u00020\u00050\u00042\u0006\u0010\u0006\u001a\u00020\u0007J\f\u0010\b\u001a\b\u0012\u0004\u0012\u00020\u00050\u0004\u00a8\u0006\t", d2 = {"Lco/welvotro/android/meditation/sort/SortOption$Companion;", "", "()V", "getDurationSortOptions", "", "Lco/welvotro/android/meditation/sort/SortOption;", "meditationContentScreen", "Lco/welvotro/android/meditation/MeditationContentScreen;", "getRuntimeSortOptions", "ui-module_prodRelease"})
    public static final class SortOptionCompanion {
        private SortOptionCompanion() {
        }

        public SortOptionCompanion(byte b) {
            this();
        }
    }
}
