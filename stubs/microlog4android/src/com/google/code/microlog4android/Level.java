// Stands in for microlog4android's Level (no registry serves microlog4android): the levels the app and Logger use.
package com.google.code.microlog4android;

import android.util.Log;

public final class Level {
	public static final Level TRACE = new Level("TRACE", Log.VERBOSE);
	public static final Level DEBUG = new Level("DEBUG", Log.DEBUG);
	public static final Level INFO = new Level("INFO", Log.INFO);

	final String mName;
	final int mPriority;

	private Level(String name, int priority) {
		mName = name;
		mPriority = priority;
	}

	@Override
	public String toString() {
		return mName;
	}
}
