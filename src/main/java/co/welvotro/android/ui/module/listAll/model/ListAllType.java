package co.welvotro.android.ui.module.listAll.model;

/** What a list-all page lists. */
public enum ListAllType {
    MYBOOKMARK,
    LIBRARY,
    FOLLOWERS,
    INTEREST,
    PUBLISHER
}
