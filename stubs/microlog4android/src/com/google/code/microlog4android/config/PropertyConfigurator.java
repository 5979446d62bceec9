// Stands in for microlog4android's PropertyConfigurator (no registry serves microlog4android):
// reads the root level (microlog.level = TRACE, DEBUG or INFO) from assets/microlog.properties when present.
package com.google.code.microlog4android.config;

import android.content.Context;

import com.google.code.microlog4android.Level;
import com.google.code.microlog4android.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class PropertyConfigurator {
	private final Context mContext;

	private PropertyConfigurator(Context context) {
		mContext = context;
	}

	public static PropertyConfigurator getConfigurator(Context context) {
		return new PropertyConfigurator(context);
	}

	public void configure() {
		Properties props = new Properties();
		try {
			InputStream in = mContext.getAssets().open("microlog.properties");
			props.load(in);
			in.close();
		} catch (IOException e) {
			return;
		}
		String name = props.getProperty("microlog.level", "").trim();
		for (Level level : new Level[] { Level.TRACE, Level.DEBUG, Level.INFO }) {
			if (level.toString().equalsIgnoreCase(name))
				Logger.setLevel(level);
		}
	}
}
