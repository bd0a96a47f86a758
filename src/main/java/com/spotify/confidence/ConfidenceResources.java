/*
 * Has no members besides a private constructor, so it cannot be instantiated.
 */
package com.spotify.confidence;

public final class ConfidenceResources {
    private ConfidenceResources() {
    }
}
