/*
 * Runs on the UI thread, so the new Handler binds to the main looper, and posts a ScanStarter to
 * run five seconds later.
 */
package com.cytavex.android.smarthome.ui.activity;

import android.os.Handler;

final class DelayedScanScheduler implements Runnable {
    final BleModeStarter parent;

    DelayedScanScheduler(BleModeStarter outer) {
        parent = outer;
    }

    @Override
    public final void run() {
        (new Handler()).postDelayed(new ScanStarter(this), 5000L);
    }
}
