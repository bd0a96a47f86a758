package unnamed;

import android.net.Uri;

/** The uri of a users list page (such as a publisher's followers), with its user id. */
public class DiscoverUsersUri {
    public static String buildUri(String base, DiscoverUsersUriArgs args) {
        return Uri.parse(base).buildUpon().appendQueryParameter("userId", args.userId).build().toString();
    }
}
