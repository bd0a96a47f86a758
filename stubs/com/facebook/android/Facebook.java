package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Facebook SDK 3.x sign-in (not served), with the members ZtConnect calls.
 * No Facebook sign-in can be made here: authorize answers with a DialogError and no token is
 * ever held.
 */
public class Facebook {
    public interface DialogListener {
        void onComplete(Bundle values);
        void onFacebookError(FacebookError e);
        void onError(DialogError e);
        void onCancel();
    }

    private final String appId;
    private String accessToken = null;

    public Facebook(String appId) {
        this.appId = appId;
    }

    public void authorize(Activity activity, DialogListener listener) {
        listener.onError(new DialogError("Facebook sign-in is not available", -1, null));
    }

    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    }

    public String logout(Context context) {
        accessToken = null;
        return "true";
    }

    public String getAccessToken() {
        return accessToken;
    }
}
