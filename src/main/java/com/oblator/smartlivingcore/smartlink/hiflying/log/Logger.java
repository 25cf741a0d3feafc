/*
 * Static logging helpers gated by one shared, mutable level field. Each method returns early when
 * level exceeds its threshold: 2 for error, 3 for info, 5 for verbose.
 */
package com.oblator.smartlivingcore.smartlink.hiflying.log;

public final class Logger {
	/**
	 * With the default of 2 all three methods pass the gate. At 4, error and info return early
	 * while verbose still runs.
	 */
	public static int level = 2;

	public static String prefix = "";

	// The tag is built but nothing is written out.
	public static void logError(Object object, String msg) {
		if (level > 2) {
			return;
		}
		// A Class argument gives its own simple name. Any other object gives its runtime class
		// name, and a null object throws NullPointerException at getClass.
		String tag = object instanceof Class ? prefix + ((Class) object).getSimpleName()
				: prefix + object.getClass().getSimpleName();
	}

	public static void logInfo(Object object, String msg) {
		if (level > 3) {
			return;
		}
		String tag = object instanceof Class ? prefix + ((Class) object).getSimpleName()
				: prefix + object.getClass().getSimpleName();
	}

	public static void logVerbose(Object object, String msg) {
		if (level > 5) {
			return;
		}
		String tag = object instanceof Class ? prefix + ((Class) object).getSimpleName()
				: prefix + object.getClass().getSimpleName();
	}
}
