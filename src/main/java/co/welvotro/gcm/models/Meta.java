package co.welvotro.gcm.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.Serializable;

/** The meta of a push message: its type and its payload, read from the message's JSON. */
public class Meta implements Parcelable {

    /** A message's payload; each type's payload extends it. */
    public static class Data implements Serializable {
        private static final long serialVersionUID = 1L;
    }

    public MetaType type;
    public Data data;

    /** The meta in json, its data read as its type's payload class, or null when json is not one. */
    public static Meta fromJson(String json) {
        try {
            Gson gson = new Gson();
            JsonObject object = gson.fromJson(json, JsonObject.class);
            if (object == null) return null;
            Meta meta = new Meta();
            meta.type = object.has("type") ? gson.fromJson(object.get("type"), MetaType.class) : null;
            JsonElement data = object.get("data");
            if (data != null && !data.isJsonNull() && meta.type != null && meta.type.dataClass != null) {
                meta.data = gson.fromJson(data, meta.type.dataClass);
            }
            return meta;
        } catch (JsonParseException | IllegalStateException e) {
            return null;
        }
    }

    public Meta() {
    }

    protected Meta(Parcel in) {
        String name = in.readString();
        type = name == null ? null : MetaType.valueOf(name);
        data = (Data) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type == null ? null : type.name());
        dest.writeSerializable(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Meta> CREATOR = new Creator<Meta>() {
        @Override
        public Meta createFromParcel(Parcel in) {
            return new Meta(in);
        }

        @Override
        public Meta[] newArray(int size) {
            return new Meta[size];
        }
    };
}
