/*
 * Runs on the fragment's refresh timer thread and hands the reload to the UI thread through
 * RefreshRunnable, because the load that follows updates the pager and its views.
 */
package unnamed;

final class RefreshTask implements Runnable {
    final ZoneDevicesFragment outerFragment;

    RefreshTask(ZoneDevicesFragment outerFragment) {
        this.outerFragment = outerFragment;
    }

    @Override
    public final void run() {
        // Skipped unless the host's local server is a ZoneDevicesFragment.
        if (outerFragment.getHostCallbacks().getLocalServer() != null
                && (outerFragment.getHostCallbacks().getLocalServer() instanceof ZoneDevicesFragment)) {
            outerFragment.getHostCallbacks().getActivity().runOnUiThread(new RefreshRunnable(this));
        }
    }
}
