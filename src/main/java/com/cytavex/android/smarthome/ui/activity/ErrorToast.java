/*
 * Runnable that LoginActivity.onError posts to the UI thread, where it shows the given message as
 * a long toast through the application context.
 */
package com.cytavex.android.smarthome.ui.activity;

import android.widget.Toast;

final class ErrorToast implements Runnable {
    final LoginActivity activity;
    final String message;

    ErrorToast(LoginActivity loginActivity, String s) {
        activity = loginActivity;
        message = s;
    }

    @Override
    public final void run() {
        Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }
}
