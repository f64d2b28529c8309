/*
 * Turns the plug off from the overlay button. It records "ON" as "false", clears the session's
 * loading flag and hides the overlay at once, without waiting for updateState.
 */
package unnamed;

import android.view.View;

final class PlugOffClickListener implements View.OnClickListener
{
	final PlugControl owner;

	PlugOffClickListener(PlugControl impl)
	{
		this.owner = impl;
	}

	@Override
	public final void onClick(View v)
	{
		this.owner.controller.runTask(DeviceActionTask.newPowerCommand(this.owner.visible, this.owner.controller.getSession(), this.owner.session.getSession(), this.owner.session.getActivity(), this.owner.deviceId, false));
		this.owner.listener.onValueChanged("ON", "false");
		this.owner.session.setLoading(false);
		this.owner.rootView.setVisibility(View.GONE);
		this.owner.listener.onRefresh();
	}
}
