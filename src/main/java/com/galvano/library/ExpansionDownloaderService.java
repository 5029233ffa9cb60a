package com.galvano.library;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * The game's expansion-file download service: it names the alarm receiver that starts a broken
 * download again.
 */
public class ExpansionDownloaderService extends DownloaderService {
	@Override
	public String getAlarmReceiverClassName() {
		return ExpansionAlarmReceiver.class.getName();
	}
}
