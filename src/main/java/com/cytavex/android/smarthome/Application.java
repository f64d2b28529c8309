/*
 * Sets up process-wide state when the app process starts. It stores the application context in a
 * static field, then initializes logging, settings, the database and a series of registries and
 * caption holders in a fixed order, passing each the application context.
 */
package com.cytavex.android.smarthome;

import android.content.Context;
import android.util.Log;

import unnamed.AppLogger;
import unnamed.CategoryIcons;
import unnamed.PresetTypeCaptions;
import unnamed.SettingsManager;
import unnamed.DatabaseHolder;
import unnamed.ActionTypeRegistry;
import unnamed.AdminObjectTypeRegistry;
import unnamed.CategoryRegistry;
import unnamed.ColorPickerRegistry;
import unnamed.ObjectTypeRegistry;
import unnamed.DescriptionRegistry;
import unnamed.StateTypeRegistry;
import unnamed.ControlsRegistry;
import unnamed.TriggerTypeRegistry;

public class Application extends android.app.Application {

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();

        // Stored before any init call, so getAppContext returns this context from here on; before
        // onCreate runs it returns null.
        appContext = getApplicationContext();

        AppLogger.init(Log.ERROR, false, getApplicationContext());

        SettingsManager.init(this);

        DatabaseHolder.init(this);

        CategoryRegistry.init(getApplicationContext());

        Context applicationContext = getApplicationContext();
        // CategoryIcons and PresetTypeCaptions are assigned to static instance fields directly
        // rather than set up through an init method.
        CategoryIcons.instance = new CategoryIcons(applicationContext);

        ActionTypeRegistry.init(getApplicationContext());

        TriggerTypeRegistry.init(getApplicationContext());
        ObjectTypeRegistry.init(getApplicationContext());

        DescriptionRegistry.init(getApplicationContext());
        ControlsRegistry.init(getApplicationContext());

        AdminObjectTypeRegistry.init(getApplicationContext());

        ColorPickerRegistry.init(getApplicationContext());
        StateTypeRegistry.init(getApplicationContext());

        Context applicationContext1 = getApplicationContext();
        PresetTypeCaptions.instance = new PresetTypeCaptions(applicationContext1);

    }

    public static Context getAppContext() {
        return appContext;
    }
}
