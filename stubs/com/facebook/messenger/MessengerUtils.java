// Stand-in for the Messenger SDK's MessengerUtils (com.facebook.android:messenger is not served).
// shareToMessenger sends the content to Messenger (com.facebook.orca) when it is installed and
// reports protocol 20150314 through its platform provider; otherwise it opens Messenger's store
// page.
package com.facebook.messenger;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

public final class MessengerUtils {
    public static final String PACKAGE_NAME = "com.facebook.orca";
    private static final int PROTOCOL_VERSION_20150314 = 20150314;
    private static final Uri VERSIONS_URI =
            Uri.parse("content://com.facebook.orca.provider.MessengerPlatformProvider/versions");

    private MessengerUtils() {
    }

    public static void shareToMessenger(Activity activity, int requestCode, ShareToMessengerParams params) {
        if (!isInstalled(activity) || !supportsProtocol(activity)) {
            openMessengerInPlayStore(activity);
            return;
        }
        // The intent carries no application id extra, unlike the Messenger SDK, which adds the
        // app's Facebook application id to the share intent alongside the protocol version.
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setPackage(PACKAGE_NAME)
                .setType(params.mimeType)
                .putExtra(Intent.EXTRA_STREAM, params.uri)
                .putExtra("com.facebook.orca.extra.PROTOCOL_VERSION", PROTOCOL_VERSION_20150314)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openMessengerInPlayStore(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE_NAME)));
    }

    private static boolean isInstalled(Activity activity) {
        try {
            activity.getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static boolean supportsProtocol(Activity activity) {
        try (Cursor cursor = activity.getContentResolver().query(VERSIONS_URI, new String[] {"version"}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                if (cursor.getInt(0) == PROTOCOL_VERSION_20150314) {
                    return true;
                }
            }
        }
        return false;
    }
}
