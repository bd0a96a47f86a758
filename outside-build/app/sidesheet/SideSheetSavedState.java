/*
 * Carries the behavior's h value through a saved-state Parcel. The second constructor captures it
 * when saving, and writeToParcel appends it after the superclass data. The Parcel constructor
 * reads it back after the superclass has read its own part, so the write and read order must
 * match.
 */
package app.sidesheet;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

import com.google.android.material.sidesheet.SideSheetBehavior;

import creators.SavedStateCreator;

import savedstate.BaseSavedState;

public final class SideSheetSavedState extends BaseSavedState {

    public static final Parcelable.Creator<SideSheetSavedState> CREATOR = new SavedStateCreator(5);
    public final int state;

    public SideSheetSavedState(Parcel source, ClassLoader loader) {
        super(source, loader);
        this.state = source.readInt();
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(this.state);
    }

    public SideSheetSavedState(AbsSavedState superState, SideSheetBehavior behavior) {
        super(superState);
        // Captured at save time; later changes to h are not reflected in this object.
        this.state = behavior.h;
    }
}
