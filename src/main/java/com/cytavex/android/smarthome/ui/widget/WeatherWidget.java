/*
 * Home screen widget provider. On delete it removes each widget's device link, then opens a new
 * backend whose WeatherWidgetCleanup callback unbinds and disconnects it once connected. On update
 * it asks WidgetUpdaterService to refresh all widgets, and shows the device picker on any updated
 * widget that has no linked device yet.
 */
package com.cytavex.android.smarthome.ui.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.cytavex.android.smarthome.Application;

import unnamed.BleBackend;
import unnamed.WidgetHelper;

public class WeatherWidget extends AppWidgetProvider {

    public static String actionReceiverName = "ActionReceiverWidget";

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            WidgetHelper.removeWidgetLink(appWidgetId);
        }
        super.onDeleted(context, appWidgetIds);
        final BleBackend m = new BleBackend();
        // Uses the application context rather than the receiver context passed in, which is not
        // meant to outlive this call.
        m.connect(Application.getAppContext(), new WeatherWidgetCleanup(this, m));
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
