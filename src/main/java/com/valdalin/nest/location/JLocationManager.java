package com.valdalin.nest.location;

/**
 * Hands the device location to the native core, which reports it back through
 * NestManager.DeviceInfo.Latitude and Longitude.
 */
public class JLocationManager
{
	public static native void DidUpdatedToLocation(float latitude, float longitude);
	public static native void Clear();
	public static native boolean IsUpdated();
}
