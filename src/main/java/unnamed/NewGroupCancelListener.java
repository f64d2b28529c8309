/*
 * Closes the new-group dialog, ignoring dismiss exceptions, and reports cancellation to its
 * callback as a failure with a null throwable.
 */
package unnamed;

import android.view.View;

final class NewGroupCancelListener implements View.OnClickListener {

			NewGroupCancelListener(NewGroupDialog dialog) {
				this.dialog = dialog;
			}

			final NewGroupDialog dialog;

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
