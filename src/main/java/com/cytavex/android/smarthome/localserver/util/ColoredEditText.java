/*
 * Tints an EditText's background with a color filter that reflects focus and an error flag. Each
 * focus change applies either the focused or the grey tint, and once markIncorrect has set the
 * flag, the error tint is applied last and so wins.
 */
package com.cytavex.android.smarthome.localserver.util;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

import com.cytavex.android.smarthome.R;

public class ColoredEditText extends EditText {

	/**
	 * Once true, every later focus change ends with the error tint instead of the focus tint.
	 */
	public boolean incorrect = false;
	
	public ColoredEditText(Context context) {
		super(context);
	}
	
	public ColoredEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (focused) {
			getBackground().setColorFilter(getResources().getColor(R.color.focused_text), PorterDuff.Mode.SRC_ATOP);
		} else {
			getBackground().setColorFilter(getResources().getColor(R.color.dialog_text_grey), PorterDuff.Mode.SRC_ATOP);
		}
		
		// Runs after the focus tint so that the error color replaces it rather than being
		// replaced.
		if (incorrect) {
			getBackground().setColorFilter(getResources().getColor(R.color.incoorect_pass), PorterDuff.Mode.SRC_ATOP);
		}
	}
	
	public final void markIncorrect() {
		incorrect = true;
		getBackground().setColorFilter(getResources().getColor(R.color.incoorect_pass), PorterDuff.Mode.SRC_ATOP);
	}
}
