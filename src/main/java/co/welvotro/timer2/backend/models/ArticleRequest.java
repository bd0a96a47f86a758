/*
 * Authenticated request to /article that sends the article reference id and the token as a
 * URL-encoded form, then reads the reply as plain text into ArticleResponse.
 */
package co.welvotro.timer2.backend.models;

import co.welvotro.timer2.backend.base.ContentType;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import unnamed.BaseRequest;
import unnamed.FormRequestAdapter;
import unnamed.TextInAdapter;

public class ArticleRequest extends BaseRequest<ArticleRequest, ArticleResponse> {
    private static final String PATH = "/article";
    @SerializedName("aref_id") private String articleRefId;

    @Override public final boolean isAuthRequired() { return true; }

    public ArticleRequest() {
        super(ArticleResponse.class, PATH);
        // The form adapter goes with the form out-type and the text adapter with the plain-text
        // in-type.
        typeOut = ContentType.APPLICATION_X_WWW_FORM_URLENCODED;
        typeIn = ContentType.TEXT_PLAIN;
        httpInAdapter = new TextInAdapter();
        httpOutAdapter = new FormRequestAdapter();
    }

    /**
     * Builds a new map on each call. The token comes from the inherited field and is sent as r1.
     */
    @Override public final Map<String, Object> getParams() {
        final Map<String, Object> request = new HashMap<>();
        request.put("aref_id", articleRefId);
        request.put("r1", token);
        return request;
    }
}
