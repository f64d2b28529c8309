package unnamed;

import android.view.View;

/**
 * PIN dialog listener passed by EnterPinClickListener: it shows the progress view while the dialog
 * works, hides it afterwards and rebuilds the menu on a PIN change so the unlock-dependent entries
 * appear.
 */
final class OrganListener implements PinDialogListener {

    final DeviceInfoFragment fragment;

    OrganListener(DeviceInfoFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onBusyStart()
    {
        this.fragment.progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onBusyEnd() {
        this.fragment.progressView.setVisibility(View.GONE);
    }

    @Override
    public final void onPinChanged()
    {
        this.fragment.buildMenu();
    }
}
