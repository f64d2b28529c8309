/*
 * Extends the base colour picker with a second, white mode that has a warm background and reports
 * full RGB. The mode field decides what drawBackground paints and whether the channel getters
 * return 255. setColor, setWhite, setInverted and taps on the inverted ring switch it.
 * onTouchEvent hit-tests the rings on a down press and records which ring is being dragged in
 * touchState. It keeps updating that value while the finger moves and notifies the listener when
 * the finger lifts or the gesture is cancelled. Each change sets the base class's update flags and
 * then calls requestRedraw and invalidate.
 */
package com.cytavex.android.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import unnamed.ModeConstants;
import unnamed.PickerDrawables;
import unnamed.ScrollDirection;

public class ColorPickerWithWarmView extends AbstractColorPicker {

    /**
     * Once setWhite sets this, a tap on the inverted ring can no longer leave the second mode;
     * nothing in this class sets it back to false.
     */
    boolean locked = false;

    Drawable colorDrawable;
    Drawable warmDrawable;

    /**
     * FIRST shows the colour drawable and the base RGB; SECOND shows white plus the warm drawable
     * and reports 255 for each channel.
     */
    private int mode = ModeConstants.FIRST;

    /**
     * Percent from 0 to 100 that setColor turns into hue when it falls back to white mode; 50
     * gives hue 0.5.
     */
    public int defaultBrightness = 50;

    public ColorPickerWithWarmView(Context context) {
        super(context);
        // Each constructor loads the two background drawables once the base constructor has run.
        initResources();
    }

    public ColorPickerWithWarmView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    public ColorPickerWithWarmView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initResources();
    }

    public final void setWhite() {
        // Pins the view in white mode: -1 is 0xFFFFFFFF, opaque white, and the lock stops a ring
        // tap from switching back.
        locked = true;
        mode = ModeConstants.SECOND;
        updateDarkness = true;
        color = -1;
        fillPaint.setColor(color);
    }

    @Override
    protected final void initResources() {
        super.initResources();
        // Both backgrounds are loaded up front, so switching modes only changes which one is
        // drawn.
        colorDrawable = getContext().getResources().getDrawable(PickerDrawables.COLOR_BACKGROUND);
        warmDrawable = getContext().getResources().getDrawable(PickerDrawables.WARM_BACKGROUND);
    }

    @Override
    protected final void setBackgroundBounds(Rect mRect) {
        // Both drawables get the same bounds, so either can be drawn after a mode switch without
        // being resized.
        colorDrawable.setBounds(mRect);
        warmDrawable.setBounds(mRect);
    }

    @Override
    protected final void drawBackground(Canvas canvas) {
        if (mode == ModeConstants.FIRST) {
            colorDrawable.draw(canvas);
        } else {
            // White is painted first so any transparent part of the warm drawable shows white
            // underneath.
            canvas.drawColor(Color.WHITE);
            warmDrawable.draw(canvas);
        }
    }

    @Override
    public final int getRed() {
        // In white mode each channel reads as 255, whatever the base colour holds; getBlue and
        // getGreen follow the same rule.
        return mode == ModeConstants.SECOND ? 255 : super.getRed();
    }

    @Override
    public final int getBlue() {
        return mode == ModeConstants.SECOND ? 255 : super.getBlue();
    }

    @Override
    public final int getGreen() {
        return mode == ModeConstants.SECOND ? 255 : super.getGreen();
    }

    public final int getBrightnessPercent() {
        // Math.round returns a long, so dividing by 10 truncates: hue 0.5 gives 500 / 10 = 50, and
        // hue 0.4567 gives 457 / 10 = 45.
        return (int) (Math.round(hue * 1000) / 10);
    }

    @Override
    protected final void setInverted(boolean inverted) {
        // Only maps the flag onto the two modes; it leaves the lock, the colour and the update
        // flags alone.
        mode = inverted ? ModeConstants.SECOND : ModeConstants.FIRST;
    }

    /**
     * refresh current component state
     */
    public final void refreshState() {
        // The hue ring is only recomputed in colour mode; darkness is refreshed in both modes.
        if (mode == ModeConstants.FIRST) {
            updateHue = true;
        }
        updateDarkness = true;
        requestRedraw();
        invalidate();
    }

    /**
     * sets current color
     *
     * @param c new color
     */
    public final void setColor(int c) {
        // Copied first because the white path below derives hue from it.
        int backupBrightness = defaultBrightness;
        pendingInit = true;
        // Drops the alpha byte so only the 24 RGB bits are scaled.
        initialColor = 0x00FFFFFF & c;

        double b = initialColor & 0xFF;
        double g = (initialColor & 0xFF00) >> 8;
        double r = (initialColor & 0xFF0000) >> 16;

        // max is the largest channel as a fraction of 255; dividing every channel by it stretches
        // that channel to 255 and the others in proportion, and Math.min caps any rounding spill
        // above 255.
        double max = Math.max(Math.max(b / 255.0, r / 255.0), g / 255.0);
        if (max != 0) {
            b = (int) (b / max);
            g = (int) (g / max);
            r = (int) (r / max);
            b = Math.min(255, b);
            g = Math.min(255, g);
            r = Math.min(255, r);

            initialColor = ((int) r) << 16;
            initialColor += ((int) g) << 8;
            initialColor += (int) b;
            // Any colour that is not pure white after scaling stays in colour mode, with
            // pendingInit still true and initialColor holding the scaled value. Pure white keeps
            // max 1 and falls through to the white path, as does black, whose max of 0 skips
            // scaling.
            if (initialColor != 0x00FFFFFF) {
                mode = ModeConstants.FIRST;
                requestRedraw();
                invalidate();
                return;
            }
        }

        pendingInit = false;
        color = 0xFFFFFF;
        mode = ModeConstants. SECOND;
        // Hue carries the brightness here, clamped to 0..1; the default 50 gives 0.5, which
        // getBrightnessPercent reads back as 50.
        hue = Math.max(0, Math.min(1, backupBrightness * 1.0 / 100));
        requestRedraw();
        invalidate();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // event handling section of current view
        if (bounds.contains((int) event.getX(), (int) event.getY())) {
            // A new gesture only starts from Wait; the rings are tested in the order inverted,
            // darkness, hue, and the first hit wins.
            if (event.getAction() == MotionEvent.ACTION_DOWN && touchState == ScrollDirection.Wait) {
                // engage down press mechanism
                // check if we have an interaction with inverted button
                if (isOnInvertedRing(event.getX(), event.getY())) {
                    // define state of interaction
                    if (mode == ModeConstants.FIRST) {
                        mode = ModeConstants.SECOND;

                        // Entering white mode sets opaque white (-1) and refreshes darkness only.
                        updateDarkness = true;
                        color = -1;
                        fillPaint.setColor(color);
                    } else {
                        // With the lock set the tap is consumed, but nothing changes and the
                        // listener is not called.
                        if (locked) {
                            // don't change state
                            return true;
                        }

                        // leaving the second mode resets the color to green
                        color = 0x00FF00;

                        // Back in colour mode, both hue and darkness are recomputed from the green
                        // just set.
                        mode = ModeConstants.FIRST;
                        updateHue = true;
                        updateDarkness = true;
                    }
                    // redraw view and dispatch changes
                    requestRedraw();
                    invalidate();
                    // A mode toggle notifies the listener at once, whereas ring drags notify only
                    // when the gesture ends.
                    listener.onColorPicked(this);
                    return true;
                } else if (isOnDarknessRing(event.getX(), event.getY())) {
                    // define interaction with darkness, change darkness to touched position
                    setDarknessAt(event.getX(), event.getY());
                    // MovingRight marks a darkness drag and MovingLeft a hue drag; the move branch
                    // below reads these to know which ring to keep updating.
                    touchState = ScrollDirection.MovingRight;
                    updateDarkness = true;

                    // redraw view and dispatch changes
                    requestRedraw();
                    invalidate();
                    return true;
                } else if (isOnHueRing(event.getX(), event.getY())) {
                    if (mode == ModeConstants.FIRST) {
                        updateHue = true;
                    }
                    updateDarkness = true;

                    setHueAt(event.getX(), event.getY());
                    touchState = ScrollDirection.MovingLeft;
                    // redraw view and dispatch changes
                    requestRedraw();
                    invalidate();
                    return true;
                }
            }
            // continue the current drag while the finger moves over the view
            if (MotionEvent.ACTION_MOVE == event.getAction() && touchState != ScrollDirection.Wait) {
                if (ScrollDirection.MovingLeft.equals(touchState)) {
                    if (mode == ModeConstants.FIRST) {
                        updateHue = true;
                    }
                    updateDarkness = true;

                    setHueAt(event.getX(), event.getY());
                    // redraw view and dispatch changes
                    requestRedraw();
                    invalidate();
                    return true;
                } else if (ScrollDirection.MovingRight.equals(touchState)) {
                    updateDarkness = true;

                    setDarknessAt(event.getX(), event.getY());
                    // redraw view and dispatch changes
                    requestRedraw();
                    invalidate();
                    return true;
                }
            }
        }

        // check whether we perform moving and cancel it
        if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()) {
            // Up and cancel are checked even outside bounds, so a drag that leaves the view still
            // ends, resets to Wait and notifies the listener once.
            if (touchState != ScrollDirection.Wait) {
                touchState = ScrollDirection.Wait;
                listener.onColorPicked(this);
                return true;
            }
        }
        // perform default action event
        return super.onTouchEvent(event);
    }
}
