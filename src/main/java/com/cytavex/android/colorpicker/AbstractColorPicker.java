/*
 * Draws a circular color wheel into an offscreen bitmap and reads colors back out of its pixels.
 * The wheel has a hue arc on the left side, a darkness arc on the right side and a small inverted
 * spot at the top, each hit-tested by distance from the center and by the angle angleOf returns.
 * onLayout sizes the wheel, the drawables and the bitmap, and it must run before onDraw uses them.
 * When a change marks the bitmap stale, onDraw rebuilds it, samples the picked color and the
 * center color from it, and then overlays markers and a percent label. Subclasses supply the
 * background drawable and the inverted state.
 */
package com.cytavex.android.colorpicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import unnamed.ColorPickerListener;
import unnamed.Drawables;
import unnamed.ScrollDirection;

public abstract class AbstractColorPicker extends View {
	/**
	 * Wait while no drag is in progress; subclasses set another value when a drag starts on a ring
	 * and return it to Wait when the drag ends.
	 */
	protected ScrollDirection touchState = ScrollDirection.Wait;

	protected Paint bitmapPaint, centerPaint, linePaint, boldTextPaint, percentPaint, fillPaint;

	protected Bitmap bitmap;
	protected Canvas bitmapCanvas;

	/**
	 * Position along the hue arc as a fraction in [0,1]; 0 maps to 100 degrees and 1 to 245
	 * degrees in angleOf's terms.
	 */
	protected double hue = 0.5;
	/**
	 * Position along the darkness arc in [0,1], from 294 to 441 degrees; getPercent reports it
	 * inverted, so 1.0 shows as 0%.
	 */
	protected double darkness = 1.0;

	/**
	 * color is the picked ARGB value sampled from the hue ring; centerColor is the pixel under the
	 * darkness thumb and fills the center disc.
	 */
	protected int color, centerColor;
	protected int wheelSize;
	/**
	 * left and top are the wheel's top-left corner in view coordinates; centerX and centerY are
	 * the view center.
	 */
	protected int left, top, centerX, centerY, centerRadius;

	/**
	 * bounds places the wheel in the view and localRect covers the whole bitmap; they are the same
	 * size, so drawing one into the other only shifts the image.
	 */
	protected Rect bounds, localRect;

	public AbstractColorPicker(Context context) {
		super(context);
	}

	public AbstractColorPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AbstractColorPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * A null listener is replaced with a no-op, so code that calls listener never needs a null
	 * check.
	 */
	public final void setListener(ColorPickerListener listener) {
        this.listener = listener != null ? listener : new ColorPickerListener() {
			public void onColorPicked(AbstractColorPicker picker) {
		        // Do nothing
			}
		};
	}

	protected ColorPickerListener listener = new ColorPickerListener() {
		public void onColorPicked(AbstractColorPicker picker) {
	        // Do nothing
		}
	};

	protected final boolean isOnHueRing(double x, double y) {
		// A point counts only inside the annulus between 22% and 50% of wheelSize, and the 50%
		// bound uses integer division.
		double distance = Math.sqrt(Math.pow(centerX - x, 2) + Math.pow(centerY - y, 2));

		if (distance < wheelSize / 2 && distance > wheelSize * 0.22) {
			double angle = angleOf(x, y);

			// The hue arc runs from just past straight down, through the left side, to the upper
			// left.
			if (angle >= 100 && angle <= 245)
				return true;
		}

		return false;
	}

	protected final boolean isOnDarknessRing(double x, double y) {
		double distance = Math.sqrt(Math.pow(centerX - x, 2) + Math.pow(centerY - y, 2));

		if (distance < wheelSize / 2 && distance > wheelSize * 0.22) {
			double angle = angleOf(x, y);

			// This range crosses 360, which stays contiguous because angleOf returns values up to
			// 450; it covers the upper right round to just before straight down.
			if (angle >= 294 && angle <= 441)
				return true;
		}

		return false;
	}

	protected final boolean isOnInvertedRing(double x, double y) {
		double distance = Math.sqrt(Math.pow(centerX - x, 2) + Math.pow(centerY - y, 2));

		if (distance < wheelSize / 2 && distance > wheelSize * 0.22) {
			double angle = angleOf(x, y);

			// A 24-degree window centered on 270, which is straight up.
			if (angle >= 270 - 12 && angle <= 270 + 12)
				return true;
		}

		return false;
	}

	/**
	 * Must run before onLayout, which sets bounds on every drawable loaded here; the thumbs and
	 * the markers are loaded as separate objects because each gets its own bounds.
	 */
	protected void initResources() {
		centerDrawable = getContext().getResources().getDrawable(Drawables.wheel_center);
		hueThumb = getContext().getResources().getDrawable(Drawables.thumb);
		darknessThumb = getContext().getResources().getDrawable(Drawables.thumb);
		hueMarker = getContext().getResources().getDrawable(Drawables.marker);
		darknessMarker = getContext().getResources().getDrawable(Drawables.marker);
		sliderDrawable = getContext().getResources().getDrawable(Drawables.slider);
		lightIndicator = getContext().getResources().getDrawable(Drawables.light_indicator);
		invertedIndicator = getContext().getResources().getDrawable(Drawables.inverted_indicator);

		fillPaint = new Paint();
		fillPaint.setColor(color);

		centerPaint = new Paint();
		centerPaint.setColor(color);
		centerPaint.setDither(true);
		centerPaint.setAntiAlias(true);

		linePaint = new Paint();
		linePaint.setColor(0xFF535353);

		boldTextPaint = new Paint();
		boldTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
		boldTextPaint.setColor(0xFFFFFFFF);

		percentPaint = new Paint();
		percentPaint.setAntiAlias(true);

		bitmapPaint = new Paint();
        setClickable(true);
        // The handler is bound to the thread that builds the view, and onDraw posts notifyRunnable
        // to it.
        handler = new Handler();
	}

	/**
	 * Returns the point's angle around the view center in screen coordinates, where y grows
	 * downward, in degrees within (90, 450]: right is 360, straight down 450, left 180 and up 270.
	 */
	private double angleOf(double x, double y) {
		double lAngle = Math.atan2(centerY - y, centerX - x);
		double lDegrees = Math.toDegrees(lAngle);
		lDegrees = lDegrees < 0 ? 360 + lDegrees : lDegrees;

		// Rotate by 180 degrees and wrap into the wheel's angle range
		lDegrees += 180;
		// A point just left of straight down reaches 451 here and becomes 91, so the darkness arc
		// from 294 to 441 has no break at 360.
		lDegrees = lDegrees > 450 ? lDegrees - 360 : lDegrees;

		return lDegrees;
	};

	/**
	 * hue is left unchanged when the point is off the hue arc, so a drag that strays off the ring
	 * keeps its last value; e.g. angle 172.5 gives (172.5 - 100) / 145 = 0.5.
	 */
	protected final void setHueAt(double x, double y) {
		double distance = Math.sqrt(Math.pow(centerX - x, 2) + Math.pow(centerY - y, 2));

		if (distance < wheelSize / 2 && distance > wheelSize * 0.22) {
			double angle = angleOf(x, y);

			if (angle >= 100 && angle <= 245)
				hue = (angle - 100) / 145;
		}
	}

	/**
	 * Works like setHueAt for the darkness arc: e.g. 360 degrees (straight right) gives 66 / 147,
	 * about 0.449.
	 */
	protected final void setDarknessAt(double x, double y) {
		double distance = Math.sqrt(Math.pow(centerX - x, 2) + Math.pow(centerY - y, 2));

		if (distance < wheelSize / 2 && distance > wheelSize * 0.22) {
			double angle = angleOf(x, y);

			if (angle >= 294 && angle <= 441)
				darkness = (angle - 294) / 147;
		}
	}

	protected boolean isInverted() {
		return false;
	}

	protected abstract void setInverted(boolean isInverted);

	@SuppressLint("DrawAllocation")
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// The wheel takes 75% of the shorter side and is centered; e.g. a 400 by 600 layout gives
		// wheelSize 300, center (200, 300), top-left (50, 150) and centerRadius 66.
		wheelSize = (int) (0.75 * Math.min(right - left, bottom - top));
		centerX = (right - left) / 2;
		centerY = (bottom - top) / 2;

		this.left = centerX - wheelSize / 2;
		this.top = centerY - wheelSize / 2;

		this.centerRadius = (int) (this.wheelSize * 0.22);

		this.bounds = new Rect(this.left, this.top, this.wheelSize + this.left, this.wheelSize + this.top);

		// The bitmap has its own coordinates from 0 to wheelSize, so everything drawn into it is
		// placed relative to wheelSize / 2 rather than centerX.
		this.localRect = new Rect(0, 0, this.wheelSize, this.wheelSize);
		setBackgroundBounds(localRect);

		this.centerDrawable.setBounds(this.wheelSize / 2 - this.centerRadius, this.wheelSize / 2 - this.centerRadius,
				this.wheelSize / 2 + this.centerRadius, this.wheelSize / 2 + this.centerRadius);

		// Markers are centered on the origin, 16% of wheelSize wide and about 1.3% tall, so onDraw
		// can translate and rotate the canvas to place them.
		this.hueMarker.setBounds((int) (-this.wheelSize * 0.08), (int) (-this.wheelSize * 0.006666666666666667),
				(int) (this.wheelSize * 0.08), (int) (this.wheelSize * 0.006666666666666667));

		this.darknessMarker.setBounds((int) (-this.wheelSize * 0.08), (int) (-this.wheelSize * 0.006666666666666667),
				(int) (this.wheelSize * 0.08), (int) (this.wheelSize * 0.006666666666666667));

		// This class never draws the slider; its height of 10% of wheelSize only sets the text
		// size below.
		this.sliderDrawable.setBounds((int) (this.left - this.wheelSize * 0.25 / 2), this.top,
				(int) (this.left - this.wheelSize * 0.25 / 2) + (int) (this.wheelSize * 0.1), this.top
						+ (int) (this.wheelSize * 0.1));

		Log.d("BOUNDS", "light w " + lightIndicator.getIntrinsicWidth() + ":" + lightIndicator.getIntrinsicHeight());
		Log.d("BOUNDS", "invertedt w " + invertedIndicator.getIntrinsicWidth() + ":" + invertedIndicator.getIntrinsicHeight());

		// Both indicators share one square box sized by the narrower intrinsic width, sitting
		// directly above the view center with its bottom edge at centerY.
		final int indicatorSize = Math.min(lightIndicator.getIntrinsicWidth(), invertedIndicator.getIntrinsicWidth());
		lightIndicator.setBounds(centerX - indicatorSize / 2, centerY - indicatorSize, centerX + indicatorSize / 2, centerY);
		invertedIndicator.setBounds(centerX - indicatorSize / 2, centerY - indicatorSize, centerX + indicatorSize / 2, centerY);

		if (bitmap != null) {
			bitmap.recycle();
		}

		// A zero wheelSize, as when the view has no size yet, falls back to a 1 by 1 bitmap
		// because Bitmap.createBitmap rejects zero dimensions.
		if (this.wheelSize != 0) {
			bitmap = Bitmap.createBitmap(this.wheelSize, this.wheelSize, Bitmap.Config.ARGB_8888);
		} else {
			bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		}
		bitmapCanvas = new Canvas(bitmap);

		boldTextPaint.setTextSize((float) (sliderDrawable.getBounds().height() * 0.85));
		percentPaint.setTextSize((float) (sliderDrawable.getBounds().height() * 0.85));

		// false makes the next onDraw rebuild the bitmap for the new size.
		needsRedraw = false;
	}

	protected abstract void drawBackground(Canvas c);

	protected abstract void setBackgroundBounds(Rect r);

	protected Drawable hueThumb;
	protected Drawable darknessThumb;
	protected Drawable centerDrawable;
	protected Drawable hueMarker;
	protected Drawable darknessMarker;
	protected Drawable sliderDrawable;
	protected Drawable currentMarker;
	protected Drawable invertedIndicator;
	protected Drawable lightIndicator;

	/**
	 * false means the bitmap must be rebuilt on the next onDraw, and onDraw sets it to true after
	 * rebuilding; requestRedraw, setPercent and onLayout set it back to false.
	 */
	protected boolean needsRedraw = false;
	/**
	 * Set when color must be resampled from the hue ring; onDraw clears both flags after sampling.
	 */
	protected boolean updateHue = true;
	protected boolean updateDarkness = true;

	/**
	 * Marks the bitmap stale only; callers still call invalidate to make onDraw run.
	 */
	protected final void requestRedraw() {
		this.needsRedraw = false;
	}

	/**
	 * Holds a color from setColor until onDraw finds it on the hue ring; pendingInit flags that
	 * search, which needs the rendered bitmap and so cannot run earlier.
	 */
	protected int initialColor;
	protected boolean pendingInit = false;

	protected Handler handler;

	protected Runnable notifyRunnable = new Runnable() {
		@Override
		public void run() {
			if (!ScrollDirection.Wait.equals(touchState))
				return;
		}
	};

	/**
	 * Gets the red component of the currently selected color
	 * 
	 * @return The red component of the currently selected color [0..255]
	 */
	public int getRed() {
		// Masks out alpha and shifts the channel down; e.g. 0xFF336699 gives 0x33 = 51.
		return (color & 0x00FF0000) >> 16;
	}

	/**
	 * Gets the green component of the currently selected color
	 * 
	 * @return The green component of the currently selected color [0..255]
	 */
	public int getGreen() {
		return (color & 0x0000FF00) >> 8;
	}

	/**
	 * Gets the blue component of the currently selected color
	 * 
	 * @return The blue component of the currently selected color [0..255]
	 */
	public int getBlue() {
		return color & 0x000000FF;
	}

	/**
	 * Gets the currently darkness [0..100]
	 * 
	 * @return The currently darkness [0..100]
	 */
	public final int getPercent() {
		// Math.round returns a long, so dividing by 10 truncates to a whole percent: darkness
		// 0.456 gives 456 / 10 = 45 and a result of 55.
		double percent = 100 - Math.round(darkness * 1000) / 10;
		return (int) percent;
	}

	private static void computePoint(double percent, int start, int end, int x, int y, int inset, double[] out) {
		// Maps percent linearly onto the arc from start to end and puts the point at radius inset
		// from (x, y), in angleOf's orientation; hue 0.5 on 100..245 gives 172.5 degrees, slightly
		// below due left.
		double lAngle = Math.toRadians((end - start) * percent + start);
		double lX = (double) inset * Math.cos(lAngle) - 0 * Math.sin(lAngle);
		double lY = (double) inset * Math.sin(lAngle) + 0 * Math.cos(lAngle);

		out[0] = x + lX;
		out[1] = y + lY;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (this.needsRedraw == false) {
			canvas.drawColor(0xFF282828);
			// The bitmap is filled with the current color first, and the background is drawn over
			// it.
			bitmapCanvas.drawRect(localRect, fillPaint);
			drawBackground(bitmapCanvas);

			double[] lPoint = new double[2];

			if (pendingInit) {
				pendingInit = false;

				// normalizeColor maps both white and black to 0xFFFFFF, which selects the inverted
				// spot instead of a hue.
				if (initialColor == 0xFFFFFF) {
					setInverted(true);
					color = 0xFFFFFFFF;
					updateHue = true;
					updateDarkness = true;

				} else {
					setInverted(false);
					// Selected color
					int iB = initialColor & 0xFF;
					int iG = (initialColor & 0xFF00) >> 8;
					int iR = (initialColor & 0xFF0000) >> 16;

					// Starts above the largest possible RGB distance (about 441.7), so the first
					// sample always becomes the best match.
					double lDistance = 1000;

					// Find best matching point with initial color
					float val = 0;
					float maxVal = 1.0f;
					double step = 0.005;
					// Samples about 200 points along the hue arc at radius 38% of wheelSize and
					// keeps the hue whose pixel is nearest the target in RGB space; on a tie the
					// earlier hue stays.
					while (val <= maxVal) {

						computePoint(val, 100, 245, wheelSize / 2, wheelSize / 2, (int) (wheelSize * 0.38), lPoint);
						int c = bitmap.getPixel((int) lPoint[0], (int) lPoint[1]);

						int b = c & 0xFF;
						int g = (c & 0xFF00) >> 8;
						int r = (c & 0xFF0000) >> 16;

						double dist = Math.pow(b - iB, 2) + Math.pow(g - iG, 2) + Math.pow(r - iR, 2);
						dist = Math.sqrt(dist);

						if (dist < lDistance) {
							lDistance = dist;
							hue = val;
						}

						val += step;
					}
				}
			}

			// The hue thumb sits at 270 degrees for the inverted spot, otherwise on the hue arc.
			if (isInverted()) {
				computePoint(0.5, 258, 282, wheelSize / 2, wheelSize / 2, (int) (wheelSize * 0.38), lPoint);
			} else {
				computePoint(hue, 100, 245, wheelSize / 2, wheelSize / 2, (int) (wheelSize * 0.38), lPoint);
			}

			hueThumb.setBounds((int) (lPoint[0] - this.wheelSize * 0.06), (int) (lPoint[1] - this.wheelSize * 0.06),
					(int) (lPoint[0] + this.wheelSize * 0.06), (int) (lPoint[1] + this.wheelSize * 0.06));

			if (updateHue == true) {
				if (isInverted()) {
					color = 0xFFFFFFFF;
					handler.post(notifyRunnable);
				} else {
					// The sample is taken before any thumb is drawn in this pass, so the pixel
					// comes from the wheel itself.
					color = bitmap.getPixel((int) lPoint[0], (int) lPoint[1]);
					handler.post(notifyRunnable);
				}

				// Refilling with the new color and redrawing the background means the darkness
				// sample below sees the wheel under the new color.
				fillPaint.setColor(color);
				bitmapCanvas.drawRect(localRect, fillPaint);
				drawBackground(bitmapCanvas);

				updateHue = false;
			}

			// Darkness 0 lands at 294 degrees (upper right) and darkness 1 at 441 (just right of
			// straight down).
			computePoint(darkness, 294, 441, wheelSize / 2, wheelSize / 2, (int) (wheelSize * 0.38), lPoint);

			darknessThumb.setBounds((int) (lPoint[0] - this.wheelSize * 0.06), (int) (lPoint[1] - this.wheelSize
					* 0.06), (int) (lPoint[0] + this.wheelSize * 0.06), (int) (lPoint[1] + this.wheelSize * 0.06));

			// The center color is sampled before darknessThumb is drawn, so the thumb's own pixels
			// are not picked up.
			if (updateDarkness == true) {
				centerColor = bitmap.getPixel((int) lPoint[0], (int) lPoint[1]);
				centerPaint.setColor(centerColor);

				updateDarkness = false;

				// do notification
				handler.post(notifyRunnable);
			}

			darknessThumb.draw(bitmapCanvas);
			hueThumb.draw(bitmapCanvas);
			bitmapCanvas.drawCircle(wheelSize / 2, wheelSize / 2, centerRadius, centerPaint);
			centerDrawable.draw(bitmapCanvas);

			this.needsRedraw = true;
		}
		// The sizes match, so this copy only moves the bitmap to the wheel's place in the view.
		canvas.drawBitmap(bitmap, localRect, bounds, bitmapPaint);

		canvas.save();
		double[] lPoint = new double[2];

		if (isInverted()) {
			// Markers sit at radius 51% of wheelSize, just outside the wheel, and use view
			// coordinates rather than bitmap coordinates.
			computePoint(0.5, 258, 282, left + wheelSize / 2, top + wheelSize / 2, (int) (wheelSize * 0.51), lPoint);
		} else {
			computePoint(hue, 100, 245, left + wheelSize / 2, top + wheelSize / 2, (int) (wheelSize * 0.51), lPoint);
		}
		canvas.translate((int) (lPoint[0]), (int) (lPoint[1]));
		// Adding 90 degrees turns the marker's horizontal extent tangent to the circle; e.g. hue
		// 0.5 rotates by 172.5 + 90.
		canvas.rotate((isInverted() ? 270 : (float) (100 + hue * 145)) + 90);
		this.hueMarker.draw(canvas);
		canvas.restore();

		canvas.save();
		computePoint(darkness, 294, 441, left + wheelSize / 2, top + wheelSize / 2, (int) (wheelSize * 0.51),
				lPoint);
		canvas.translate((int) (lPoint[0]), (int) (lPoint[1]));
		canvas.rotate((float) (294 + darkness * 147) + 90);
		this.darknessMarker.draw(canvas);
		canvas.restore();

		// Below 50% the light indicator and white text are used; otherwise the inverted indicator
		// and black text are used.
		if (getPercent() < 50) {
			currentMarker = lightIndicator;
			percentPaint.setColor(Color.WHITE);
		} else {
			percentPaint.setColor(Color.BLACK);
			currentMarker = invertedIndicator;
		}

		currentMarker.draw(canvas);

		// The line runs under the indicator, extends by 20% of its width on each side and sits 20%
		// of its height below it.
		canvas.drawLine(
				(int) (currentMarker.getBounds().left - (currentMarker.getBounds().right - currentMarker.getBounds().left) * 0.2),
				(int) (currentMarker.getBounds().bottom + currentMarker.getBounds().height() * 0.2),
				(int) (currentMarker.getBounds().right + (currentMarker.getBounds().right - currentMarker.getBounds().left) * 0.2),
				currentMarker.getBounds().bottom + (int) (currentMarker.getBounds().height() * 0.2), linePaint);

		final String text = String.valueOf(getPercent()) + "%";
		final float tW = percentPaint.measureText(text);
		final Rect rect = new Rect();
		percentPaint.getTextBounds(text, 0, text.length(), rect);
		// The text is centered under the indicator, with its top about 40% of the indicator height
		// below it.
		final float x = currentMarker.getBounds().left + (currentMarker.getBounds().width() - tW) / 2f;
		final double y = currentMarker.getBounds().bottom + currentMarker.getBounds().height() * 0.4;
		canvas.drawText(text, x, (int) (y + (rect.bottom - rect.top)), percentPaint);

		super.onDraw(canvas);
	}

	/**
	 * Sets the darkness.
	 * 
	 * @param percent
	 *            The new percent [0..100]
	 */
	public final void setPercent(int percent) {
		// Clamped to [0,1] and inverted; e.g. 30 gives darkness 0.7, which getPercent reports back
		// as 30, and 150 gives darkness 0.
		double percent1 = percent;
		percent1 = percent1 * 1.0 / 100;
		percent1 = Math.max(0, Math.min(1, percent1));
		this.darkness = (1.0 - percent1);

		this.updateDarkness = true;
		this.needsRedraw = false;
		invalidate();
	}
}
