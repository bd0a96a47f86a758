/*
 * Parcelable configuration that adds a ring and a random count to the fields Configuration writes.
 */
package co.welvotro.timer2.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BellConfiguration extends Configuration
{
	public static final Parcelable.Creator<BellConfiguration> CREATOR = new Parcelable.Creator<BellConfiguration>()
	{
		public BellConfiguration createFromParcel(Parcel source)
		{
			return new BellConfiguration(source);
		}

		public BellConfiguration[] newArray(int size)
		{
			return new BellConfiguration[size];
		}
	};
	public Ring ring;
	public int randomCount;

	public BellConfiguration()
	{
	}

	/**
	 * Reads in the same order writeToParcel writes: the Configuration fields, then ring, then
	 * randomCount.
	 */
	protected BellConfiguration(final Parcel parcel)
	{
		super(parcel);
		this.ring = parcel.readParcelable(Ring.class.getClassLoader());
		this.randomCount = parcel.readInt();
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags)
	{
		// The parent fields must go first so that the Parcel constructor reads them back at the
		// same offsets.
		super.writeToParcel(dest, flags);
		dest.writeParcelable(this.ring, flags);
		dest.writeInt(this.randomCount);
	}

	public int describeContents()
	{
		return 0;
	}

	public String toString()
	{
		return "BellConfiguration{" +
			"ring=" +
			ring +
			", randomCount=" +
			randomCount +
			'}';
	}
}
