// Stand-in for the Play APK-expansion downloader library's DownloaderService. Before it fetches
// anything, the library asks Google Play's licensing server whether this app is licensed; only a
// granted licence names the expansion file to fetch. The licensing server's stand-in here
// (licensed) refuses every check, so the service reports STATE_FAILED_UNLICENSED to the connected
// client and in its notification, and downloads nothing. A continue request runs the licence step
// again; with nothing downloading, pause and the download flags have nothing to act on.
package com.google.android.vending.expansion.downloader.impl;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

public abstract class DownloaderService extends Service {
    public static final String EXTRA_PENDING_INTENT = "expansion.pendingIntent";
    private static final String CHANNEL = "expansion_download";

    private final Messenger mServiceMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DownloaderServiceMarshaller.MSG_REQUEST_CONTINUE) {
                checkLicense();
            } else if (msg.what == DownloaderServiceMarshaller.MSG_CLIENT_UPDATED) {
                mClient = msg.replyTo;
                send(mState);
            }
        }
    });

    private Messenger mClient;
    private int mState = IDownloaderClient.STATE_IDLE;
    private PendingIntent mPendingIntent;

    @Override
    public IBinder onBind(Intent intent) {
        return mServiceMessenger.getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mPendingIntent = intent.getParcelableExtra(EXTRA_PENDING_INTENT);
        checkLicense();
        return START_NOT_STICKY;
    }

    /** Stand-in for Google Play's licensing server: no key is made for it, so it grants no app. */
    private static boolean licensed(String packageName) {
        return false;
    }

    /** The licence step that comes before any download: a refused licence ends it. */
    private void checkLicense() {
        if (!licensed(getPackageName())) {
            setState(IDownloaderClient.STATE_FAILED_UNLICENSED);
        }
    }

    private void send(int state) {
        if (mClient != null) {
            try {
                mClient.send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, state, 0));
            } catch (RemoteException e) {
                mClient = null;
            }
        }
    }

    private void setState(int state) {
        mState = state;
        send(state);
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        CharSequence label = getApplicationInfo().loadLabel(getPackageManager());
        nm.createNotificationChannel(new NotificationChannel(CHANNEL, label, NotificationManager.IMPORTANCE_LOW));
        nm.notify(CHANNEL.hashCode(), new Notification.Builder(this, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle(label)
                .setContentText(getString(Helpers.getDownloaderStringResourceIDFromState(state)))
                .setContentIntent(mPendingIntent).build());
    }
}
