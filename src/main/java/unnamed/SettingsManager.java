/*
 * Holds display and refresh preferences for the whole process, backed by one private
 * SharedPreferences file. init must run before getInstance, which returns null until then.
 * Construction reads units, intervals and the control flag once; the setters update the field and
 * write it back with apply, which saves asynchronously. The collapsed-state map is not held in
 * memory and is read and written as JSON on every call.
 */
package unnamed;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SettingsManager {

	public Context context;
	final private static String SETTINGS_PREFS = "com.cytavex.android.smarthome.data.provider.SettingsHelper.SETTINGS_PREFS";
	final private static String TEMP_MEASURE = "com.cytavex.android.smarthome.data.provider.SettingsHelper.TEMP_MEASURE";
	final private static String PRESS_MEASURE = "com.cytavex.android.smarthome.data.provider.SettingsHelper.PRESS_MEASURE";
	final private static String REFRESH_INTERVAL = "com.cytavex.android.smarthome.data.provider.SettingsHelper.REFRESH_INTERVAL";
	final private static String UPDATE_NOTIFICATION_INTERVAL = "com.cytavex.android.smarthome.data.provider.SettingsHelper.UPDATE_NOTIFICATION_INTERVAL";
        final private static String CONTROL = "com.cytavex.android.smarthome.data.provider.SettingsHelper.CONTROL";
	
	final private static String COLLAPSED = "com.cytavex.android.smarthome.data.provider.SettingsHelper.COLLAPSED";

	/**
	 * Units are stored by ordinal, so reordering or removing enum constants changes or breaks
	 * saved choices.
	 */
	private TemperatureUnit tempMeasure;
	private PressureUnit pressMeasure;

	/**
	 * These public fields are loaded at construction. refreshInterval and updateInterval have no
	 * setter here, so assigning them directly is not persisted.
	 */
	public long refreshInterval;
	public long updateInterval;
        public boolean controlEnabled;

	/**
	 * Copy-on-write, so the list can be iterated while other threads add or remove listeners.
	 */
	public List<Runnable> listeners;

	private static SettingsManager instance = null;

	/**
	 * Replaces any earlier instance, so listeners registered on the old one are not carried over.
	 */
	public static void init(Context context) {
		instance = new SettingsManager(context);
	}

	private SettingsManager(Context context) {
            listeners = new CopyOnWriteArrayList<Runnable>();
            this.context = context;
            SharedPreferences settings = context.getSharedPreferences(SETTINGS_PREFS, Context.MODE_PRIVATE);
            // An unknown ordinal, such as 5 for the two temperature units, throws
            // ArrayIndexOutOfBoundsException. Missing keys default to ordinal 0, which is CELSIUS
            // and PASCAL.
            this.tempMeasure = TemperatureUnit.values()[settings.getInt(TEMP_MEASURE, 0)];
            this.pressMeasure = PressureUnit.values()[settings.getInt(PRESS_MEASURE, 0)];
            // Defaults to AlarmManager.INTERVAL_HALF_HOUR, which is 1,800,000 milliseconds.
            this.refreshInterval = settings.getLong(REFRESH_INTERVAL, AlarmManager.INTERVAL_HALF_HOUR);
            this.updateInterval = settings.getLong(UPDATE_NOTIFICATION_INTERVAL, AlarmManager.INTERVAL_HALF_HOUR);
            this.controlEnabled = settings.getBoolean(CONTROL, false);
                    

	}

	public synchronized TemperatureUnit getTempMeasure() {
            return tempMeasure;
	}

	public synchronized void setTempMeasure(TemperatureUnit m) {
            this.tempMeasure = m;
            saveMeasures();
            
	}
        public synchronized void setControlEnabled(boolean controlEnabled){
            this.controlEnabled = controlEnabled;            
            SharedPreferences.Editor editor = context.getSharedPreferences(SETTINGS_PREFS, Context.MODE_PRIVATE).edit();
	    editor.putBoolean(CONTROL, controlEnabled);
	    editor.apply();
            
        }

	public synchronized PressureUnit getPressMeasure() {
            return pressMeasure;
	}

	public synchronized void setPressMeasure(PressureUnit m) {
            this.pressMeasure = m;
            saveMeasures();
        }

	/**
	 * Writes both units together, so changing one also rewrites the other's current ordinal.
	 */
	private void saveMeasures() {
            SharedPreferences.Editor editor = context.getSharedPreferences(SETTINGS_PREFS, Context.MODE_PRIVATE).edit();
            editor.putInt(TEMP_MEASURE, this.tempMeasure.ordinal());
            editor.putInt(PRESS_MEASURE, this.pressMeasure.ordinal());
            editor.apply();
	}

	public static synchronized SettingsManager getInstance() {
	return instance;
	}

	/**
	 * Returns a fresh map on each call, and changes to it are kept only after setCollapsed.
	 * Returns an empty map when nothing has been saved.
	 */
	public synchronized Map<String, Boolean> getCollapsed() {
		SharedPreferences settings = context.getSharedPreferences(SETTINGS_PREFS, Context.MODE_PRIVATE);
		String data = settings.getString(COLLAPSED, null);
		Map<String, Boolean> value;
		if (data != null) {
			Type type = new TypeToken<Map<String, Boolean>>() {
			}.getType();
			value = new Gson().fromJson(data, type);
		} else {
			value = new HashMap<String, Boolean>();
		}
		return value;
	}

	public synchronized void setCollapsed(Map<String, Boolean> collapsed) {
		SharedPreferences.Editor editor = context.getSharedPreferences(SETTINGS_PREFS, Context.MODE_PRIVATE).edit();
		editor.putString(COLLAPSED, new Gson().toJson(collapsed));
		editor.apply();
	}

}
