/*
 * Parcelable configuration that carries a list of Marker entries after the Configuration fields.
 */
package co.welvotro.timer2.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;

public class BellsConfiguration extends Configuration
{
	public static final Parcelable.Creator<BellsConfiguration> CREATOR = new Parcelable.Creator<BellsConfiguration>()
	{
		public BellsConfiguration createFromParcel(Parcel source)
		{
			return new BellsConfiguration(source);
		}

		public BellsConfiguration[] newArray(int size)
		{
			return new BellsConfiguration[size];
		}
	};
	public ArrayList<Marker> markers;

	public BellsConfiguration()
	{
	}

	protected BellsConfiguration(final Parcel parcel)
	{
		super(parcel);
		// createTypedArrayList builds the list with Marker.CREATOR; a null list written by
		// writeTypedList comes back as null.
		this.markers = parcel.createTypedArrayList(Marker.CREATOR);
	}

	@Override
	public void writeToParcel(final Parcel parcel, final int flags)
	{
		super.writeToParcel(parcel, flags);
		// Writes the Configuration fields first, then the marker list, matching the read order in
		// the Parcel constructor.
		parcel.writeTypedList(this.markers);
	}

	public int describeContents()
	{
		return 0;
	}

	public String toString()
	{
		// Includes the inherited representation and prints markers as "null" when the list is
		// absent.
		return "BellsConfiguration{" +
			"representation=" +
			this.representation +
			", markers=" +
			(this.markers == null ? "null" : Arrays.toString(this.markers.toArray())) +
			'}';
	}
}
