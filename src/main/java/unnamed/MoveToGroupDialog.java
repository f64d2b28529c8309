package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.DeviceGroup;

import java.util.List;

/**
 * Dialog to choose a group or request a new one.
 */
public final class MoveToGroupDialog extends FullWidthDialogFragment {
	/**
	 * List of groups.
	 */
	private final List<DeviceGroup> groups;

	/**
	 * Callback on group chosen, new group requested or dialog cancelled.
	 */
	final FutureCallback<DeviceGroup> callback;

	/**
	 * @param groups list of groups.
	 */
	public MoveToGroupDialog(List<DeviceGroup> groups, FutureCallback<DeviceGroup> callback) {
		// The list is only turned into an array when the view is created.
		this.groups = groups;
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
		View view = inflater.inflate(R.layout.ble_move_to_group_dialog, null);

		// onSuccess(null) means a new group was requested. A picked group arrives as
		// onSuccess(group) through GroupSelectedCallback.
		view.findViewById(R.id.btn_add).setOnClickListener(new AddGroupClickListener(this));
		view.findViewById(R.id.dlg_cancel).setOnClickListener(new MoveToGroupCancelListener(this));

		((ListView) view.findViewById(R.id.list)).setAdapter(
				new GroupPickerAdapter(getActivity(), groups.toArray(new DeviceGroup[groups.size()]), new GroupSelectedCallback(this)));

		return view;
	}
}
