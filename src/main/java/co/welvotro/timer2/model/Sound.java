/*
 * Holds the fixed catalogue of bell and ambient sounds, each built from resource ids into an id, a
 * name, image and audio URIs and a duration, plus lookups over that catalogue. Static
 * initialisation fills BELLS with nine bells and NO_SOUND last, then AMBIENT_SOUNDS with
 * NO_AMBIENT_SOUND first and nineteen sounds after it, then ALL with both lists in that order.
 * Sounds also pass through a Parcel with superclass data first, and equality depends only on the
 * id.
 */
package co.welvotro.timer2.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import co.welvotro.android.InsightApplication;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.Logger2;

public class Sound extends Purchasable implements Parcelable {

    public static final List<Sound> ALL = new ArrayList<>();
    public static final List<Sound> BELLS = new ArrayList<>();
    public static final List<Sound> AMBIENT_SOUNDS = new ArrayList<>();
    // Arguments: id string, name string, image resource, sound resource (0 for none), duration resource.
    public static final Sound NO_SOUND = new Sound(2131886249, 2131886248, 2131231641, 0, 2131427357);
    public static final Sound NO_AMBIENT_SOUND = new Sound(2131886176, 2131886174, 2131230828, 0, 2131427340);

    static {
        // List order matters: findBellIdByName returns the first bell whose name matches.
        BELLS.add(new Sound(2131886238, 2131886237, 2131230857, 2131820558, 2131427353));
        BELLS.add(new Sound(2131886242, 2131886241, 2131230860, 2131820560, 2131427354));
        BELLS.add(new Sound(2131886253, 2131886252, 2131230864, 2131820564, 2131427359));
        BELLS.add(new Sound(2131886251, 2131886250, 2131230863, 2131820563, 2131427358));
        BELLS.add(new Sound(2131886247, 2131886246, 2131230862, 2131820562, 2131427356));
        BELLS.add(new Sound(2131886260, 2131886259, 2131230868, 2131820567, 2131427362));
        BELLS.add(new Sound(2131886255, 2131886254, 2131230865, 2131820565, 2131427360));
        BELLS.add(new Sound(2131886258, 2131886257, 2131230867, 2131820566, 2131427361));
        BELLS.add(new Sound(2131886244, 2131886243, 2131230861, 2131820561, 2131427355));
        BELLS.add(NO_SOUND);
    }

    static {
        AMBIENT_SOUNDS.add(NO_AMBIENT_SOUND);
        AMBIENT_SOUNDS.add(new Sound(2131886170, 2131886168, 2131230999, 2131820569, 2131427338));
        AMBIENT_SOUNDS.add(new Sound(2131886204, 2131886202, 2131231000, 2131820570, 2131427349));
        AMBIENT_SOUNDS.add(new Sound(2131886195, 2131886193, 2131231001, 2131820571, 2131427346));
        AMBIENT_SOUNDS.add(new Sound(2131886155, 2131886153, 2131231059, 2131820572, 2131427333));
        AMBIENT_SOUNDS.add(new Sound(2131886182, 2131886180, 2131230992, 2131820568, 2131427342));
        AMBIENT_SOUNDS.add(new Sound(2131886143, 2131886141, 2131230840, 2131820544, 2131427331));
        AMBIENT_SOUNDS.add(new Sound(2131886152, 2131886150, 2131230841, 2131820545, 2131427332));
        AMBIENT_SOUNDS.add(new Sound(2131886173, 2131886171, 2131230842, 2131820546, 2131427339));
        AMBIENT_SOUNDS.add(new Sound(2131886179, 2131886177, 2131230843, 2131820547, 2131427341));
        AMBIENT_SOUNDS.add(new Sound(2131886185, 2131886183, 2131230844, 2131820548, 2131427343));
        AMBIENT_SOUNDS.add(new Sound(2131886192, 2131886190, 2131230845, 2131820549, 2131427345));
        AMBIENT_SOUNDS.add(new Sound(2131886198, 2131886196, 2131230846, 2131820550, 2131427347));
        AMBIENT_SOUNDS.add(new Sound(2131886140, 2131886138, 2131230847, 2131820551, 2131427330));
        AMBIENT_SOUNDS.add(new Sound(2131886158, 2131886156, 2131230848, 2131820552, 2131427334));
        AMBIENT_SOUNDS.add(new Sound(2131886161, 2131886159, 2131230849, 2131820553, 2131427335));
        AMBIENT_SOUNDS.add(new Sound(2131886164, 2131886162, 2131230850, 2131820554, 2131427336));
        AMBIENT_SOUNDS.add(new Sound(2131886167, 2131886165, 2131230851, 2131820555, 2131427337));
        AMBIENT_SOUNDS.add(new Sound(2131886188, 2131886186, 2131230852, 2131820556, 2131427344));
        AMBIENT_SOUNDS.add(new Sound(2131886201, 2131886199, 2131230853, 2131820557, 2131427348));
        // ALL is filled only after both lists are complete, so it holds all thirty entries, bells
        // first; moving these lines into the first block would leave the ambient sounds out.
        ALL.addAll(BELLS);
        ALL.addAll(AMBIENT_SOUNDS);
    }

    public static final Creator<Sound> CREATOR = new Creator<Sound>() {
        @Override
        public Sound createFromParcel(Parcel in) {
            return new Sound(in);
        }

        @Override
        public Sound[] newArray(int size) {
            return new Sound[size];
        }
    };

    public final String uniqueId;
    public final String name;
    public final Uri image;
    public final Uri sound;

    /**
     * Duration of the sound clip.
     */
    public final int duration;

    /**
     * Resolves the id resource twice, once for the superclass and once for uniqueId, so both hold
     * the same text; image and audio become resource URIs and the duration is read as an integer
     * resource.
     */
    public Sound(int idId,
                 int title,
                 int image,
                 int sound,
                 int durationRes) {
        super(InsightApplication.instance.getString(idId), (String[]) null);
        uniqueId = InsightApplication.instance.getString(idId);
        name = InsightApplication.instance.getString(title);
        this.image = AppUtils.getResourceUri(image);
        this.sound = AppUtils.getResourceUri(sound);
        this.duration = AppUtils.getResourceInteger(durationRes);
    }

    /**
     * Must read in the order writeToParcel writes: superclass data, id, name, image, audio,
     * duration. The id goes into a local first because the final field can be assigned only once,
     * after the recovery below.
     */
    protected Sound(Parcel in) {
        super(in);
        String uniqueId = in.readString();
        name = in.readString();
        image = in.readParcelable(Uri.class.getClassLoader());
        sound = in.readParcelable(Uri.class.getClassLoader());
        duration = in.readInt();

        // A parcel without an id gets it back from the bell with the same name.
        if (uniqueId == null && name != null) {
            uniqueId = findBellIdByName(name);
        }

        this.uniqueId = uniqueId;
    }

    /**
     * Scans BELLS only, in list order, skipping bells without an id, and returns the first id
     * whose name equals the argument; the argument must be non-null. With no match it sends the
     * name to Logger2.e and the Crashlytics log and returns "0", so a parcelled ambient sound
     * without an id also ends up with "0".
     */
    public static String findBellIdByName(String name) {
        for (Sound bell : BELLS) {
            if (bell.uniqueId != null && name.equals(bell.name)) return bell.uniqueId;
        }

        String message = "AN-271b: lookup sound id was null: " + name;
        Logger2.e(message);
        FirebaseCrashlytics.getInstance().log(message);
        return "0";
    }

    /**
     * Scans AMBIENT_SOUNDS only and returns the entry whose id equals the argument, or null when
     * none does, including for a null argument.
     */
    public static Sound findAmbientSoundById(String uniqueId) {
        for (Sound sound : AMBIENT_SOUNDS) {
            if (sound.uniqueId.equals(uniqueId))
                return sound;
        }
        return null;
    }

    /**
     * Matches bells against the decimal text of the number, so 3 matches a bell whose id is "3";
     * ambient sounds are never searched, and no match returns null.
     */
    public static Sound findBellById(int bellId) {
        for (Sound bell : BELLS) {
            if (bell.uniqueId.equals(String.valueOf(bellId))) return bell;
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes first because the Parcel constructor calls super(in) before
        // reading these fields.
        super.writeToParcel(dest, flags);
        dest.writeString(uniqueId);
        dest.writeString(name);
        dest.writeParcelable(image, flags);
        dest.writeParcelable(sound, flags);
        dest.writeInt(duration);
    }

    @Override
    public String toString() {
        return "Sound{" +
                "uniqueId='" + uniqueId + '\'' +
                "name='" + name + '\'' +
                "image='" + image + '\'' +
                "sound='" + sound + '\'' +
                "duration='" + duration + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        // Two sounds are equal only if they are of exactly the same class and share a non-null id;
        // a sound without an id equals nothing, not even itself.
        if (obj == null || uniqueId == null)
            return false;

        if (obj.getClass() != this.getClass())
            return false;

        Sound that = (Sound) obj;
        return this.uniqueId.equals(that.uniqueId);
    }

    /**
     * Depends solely on the audio URI being null; name, image and duration play no part.
     */
    public final boolean isSilent() {
        return sound == null;
    }

}
