package co.welvotro.android.search;

import retrofit2.http.GET;
import retrofit2.http.Query;

import io.reactivex.Single;
import kotlin.Metadata;

@Metadata(mv = {1, 1, 15}, d1 = "\0\"\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0010\b\n\u0002\b\u0002\bf\u0018\u00002\u00020\u0001J,\u0010\u0002\u001a\b\u0012\u0004\u0012\u00020\u00040\u00032\b\b\u0001\u0010\u0005\u001a\u00020\u00062\b\b\u0001\u0010\u0007\u001a\u00020\b2\b\b\u0001\u0010\t\u001a\u00020\u0006H'\u00a8\u0006\n", d2 = {"Lco/welvotro/android/search/SearchApi;", "", "getSearchResultsFromCloudFunction", "Lio/reactivex/Single;", "Lco/welvotro/android/search/SearchEntities;", "type", "", "from", "", "lang", "ui-module_prodRelease"})
public interface SearchApi {
    @GET(value = "https://search-api.example/apiUnifiedSearch/request")
    Single<SearchEntities> getSearchResultsFromCloudFunction(@Query(value = "query") String query, @Query(value = "limit") int limit, @Query(value = "device_lang") String deviceLang);
}
