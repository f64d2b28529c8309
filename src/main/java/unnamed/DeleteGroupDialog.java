/*
 * Asks the user to confirm deleting a group, and shows the group's name and the group icon for its
 * category. The result goes to an optional callback. The OK button reports onSuccess(null), while
 * the cancel button and cancelling the dialog by back or an outside touch report onFailure(null).
 * Errors from dismiss are swallowed so that the callback still runs.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.R;

public final class DeleteGroupDialog extends FullWidthDialogFragment {
    private final String groupName;
    private final String categoryName;
    /**
     * May be null, and every path checks it before calling it.
     */
    final FutureCallback<Void> callback;

    public DeleteGroupDialog(String groupName, String categoryName, FutureCallback<Void> callback) {
        this.groupName = groupName;
        this.categoryName = categoryName;
        this.callback = callback;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // A cancel by back or an outside touch counts as a refusal, the same as the cancel button.
        super.onCancel(dialog);
        if (callback != null)
            callback.onFailure(null);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.ble_delete_group_dialog, null);
        ((TextView) layout.findViewById(R.id.group_name)).setText(groupName);
        layout.findViewById(R.id.dlg_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Dismissing happens before the callback, so the dialog is already closing
                    // when the caller reacts.
                    dismiss();
                } catch (Exception exception) {}

                if (callback != null)
                    callback.onFailure(null);
            }
        });
        layout.findViewById(R.id.dlg_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dismiss();
                } catch (Exception exception) {}

                if (callback != null)
                    callback.onSuccess(null);
            }
        });

        ImageView groupIcon = (ImageView) layout.findViewById(R.id.group_icon);
        // The shared CategoryIcons instance picks the icon from the category name.
        groupIcon.setImageResource(CategoryIcons.getInstance().getGroupIcon(categoryName));

        return layout;
    }
}
