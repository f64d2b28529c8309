/*
 * Handles OK in ColorActionPage's input dialog: it hides the keyboard and parses the typed text. A
 * value from 0 up to the bar's max is set on the bar and committed through the shared listener's
 * onStopTrackingTouch, as if the user had released the bar.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.SeekBar;

final class ColorInputDialogListener implements DialogInterface.OnClickListener {
    final ColorActionPage owner;
    final EditText input;
    final Context context;
    final SeekBar seekBar;

    ColorInputDialogListener(ColorActionPage owner, EditText input, Context context, SeekBar seekBar) {
        this.owner = owner;
        this.input = input;
        this.context = context;
        this.seekBar = seekBar;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String value = input.getText().toString();
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
            // Empty or non-numeric text throws NumberFormatException, which the catch block
            // ignores, so the dialog closes with no change.
            int newPosition = Integer.parseInt(value, 10);
            // Out-of-range values, e.g. 300 when max is 255, are dropped without feedback.
            if (newPosition >= 0 && newPosition <= seekBar.getMax()) {
                seekBar.setProgress(newPosition);
                owner.seekBarListener.onStopTrackingTouch(seekBar);
            }
        } catch (Exception e) {
        }
    }
}
