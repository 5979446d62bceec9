// Stands in for microlog4android's LoggerFactory (no registry serves microlog4android).
package com.google.code.microlog4android;

public final class LoggerFactory {
	private LoggerFactory() {
	}

	// The logger is named after the class that asks for it (the caller's stack frame).
	public static Logger getLogger() {
		String name = new Throwable().getStackTrace()[1].getClassName();
		return new Logger(name.substring(name.lastIndexOf('.') + 1));
	}
}
