/*
 * Serves as MeditatorPrivacy's CREATOR, rebuilding instances from a parcel and allocating typed
 * arrays of them.
 */
package co.welvotro.timer2.backend.models.medfriends;

import android.os.Parcel;
import android.os.Parcelable;

final class MeditatorPrivacyCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel in) {
		return new MeditatorPrivacy(in);
	}

	@Override
	public final Object[] newArray(int size) {
		return new MeditatorPrivacy[size];
	}

}
