/*
 * Wraps one view in a frame: wrap moves the view's layout params onto the frame, makes the view
 * fill the frame, and returns the frame so the caller can place it where the view was meant to go.
 */
package unnamed;

import android.content.Context;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

// Frame around a single view that saves and restores only its own state, not that of its children.
final class FrameWrapper extends FrameLayout {
	
	static ViewGroup wrap(View v) {
		FrameWrapper res = new FrameWrapper(v.getContext());
		final ViewGroup.LayoutParams params = v.getLayoutParams();
		if (params != null) {
			res.setLayoutParams(params);
		}
		// v must not already have a parent, because addView rejects a child that has one.
		v.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		res.addView(v);
		return res;
	}
	
	private FrameWrapper(Context ctx) {
		super(ctx);
	}
	
	@Override
	protected void dispatchSaveInstanceState(SparseArray<Parcelable>container) {
		dispatchFreezeSelfOnly(container);
	}
	
	@Override
	protected void dispatchRestoreInstanceState(SparseArray<Parcelable>container) {
		dispatchThawSelfOnly(container);
	}
}
