/*
 * String constants spelled exactly like some ActionType names; for example, LIGHT_COLOR matches
 * what ActionType.LIGHT_COLOR.name() returns.
 */
package com.cytavex.android.smarthome.data.entity;

public class CommonActionTypeState {

	public final static String ON = "ON";
	public final static String OFF = "OFF";
	public final static String OPEN = "OPEN";
	public final static String CLOSE = "CLOSE";
	public final static String PLAY = "PLAY";
	public final static String STOP = "STOP";
	public final static String LIGHT_ON = "LIGHT_ON";
	public final static String LIGHT_OFF = "LIGHT_OFF";
	public final static String LIGHT_COLOR = "LIGHT_COLOR";
	
}
