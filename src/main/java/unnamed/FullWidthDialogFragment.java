/*
 * Base dialog fragment that removes the title bar and stretches the dialog window to the full
 * screen width, while its height still follows the content.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.LinearLayout;

public class FullWidthDialogFragment extends DialogFragment {
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // no-title style, default theme
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The window is sized here, after the dialog has been created.
        getDialog().getWindow().setLayout(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }
}
