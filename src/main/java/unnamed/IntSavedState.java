/*
 * View saved state that carries one int on top of the parent state. writeToParcel writes the super
 * state and then the int, and the Parcel constructor must read them back in that same order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public final class IntSavedState extends View.BaseSavedState {
    public static final Parcelable.Creator<IntSavedState> CREATOR = new IntSavedStateCreator();
    public int value;

    // Entry point for IntSavedStateCreator
    IntSavedState(Parcel in, byte unused) {
        this(in);
    }

    public IntSavedState(Parcelable superState) {
        super(superState);
    }

    private IntSavedState(Parcel in) {
        super(in);
        this.value = in.readInt();
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(this.value);
    }
}
