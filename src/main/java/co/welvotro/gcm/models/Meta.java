package co.welvotro.gcm.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.Serializable;

/** The meta of a push message: its type and its payload, read from the message's JSON. */
public class Meta implements Parcelable {

    public enum Type {
        COMMENT_LIKE, NEW_MILESTONE, NEW_MESSAGE, FRIEND_ACCEPTED, FRIEND_REQUEST, POST_LIKE,
        POST_REPLY, TAGLINE_LIKE, DAILY_REMINDER, GROUP_JOIN, GROUP_INVITE_ACCEPTED, MEDFRIEND_THANKS
    }

    /** A message's payload; each type's payload extends it. */
    public static class Data implements Serializable {
        private static final long serialVersionUID = 1L;
    }

    public Type type;
    public Data data;

    /** The meta in json, or null when json is not one. */
    public static Meta fromJson(String json) {
        try {
            return new Gson().fromJson(json, Meta.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public Meta() {
    }

    protected Meta(Parcel in) {
        String name = in.readString();
        type = name == null ? null : Type.valueOf(name);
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
