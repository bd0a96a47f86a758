/*
 * Gson model of an article: its reference id, its code, and the app version, build and OS given
 * under filter_version.
 */
package co.welvotro.timer2.backend.models;

import com.google.gson.annotations.SerializedName;

public class Article {
    private static final String TAG = Article.class.getName();
    @SerializedName("aref_id") public String articleRefId;
    /**
     * Read through ArticleCode's adapter, so an unknown code becomes null.
     */
    public ArticleCode code;
    @SerializedName("filter_version") public FilterVersion filterVersion;

    static class FilterVersion {
        @SerializedName("app_version") String version;
        @SerializedName("app_build") String versionCode;
        @SerializedName("os") String type;
    }
}
