/*
 * A ViewPager whose swiping can be switched off: while pagingEnabled is false, both touch hooks
 * return false, so the pager neither intercepts nor consumes touches.
 */
package com.cytavex.android.smarthome.localserver.fragments.devices;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Control Viewpager when to listen for swipe events or
 * not listen for swipe events.
 * 
 */
public class ControlledViewPager extends ViewPager {

	/**
	 * This flag is read on every touch event, so a change takes effect from the next event.
	 */
	public boolean pagingEnabled = true;

	public ControlledViewPager(Context context) {
		super(context);
	}

	public ControlledViewPager(Context context, AttributeSet set) {
		super(context, set);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return pagingEnabled ? super.onInterceptTouchEvent(event) : false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return pagingEnabled ? super.onTouchEvent(event) : false;
	}

}
