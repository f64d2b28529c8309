/*
 * Wizard page setting a percentage level with a seek bar whose progress is offset by one, so
 * progress 0 means 1%. The label follows the bar while it moves, but the level is written to
 * state.actionParams only when the touch ends. In the state-condition flow it is the last page and
 * goes back to TypePage. Otherwise it goes back to ActionTypePage and forward to BrightnessPage.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cytavex.android.smarthome.R;

public final class LevelPage extends ActionPage {
    /**
     * Set in populate and updated by the listener, so the listener relies on populate having run
     * first.
     */
    TextView mRValueView;

    public LevelPage(ActionPage page) {
        super(page);
    }

    @Override
    @SuppressLint("InflateParams")
    public void populate(ViewGroup container, Context context, Connector connector) {
        container.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        View localPageLevel = inflater.inflate(R.layout.local_page_level, null);
        SeekBar brightnessBar = (SeekBar) localPageLevel.findViewById(R.id.brightness_seekBar);
        mRValueView = (TextView) localPageLevel.findViewById(R.id.r_value);

        final String levelString = state.actionParams.containsKey("level") ? state.actionParams.get("level") : null;
        // With no saved level the page starts at 1%. That default is not written to params, so
        // hasValue stays false until the user releases the bar.
        final int brightness = levelString == null ? 1 : NumberParser.parseIntSafe(levelString);
        // For example, a saved level of "40" gives progress 39 and the label 40%.
        brightnessBar.setProgress(brightness - 1);
        mRValueView.setText(String.valueOf(brightness) + "%");
        brightnessBar.setOnSeekBarChangeListener(progressListener);

        container.addView(localPageLevel);
    }

    @Override
    public boolean isTerminal() {
        return state.stateCondition;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public boolean hasValue() {
        return state.actionParams.containsKey("level");
    }

    @Override
    public ActionPage getPreviousPage() {
        if (state.stateCondition)
            return new TypePage(this);
        return new ActionTypePage(this);
    }

    @Override
    public ActionPage getNextPage(Context context) {
        // In the state-condition flow this page is the last.
        return state.stateCondition ? null : new BrightnessPage(this);
    }

    @Override
    public int getTitleResId() {
        return R.string.local_actions_page_level;
    }

    private SeekBar.OnSeekBarChangeListener progressListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Progress 49 becomes the stored string "50"; the label and the stored value use the
            // same offset.
            mRValueView.setText(String.valueOf(seekBar.getProgress() + 1) + "%");
            String level = String.valueOf(seekBar.getProgress() + 1);
            state.actionParams.put("level", level);
            // Passes false, unlike the list pages, which pass true.
            navigator.onValueChanged(false);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mRValueView.setText(String.valueOf(seekBar.getProgress() + 1) + "%");
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Reads the bar rather than the progress argument, and ignores fromUser, so changes
            // made in code also update the label.
            mRValueView.setText(String.valueOf(seekBar.getProgress() + 1) + "%");
        }
    };
}
