/*
 * Rename button of the edit-preset dialog. It closes that dialog and opens the name dialog with
 * the preset's name and color preview. OK passes a non-blank name through
 * SavePresetNameClickListener to PresetNameCallback, which saves it; cancel only closes.
 * deviceName holds the preset name given by PresetActionListener.
 */
package unnamed;

import android.app.AlertDialog;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.Preset;

final class RenamePresetClickListener implements View.OnClickListener {

    final AlertDialog dialog;
    final Preset preset;
    final String deviceName;

    final int color;

    final DeviceInfoFragment fragment;

    RenamePresetClickListener(
            DeviceInfoFragment host,
            AlertDialog dialog,
            Preset preset,
            String str,
            int color) {
        this.fragment = host;
        this.dialog = dialog;
        this.preset = preset;
        this.deviceName = str;
        this.color = color;
    }

    @Override
    public final void onClick(View view) {
        // Errors from dismissing the edit dialog are swallowed, so the name dialog still opens.
        try {
            dialog.dismiss();
        } catch (Exception ex) {
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(fragment.getHostCallbacks().getActivity());
        View v = LayoutInflater.from(fragment.getHostCallbacks().getActivity()).inflate(R.layout.dialog_new_preset, null);

        // With a null name the text field keeps whatever the layout defines.
        if (deviceName != null) {
            ((TextView) v.findViewById(R.id.zone_name)).
                    setText(this.deviceName);
        }
        dialogBuilder.setView(v);
        dialogBuilder.setInverseBackgroundForced(true);
        // This local dialog shadows the field, so cancel and OK close the new name dialog, not the
        // edit dialog.
        AlertDialog dialog = dialogBuilder.show();

        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.OVAL);
        gd.setColor(color);

        GradientDrawable gd2 = new GradientDrawable();
        gd2.setShape(GradientDrawable.OVAL);
        // Ring color: RGB unchanged, alpha limited to the bits of 0x88.
        gd2.setColor(0x88ffffff & color);

        v.findViewById(R.id.dlg_color_outer).setBackground(gd2);
        ((ImageView) v.findViewById(R.id.dlg_color)).setImageDrawable(gd);

        v.findViewById(R.id.dlg_cancel).setOnClickListener(new DismissDialogClickListener(fragment, dialog));

        v.findViewById(R.id.dlg_ok).setOnClickListener(
                new SavePresetNameClickListener(fragment, v, new PresetNameCallback(this), dialog)
        );

        // Walks up from the dialog content and makes each ancestor's background transparent.
        ViewParent vp = v.getParent();
        while (vp instanceof View) {
            ((View) vp).setBackgroundColor(0);
            vp = ((View) vp).getParent();
        }
    }

}
