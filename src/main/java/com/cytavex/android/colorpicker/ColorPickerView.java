/*
 * Concrete picker that loads the wheel background drawable, keeps the inverted flag and turns
 * touch gestures into hue and darkness changes. A down event on the wheel chooses which ring is
 * dragged and stores that in touchState, move events keep updating that ring, and up or cancel
 * ends the drag and notifies the listener. Each change sets the update flags, marks the bitmap
 * stale and invalidates, leaving the actual color sampling to the inherited onDraw.
 */
package com.cytavex.android.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import unnamed.Drawables;
import unnamed.ScrollDirection;

/**
 * A circular color picker
 * 
 * The hue is adjusted depending on the angle the grip on the hue ring is placed<br>
 * The level of darkness is adjusted with a second ring.
 * 
 */
public class ColorPickerView extends AbstractColorPicker {
	Drawable background;
	boolean inverted = false;

    /**
     * Creates a new color picker
     * @param context Android context
     */
    public ColorPickerView(Context context) {
        super(context);
		// Every constructor calls initResources, because onLayout and onDraw use the drawables and
		// paints it creates.
		initResources();
    }
	
	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initResources();
	}
	
	public ColorPickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initResources();
	}

    /**
     * Both colors are resampled from the wheel on the next draw.
     */
    public final void refreshColors() {
    	updateHue = true;
    	updateDarkness = true;
    	requestRedraw();
    	invalidate();
    }

    /**
     * Normalizes a color so that its brightest channel becomes 255
     * @param c Color to normalize
     * @return Normalized color
     */
    static public int normalizeColor(int c) {
    			
    	// Alpha is discarded and each channel is divided by the largest one; e.g. 0x804020 becomes
    	// about 0xFF7F3F, which keeps the hue but not the brightness. The result has no alpha
    	// byte, and that is what onDraw's comparison with 0xFFFFFF expects.
    	final int rgb = c & 0x00FFFFFF;
    	
    	final double b = (rgb & 0x000000FF);
    	final double g = (rgb & 0x0000FF00) >> 8;
    	final double r = (rgb & 0x00FF0000) >> 16;
    	
    	final double max = Math.max(Math.max(b / 255, r / 255), g / 255);
    	
    	if (max != 0) {
	    	final int NB = (int) Math.min(255, (int) (b / max));
	    	final int NG = (int) Math.min(255, (int) (g / max));
	    	final int NR = (int) Math.min(255, (int) (r / max));
	    
	    	return (NR << 16) + (NG << 8) + (NB);
    	} else {
    		return 16777215; // black has no hue, so it is mapped to white
    	}
    }
    
    @Override
	protected final void setInverted(boolean isInverted) {
    	inverted = isInverted;
	}
    
    @Override
    protected final boolean isInverted() {
    	return inverted;
    }

    /**
     * Sets a new color
     * @param c New color
     */
    public final void setColor(int c) {
    	// The color is only stored here; onDraw searches the hue ring for it once the bitmap has
    	// been drawn.
    	pendingInit = true;
    	initialColor = normalizeColor(c);
    	requestRedraw();
    	invalidate();
    }

	@Override
	protected final void drawBackground(Canvas c) {
    	background.draw(c);
    }

	@Override
	protected final void initResources() {
		super.initResources();
		
		background = getContext().getResources().getDrawable(Drawables.wheel_background);
	}

	@Override
	protected final void setBackgroundBounds(Rect r) {
    	background.setBounds(r);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
		// Ring tests run only for points inside the wheel's square; a move outside it falls
		// through to the superclass and leaves the drag state unchanged.
		if(bounds.contains((int) event.getX(), (int) event.getY())){		
			
			if (event.getAction() == MotionEvent.ACTION_DOWN && touchState == ScrollDirection.Wait) {
				// The inverted spot takes effect at once and notifies right away without starting
				// a drag, so the matching up event goes to the superclass.
				if (isOnInvertedRing(event.getX(), event.getY())) {
					color = 0xFFFFFFFF;
					fillPaint.setColor(0xFFFFFFFF);
					updateDarkness = true;
					inverted = true;
					requestRedraw();
					invalidate();
					
		            listener.onColorPicked(ColorPickerView.this);
		            
					return true;		
				}
				if (isOnDarknessRing(event.getX(), event.getY())) {
					setDarknessAt(event.getX(), event.getY());
					// MovingRight marks a darkness drag and MovingLeft a hue drag; later moves
					// follow that choice even when the finger leaves the ring, in which case the
					// value stays where it was.
					touchState = ScrollDirection.MovingRight;
					updateDarkness = true;
					requestRedraw();
					invalidate();
					return true;
				}
				
				if (isOnHueRing(event.getX(), event.getY())) {
					inverted = false;
					updateHue = true;
					// A new hue repaints the fill under the darkness ring too, so both colors are
					// resampled.
					updateDarkness = true;
					
					setHueAt(event.getX(), event.getY());
					touchState = ScrollDirection.MovingLeft;
					requestRedraw();
					invalidate();
					return true;
				}				
			} 
			
			if (MotionEvent.ACTION_MOVE == event.getAction()
					&& touchState != ScrollDirection.Wait) {
				if (ScrollDirection.MovingLeft.equals(touchState)) {
					inverted = false;
					updateHue = true;
					updateDarkness = true;
					
					setHueAt(event.getX(), event.getY());
					requestRedraw();
					invalidate();
					return true;
		
				} else if (ScrollDirection.MovingRight.equals(touchState)) {
					updateDarkness = true;
					setDarknessAt(event.getX(), event.getY());
					requestRedraw();
					invalidate();
					return true;
					
				}
			}
		}		

		// Up or cancel ends a drag wherever it happens and sends the final pick to the listener.
		if ((MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event
				.getAction()) && touchState != ScrollDirection.Wait) {
			touchState = ScrollDirection.Wait;
	
            listener.onColorPicked(this);
		} else {
			return super.onTouchEvent(event);
		}

		return true;
	}
}
