/*
 * Describes one bell event in a timed session: a start time counted from the beginning or back
 * from the end, a volume, an optional Parcelable tag, and an optional repeat pattern. A positive
 * repeat count means that many repeats, a negative one means repeats without end, and zero means
 * none. The compute methods turn these fields into offsets and repeat counts for a session of a
 * given total length. Parceling writes the tag's class before the tag so the reader can pick its
 * class loader, and a label equal to AMBIENT_LABEL marks an ambient marker that getLabel reports
 * as having no label.
 */
package co.welvotro.timer2.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Marker implements Parcelable
{
	public static final Creator<Marker> CREATOR = new Creator<Marker>()
	{
		public Marker createFromParcel(Parcel source)
		{
			return new Marker(source);
		}

		public Marker[] newArray(int size)
		{
			return new Marker[size];
		}
	};
	public static final int DEFAULT_VOLUME = 100;
	public static final String ARG_MARKER_KEY = "marker_key";
	/**
	 * A label holding only this line-break string marks an ambient marker; getLabel hides it and
	 * isAmbient detects it.
	 */
	private static final String AMBIENT_LABEL = "\n";
	public boolean mBeforeEnd;
	public String mLabel;
	public long mStartTime;
	public int mVolume = DEFAULT_VOLUME;
	public Parcelable mTag;
	public int mRepeatCount;
	public long mRepeatDelay;

	/**
	 * Reads fields in the order writeToParcel writes them; a null class means no tag follows, so
	 * mTag stays null.
	 */
	protected Marker(final Parcel in)
	{
		this.mLabel = in.readString();
		this.mStartTime = in.readLong();
		this.mBeforeEnd = in.readByte() != 0;
		this.mRepeatCount = in.readInt();
		this.mRepeatDelay = in.readLong();
		this.mVolume = in.readInt();
		final Class<? extends Parcelable> clazz = (Class<? extends Parcelable>) in.readSerializable();
		if (clazz != null)
		{
			this.mTag = in.readParcelable(clazz.getClassLoader());
		}
	}

	public Marker(final Marker marker)
	{
		// Copies through getLabel, so copying an ambient marker gives a null label and the copy is
		// not ambient; mTag refers to the same object, not a copy.
		this.mLabel = marker.getLabel();
		this.mStartTime = marker.mStartTime;
		this.mRepeatDelay = marker.mRepeatDelay;
		this.mRepeatCount = marker.mRepeatCount;
		this.mBeforeEnd = marker.mBeforeEnd;
		this.mVolume = marker.mVolume;
		this.mTag = marker.mTag;
	}

	public Marker(
			final String label,
			final int volume,
			final long startTime,
			final boolean beforeEnd,
			final Parcelable tag,
			final int repeatCount,
			final long repeatDelay)
	{
		this.mLabel = label;
		this.mVolume = volume;
		this.mStartTime = startTime;
		this.mBeforeEnd = beforeEnd;
		this.mTag = tag;
		this.mRepeatCount = repeatCount;
		this.mRepeatDelay = repeatDelay;
	}

	public Marker(
			final long startTime,
			final Parcelable tag)
	{
		// Chains through the five-argument constructor to a label of null, no repeats and
		// beforeEnd false.
		this(startTime, DEFAULT_VOLUME, tag, 0, 0);
	}

	public Marker(
			final long startTime,
			final int volume,
			final Parcelable tag)
	{
		this(startTime, volume, tag, 0, 0);
	}

	public Marker(
			final long startTime,
			final Parcelable tag,
			final int repeatCount,
			final long repeatDelay)
	{
		// Calls the label-first six-argument form, which sets beforeEnd to false.
		this(null, DEFAULT_VOLUME, startTime, tag, repeatCount, repeatDelay);
	}

	public Marker(
			final long startTime,
			final int volume,
			final Parcelable tag,
			final int repeatCount,
			final long repeatDelay)
	{
		this(null, volume, startTime, tag, repeatCount, repeatDelay);
	}

	public Marker(
			final String label,
			final long startTime,
			final Parcelable tag,
			final int repeatCount,
			final long repeatDelay)
	{
		this(label, DEFAULT_VOLUME, startTime, false, tag, repeatCount, repeatDelay);
	}

	public Marker(
			final String label,
			final int volume,
			final long startTime,
			final Parcelable tag,
			final int repeatCount,
			final long repeatDelay)
	{
		this(label, volume, startTime, false, tag, repeatCount, repeatDelay);
	}

	public Marker(
			final String label,
			final long startTime,
			final boolean beforeEnd,
			final Parcelable tag,
			final int repeatCount,
			final long repeatDelay)
	{
		this(label, DEFAULT_VOLUME, startTime, beforeEnd, tag, repeatCount, repeatDelay);
	}

	public final long computeStartOffset(final long totalDuration)
	{
		// For a marker counted from the end, the offset is measured back from totalDuration, so a
		// start time of 60000 in a 600000 session gives 540000; otherwise the start time is
		// returned unchanged.
		return this.mBeforeEnd ? (totalDuration - this.mStartTime) : this.mStartTime;
	}

	/**
	 * Computes how many repeats of this marker fit into the given total duration,
	 * capped at {@link #mRepeatCount} when that is positive.
	 * Returns -1 for an infinitely repeating marker with a negative total duration.
	 */
	public final int computeRepeatIndex(final long totalDuration)
	{
		if (totalDuration < 0 && this.mRepeatCount < 0)
		{
			return -1;
		}

		// The start offset is treated as at least 1000, and 1000 more is kept free at the end. For
		// a total of 600000, a start of 60000 and a delay of 120000, limit is 539000 and 4 repeats
		// fit, or 3 if mRepeatCount is 3. A zero mRepeatDelay makes the division throw
		// ArithmeticException, and a negative limit yields 0.
		final long startOffset = Math.max(1_000, computeStartOffset(totalDuration));
		final long limit = totalDuration - startOffset - 1_000;
		final int repeated = (int) Math.max(limit / this.mRepeatDelay, 0);
		return this.mRepeatCount > 0 ? Math.min(this.mRepeatCount, repeated) : repeated;
	}

	/** When this marker rings last in a session of the given length. */
	public final long getLastTime(final long totalDuration)
	{
		// Without repeats this is the start offset alone; with the example above and a repeat
		// count of 3 it is 60000 + 3 * 120000 = 420000.
		return computeStartOffset(totalDuration) + (hasRepeats() ? computeRepeatIndex(totalDuration) * this.mRepeatDelay : 0);
	}

	public final boolean hasRepeats()
	{
		return isRepeating() || isInfinite();
	}

	public final String getLabel()
	{
		return this.mLabel != null && this.mLabel.equals(AMBIENT_LABEL) ? null : this.mLabel;
	}

	public final boolean isAmbient()
	{
		return this.mLabel != null && this.mLabel.equals(AMBIENT_LABEL);
	}

	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(final Parcel dest, final int flags)
	{
		dest.writeString(this.mLabel);
		dest.writeLong(this.mStartTime);
		dest.writeByte((byte) (this.mBeforeEnd ? 1 : 0));
		dest.writeInt(this.mRepeatCount);
		dest.writeLong(this.mRepeatDelay);
		dest.writeInt(this.mVolume);

		// Only a null class follows the volume when mTag is null.
		if (this.mTag != null)
		{
			// The class is written so the reader can use its class loader for readParcelable.
			dest.writeSerializable(this.mTag.getClass());
			dest.writeParcelable(this.mTag, flags);
		}
		else
		{
			dest.writeSerializable(null);
		}
	}

	public String toString()
	{
		if (hasRepeats())
		{
			// Any repeating or endless marker uses this form, so an endless one prints its
			// negative repeat count.
			return String.format("Marker '%s' starts @ %d, repeats every %d, %d times.",
							getLabel(),
							this.mStartTime,
							this.mRepeatDelay,
							this.mRepeatCount);
		}

		return String.format("Marker '%s' starts @ %d.",
				getLabel(),
				this.mStartTime);
	}

	/**
	 * Convenience method, returns {@code true} if {@link #mRepeatCount} indicates that
	 * this {@link Marker} instance repeats forever.
	 */
	public final boolean isInfinite()
	{
		return this.mRepeatCount < 0;
	}

	/**
	 * Convenience method, returns {@code true} if {@link #mRepeatCount} indicates that
	 * this {@link Marker} instance repeats a finite, positive number of times.
	 */
	public final boolean isRepeating()
	{
		return this.mRepeatCount > 0;
	}
}
