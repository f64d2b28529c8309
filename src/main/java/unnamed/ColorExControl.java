/*
 * Drives a light through separate red, green, blue and white seek bars, plus an optional warmth
 * bar. Every bar shares SeekChangeListener, which mirrors bar values into the text views through
 * refreshValues and sends a raw color command when a drag ends. Tapping a row opens a dialog from
 * the matching bar click listener for typing an exact value. updateState copies reported values
 * back onto the bars without sending anything.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cytavex.android.smarthome.R;

import java.util.Map;

public final class ColorExControl extends Control
{
	/**
	 * These fields are package-visible because the click listeners, DialogOkListener and
	 * SeekChangeListener read and move them directly.
	 */
	SeekBar redBar, greenBar, blueBar, whiteBar, warmthBar;

	TextView redValue, greenValue, blueValue, whiteValue, warmthValue;

	/**
	 * Set once in the constructor. When false, the warmth row is hidden and SeekChangeListener
	 * sends commands without warmth, though the warmth bar still exists and keeps its listener.
	 */
	boolean hasWarmth = false;

	SeekBar.OnSeekBarChangeListener seekListener = new SeekChangeListener(this);

	public ColorExControl(String sessionId, boolean impl, boolean hasWarmth)
	{
		super(sessionId, impl);

		this.hasWarmth = hasWarmth;
	}

	@Override
	public final void inflate2(ViewGroup rootView, Context service)
	{
		final View root = LayoutInflater.from(service).inflate(R.layout.control_color_ex, null);

		this.redBar = (SeekBar) root.findViewById(R.id.r_seekBar);
		this.greenBar = (SeekBar) root.findViewById(R.id.g_seekBar);
		this.blueBar = (SeekBar) root.findViewById(R.id.b_seekBar);
		this.whiteBar = (SeekBar) root.findViewById(R.id.w_seekBar);
		this.warmthBar = (SeekBar) root.findViewById(R.id.wr_seekBar);

		if (!this.hasWarmth)
		{
			root.findViewById(R.id.warmth_lyt).setVisibility(View.GONE);
		}

		this.redValue = (TextView) root.findViewById(R.id.r_edit);
		this.greenValue = (TextView) root.findViewById(R.id.g_edit);
		this.blueValue = (TextView) root.findViewById(R.id.b_edit);
		this.whiteValue = (TextView) root.findViewById(R.id.w_edit);
		this.warmthValue = (TextView) root.findViewById(R.id.wr_edit);

		root.findViewById(R.id.r_lyt).setOnClickListener(new RedBarClickListener(this, service));
		root.findViewById(R.id.g_lyt).setOnClickListener(new GreenBarClickListener(this, service));
		root.findViewById(R.id.b_lyt).setOnClickListener(new BlueBarClickListener(this, service));
		root.findViewById(R.id.w_lyt).setOnClickListener(new WhiteBarClickListener(this, service));
		root.findViewById(R.id.warmth_lyt).setOnClickListener(new WarmthBarClickListener(this, service));

		this.redBar.setOnSeekBarChangeListener(this.seekListener);
		this.greenBar.setOnSeekBarChangeListener(this.seekListener);
		this.blueBar.setOnSeekBarChangeListener(this.seekListener);
		this.whiteBar.setOnSeekBarChangeListener(this.seekListener);
		this.warmthBar.setOnSeekBarChangeListener(this.seekListener);

		rootView.addView(root);
	}

	@Override
	public final void updateState(Map<String, String> stateInfo)
	{
		// Listeners come off before the bars move, so setProgress cannot run SeekChangeListener in
		// the middle of the update; refreshValues runs once after they are back on.
		this.redBar.setOnSeekBarChangeListener(null);
		this.greenBar.setOnSeekBarChangeListener(null);
		this.blueBar.setOnSeekBarChangeListener(null);
		this.whiteBar.setOnSeekBarChangeListener(null);
		this.warmthBar.setOnSeekBarChangeListener(null);

		// Each key is optional, and a missing one leaves its bar where it was. Values are read as
		// base-10 integers, so "color_r"="200" sets the red bar's progress to 200.
		if (stateInfo.containsKey("color_r"))
		{
			this.redBar.setProgress(Integer.parseInt(stateInfo.get("color_r"), 10));
		}

		if (stateInfo.containsKey("color_g"))
		{
			this.greenBar.setProgress(Integer.parseInt(stateInfo.get("color_g"), 10));
		}

		if (stateInfo.containsKey("color_b"))
		{
			this.blueBar.setProgress(Integer.parseInt(stateInfo.get("color_b"), 10));
		}

		if (stateInfo.containsKey("color_w"))
		{
			this.whiteBar.setProgress(Integer.parseInt(stateInfo.get("color_w"), 10));
		}

		if (stateInfo.containsKey("warmth"))
		{
			this.warmthBar.setProgress(Integer.parseInt(stateInfo.get("warmth"), 10));
		}

		this.redBar.setOnSeekBarChangeListener(this.seekListener);
		this.greenBar.setOnSeekBarChangeListener(this.seekListener);
		this.blueBar.setOnSeekBarChangeListener(this.seekListener);
		this.whiteBar.setOnSeekBarChangeListener(this.seekListener);
		this.warmthBar.setOnSeekBarChangeListener(this.seekListener);

		refreshValues();
	}

	/**
	 * The labels are what commands are later built from, so they must be current before
	 * SeekChangeListener reads them. Only warmth gets a "%" suffix: progress 40 shows as "40%",
	 * and the suffix is stripped again before sending.
	 */
	void refreshValues()
	{
		this.redValue.setText("" + this.redBar.getProgress());
		this.greenValue.setText("" + this.greenBar.getProgress());
		this.blueValue.setText("" + this.blueBar.getProgress());
		this.whiteValue.setText("" + this.whiteBar.getProgress());
		this.warmthValue.setText(this.warmthBar.getProgress() + "%");
	}
}
