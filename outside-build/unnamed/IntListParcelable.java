/*
 * Parcelable wrapper for a list of integers, written as one integer-list field inside a
 * header-framed parcel block.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public final class IntListParcelable extends SafeParcelBase {

  public static final Parcelable.Creator<IntListParcelable> CREATOR =
      new IntListParcelableCreator(12);
  public final List values;

  /**
   * Builds a one-element list from the first argument's value; later arguments are not read, and a
   * call with no arguments throws ArrayIndexOutOfBoundsException.
   */
  public static IntListParcelable of(IntValue... intValues) {
    ArrayList list = new ArrayList(1);
    list.add(Integer.valueOf(intValues[0].value));
    return new IntListParcelable(list);
  }

  public IntListParcelable(ArrayList values) {
    this.values = values;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    // begin marks the start of the block and must be passed to finishHeader after the last field
    // is written.
    int begin = NodeAccessor.beginHeader(parcel, 20293);
    NodeAccessor.writeIntegerList(parcel, 1, values);
    NodeAccessor.finishHeader(parcel, begin);
  }
}
