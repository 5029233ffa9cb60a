package com.galvano.RuleTheSky;

/**
 * Push bridge into the game library: the device token and the text of a push that arrives while
 * the game is on top.
 */
public class C2dmMessenger {
	static native void nativeSetDeviceToken(String token);

	static native void nativeOnPushAlertNotification(String msg);
}
