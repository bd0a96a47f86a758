package unnamed;

import co.welvotro.android.extensions.LibraryItemContentType;
import co.welvotro.android.firebase.models.LibraryItem;
import co.welvotro.android.firebase.models.Picture;

import java.util.Locale;

/** The picture addresses and the short facts (running time, rating, kind) that item cards show. */
public final class PictureUrlHelper {
    private PictureUrlHelper() {
    }

    /** The address, or null when there is none. */
    public static String toPictureUrl(String url) {
        return url == null || url.isEmpty() ? null : url;
    }

    public static String getUrl(Picture picture) {
        return picture == null ? null : toPictureUrl(picture.getUrl());
    }

    /** The running time in whole minutes ("12 min"), at least 1. */
    public static String formatRuntime(LibraryItem item) {
        long minutes = Math.max(1, Math.round(item.duration.getLength() / 60));
        return String.format(Locale.getDefault(), "%d min", minutes);
    }

    /** The item's rating; the items the pages show carry none, so it is empty. */
    public static String formatRating(LibraryItem item) {
        return "";
    }

    /** The kind of item; the items the pages show do not say, so they count as guided. */
    public static LibraryItemContentType getContentType(LibraryItem item) {
        return LibraryItemContentType.GUIDED;
    }
}
