/*
 * Keys for trigger parameter maps; ActionWithParams reads time and date from them, in HH:mm and
 * dd.MM.yyyy form, to work out when a timed action fires.
 */
package com.cytavex.android.smarthome.data.entity;

public class CommonTriggerKeys {

	public static final String ON = "ON";
	
	public static final String TRIGGER_TYPE_TIME = "time";
	public static final String TRIGGER_TYPE_DATE = "date";
	
	public static final String TRIGGER_TYPE_DEVIDE_ID = "device_id";
	public static final String TRIGGER_TYPE_DEVIDE_STATE_KEY = "device_state_key";
	public static final String TRIGGER_TYPE_DEVIDE_STATE_VALUE = "device_state_value";

	public static final String TRIGGER_TYPE_DEVIDE_STATE_NAME_KEY = "device_state_name_key";
	
}
