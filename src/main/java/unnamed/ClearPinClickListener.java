/*
 * Button in the wrong-PIN block that opens the PIN dialog with clear set to true; the
 * OPTION_CLEAR_PIN menu entry passes false.
 */
package unnamed;

import android.view.View;

final class ClearPinClickListener implements View.OnClickListener {

    final DeviceInfoFragment fragment;

    ClearPinClickListener(DeviceInfoFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v)
    {
        fragment.showPinDialog(true);
    }
}
