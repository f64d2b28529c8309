/*
 * New-preset item of the presets overlay. When the device has a color attribute, it reads the
 * current color through ColorState and opens a name dialog that previews it. OK goes through
 * SavePresetNameClickListener to NewPresetNameCallback, which creates the preset; cancel only
 * dismisses. The overlay is hidden in every case.
 */
package unnamed;

import android.app.AlertDialog;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

import com.cytavex.android.smarthome.R;

// newPresetSaveClick
final class NewPresetClickListener implements View.OnClickListener {

    final DeviceInfoFragment fragment;

    NewPresetClickListener(DeviceInfoFragment host) {
        this.fragment = host;
    }

    @Override
    public final void onClick(View view) {
        // Without a color attribute no dialog opens, and the click only hides the overlay.
        if (fragment.deviceState.attributes.containsKey("color")) {
            ColorState colorState = new ColorState(fragment);
            // Color and brightness are taken now, so changes made while the dialog is open are not
            // saved.
            int color = colorState.presetColor;
            int brightness = colorState.alpha;

            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getHostCallbacks().getActivity());
            View v = LayoutInflater.from(fragment.getHostCallbacks().getActivity())
                    .inflate(R.layout.dialog_new_preset, null);

            builder.setView(v);
            builder.setInverseBackgroundForced(true);

            // The view gets parent views only once the dialog is shown, which the loop below
            // relies on.
            AlertDialog dialog = builder.show();

            GradientDrawable gd = new GradientDrawable();
            gd.setShape(GradientDrawable.OVAL);
            gd.setColor(color);

            GradientDrawable gd2 = new GradientDrawable();
            gd2.setShape(GradientDrawable.OVAL);
            // The outer ring masks the color with 0x88ffffff: RGB stays and alpha keeps only the
            // bits of 0x88, for example 0xffff0000 becomes 0x88ff0000.
            gd2.setColor(0x88ffffff & color);

            v.findViewById(R.id.dlg_color_outer).setBackground(gd2);
            ((ImageView)v.findViewById(R.id.dlg_color)).setImageDrawable(gd);
            v.findViewById(R.id.dlg_cancel).setOnClickListener(
                new DismissDialogClickListener(fragment, dialog));

            v.findViewById(R.id.dlg_ok).setOnClickListener(
                new SavePresetNameClickListener(fragment,
                    v, new NewPresetNameCallback(this, color, brightness), dialog));

            // Makes the background of each ancestor up to the window transparent, so only the
            // dialog layout's own background shows.
            for(ViewParent vp = v.getParent(); vp instanceof View; vp = vp.getParent()) {
                ((View) vp).setBackgroundColor(0);
            }
        }

        fragment.presetsOverlay.setVisibility(View.GONE);
    }

}
