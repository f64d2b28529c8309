/*
 * OK handler shared by the new-preset and rename dialogs. It reads the name from zone_name and
 * either hands it to the NameEntryListener and dismisses the dialog, or, for a blank name, shows
 * the empty-name error, marks the field incorrect and keeps the dialog open.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.localserver.util.ColoredEditText;

final class SavePresetNameClickListener implements android.view.View.OnClickListener {
    final NameEntryListener callback;
    final AlertDialog dialog;
    final DeviceInfoFragment fragment;

    final View mainView;

    SavePresetNameClickListener(
            DeviceInfoFragment host,
            View view,
            NameEntryListener cb,
            AlertDialog ad) {
        super();
        this.fragment = host;
        this.mainView = view;
        this.callback = cb;
        this.dialog = ad;
    }

    @Override
    public final void onClick(View v) {
        // The name is trimmed before it is passed on, so "  Evening " becomes "Evening" and "   "
        // counts as empty.
        String s = ((TextView) mainView.findViewById(R.id.zone_name)).getText().toString().trim();
        // shows the "name can't be empty" error
        TextView nameView = (TextView) mainView.findViewById(R.id.name_not_empty_view);
        if (s.trim().length() != 0) {
            // The callback runs before dismiss, so its task starts even if dismiss then throws;
            // that exception is swallowed.
            callback.onNameEntered(s);
            try {
                dialog.dismiss();
                return;
            } catch (Exception _ex) {
                return;
            }
        } else {
            // zone_name must be a ColoredEditText in both dialog layouts for the cast below to
            // work.
            nameView.setText(R.string.name_cant_be_empty);
            ((ColoredEditText) mainView.findViewById(R.id.zone_name)).markIncorrect();
            nameView.setVisibility(View.VISIBLE);
            return;
        }
    }
}
