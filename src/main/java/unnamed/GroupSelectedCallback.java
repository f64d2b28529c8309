/*
 * Receives the group picked in the move-to-group dialog, dismisses the dialog while ignoring
 * dismiss exceptions, and passes the group to the dialog's callback; onFailure does nothing.
 */
package unnamed;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.DeviceGroup;

final class GroupSelectedCallback implements FutureCallback<DeviceGroup> {

			GroupSelectedCallback(MoveToGroupDialog dialog) {
				this.dialog = dialog;
			}

			final MoveToGroupDialog dialog;

			@Override
			public final void onSuccess(DeviceGroup result) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}

				if (dialog.callback != null)
					dialog.callback.onSuccess(result);
			}

			@Override
			public final void onFailure(Throwable t) {
			}
		}
