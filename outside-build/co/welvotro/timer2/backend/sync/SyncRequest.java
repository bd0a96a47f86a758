package co.welvotro.timer2.backend.sync;

import co.welvotro.timer2.backend.base.ContentType;
import co.welvotro.timer2.db.model.SynchronizableEntity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import unnamed.BaseRequest;
import unnamed.HttpJsonInAdapter;
import unnamed.HttpJsonOutAdapter;

/**
 * Base for sync uploads. The body is JSON, and the JSON adapters handle both request and response.
 */
abstract class SyncRequest<S extends SynchronizableEntity<S>, T extends SyncResponse> extends BaseRequest {
    @SerializedName("revision")
    protected int revision;
    @SerializedName("r1")
    private String token;

    public SyncRequest(Class responseType, String path) {
        super(responseType, path);

        setContentType(ContentType.APPLICATION_JSON);
        httpOutAdapter = new HttpJsonOutAdapter();
        httpInAdapter = new HttpJsonInAdapter();
    }

    /**
     * This is final so the token always goes through setToken. That sets the auth header and also
     * copies the token into the body as "r1".
     */
    @Override
    public final BaseRequest setAuthToken(String token) {
        return setToken(token);
    }

    /**
     * Each subclass serializes the records into its own "payload" field.
     */
    public abstract SyncRequest<S, T> setRecords(List<S> payload);

    public SyncRequest<S, T> setToken(String token) {
        super.setAuthToken(token);
        this.token = token;
        return this;
    }

    public SyncRequest<S, T> setRevision(int revision) {
        this.revision = revision;
        return this;
    }


}
