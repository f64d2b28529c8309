/*
 * Listener for the main preset list. Selecting a preset stops polling unless keepStateOn is set
 * and applies the preset to the device, with PresetSaveClickListener reloading state afterwards.
 * onPresetOverlayClick on a preset with color_rgb opens an edit dialog showing its name and color,
 * whose rename and delete buttons lead to RenamePresetClickListener and DeletePresetClickListener.
 */
package unnamed;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.Preset;

final class PresetActionListener implements PresetListener {
    final DeviceInfoFragment fragment;

    PresetActionListener(DeviceInfoFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onPresetSelected(Preset preset) {
        if (fragment.keepStateOn == false) {
            fragment.stopPolling();
        }
        fragment.runTask(new ApplyPresetTask(
            new PresetSaveClickListener(fragment), fragment.getSession(),
            fragment.getHostCallbacks().getSession(),
            fragment.getHostCallbacks().getActivity(),
            preset, fragment.deviceId));
    }

    @Override
    public final void onPresetOverlayClick(Preset preset)
    {
        String name = preset.getName();
        // Presets without color_rgb open no dialog.
        if (preset.getPresetParams().containsKey("color_rgb")) {
            // color_rgb holds hex digits without "#"; the OR forces full alpha, so "ff8000" gives
            // 0xffff8000. A value parseColor cannot read throws IllegalArgumentException.
            int color = (int) ((long) Color.parseColor(
                    (new StringBuilder()).append("#").append((String) preset.getPresetParams().get("color_rgb")).toString())
                    | 0xff000000L);

            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getHostCallbacks().getActivity());
            View v = LayoutInflater.from(fragment.getHostCallbacks().getActivity()).inflate(R.layout.dialog_edit_preset, null);

            ((TextView)v.findViewById(R.id.zone_name)).setText(name);
            builder.setView(v);
            builder.setInverseBackgroundForced(true);
            // The dialog is shown before the buttons are wired, so their listeners receive the
            // live dialog to dismiss.
            AlertDialog dialog = builder.show();

            GradientDrawable gd = new GradientDrawable();
            gd.setShape(GradientDrawable.OVAL);
            gd.setColor(color);

            ((ImageView)v.findViewById(R.id.dlg_color)).setImageDrawable(gd);

            gd = new GradientDrawable();
            gd.setShape(GradientDrawable.OVAL);
            // Ring color as in the new-preset dialog: RGB kept, alpha limited to the bits of 0x88.
            gd.setColor(0x88ffffff & color);

            v.findViewById(R.id.dlg_color_outer).setBackground(gd);
            v.findViewById(R.id.dlg_rename).setOnClickListener(
                new RenamePresetClickListener(fragment, dialog, preset, name, color));
            v.findViewById(R.id.dlg_delete).setOnClickListener(
                new DeletePresetClickListener(fragment, dialog, preset));
            // Parents exist only after show; each one's background becomes transparent.
            for (ViewParent vp = v.getParent(); vp instanceof View; vp = vp.getParent()) {
                ((View) vp).setBackgroundColor(0);
            }
        }
    }
}
