/*
 * Static JNI bridge into the native library that JNest loads; every method is native. Event calls
 * take an int; at the call sites shown it is a JTypes.EventType ordinal. JNest's timer calls
 * CheckAvatarFileManagementEvent every 500 ms from its background thread.
 */
package com.valdalin.nest;

public class JNestManager {
	static public native void Login();
	static public native void Logout();
	static public native void Unregister();
	static public native void NotifyNewFollowerInfo();
	static public native boolean LoginUsingAuthInfo();
	static public native boolean ForcedLogin();

	static public native void RegistEventReceiver(NestEventReceiver receiver);
	static public native void UnregistEventReceiver(NestEventReceiver receiver);
	static public native void UnregistAllEventReceiver();
	static public native void UpdateNewFollowerInfo();
	static public native void OnPushAlertNotification(String msg);
	static public native String GetFunctionString();
	static public native void ShowMainDlg(boolean is_show);
	static public native void ShowEntryDlg(boolean is_show);
	static public native void OnFunction(String msg);
	/**
	 * Callers pass EventType ordinals, so reordering that enum changes which event native code
	 * sees.
	 */
	static public native void OnEvent(int envt);
	static public native void OnEventS(int envt, String msg, long msg_id);
	static public native boolean IsSocialScoring();
	static public native void CheckAvatarFileManagementEvent();
	static public native void StopAvatarFileManagement();
}
