/*
 * Confirms the new-group dialog: reads the name field from the dialog's view, then either marks
 * the field incorrect or dismisses the dialog and passes the name to its callback.
 */
package unnamed;

import android.view.View;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.localserver.util.ColoredEditText;

final class NewGroupOkListener implements View.OnClickListener {

			NewGroupOkListener(NewGroupDialog dialog, View view) {
				this.dialog = dialog;
				this.view = view;
			}

			final NewGroupDialog dialog;
			final View view;

			@Override
			public final void onClick(View v) {
				String name = ((ColoredEditText) view.findViewById(R.id.group_name)).getText().toString();
				// A blank or whitespace-only name keeps the dialog open; any other name is passed
				// on untrimmed.
				if (name.trim().length() == 0)
					((ColoredEditText) view.findViewById(R.id.group_name)).markIncorrect();
				else {
					try {
						dialog.dismiss();
					} catch (Exception e) {
					}

					if (dialog.callback != null)
						dialog.callback.onSuccess(name);
				}
			}
		}
