/*
 * Shows a two-page help dialog for presets that fills the screen. The first page is the inflated
 * layout as it stands. The first press of the next button switches the info text, button text,
 * image and glow to the second page, which explains preset types, and hides the time view while
 * showing the type view. It also swaps in a new click listener, so the next press dismisses the
 * dialog.
 */
package unnamed;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavex.android.smarthome.R;

public final class PresetHelpDialog extends DialogFragment {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Hides the dialog's title area, so only the inflated layout shows.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        Window window = getDialog().getWindow();
        // ColorDrawable(0) is fully transparent, so only the layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
        // -1 is MATCH_PARENT for both width and height, so the dialog window fills the screen.
        window.setLayout(-1, -1);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        final View inflate = layoutInflater.inflate(R.layout.dialog_preset_help, null);
        inflate.findViewById(R.id.btn_next_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ((TextView) inflate.findViewById(R.id.txt_info)).setText(R.string.preset_help_type);
                ((TextView) inflate.findViewById(R.id.txt_next_close)).setText(R.string.preset_help_close);
                ((ImageView) inflate.findViewById(R.id.img_help)).setImageResource(R.drawable.help___power_effect);
                inflate.findViewById(R.id.glow_time).setVisibility(View.GONE);
                inflate.findViewById(R.id.glow_type).setVisibility(View.VISIBLE);
                inflate.findViewById(R.id.presets_time_view).setVisibility(View.GONE);
                inflate.findViewById(R.id.preset_type_view).setVisibility(View.VISIBLE);
                // Replacing the listener turns the same button from "next" into "close" for the
                // second page.
                inflate.findViewById(R.id.btn_next_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view2) {
                        try {
                            dismiss();
                        } catch (Exception e) {
                        }
                    }
                });
            }
        });
        return inflate;
    }
}
