/*
 * Builds a tracking request that is never deferred, fills its POST body through populate while
 * being constructed, and reports the outcome to an optional attributed-touch listener. On success
 * the listener gets the response's JSON object and a null error. On failure it gets a null object
 * and a RequestError. A call that finishes with no response is handled as a failure with status
 * -116.
 */
package app.tracking;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class LastAttributedTouchRequest extends TrackingRequest {
    public final int touchWindow;
    public final listeners.AttributedTouchListener callback;

    public LastAttributedTouchRequest(Context context, listeners.AttributedTouchListener callback, int touchWindow) {
        super(context, 8);
        this.callback = callback;
        this.touchWindow = touchWindow;

        JSONObject req = new JSONObject();
        try {
            // A JSONException from populate is logged, not thrown, so setPost still receives the
            // partly filled object and the request is built anyway.
            populate(req);
        } catch (JSONException e) {
            logging.LogHelper.logException(e, new StringBuilder("Caught JSONException "));
        }

        setPost(req);
    }

    @Override
    public final boolean isDeferred() {
        return false;
    }

    @Override
    public final void onRequestFailed(int status, String message) {
        if (callback != null) {
            support.RequestError branchError = new support.RequestError("Failed to get last attributed touch data", status, 4);
            this.callback.onTouchData(null, branchError);
        }
    }

    @Override
    public final void onRequestFinished(TrackingResponse response, io.branch.referral.a_2 error) {
        if (callback != null) {
            if (response != null) {
                JSONObject obj = response.getObject();
                callback.onTouchData(obj, null);
            } else {
                onRequestFailed(-116, "Failed to get last attributed touch data");
            }
        }
    }

    @Override
    public final int getType() {
        return 2;
    }
}
