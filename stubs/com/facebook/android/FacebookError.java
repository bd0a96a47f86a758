package com.facebook.android;

/** Stand-in for the Facebook SDK 3.x API error (see Facebook.java). */
public class FacebookError extends RuntimeException {
    public FacebookError(String message) {
        super(message);
    }
}
