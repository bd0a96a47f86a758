// Stand-in for the Facebook share SDK's MessageDialog (com.facebook.android:facebook-share is not
// served). show() hands the link to Messenger (com.facebook.orca) as a text share; when Messenger
// cannot take it, nothing is shown, as the SDK reports that only to its callback.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.share.model.ShareLinkContent;

public final class MessageDialog {
    public static final int REQUEST_CODE = 0xface + 2;
    private static final String MESSENGER_PACKAGE = "com.facebook.orca";

    private MessageDialog() {
    }

    public static void show(Activity activity, ShareLinkContent content) {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setPackage(MESSENGER_PACKAGE)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, String.valueOf(content.getContentUrl()));
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
            Log.w("MessageDialog", "Messenger cannot show the link " + content.getContentUrl());
            return;
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
