/*
 * A Parcelable key wrapping one int index; equals and hashCode both depend on that index alone.
 * writeToParcel writes only the int, and CREATOR is the CreatorSwitch configured with 27.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.NotNull;

public final class DefaultLazyKey implements Parcelable {

    @NotNull
    @JvmField
    public static final Parcelable.Creator<DefaultLazyKey> CREATOR = new CreatorSwitch(27);
    public final int index;

    public DefaultLazyKey(int i) {
        this.index = i;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DefaultLazyKey)) {
            return false;
        }
        DefaultLazyKey defaultLazyKey = (DefaultLazyKey) obj;
        // Two keys with the same index are equal regardless of identity, which matches hashCode
        // using only index.
        return this.index == defaultLazyKey.index;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.index);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("DefaultLazyKey(index=");
        return EnumUtils.appendAndBuild(sb, this.index, ')');
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Writes nothing but index, so the reading side must read exactly one int.
        parcel.writeInt(this.index);
    }
}
