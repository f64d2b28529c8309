/*
 * Shows a dimmer level as a seek bar with a percent label. LevelSeekListener sends the level when
 * a drag ends. updateState moves the bar to a reported level without sending it back.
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

public final class LevelControl extends Control
{
    TextView valueText;

    SeekBar brightnessBar;

    private SeekBar.OnSeekBarChangeListener seekListener = new LevelSeekListener(this);

    public LevelControl(String sessionId, boolean impl)
    {
        super(sessionId, impl);
    }

    @Override
    public final void inflate2(ViewGroup rootView, Context service)
    {
        final View root = LayoutInflater.from(service).inflate(R.layout.control_level, null);

        this.valueText = (TextView) root.findViewById(R.id.r_value);
        this.brightnessBar = (SeekBar) root.findViewById(R.id.brightness_seekBar);
        this.brightnessBar.setOnSeekBarChangeListener(this.seekListener);

        rootView.addView(root);
    }

    @Override
    public final void updateState(Map<String, String> stateInfo)
    {
        if (stateInfo.containsKey("level"))
        {
            String rawVal = stateInfo.get("level");
            // A null value under the key becomes 0; other text goes through
            // NumberParser.parseIntSafe.
            int levelText = rawVal == null ? 0 : NumberParser.parseIntSafe(rawVal);
            this.brightnessBar.setOnSeekBarChangeListener(null);
            // The bar is offset by one from the level: level 50 sets progress 49, and
            // LevelSeekListener adds the 1 back when reading the bar.
            this.brightnessBar.setProgress(levelText - 1);
            this.valueText.setText(levelText + "%");
            this.brightnessBar.setOnSeekBarChangeListener(this.seekListener);
        }
    }
}
