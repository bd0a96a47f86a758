/*
 * Supplies audio source factories on demand: each invoke builds a new AudioSourceFactory around
 * the preloader's HTTP client, and nothing is cached between calls.
 */
package co.welvotro.insightplayer.service;

import co.welvotro.insightplayer.utils.AudioSourceFactory;

import kotlin.jvm.functions.Function0;

// Creates an AudioSourceFactory from the preloader on each invocation.
public final class AudioSourceFactoryProvider implements Function0 {
    public final AudioPreloader preloader;

    public AudioSourceFactoryProvider(AudioPreloader preloader) {
        this.preloader = preloader;
    }

    @Override
    public final Object invoke() {
        // The client is fetched from the preloader on every call, not once at construction.
        return new AudioSourceFactory(preloader.getHttpClient());
    }
}
