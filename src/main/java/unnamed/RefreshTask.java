package unnamed;

/**
 * Runs on the timer thread, so the reload is posted to the UI thread.
 */
final class RefreshTask implements Runnable {
    final LocalDevicesFragment3 outerFragment;

    RefreshTask(LocalDevicesFragment3 outerFragment) {
        this.outerFragment = outerFragment;
    }

    @Override
    public final void run() {
        // Skipped unless the host's local server is a LocalDevicesFragment3.
        if (outerFragment.getHostCallbacks().getLocalServer() != null
                && (outerFragment.getHostCallbacks().getLocalServer() instanceof LocalDevicesFragment3)) {
            outerFragment.getHostCallbacks().getActivity().runOnUiThread(new RefreshRunnable(this));
        }
    }
}
