/*
 * Lock screen widget provider whose logic matches WeatherWidget, except that it cleans up through
 * LockScreenWidgetCleanup. On delete it drops each widget's device link and opens a short backend
 * connection that is closed as soon as it connects. On update it starts WidgetUpdaterService with
 * the update-all action and prompts for a device on widgets that have none.
 */
package com.cytavex.android.smarthome.ui.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.cytavex.android.smarthome.Application;

import unnamed.BleBackend;
import unnamed.WidgetHelper;

public class WeatherWidgetLockScreen extends AppWidgetProvider {

    public static String actionReceiverName = "ActionReceiverWidget";

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            WidgetHelper.removeWidgetLink(appWidgetId);
        }
        super.onDeleted(context, appWidgetIds);
        final BleBackend m = new BleBackend();
        m.connect(Application.getAppContext(), new LockScreenWidgetCleanup(this, m));
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Intent startUpdate = new Intent(context, WidgetUpdaterService.class);
        startUpdate.setAction("com.cytavex.android.smarthome.ui.widget.WidgetUpdaterService.ACTION_UPDATE_ALL");
        context.startService(startUpdate);

        for (int i : appWidgetIds) {
            if (WidgetHelper.getWidgetDeviceId(i) == null) {
                WidgetHelper.showWidgetDeviceSelect(context, i);
            }
        }
    }


}
