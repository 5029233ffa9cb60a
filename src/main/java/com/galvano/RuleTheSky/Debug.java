package com.galvano.RuleTheSky;

/**
 * Game log switch: messages go to logcat only while logging is on (the engine decides at start).
 */
public class Debug {
	private static boolean _useLog = false;

	public static void SetUseLog(boolean useLog) {
		_useLog = useLog;
	}

	public static void Log(String message) {
		if (_useLog) {
			android.util.Log.d("RuleTheSky", String.valueOf(message));
		}
	}
}
