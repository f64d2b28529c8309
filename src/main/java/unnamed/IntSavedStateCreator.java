/*
 * Parcelable creator that rebuilds IntSavedState from a Parcel through its package-visible
 * constructor and allocates typed arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

final class IntSavedStateCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {
        return new IntSavedState(in, (byte) 0);
    }

    @Override
    public final Object[] newArray(int size) {
        return new IntSavedState[size];
    }
}
