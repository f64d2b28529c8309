/*
 * Captures a Fragment's class name, ids, tag, flags and arguments so they can be written to a
 * Parcel and read back.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

/**
 * Parcelable snapshot of a Fragment; fragment is never parcelled, and the Fragment
 * constructor leaves savedState null.
 */
final class FragmentState implements Parcelable {
    final int id;
    final String className;
    final boolean detached;
    final int containerId;
    final boolean fromLayout;
    final int transitionStyle;
    final String tag;
    final boolean hidden;
    final Bundle arguments;
    Bundle savedState;
    Fragment fragment;
    
    /**
     * Parcelable needs this static creator; it rebuilds each instance through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<FragmentState> CREATOR
    = new Parcelable.Creator<FragmentState>() {
        public FragmentState createFromParcel(Parcel in) {
            return new FragmentState(in);
        }

        public FragmentState[] newArray(int size) {
            return new FragmentState[size];
        }
    };
    
    public FragmentState(Fragment frag) {
        this.className = frag.getClass().getName();
        this.id = frag.id;
        this.detached = frag.detached;
        this.containerId = frag.containerId;
        this.transitionStyle = frag.transitionStyle;
        this.tag = frag.tag;
        this.fromLayout = frag.fromLayout;
        this.hidden = frag.hidden;
        // Holds the same Bundle object as the fragment, so later changes to it show up here until
        // it is written to a Parcel.
        this.arguments = frag.arguments;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side alone shifts
     * every later field. Booleans come back as nonzero ints.
     */
    public FragmentState(Parcel in) {
        className= in.readString();
        id = in.readInt();
        detached = in.readInt() != 0;
        containerId = in.readInt();
        transitionStyle = in.readInt();
        tag = in.readString();
        fromLayout = in.readInt() != 0;
        hidden = in.readInt() != 0;
        arguments = in.readBundle();
        savedState = in.readBundle();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Booleans go out as 1 or 0 to match the reads in the Parcel constructor.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(className);
        dest.writeInt(id);
        dest.writeInt(detached ? 1 : 0);
        dest.writeInt(containerId);
        dest.writeInt(transitionStyle);
        dest.writeString(tag);
        dest.writeInt(fromLayout ? 1 : 0);
        dest.writeInt(hidden?1:0);
        dest.writeBundle(arguments);
        dest.writeBundle(savedState);
    }
}
