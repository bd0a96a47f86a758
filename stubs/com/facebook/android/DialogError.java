package com.facebook.android;

/** Stand-in for the Facebook SDK 3.x dialog error (see Facebook.java). */
public class DialogError extends Throwable {
    private final int errorCode;
    private final String failingUrl;

    public DialogError(String message, int errorCode, String failingUrl) {
        super(message);
        this.errorCode = errorCode;
        this.failingUrl = failingUrl;
    }
}
