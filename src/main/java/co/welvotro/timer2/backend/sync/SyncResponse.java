/*
 * Body of a sync reply: the server's revision and a payload list of SyncRecord entries.
 */
package co.welvotro.timer2.backend.sync;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import unnamed.BaseResponse;

public class SyncResponse extends BaseResponse<Void> {
    @SerializedName("revision")
    int revision;
    @SerializedName("payload")
    ArrayList<SyncRecord> syncRecords;
}
