/*
 * Click handler for the local server choice. It opens the local server login activity and finishes
 * the login activity. Unlike the Bluetooth path, it neither checks nor sets the mode-started flag.
 */
package com.cytavex.android.smarthome.ui.activity;

import android.content.Intent;
import android.view.View;

import com.cytavex.android.smarthome.localserver.LocalServerLoginActivity;

final class LocalServerChoiceListener implements View.OnClickListener {
    final LoginActivity activity;

    LocalServerChoiceListener(LoginActivity loginActivity) {
        activity = loginActivity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(activity, LocalServerLoginActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
