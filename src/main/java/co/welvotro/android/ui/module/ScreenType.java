package co.welvotro.android.ui.module;

/** The page screen a common handler acts for. */
public enum ScreenType {
    Playlist365,
    Generic,
    DiscoverTeachers,
    DiscoverContent,
    ForYou,
    ListAllView,
    MyLibrary,
    Publisher,
    PublisherSettings
}
