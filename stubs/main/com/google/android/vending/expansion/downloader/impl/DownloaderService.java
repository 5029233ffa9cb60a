// Stand-in for the Play APK-expansion downloader library's DownloaderService. It fetches the
// expansion file named in the start intent over HTTP from the source named by the system property
// "expansion.source" or else the string resource expansion_source_url (both point at this
// machine), writes it as <name>.tmp and renames it when complete. It reports states and progress to
// the connected client's messenger and in a notification, pauses and continues on request
// (continuing with an HTTP Range request), waits for the cellular flag on a mobile network, and
// after a broken transfer asks the app's alarm receiver to start it again a minute later.
package com.google.android.vending.expansion.downloader.impl;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;

import com.galvano.RuleTheSky.R;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class DownloaderService extends Service implements IDownloaderService {
    public static final String EXTRA_FILE_NAME = "expansion.fileName";
    public static final String EXTRA_PENDING_INTENT = "expansion.pendingIntent";
    private static final String CHANNEL = "expansion_download";
    private static final long RETRY_DELAY_MS = 60000;

    /** The BroadcastReceiver that starts the download again after a broken transfer. */
    public abstract String getAlarmReceiverClassName();

    private final Messenger mServiceMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case DownloaderServiceMarshaller.MSG_REQUEST_PAUSE: requestPauseDownload(); break;
            case DownloaderServiceMarshaller.MSG_REQUEST_CONTINUE: requestContinueDownload(); break;
            case DownloaderServiceMarshaller.MSG_SET_DOWNLOAD_FLAGS: setDownloadFlags(msg.arg1); break;
            case DownloaderServiceMarshaller.MSG_CLIENT_UPDATED: onClientUpdated(msg.replyTo); break;
            }
        }
    });

    private volatile Messenger mClient;
    private volatile int mState = IDownloaderClient.STATE_IDLE;
    private volatile DownloadProgressInfo mProgress;
    private volatile int mFlags;
    private volatile boolean mPauseRequested;
    private String mFileName;
    private PendingIntent mPendingIntent;
    private Thread mWorker;

    @Override
    public IBinder onBind(Intent intent) {
        return mServiceMessenger.getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mFileName = intent.getStringExtra(EXTRA_FILE_NAME);
        mPendingIntent = intent.getParcelableExtra(EXTRA_PENDING_INTENT);
        requestContinueDownload();
        return START_NOT_STICKY;
    }

    public void requestPauseDownload() {
        mPauseRequested = true;
    }

    public synchronized void requestContinueDownload() {
        if (mWorker == null || !mWorker.isAlive()) {
            mPauseRequested = false;
            mWorker = new Thread(this::download, "ExpansionDownload");
            mWorker.start();
        }
    }

    public void setDownloadFlags(int flags) {
        mFlags = flags;
    }

    public void onClientUpdated(Messenger clientMessenger) {
        mClient = clientMessenger;
        send(DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, mState, null);
        if (mProgress != null) {
            send(DownloaderClientMarshaller.MSG_ONDOWNLOADPROGRESS, 0, mProgress);
        }
    }

    private void send(int what, int state, Object progress) {
        Messenger client = mClient;
        if (client != null) {
            try {
                client.send(Message.obtain(null, what, state, 0, progress));
            } catch (RemoteException e) {
                mClient = null;
            }
        }
    }

    private void setState(int state) {
        mState = state;
        send(DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, state, null);
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        CharSequence label = getApplicationInfo().loadLabel(getPackageManager());
        nm.createNotificationChannel(new NotificationChannel(CHANNEL, label, NotificationManager.IMPORTANCE_LOW));
        nm.notify(CHANNEL.hashCode(), new Notification.Builder(this, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle(label)
                .setContentText(getString(Helpers.getDownloaderStringResourceIDFromState(state)))
                .setContentIntent(mPendingIntent).build());
    }

    /** The state that keeps the transfer from starting now, or 0 if it may start. */
    private int waitingState() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE;
        }
        NetworkInfo network = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network != null && network.getType() == ConnectivityManager.TYPE_MOBILE) {
            if (network.isRoaming()) {
                return IDownloaderClient.STATE_PAUSED_ROAMING;
            }
            if ((mFlags & FLAGS_DOWNLOAD_OVER_CELLULAR) == 0) {
                return ((WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE)).isWifiEnabled()
                        ? IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION
                        : IDownloaderClient.STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION;
            }
        }
        return 0;
    }

    private void download() {
        int waiting = waitingState();
        if (waiting != 0) {
            setState(waiting);
            return;
        }
        setState(IDownloaderClient.STATE_CONNECTING);
        File file = new File(Helpers.generateSaveFileName(this, mFileName));
        File temp = new File(file.getPath() + ".tmp");
        HttpURLConnection conn = null;
        try {
            String source = System.getProperty("expansion.source", getString(R.string.expansion_source_url));
            conn = (HttpURLConnection) new URL(source + "/" + mFileName).openConnection();
            long done = temp.length();
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                setState(IDownloaderClient.STATE_FAILED_FETCHING_URL);
                return;
            }
            if (code == HttpURLConnection.HTTP_OK) {
                done = 0;
            }
            long total = done + conn.getContentLengthLong();
            temp.getParentFile().mkdirs();
            setState(IDownloaderClient.STATE_DOWNLOADING);
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(temp, done > 0)) {
                byte[] buf = new byte[65536];
                long start = SystemClock.uptimeMillis();
                long startDone = done;
                long reported = 0;
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    done += n;
                    if (done - reported >= total / 100 || done == total) {
                        reported = done;
                        float speed = (done - startDone) / (float) Math.max(1, SystemClock.uptimeMillis() - start);
                        mProgress = new DownloadProgressInfo(total, done, (long) ((total - done) / speed), speed);
                        send(DownloaderClientMarshaller.MSG_ONDOWNLOADPROGRESS, 0, mProgress);
                    }
                    if (mPauseRequested) {
                        setState(IDownloaderClient.STATE_PAUSED_BY_REQUEST);
                        return;
                    }
                }
            }
            if (done != total || !temp.renameTo(file)) {
                throw new IOException("incomplete download of " + mFileName);
            }
            setState(IDownloaderClient.STATE_COMPLETED);
            stopSelf();
        } catch (IOException e) {
            e.printStackTrace();
            setState(IDownloaderClient.STATE_FAILED);
            Intent retry = new Intent().setClassName(this, getAlarmReceiverClassName())
                    .putExtra(EXTRA_PENDING_INTENT, mPendingIntent);
            ((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + RETRY_DELAY_MS, PendingIntent.getBroadcast(this, 0, retry,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
