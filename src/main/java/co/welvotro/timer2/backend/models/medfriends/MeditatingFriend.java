/*
 * Parcelable meditator record filled from JSON. Unlike Meditator, it keeps activity_info as a
 * plain string. The Parcel constructor and writeToParcel must read and write the fields in the
 * same order and with the same types, since a Parcel has no field names. Nested values are the
 * privacy preferences, written as a Parcelable, and the meditation type, written as a
 * Serializable. CREATOR is the entry point Android uses to rebuild instances from a Parcel.
 */
package co.welvotro.timer2.backend.models.medfriends;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * {@link Parcelable} meditator entry with its activity info kept as a raw string.
 */
public class MeditatingFriend implements Parcelable {

	// region members

	@SerializedName("pref_id")
	private String token;
	private String name;
	private String tagline;
	private String location;
	@SerializedName("picture_url")
	private String pictureUrl;
	@SerializedName("sessions_count")
	private int sessionCount;
	private int duration;

	@SerializedName("activity_info")
	private String activityInfoString;

	@SerializedName("guided_ref")
	private String guidedId;

	@SerializedName("started")
	private long startTime;

	@SerializedName("seq")
	private int sequenceNo;

	@SerializedName("ppref")
	private MeditatorPrivacy meditatorPrivacyPreferences;

	@SerializedName("type")
	private MeditationType meditationType;
	// endregion members

	// region Parcelable implementation

	protected MeditatingFriend(Parcel in) {
		// The read order mirrors writeToParcel exactly. A new field must be added at the same
		// position in both methods, or every field after it reads garbage.
		token = in.readString();
		name = in.readString();
		tagline = in.readString();
		location = in.readString();
		pictureUrl = in.readString();
		sessionCount = in.readInt();
		duration = in.readInt();
		activityInfoString = in.readString();
		guidedId = in.readString();
		startTime = in.readLong();
		sequenceNo = in.readInt();
		// The class loader lets the nested MeditatorPrivacy be found when it is unparceled. This
		// pairs with writeParcelable in writeToParcel.
		meditatorPrivacyPreferences = in.readParcelable(MeditatorPrivacy.class.getClassLoader());
		// The enum travels as a Serializable, so a null type written out reads back as null.
		meditationType = (MeditationType) in.readSerializable();
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written into the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(token);
		dest.writeString(name);
		dest.writeString(tagline);
		dest.writeString(location);
		dest.writeString(pictureUrl);
		dest.writeInt(sessionCount);
		dest.writeInt(duration);
		dest.writeString(activityInfoString);
		dest.writeString(guidedId);
		dest.writeLong(startTime);
		dest.writeInt(sequenceNo);
		dest.writeParcelable(meditatorPrivacyPreferences, flags);
		dest.writeSerializable(meditationType);
	}

	/**
	 * Android requires this static CREATOR to rebuild instances from a Parcel and to allocate
	 * typed arrays.
	 */
	public static final Creator<MeditatingFriend> CREATOR = new Creator<MeditatingFriend>() {
		@Override
		public MeditatingFriend createFromParcel(Parcel in) {
			return new MeditatingFriend(in);
		}

		@Override
		public MeditatingFriend[] newArray(int size) {
			return new MeditatingFriend[size];
		}
	};
	// endregion Parcelable implementation
}
