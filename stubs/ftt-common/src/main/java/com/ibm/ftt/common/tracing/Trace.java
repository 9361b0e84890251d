/*
 * Stand-in for the tracing plug-in (not served by any registry). The trace level of a plug-in id
 * comes from the system property "trace.<plug-in id>" (0, the default, is off); a message is
 * written to standard error when its level is at most that level.
 */
package com.ibm.ftt.common.tracing;

public class Trace {

	private Trace() {
	}

	public static int getTraceLevel(String pluginId) {
		return Integer.getInteger("trace." + pluginId, 0);
	}

	public static void trace(Object source, String pluginId, int level, String message) {
		trace(source, pluginId, level, message, null);
	}

	public static void trace(Object source, String pluginId, int level, String message, Throwable throwable) {
		if (level > getTraceLevel(pluginId)) {
			return;
		}
		String sourceName = source instanceof Class ? ((Class<?>) source).getName() : String.valueOf(source);
		System.err.println("[" + pluginId + "] " + sourceName + ": " + message);
		if (throwable != null) {
			throwable.printStackTrace();
		}
	}
}
