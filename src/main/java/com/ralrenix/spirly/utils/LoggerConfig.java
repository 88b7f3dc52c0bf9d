package com.ralrenix.spirly.utils;

/**
 * Logging switch of the app.
 */
public class LoggerConfig {

	/**
	 * Whether logging is turned on for the app.
	 */
	public static final boolean ON = false;
}
