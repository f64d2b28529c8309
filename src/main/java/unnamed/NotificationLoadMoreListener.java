/*
 * Runs LogRangeTask for a further page and merges the result into the owning fragment's adapter.
 * The fragment's progress view is shown while the task runs and hidden by either callback.
 */
package unnamed;

import android.view.View;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.LogEntry;

import java.util.List;

final class NotificationLoadMoreListener implements LoadMoreListener
{
	final NotificationFragment owner;

	NotificationLoadMoreListener(final NotificationFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void loadMoreAll(final long startTs, final long limit) {
		owner.showProgress();

        owner.runTask(new LogRangeTask(new FutureCallback<List<LogEntry>>() {

            @Override
            public final void onSuccess(final List<LogEntry> result) {
				owner.progressView.setVisibility(View.GONE);

				// Appends to the flat list. A page shorter than PAGE_SIZE marks the end, which
				// removes the more row.
				owner.notificationAdapter.entries.addAll(result);

				if (result.size() < NotificationListAdapter.PAGE_SIZE) {
					owner.notificationAdapter.allLoaded = true;
				}

				owner.notificationAdapter.notifyDataSetChanged();

			}

			@Override
			public final void onFailure(final Throwable t) {
				owner	.progressView.setVisibility(View.GONE);
			}
		}, owner.getSession(), owner.getHostCallbacks().getSession(), owner.getHostCallbacks().getActivity(), owner.deviceId, startTs, limit));
	}

	@Override
	public final void loadMoreDevice(final String deviceId, final long startTs, final long limit) {
		owner.showProgress();

        owner.runTask(new LogRangeTask(new FutureCallback<List<LogEntry>>() {
            @Override
            public final void onSuccess(final List<LogEntry> result) {
				owner	.progressView.setVisibility(View.GONE);

				// Appends to the device's existing list. The task is given 20 as its size, so
				// fewer than 20 results marks the device as fully loaded.
				owner	.expandableAdapter.logsByDevice.get(deviceId).addAll(result);
				if (result.size() < 20) {
					owner	.expandableAdapter.allLoaded.put(deviceId, true);
				}

				owner	.expandableAdapter.notifyDataSetChanged();
			}

			@Override
			public final void onFailure(final Throwable t) {
				owner	.progressView.setVisibility(View.GONE);
			}

		}, owner.getSession(), owner.getHostCallbacks().getSession(), owner.getHostCallbacks().getActivity(), deviceId, startTs, 20));
	}
}
