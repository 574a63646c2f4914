/*
 * Writes one log entry to Android logcat and/or a text file on external storage, depending on two
 * static switches. Console output needs DebugFlags.logToConsole and file output needs
 * Logger.logToFile, so with the defaults nothing is written. Both outputs include the exception's
 * stack trace when one is given.
 */
package com.ixnevan.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class Logger {
	public static boolean logToFile = false;
	public static boolean enabled = true;

	public static void logMessage(String message) {
		logException("jdoe", message, null);
	}

	public static void logTagged(String tag, String message) {
		logException(tag, message, null);
	}

	public static void logException(String tag, String message, Exception e) {
		String str = "";
		// A null message is logged as the text "null", so later concatenation and append never see
		// null.
		if (message == null)
			message = "null";

		if (DebugFlags.logToConsole) {
			String trace = "";
			if (e != null) {
				StringWriter tracewriter = new StringWriter();
				e.printStackTrace(new PrintWriter(tracewriter));
				trace = tracewriter.toString();
			}
			// An exception adds its message and stack trace between two rows of asterisks after
			// the message line.
			str = message + "\n"
					+ (e == null ? ""
							: ("************************" + System.getProperty("line.separator") + e.getMessage() + System.getProperty("line.separator")
									+ trace + System.getProperty("line.separator") + "************************"));
			Log.e(tag, str);
		}

		if (logToFile == true) {
			// The log file lives at the root of external storage and grows without limit, because
			// each entry is appended.
			String filename = Environment.getExternalStorageDirectory().getAbsolutePath();
			File file = new File(filename, "ibet.txt");

			FileWriter filewriter = null;
			try {
				if (!file.exists()) {
					file.createNewFile();
				}

				filewriter = new FileWriter(file, true);
				filewriter.append(System.getProperty("line.separator"));
				filewriter.append(System.getProperty("line.separator"));

				// current time
				Date date = new Date();
				// Timestamps have minute resolution, so entries within the same minute show the
				// same header.
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
				filewriter.append("**************** " + sdf.format(date) + " *******************");
				filewriter.append(System.getProperty("line.separator"));

				// message
				filewriter.append("TAG:" + tag);
				filewriter.append(System.getProperty("line.separator"));
				filewriter.append(message);
				filewriter.append(System.getProperty("line.separator"));
				if (e != null) {
					StringWriter stringwriter = new StringWriter();
					PrintWriter printwriter = new PrintWriter(stringwriter);
					e.printStackTrace(printwriter);
					filewriter.append(stringwriter.toString());
				}

				filewriter.flush();
				filewriter.close();
			} catch (IOException ex) {
				ex.printStackTrace();
				Log.e(tag, "Error@logToSdcard:" + ex.getMessage());
			} finally {
				// A failed append still releases the file.
				if (filewriter != null) {
					try {
						filewriter.close();
					} catch (IOException ignored) {
					}
				}
			}
		}

	}
}
