/*
 * Renders and manages temperature widgets for the home screen and the lockscreen. updateWidgetView
 * picks a layout from whether a lastUpdate entry exists and from the widget category. It fills in
 * time, temperature, humidity and pressure with unit labels from SettingsManager, toggles the
 * refresh spinner and wires click intents to WidgetUpdaterService. Other helpers read and delete
 * the stored widget-to-device links in the widget repository, or draw the loading and
 * device-selection layouts.
 */
package unnamed;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.cytavex.android.smarthome.Application;
import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.DateTime;
import com.cytavex.android.smarthome.data.entity.Widget;
import com.cytavex.android.smarthome.ui.widget.WidgetUpdaterService;

import java.util.Date;
import java.util.List;
import java.util.Map;

public final class WidgetHelper {

    /**
     * Nothing happens when AppWidgetManager doesn't know the widget id, and data must not be null.
     */
    public static void updateWidgetView(Context context, String title, Map<String, String> data, final int widgetId, boolean rotateRefresh) {
        AppLogger.debug("WIDGET", "set UI for widget " + widgetId + " rotate = " + rotateRefresh);
        AppWidgetManager manager = AppWidgetManager.getInstance(Application.getAppContext());
        AppWidgetProviderInfo info = manager.getAppWidgetInfo(widgetId);
        if (info != null) {
            boolean hasData = data.containsKey("lastUpdate");
            int resource;
            if (hasData) {
                resource = R.layout.widget_temperature;
                // Lockscreen widgets that have data use their own layout, and without data both
                // categories share the no-data layout.
                if (info.widgetCategory == AppWidgetProviderInfo.WIDGET_CATEGORY_KEYGUARD) {
                    resource = R.layout.widget_temperature_lockscreen;
                }
            } else {
                resource = R.layout.widget_temperature_no_data;
            }
            RemoteViews views = new RemoteViews(context.getPackageName(), resource);
            views.setTextViewText(R.id.loc_name_view, title);
            if (data.containsKey("lastUpdate")) {
                views.setViewVisibility(R.id.widget_date, View.VISIBLE);
                views.setViewVisibility(R.id.widget_humidity_value, View.VISIBLE);
                views.setViewVisibility(R.id.widget_temp_value, View.VISIBLE);
                views.setViewVisibility(R.id.widget_pressure_value, View.VISIBLE);
                // lastUpdate is epoch milliseconds written as decimal text, and a non-numeric
                // value throws NumberFormatException.
                Date date = new Date(Long.parseLong(data.get("lastUpdate"), 10));
                Date now = new Date();
                // Updated today: show only the time
                if (date.getYear() == now.getYear() && date.getMonth() == now.getMonth() && date.getDate() == now.getDate()) {
                    views.setTextViewText(R.id.widget_date, DateTime.timeFormat.format(date));
                } else {
                    views.setTextViewText(R.id.widget_date, DateTime.listShortDateFormat.format(date));
                }
                // Values are shown as stored, and only the unit label follows the setting, with no
                // conversion.
                if (SettingsManager.getInstance().getTempMeasure().equals(TemperatureUnit.CELSIUS)) {
                    views.setTextViewText(R.id.widget_temp_value, data.get("temperature") + " °C");
                } else {
                    views.setTextViewText(R.id.widget_temp_value, data.get("temperature") + " °F");
                }
                views.setTextViewText(R.id.widget_humidity_value, data.get("humidity") + "%");
                // The PASCAL setting gets the hPa label, and any other pressure setting gets mm
                // Hg.
                views.setTextViewText(R.id.widget_pressure_value, data.get("pressure") + (SettingsManager.getInstance().getPressMeasure().equals(PressureUnit.PASCAL) ? " hPa" : " mm Hg"));
            }

            // rotateRefresh true hides the refresh button and shows the progress view, and false
            // does the reverse.
            if (rotateRefresh) {
                views.setViewVisibility(R.id.refresh_widget, View.GONE);
                views.setViewVisibility(R.id.refresh_widget_progress, View.VISIBLE);
            } else {
                views.setViewVisibility(R.id.refresh_widget, View.VISIBLE);
                views.setViewVisibility(R.id.refresh_widget_progress, View.GONE);
            }

            AppLogger.debug("WIDGET", "setonclick for " + widgetId);

            Intent refreshIntent = new Intent(context, WidgetUpdaterService.class);
            refreshIntent.setAction("com.cytavex.android.smarthome.ui.widget.WidgetUpdaterService.ACTION_REFRESH");
            // A data URI per widget keeps each PendingIntent distinct even though all of them use
            // request code 0. Extras alone would not, so without it every widget would share one
            // refresh intent.
            refreshIntent.setData(Uri.fromParts("widget", "id:" + widgetId, ""));
            refreshIntent.putExtra("com.cytavex.android.smarthome.ui.widget.WidgetUpdaterService.EXTRA_WIDGET_ID", widgetId);
            PendingIntent refreshPendingIntent = PendingIntent.getService(context, 0, refreshIntent, 0);

            views.setOnClickPendingIntent(R.id.refresh_widget, refreshPendingIntent);
            // Tapping the date also triggers a refresh.
            views.setOnClickPendingIntent(R.id.widget_date, refreshPendingIntent);


            Intent detailIntent = new Intent(context, WidgetUpdaterService.class);
            detailIntent.setAction("com.cytavex.android.smarthome.ui.widget.WidgetUpdaterService.ACTION_DEVICE_DETAIL");
            detailIntent.setData(Uri.fromParts("widget", "id:" + widgetId, ""));
            detailIntent.putExtra("com.cytavex.android.smarthome.ui.widget.WidgetUpdaterService.EXTRA_WIDGET_ID", widgetId);
            PendingIntent detailPendingIntent = PendingIntent.getService(context, 0, detailIntent, 0);

            // Lockscreen widgets get no detail click.
            if (info.widgetCategory != AppWidgetProviderInfo.WIDGET_CATEGORY_KEYGUARD) {
                views.setOnClickPendingIntent(R.id.detail, detailPendingIntent);
            }

            manager.updateAppWidget(widgetId, views);
        }
    }

    /**
     * Returns null when no link is stored for this widget id.
     */
    public static String getWidgetDeviceId(int widgetId) {
        AppLogger.debug("WIDGET", "get link for" + widgetId);
        Widget widget = DatabaseHolder.getInstance().getWidgetRepository().getWidget(widgetId);
        return widget != null ? widget.getDeviceId() : null;
    }

    /**
     * A null device id returns an empty array without querying the database, and the order follows
     * the repository list.
     */
    public static int[] getWidgetIdsForDevice(String deviceId) {
        if (deviceId == null) {
            return new int[0];
        }
        List<Widget> widgets = DatabaseHolder.getInstance().getWidgetRepository().listWidgetsByDevice(deviceId);
        int[] res = new int[widgets.size()];
        for (int i = 0; i < widgets.size(); i++) {
            res[i] = widgets.get(i).getWidgetId();
        }
        return res;
    }

    /**
     * ExitDialogListener checks the length of this array to decide whether BLE scanning may stop.
     */
    public static int[] getAllWidgetIds() {
        List<Widget> widgets = DatabaseHolder.getInstance().getWidgetRepository().listWidgets();
        int[] res = new int[widgets.size()];
        for (int i = 0; i < widgets.size(); i++) {
            res[i] = widgets.get(i).getWidgetId();
        }
        AppLogger.debug("WIDGET", "all keys size = " + res.length);
        return res;
    }

    public static void removeWidgetLink(int id) {
        AppLogger.debug("WIDGET", "remove link " + id);
        DatabaseHolder.getInstance().getWidgetRepository().deleteWidget(id);
    }

    /**
     * Shows the loading layout with only the device name, and sets no click intents.
     */
    public static void showWidgetLoading(Context context, int widgetId, String deviceName) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_temperature_loading);
        views.setTextViewText(R.id.loc_name_view, deviceName);
        manager.updateAppWidget(widgetId, views);
    }

    /**
     * Only the detail click is wired. It uses the same per-widget URI and request code as
     * updateWidgetView, so both produce a matching PendingIntent.
     */
    public static void showWidgetDeviceSelect(Context context, int widgetId) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_temperature_select_device);
        Intent detailIntent = new Intent(context, WidgetUpdaterService.class);
        detailIntent.setAction("com.cytavex.android.smarthome.ui.widget.WidgetUpdaterService.ACTION_DEVICE_DETAIL");
        detailIntent.setData(Uri.fromParts("widget", "id:" + widgetId, ""));
        detailIntent.putExtra("com.cytavex.android.smarthome.ui.widget.WidgetUpdaterService.EXTRA_WIDGET_ID", widgetId);
        PendingIntent detailPendingIntent = PendingIntent.getService(context, 0, detailIntent, 0);

        views.setOnClickPendingIntent(R.id.detail, detailPendingIntent);
        manager.updateAppWidget(widgetId, views);
    }
}
