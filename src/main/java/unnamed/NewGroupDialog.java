package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.Device;

import java.util.List;

/**
 * Dialog to create a new group.
 */
public final class NewGroupDialog extends FullWidthDialogFragment {
	/**
	 * Devices to be used as group members.
	 */
	private final List<Device> devices;

	/**
	 * Callback of the dialog - called on dialog confirmed or cancelled.
	 */
	final FutureCallback<String> callback;

	/**
	 * Here only the first device is read, and only for the group icon.
	 */
	public NewGroupDialog(List<Device> devices, FutureCallback<String> callback) {
		this.devices = devices;
		this.callback = callback;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);

		// Cancelling reports onFailure with a null throwable, the same as the cancel button.
		if (callback != null)
			callback.onFailure(null);
	}

	/**
	 * Create view of the dialog.
	 *
	 * @param inflater  layout inflater
	 * @param container view container
	 * @return dialog view
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ble_new_group_dialog, null);

		view.findViewById(R.id.dlg_cancel).setOnClickListener(new NewGroupCancelListener(this));

		// The OK listener keeps the inflated view to read the name. The icon below uses the first
		// device's category, so devices must be non-empty and that device needs a category.
		view.findViewById(R.id.dlg_ok).setOnClickListener(new NewGroupOkListener(this, view));

		((ImageView) view.findViewById(R.id.group_icon)).setImageResource(CategoryIcons.getInstance().getGroupIcon(devices.get(0).getCategory().getName()));

		return view;
	}
}
