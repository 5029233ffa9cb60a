package com.galvano.library;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * Woken by the download service's alarm after a broken download; starts the download again if the
 * file is still missing.
 */
public class ExpansionAlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			DownloaderClientMarshaller.startDownloadServiceIfRequired(context,
					(PendingIntent) intent.getParcelableExtra(DownloaderService.EXTRA_PENDING_INTENT),
					ExpansionDownloaderService.class);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
