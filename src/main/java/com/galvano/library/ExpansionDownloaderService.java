package com.galvano.library;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * The game's expansion-file download service: the app's licensing key and salt, and the alarm
 * receiver that starts a broken download again.
 */
public class ExpansionDownloaderService extends DownloaderService {
	private static final String BASE64_PUBLIC_KEY = "YOUR_LVL_PUBLIC_KEY";

	private static final byte[] SALT = new byte[] { 50, -124, -100, 104, 66, -31, -47, 47, -52, 20,
			-73, 13, 94, 113, 88, 87, -52, 108, -86, -34 };

	@Override
	public String getPublicKey() {
		return BASE64_PUBLIC_KEY;
	}

	@Override
	public byte[] getSALT() {
		return SALT;
	}

	@Override
	public String getAlarmReceiverClassName() {
		return ExpansionAlarmReceiver.class.getName();
	}
}
