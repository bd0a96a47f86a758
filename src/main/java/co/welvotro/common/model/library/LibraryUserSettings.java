package co.welvotro.common.model.library;

/** The user's settings for one library item. */
public class LibraryUserSettings {
}
