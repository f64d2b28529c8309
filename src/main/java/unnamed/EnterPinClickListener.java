/*
 * Opens the PIN entry dialog from the wrong-PIN block, wired to the fragment, its device ID and
 * control listener; OrganListener shows progress while the dialog is busy and rebuilds the menu
 * when the PIN changes.
 */
package unnamed;

import android.view.View;

final class EnterPinClickListener implements View.OnClickListener {
    final DeviceInfoFragment fragment;

    EnterPinClickListener(DeviceInfoFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        EnterPinDialog dialog = new EnterPinDialog();
        dialog.fragment = fragment;
        dialog.deviceId = fragment.deviceId;
        dialog.controller = fragment.controlListener;
        dialog.listener = new OrganListener(fragment);
        dialog.show(fragment.getHostCallbacks().getSupportFragmentManager(), "dialog");
    }
}
