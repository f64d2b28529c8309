package com.cytavex.android.smarthome.ui.activity;

import android.os.Handler;

/**
 * Runs on the UI thread, so the new Handler uses the main looper. It waits 5000 ms before
 * scanning.
 */
final class LoginActivity$2$1$1 implements Runnable {
    final LoginActivity$2$1 parent;

    LoginActivity$2$1$1(LoginActivity$2$1 outer) {
        parent = outer;
    }

    @Override
    public final void run() {
        (new Handler()).postDelayed(new LoginActivity$2$1$1$1(this), 5000L);
    }
}
