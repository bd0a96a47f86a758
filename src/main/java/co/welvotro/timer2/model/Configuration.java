package co.welvotro.timer2.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of a preset's parts (duration, bells, ambient sound): the text that shows the part. A
 * subclass's parcel starts with these fields.
 */
public abstract class Configuration implements Parcelable {
    public String representation;

    protected Configuration() {
    }

    protected Configuration(Parcel parcel) {
        representation = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(representation);
    }
}
