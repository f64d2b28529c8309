/*
 * Periodic task that startPolling schedules every 15 seconds; each run calls refreshDeviceState on
 * the executor thread.
 */
package unnamed;

final class StateRefreshRunnable implements Runnable {
    final DeviceInfoFragment fragment;

    StateRefreshRunnable(DeviceInfoFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.refreshDeviceState();
    }
}
