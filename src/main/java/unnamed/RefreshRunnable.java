/*
 * Reloads the whole location on the UI thread, with no zone to open.
 */
package unnamed;

final class RefreshRunnable implements Runnable {
    final RefreshTask outerTask;

    RefreshRunnable(RefreshTask outerTask) {
        this.outerTask = outerTask;
    }

    @Override
    public final void run() {
        outerTask.outerFragment.selectDevice(null);
    }
}
