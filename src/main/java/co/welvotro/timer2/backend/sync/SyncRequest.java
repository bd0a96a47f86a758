/*
 * Base class for sync upload requests. Each subclass fixes the response type and path and supplies
 * records through setRecords. It inherits JSON request and response handling, plus revision and
 * token fields that are written into the body.
 */
package co.welvotro.timer2.backend.sync;

import co.welvotro.timer2.backend.base.ContentType;
import co.welvotro.timer2.db.model.SynchronizableEntity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import unnamed.BaseRequest;
import unnamed.JsonInAdapter;
import unnamed.JsonOutAdapter;

abstract class SyncRequest<S extends SynchronizableEntity<S>, T extends SyncResponse> extends BaseRequest {
    @SerializedName("revision")
    protected int revision;
    @SerializedName("r1")
    private String token;

    public SyncRequest(Class responseType, String path) {
        super(responseType, path);

        // Every sync request sends and receives JSON, so the content type and both adapters are
        // fixed here.
        setContentType(ContentType.APPLICATION_JSON);
        httpOutAdapter = new JsonOutAdapter();
        httpInAdapter = new JsonInAdapter();
    }

    public abstract SyncRequest<S, T> setRecords(List<S> payload);

    /**
     * Sets the base token and also copies it into the body as "r1".
     */
    @Override
    public SyncRequest<S, T> setToken(String token) {
        super.setToken(token);
        this.token = token;
        return this;
    }

    /**
     * Returns this, so the call can be chained with setToken and setRecords.
     */
    public SyncRequest<S, T> setRevision(int revision) {
        this.revision = revision;
        return this;
    }


}
