/*
 * Describes a purchasable sound pack holding a name, a description and its sounds, and carries it
 * through Android parcels. writeToParcel writes the Purchasable part first, then the name, the
 * description and the sounds; CREATOR rebuilds a bundle through the protected Parcel constructor,
 * which reads them in that same order.
 */
package co.welvotro.timer2.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** Sounds sold together under one purchase: a bell pack or an ambient pack. */
public class SoundBundle extends Purchasable {
    /** The bundles for sale. The built catalogue names no bundle contents, so none are listed. */
    public static final List<SoundBundle> BELL_BUNDLES = new ArrayList<>();
    public static final List<SoundBundle> AMBIENT_BUNDLES = new ArrayList<>();

    public static final Parcelable.Creator<SoundBundle> CREATOR = new Parcelable.Creator<SoundBundle>() {
        @Override
        public SoundBundle createFromParcel(Parcel in) {
            return new SoundBundle(in);
        }

        @Override
        public SoundBundle[] newArray(int size) {
            return new SoundBundle[size];
        }
    };

    public final String name;
    public final String description;
    public final Sound[] sounds;

    public SoundBundle(String uniqueId, String name, String description, Sound[] sounds, String... iapIds) {
        super(uniqueId, iapIds);
        this.name = name;
        this.description = description;
        this.sounds = sounds;
    }

    /**
     * This must read fields in exactly the order writeToParcel writes them; a mismatch shifts
     * every later field.
     */
    protected SoundBundle(Parcel in) {
        super(in);
        name = in.readString();
        description = in.readString();
        sounds = in.createTypedArray(Sound.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeString(description);
        // This pairs with createTypedArray(Sound.CREATOR) on read, so a null sounds array comes
        // back as null.
        dest.writeTypedArray(sounds, flags);
    }
}
