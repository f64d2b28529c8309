/*
 * Handles OK in ColorExControl's value dialogs. It parses the typed number, moves the chosen bar,
 * then calls the owner's seek listener as if a drag had ended, so typed and dragged values send
 * the same command.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.SeekBar;

final class DialogOkListener implements DialogInterface.OnClickListener
{
    final ColorExControl owner;

    final EditText input;

    final Context context;

    final SeekBar bar;

    DialogOkListener(ColorExControl colorsExControl, EditText editText,Context context, SeekBar bar)
    {
        this.owner = colorsExControl;
        this.input = editText;
        this.context = context;
        this.bar = bar;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        String str = this.input.getText().toString();
        try
        {
            InputMethodManager imm = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden before parsing, so it goes away even when the entry is
            // rejected.
            imm.hideSoftInputFromWindow(this.input.getWindowToken(), 0);
            int level = Integer.parseInt(str, 10);

            // Out-of-range numbers are dropped silently, and so is any text that is not a number:
            // with a max of 100, "150" or "abc" leave the bar unchanged.
            if (level >= 0 && level <= bar.getMax())
            {
                bar.setProgress(level);
                this.owner.seekListener.onStopTrackingTouch(bar);
            }
        }
        catch (Exception ignore)
        {
        }
    }
}
