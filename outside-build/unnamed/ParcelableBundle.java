/*
 * Parcelable holding an int and a Bundle, written as fields 2 and 3 of a header-framed parcel
 * block.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableBundle extends SafeParcelBase {

  public static final Parcelable.Creator<ParcelableBundle> CREATOR =
      new ParcelableBundleCreator(14);
  public final Bundle bundle;
  public final int number;

  public ParcelableBundle(int number, Bundle bundle) {
    new Bundle();
    this.number = number;
    this.bundle = bundle;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    int begin = NodeAccessor.beginHeader(parcel, 20293);
    // Writes the header for field 2 with size 4, matching the single int written next.
    NodeAccessor.writeIntHeader(parcel, 2, 4);
    parcel.writeInt(number);
    NodeAccessor.writeBundle(parcel, 3, bundle);
    NodeAccessor.finishHeader(parcel, begin);
  }
}
