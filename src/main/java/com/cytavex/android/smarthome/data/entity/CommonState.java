/*
 * String keys for device state entries: level and warmth, colour and raw per-channel colour
 * values, PIN handling, connection and alarm flags, and the last update time. Each last_ key pairs
 * with a current key, such as last_level with level.
 */
package com.cytavex.android.smarthome.data.entity;

public class CommonState {
    
    public static final String INFO = "INFO";

	public static final String LEVEL = "level";
	
	public static final String WARMTH = "warmth";
	
		public static final String LAST_WARMTH = "last_warmth";
		
		public static final String LAST_LEVEL = "last_level";

	public static final String COLOR = "color";
	
		public static final String LAST_COLOR = "last_color";
	
		public static final String LAST_COLOR_ACTION = "last_color_action";
		
		public static final String RANDOMIZE = "randomize";

		/**
		 * Raw colour is stored per channel (white, red, green and blue), each under its own key.
		 */
		public static final String RAW_COLOR_W = "color_w";
		
		public static final String RAW_COLOR_R = "color_r";
		
		public static final String RAW_COLOR_G = "color_g";
		
		public static final String RAW_COLOR_B = "color_b";
		
			public static final String LAST_RAW_COLOR_W = "last_color_w";
			
			public static final String LAST_RAW_COLOR_R = "last_color_r";
			
			public static final String LAST_RAW_COLOR_G = "last_color_g";
			
			public static final String LAST_RAW_COLOR_B = "last_color_b";
		
		public static final String SPEED = "speed";

	public final static String PIN_STATUS = "pin_status";
	public final static String CLEAR_PIN = "clear_pin";
	public final static String PIN = "pin";
	public final static String NEW_PIN = "new_pin";
	
	public final static String OFFLINE = "offline";

	/**
	 * Same value as CommonActionTypeState.ON and CommonTriggerKeys.ON.
	 */
	public final static String ON = "ON";
	
	public final static String WARN = "WARN";
	public final static String ALARM = "alarm";
	public final static String CONNECTED = "connected";

	/**
	 * state that indicates that this state update should not be recorded to history
	 */
	public final static String NO_LOG = "no_log";

	/**
	 * The value is camelCase, unlike the snake_case of most keys here.
	 */
	public final static String LAST_UPDATE = "lastUpdate";
}
