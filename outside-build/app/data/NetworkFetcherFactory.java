/*
 * Builds a new HttpFetcher on each request from the shared call factory, the current cacheKey and
 * one settings object created along with this factory.
 */
package app.data;

import app.loader.Fetcher;
import app.loader.FetcherFactory;

import okhttp3.Call;

public final class NetworkFetcherFactory implements FetcherFactory {
    public final Call.Factory callFactory;
    /**
     * Read on every createFetcher call, so assigning it affects only fetchers created afterwards;
     * it is null until set.
     */
    public String cacheKey;

    public final com.google.firebase.sessions.settings.a_2 settings;

    public NetworkFetcherFactory(Call.Factory callFactory)
    {
        super();
        this.callFactory = callFactory;
        this.settings = new com.google.firebase.sessions.settings.a_2( 14);
    }

    @Override
    public Fetcher createFetcher()
    {
        return new HttpFetcher( this.callFactory, this.cacheKey, this.settings);
    }
}
