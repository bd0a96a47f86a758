package unnamed;

import co.welvotro.common.model.AppUriPath;
import co.welvotro.common.model.library.LibraryItemSummary;

/** The in-app address of a library item's page. */
public final class LibraryItemUtils {
    private LibraryItemUtils() {
    }

    public static String getUri(LibraryItemSummary libraryItem) {
        return AppUriPath.LIBRARY_ITEM_PAGE.getValue() + libraryItem.getId();
    }
}
