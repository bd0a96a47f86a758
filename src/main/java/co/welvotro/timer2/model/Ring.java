/*
 * Immutable ring setting made of a sound, a repeat count and a vibrate flag, which can be written
 * to a Parcel and rebuilt from one.
 */
package co.welvotro.timer2.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Ring implements Parcelable {

    public final Sound mSound;
    public final int mCount;
    public final boolean mVibrate;


    public Ring(Sound sound, int count, boolean vibrate) {
        mSound = sound;
        mCount = count;
        mVibrate = vibrate;
    }

    /**
     * Leaves vibration off.
     */
    public Ring(Sound sound, int count) {
        mSound = sound;
        mCount = count;
        mVibrate = false;
    }

    /**
     * Reads fields in the order writeToParcel writes them: sound, count, then the vibrate byte;
     * changing one side alone corrupts every field after the change.
     */
    protected Ring(Parcel in) {
        mSound = in.readParcelable(Sound.class.getClassLoader());
        mCount = in.readInt();
        mVibrate = in.readByte() != 0;
    }

    public static final Creator<Ring> CREATOR = new Creator<Ring>() {
        @Override
        public Ring createFromParcel(Parcel in) {
            return new Ring(in);
        }

        @Override
        public Ring[] newArray(int size) {
            return new Ring[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mSound, flags);
        dest.writeInt(mCount);
        // The flag travels as byte 1 or 0, and any nonzero byte reads back as true.
        dest.writeByte((byte) (mVibrate ? 1 : 0));
    }

    @Override
    public String toString() {
        return "Ring{" +
                "mSound=" + mSound +
                ", mCount=" + mCount +
                ", mVibrate=" + mVibrate +
                '}';
    }
}
