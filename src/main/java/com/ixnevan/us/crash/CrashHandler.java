/*
 * Uncaught exception handler that logs each crash through Logger.logException and then passes it
 * to the default handler that was set when it was built. If that default was already a
 * CrashHandler, it takes that handler's own predecessor instead, so chained handlers never call
 * each other in a loop.
 */
package com.ixnevan.us.crash;

import com.ixnevan.util.Logger;

/**
 * Logs an uncaught exception through Logger, then hands it on to the default handler that was set
 * before this one.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

	private final Thread.UncaughtExceptionHandler previous;

	public CrashHandler() {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// A handler set again on a later onCreate hands on to the same one as the first.
		previous = current instanceof CrashHandler ? ((CrashHandler) current).previous : current;
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable e) {
		Logger.logException("CrashHandler", "Crash in " + thread.getName() + ": " + e.getMessage(),
				e instanceof Exception ? (Exception) e : new Exception(e));
		// With no earlier handler, the crash is only logged.
		if (previous != null) {
			previous.uncaughtException(thread, e);
		}
	}
}
