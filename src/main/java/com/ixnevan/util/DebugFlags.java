/*
 * Global switches read by Logger; for example, console output happens only when logToConsole is
 * true.
 */
package com.ixnevan.util;

public final class DebugFlags 
{
	public static boolean loggingEnabled = true;
	public static boolean logToConsole = false;
	public static boolean verboseEnabled = false;
}
