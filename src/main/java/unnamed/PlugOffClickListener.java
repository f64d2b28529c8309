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
		// Sends power off, then updates state, session and view at once without waiting for the
		// device.
		this.owner.controller.execute(DeviceActionTask.newPowerCommand(this.owner.visible, this.owner.controller.getConnectionInfo(), this.owner.session.getGatewayId(), this.owner.session.getId(), this.owner.deviceId, false));
		this.owner.listener.putState("ON", "false");
		this.owner.session.setOn(false);
		this.owner.rootView.setVisibility(View.GONE);
		this.owner.listener.notifyStateChanged();
	}
}
