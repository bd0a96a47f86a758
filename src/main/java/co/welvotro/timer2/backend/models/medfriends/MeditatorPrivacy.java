/*
 * Holds four boolean privacy flags for a meditator, maps them to JSON keys through Gson
 * annotations and carries them across Android parcels as one byte per flag; equality and hashing
 * compare all four flags.
 */
package co.welvotro.timer2.backend.models.medfriends;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MeditatorPrivacy implements Parcelable{
    @SerializedName("stats")
    private boolean statsViewable;

    @SerializedName("thanks")
    public boolean thankable;

    @SerializedName("friend")
    public boolean friendable;

    @SerializedName("free_msg")
    public boolean freeToMessage;

    /**
     * Reads the flags in the exact order writeToParcel writes them (free message, thanks, friend,
     * stats); any nonzero byte counts as true.
     */
    protected MeditatorPrivacy(Parcel in) {
        freeToMessage = in.readByte() != 0;
        thankable = in.readByte() != 0;
        friendable = in.readByte() != 0;
        statsViewable = in.readByte() != 0;
    }

    /**
     * Android finds this static field by name to rebuild instances; the creator calls the
     * protected parcel constructor.
     */
    public static final Creator<MeditatorPrivacy> CREATOR = new MeditatorPrivacyCreator();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (freeToMessage ? 1 : 0));
        dest.writeByte((byte) (thankable ? 1 : 0));
        dest.writeByte((byte) (friendable ? 1 : 0));
        dest.writeByte((byte) (statsViewable ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private MeditatorPrivacy() {

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MeditatorPrivacy that = (MeditatorPrivacy) o;

        if (freeToMessage != that.freeToMessage) return false;
        if (thankable != that.thankable) return false;
        if (friendable != that.friendable) return false;
        return statsViewable == that.statsViewable;

    }

    @Override
    public int hashCode() {
        // Folds the flags in the same order equals checks them, each as 0 or 1 in base 31; all
        // four true gives ((1*31+1)*31+1)*31+1 = 30784.
        int result = (freeToMessage ? 1 : 0);
        result = 31 * result + (thankable ? 1 : 0);
        result = 31 * result + (friendable ? 1 : 0);
        result = 31 * result + (statsViewable ? 1 : 0);
        return result;
    }

}
