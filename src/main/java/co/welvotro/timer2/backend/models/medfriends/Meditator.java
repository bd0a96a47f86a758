/*
 * Parcelable meditator entry filled from JSON. Its activity_info is kept as a JsonElement so it
 * can hold any JSON shape. getActivityInfoText turns that element into display text using the
 * meditation type and a time-window check. The Parcel constructor and writeToParcel share one
 * field order, with the activity element carried as a JSON string and reparsed on read. Equality
 * and hash code depend only on the token. A public comparator orders meditators by start time.
 */
package co.welvotro.timer2.backend.models.medfriends;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.util.Comparator;

public class Meditator implements Parcelable, Cloneable {
	private static final String TAG = Meditator.class.getName();

	// region members
	@SerializedName("pref_id")
	public String token;
	public String name;
	public String tagline;
	public String location;
	@SerializedName("picture_url")
	public String pictureUrl;
	@SerializedName("sessions_count")
	private int sessionCount;
	public int duration;

	@SerializedName("activity_info")
	private JsonElement activityInfo;

	@SerializedName("guided_ref")
	private String guidedId;

	@SerializedName("started")
	public long startTime;

	@SerializedName("seq")
	private int sequenceNo;

	@SerializedName("ppref")
	public MeditatorPrivacy privacyPreferences;

	public Milestones milestones;

	@SerializedName("friend_type")
	public FriendType friendType;

	@SerializedName("type")
	public MeditationType meditationType;
	// endregion members

	// region public methods
	public final String getActivityInfoText() {
		// Returns null when the activity field is absent.
		if (activityInfo == null)
			return null;

		String json = activityInfo.toString();

		// guided meditations keep the raw activity; others pick the live or done text from the JSON,
		// e.g. {"live":"...","done":"..."}
		if (meditationType == MeditationType.GUIDED)
			return json;

		ActivityInfo info;

		try {
			// JSON that cannot map onto ActivityInfo throws JsonSyntaxException. The raw text is
			// then returned instead.
			info = new Gson().fromJson(json, ActivityInfo.class);
		} catch (JsonSyntaxException e) {
			Log.w(TAG, "Couldn't parse activity: " + json, e);
			return json; // return raw json
		}

		// fromJson returns null when the JSON text is "null".
		if (info == null)
			return null;

		// Times are compared in seconds. For example, with startTime 1000 and duration 600, the
		// live text is shown before second 1600 and the done text from second 1600 on.
		return startTime + duration <= System.currentTimeMillis() / 1000 ? info.done : info.live;
	}
	// endregion public methods

	// region Parcelable implementation

	public Meditator(Parcel in) {
		token = in.readString();
		name = in.readString();
		tagline = in.readString();
		location = in.readString();
		pictureUrl = in.readString();
		sessionCount = in.readInt();
		duration = in.readInt();

		// The activity element was written as its JSON string, so it is reparsed here, and a null
		// string stays null.
		String json = in.readString();
		activityInfo = json == null ? null : new JsonParser().parse(json);

		guidedId = in.readString();
		startTime = in.readLong();
		sequenceNo = in.readInt();
		privacyPreferences = in.readParcelable(MeditatorPrivacy.class.getClassLoader());
		// The nested objects and enums are read in the order writeToParcel writes them: privacy,
		// milestones, friend type, then meditation type.
		milestones = in.readParcelable(Milestones.class.getClassLoader());
		friendType = (FriendType) in.readSerializable();
		meditationType = (MeditationType) in.readSerializable();
	}

	@Override
	public int describeContents() {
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
		// A null element is written as a null string so the reader can restore null.
		dest.writeString(activityInfo != null ? activityInfo.toString() : null);
		dest.writeString(guidedId);
		dest.writeLong(startTime);
		dest.writeInt(sequenceNo);
		dest.writeParcelable(privacyPreferences, flags);
		dest.writeParcelable(milestones, flags);
		dest.writeSerializable(friendType);
		dest.writeSerializable(meditationType);
	}

	public static final Creator<Meditator> CREATOR = new Creator<Meditator>() {
		@Override
		public Meditator createFromParcel(Parcel in) {
			return new Meditator(in);
		}

		@Override
		public Meditator[] newArray(int size) {
			return new Meditator[size];
		}
	};
	// endregion Parcelable implementation

	private Meditator() {
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		Meditator meditator = (Meditator) o;

		// Only the token is compared, so two meditators with null tokens are equal.
		return !(token != null ? !token.equals(meditator.token) : meditator.token != null);
	}

	@Override
	public int hashCode() {
		// Uses the same token as equals, which keeps it consistent; a null token hashes to 0.
		return token != null ? token.hashCode() : 0;
	}


	public static Comparator<Meditator> meditatorJoinTimeComparator = new Comparator<Meditator>() {
		@Override
		public int compare(Meditator lhs, Meditator rhs) {
			// This sorts by ascending start time. It returns -1, 0 or 1 explicitly because casting
			// the raw long difference to int could truncate it and flip its sign.
			return (int) (lhs.startTime - rhs.startTime < 0 ? -1 : lhs.startTime - rhs.startTime > 0 ? 1 : 0);
		}
	};
}
