/*
 * Closes the move-to-group dialog, ignoring dismiss exceptions, and reports cancellation to its
 * callback as a failure with a null throwable.
 */
package unnamed;

import android.view.View;

final class MoveToGroupCancelListener implements View.OnClickListener {

			MoveToGroupCancelListener(MoveToGroupDialog dialog) {
				this.dialog = dialog;
			}

			final MoveToGroupDialog dialog;

			@Override
			public final void onClick(View v) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}

				if (dialog.callback != null)
					dialog.callback.onFailure(null);
			}
		}
