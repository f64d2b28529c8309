/*
 * Opens a dialog for typing an exact red value when the red row of a ColorExControl is tapped. The
 * OK button hands the text to a DialogOkListener bound to the owner's red bar. That listener
 * range-checks the number, moves the bar and sends the command. Leaving the dialog without OK
 * keeps the current value.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.cytavex.android.smarthome.R;

final class RedBarClickListener implements View.OnClickListener
{
	final ColorExControl owner;

	final Context context;

	RedBarClickListener(ColorExControl impl, Context service)
	{
		this.owner = impl;
		this.context = service;
	}

	@Override
	public final void onClick(View v)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		builder.setTitle(R.string.label_control_red);

		final EditText input = new EditText(this.context);
		input.setLines(1);
		input.setSingleLine(true);
		input.setGravity(Gravity.CENTER_HORIZONTAL);
		// The numeric keypad still allows some symbols; a value containing them fails base-10
		// parsing and is dropped.
		input.setRawInputType(InputType.TYPE_CLASS_PHONE);
		input.requestFocus();
		builder.setView(input);

		builder.setPositiveButton(this.context.getString(R.string.ok), new DialogOkListener(this.owner, input, this.context, this.owner.redBar));
		builder.show();

		InputMethodManager imm = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Shows the keyboard immediately after the dialog opens; DialogOkListener hides it on OK.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}
}
