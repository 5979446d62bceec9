// Stands in for microlog4android's Logger (no registry serves microlog4android): writes through android.util.Log.
package com.google.code.microlog4android;

import android.util.Log;

public final class Logger {
	// microlog's default root level
	private static volatile Level sLevel = Level.DEBUG;

	private final String mTag;

	Logger(String tag) {
		mTag = tag;
	}

	// root level for every logger (set by PropertyConfigurator)
	public static void setLevel(Level level) {
		sLevel = level;
	}

	public void log(Level level, String message) {
		if (level.mPriority >= sLevel.mPriority)
			Log.println(level.mPriority, mTag, String.valueOf(message));
	}

	public void debug(String message) {
		log(Level.DEBUG, message);
	}

	public void trace(String message) {
		log(Level.TRACE, message);
	}
}
