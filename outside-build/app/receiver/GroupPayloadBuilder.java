/*
 * Builds the JSON body for a group update: the caller's value under the caller's key, plus the
 * client's token, the current time in milliseconds, the group key and id fixed at construction,
 * and the client's metadata, serialized with the argument false.
 */
package app.receiver;

import org.json.JSONException;
import org.json.JSONObject;

public final class GroupPayloadBuilder {

    public final AnalyticsClient client;
    public final String groupKey;
    public final Object groupId;

    public GroupPayloadBuilder(AnalyticsClient client, String groupKey, Object groupId) {
        this.client = client;
        this.groupKey = groupKey;
        this.groupId = groupId;
    }

    /**
     * Each call returns a new object; if key equals one of the $ fields, such as "$token", the
     * later put overwrites the caller's value.
     */
    public final JSONObject buildPayload(Object obj, String key) throws JSONException {
        JSONObject payload = new JSONObject();
        payload.put(key, obj);
        AnalyticsClient client = this.client;
        payload.put("$token", client.token);
        payload.put("$time", System.currentTimeMillis());
        payload.put("$group_key", groupKey);
        payload.put("$group_id", groupId);
        payload.put("$mp_metadata", client.metadata.toJson(false));
        return payload;
    }
}
