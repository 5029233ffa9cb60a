package com.galvano.RuleTheSky;

import android.content.Context;
import android.os.PowerManager;

/**
 * One process-wide CPU wake lock. acquireCpuWakeLock returns false when the lock is already held,
 * so only the caller that took it releases it; releasing a lock that is not held does nothing.
 */
public class AlarmAlertWakeLock {
	private static PowerManager.WakeLock sCpuWakeLock;

	static synchronized boolean acquireCpuWakeLock(Context context) {
		if (sCpuWakeLock != null) {
			return false;
		}
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		sCpuWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "RuleTheSky:CpuWakeLock");
		sCpuWakeLock.acquire();
		return true;
	}

	static synchronized void releaseCpuLock() {
		if (sCpuWakeLock != null) {
			sCpuWakeLock.release();
			sCpuWakeLock = null;
		}
	}
}
