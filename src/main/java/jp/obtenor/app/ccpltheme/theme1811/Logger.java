/*
 * Thin wrapper over android.util.Log that prefixes each message with the current thread id and
 * process id. While debugEnabled is false it logs nothing.
 */
package jp.obtenor.app.ccpltheme.theme1811;

import android.os.Process;
import android.util.Log;

public class Logger {

	/**
	 * Static switch read on every call. When it is false, both methods skip building the string
	 * and also drop the exception passed to logError.
	 */
	public static boolean debugEnabled = false;

	public static void logDebug(final String tag, final String message) {
		if (debugEnabled) {
			final StringBuilder stringBuilder = new StringBuilder();
			// Example output line: "[TID: 1] [PID: 4321] copy failed".
			stringBuilder.append("[TID: ");
			stringBuilder.append(Thread.currentThread().getId());
			stringBuilder.append("] [PID: ");
			stringBuilder.append(Process.myPid());
			stringBuilder.append("] ");
			stringBuilder.append(message);
			Log.d(tag, stringBuilder.toString());
		}
	}

	public static void logError(final String tag, final String message,
			final Exception e) {
		if (debugEnabled) {
			final StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("[TID: ");
			stringBuilder.append(Thread.currentThread().getId());
			stringBuilder.append("] [PID: ");
			stringBuilder.append(Process.myPid());
			stringBuilder.append("] ");
			stringBuilder.append(message);
			Log.e(tag, stringBuilder.toString(), e);
		}
	}
}
