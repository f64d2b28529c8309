/*
 * Keeps ColorActionPage's value labels in step with its seek bars. Every callback refreshes the
 * labels, and onStopTrackingTouch commits by copying the label texts into actionParams.
 */
package unnamed;

import android.widget.SeekBar;

final class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    final ColorActionPage outer;

    SeekBarChangeListener(ColorActionPage colorActionPage) {
        outer = colorActionPage;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        outer.updateEditTexts();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        outer.updateEditTexts();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        outer.updateEditTexts();
        // Values are read back from the labels, so updateEditTexts must run first. All four color
        // channels are written whichever bar moved; e.g. releasing red at 200 stores "200"
        // together with the other channels' current values.
        outer.state.actionParams.put("color_r", outer.redEdit.getText().toString());
        outer.state.actionParams.put("color_g", outer.greenEdit.getText().toString());
        outer.state.actionParams.put("color_b", outer.blueEdit.getText().toString());
        outer.state.actionParams.put("color_w", outer.whiteEdit.getText().toString());
        if (outer.warmthEnabled) {
            // A warmth label of "40%" is stored as "40", the form populate parses back.
            outer.state.actionParams.put("warmth", outer.warmthEdit.getText().toString().replace("%", ""));
        }

        outer.navigator.onValueChanged(false);
    }
}
