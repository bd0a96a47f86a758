/*
 * Parcelable timer setting with an execution duration, a preparation duration and a meditation
 * type on top of the Configuration fields. createDefault supplies a ready-made instance, and
 * isZeroDuration tells whether any execution time is set.
 */
package co.welvotro.timer2.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DurationConfiguration extends Configuration
{
	public static final Parcelable.Creator<DurationConfiguration> CREATOR = new Parcelable.Creator<DurationConfiguration>()
	{
		public DurationConfiguration createFromParcel(Parcel source)
		{
			return new DurationConfiguration(source);
		}

		public DurationConfiguration[] newArray(int size)
		{
			return new DurationConfiguration[size];
		}
	};
	private static final String DEFAULT_REPRESENTATION = "Meditation, 05:00";
	private static final long DEFAULT_PREPARATION_DURATION = 0;
	/**
	 * Public, unlike the other defaults, so code outside this class can read the default execution
	 * length.
	 */
	public static final long DEFAULT_EXECUTION_DURATION = 300000;
	private static final MeditationType DEFAULT_MEDITATION_TYPE = MeditationType.MEDITATION;

	public long executionDuration;
	public long preparationDuration;
	public MeditationType meditationType;

	public DurationConfiguration()
	{
	}

	/**
	 * Field order must match writeToParcel: Configuration fields, execution, preparation, then the
	 * serialized meditation type.
	 */
	protected DurationConfiguration(final Parcel parcel)
	{
		super(parcel);
		this.executionDuration = parcel.readLong();
		this.preparationDuration = parcel.readLong();
		this.meditationType = (MeditationType) parcel.readSerializable();
	}

	/**
	 * Fills every field, including the inherited representation, so a default never carries null
	 * or zero values from the empty constructor.
	 */
	public static DurationConfiguration createDefault()
	{
		final DurationConfiguration defaultConfiguration = new DurationConfiguration();
		defaultConfiguration.executionDuration = DEFAULT_EXECUTION_DURATION;
		defaultConfiguration.preparationDuration = DEFAULT_PREPARATION_DURATION;
		defaultConfiguration.meditationType = DEFAULT_MEDITATION_TYPE;
		defaultConfiguration.representation = DEFAULT_REPRESENTATION;
		return defaultConfiguration;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags)
	{
		super.writeToParcel(dest, flags);
		dest.writeLong(this.executionDuration);
		dest.writeLong(this.preparationDuration);
		// Written as a Serializable, so a null meditationType round-trips as null.
		dest.writeSerializable(this.meditationType);
	}

	public int describeContents()
	{
		return 0;
	}

	public String toString()
	{
		// Leaves out the inherited representation.
		return "DurationConfiguration{" +
				"executionDuration=" +
				executionDuration +
				", preparationDuration=" +
				preparationDuration +
				", meditationType=" +
				meditationType +
				'}';
	}

	public final boolean isZeroDuration()
	{
		// True for any non-positive value, so a negative execution duration also counts as zero.
		return this.executionDuration <= 0;
	}
}
