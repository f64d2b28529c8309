/*
 * Button on the off overlay: it passes true to setLoading, then runs the ON power option, which
 * sends the command and updates the attributes.
 */
package unnamed;

import android.view.View;

final class PowerOnClickListener implements View.OnClickListener {

    final DeviceInfoFragment fragment;

    PowerOnClickListener(DeviceInfoFragment host)
    {
        this.fragment = host;
    }

    @Override
    public final void onClick(View view)
    {
        fragment.getHostCallbacks().setLoading(true);
        fragment.onMenuOption(MenuOption.ON_OFF_VALUE_ON);
    }
}
