// Stand-in for the Play APK-expansion downloader library's Helpers: expansion file names and
// places, the size check, and the texts of the download states and progress.
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import com.galvano.RuleTheSky.R;

import java.io.File;
import java.util.Locale;

public class Helpers {
    /** For example "main.6209.com.galvano.RuleTheSky.obb". */
    public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
        return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
    }

    /** The shared storage folder Android/obb/<package>. */
    public static String getSaveFilePath(Context c) {
        return Environment.getExternalStorageDirectory() + "/Android/obb/" + c.getPackageName();
    }

    public static String generateSaveFileName(Context c, String fileName) {
        return getSaveFilePath(c) + File.separator + fileName;
    }

    public static boolean doesFileExist(Context c, String fileName, long fileSize,
            boolean deleteFileOnMismatch) {
        File file = new File(generateSaveFileName(c, fileName));
        // deleteFileOnMismatch is ignored, so a file of the wrong size is left in place, where the
        // library deletes it when that flag is set.
        return file.exists() && file.length() == fileSize;
    }

    /** Throws IllegalArgumentException for a number that is no state. */
    public static int getDownloaderStringResourceIDFromState(int state) {
        switch (state) {
        case IDownloaderClient.STATE_IDLE: return R.string.state_idle;
        case IDownloaderClient.STATE_FETCHING_URL: return R.string.state_fetching_url;
        case IDownloaderClient.STATE_CONNECTING: return R.string.state_connecting;
        case IDownloaderClient.STATE_DOWNLOADING: return R.string.state_downloading;
        case IDownloaderClient.STATE_COMPLETED: return R.string.state_completed;
        case IDownloaderClient.STATE_PAUSED_BY_REQUEST: return R.string.state_paused_by_request;
        case IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION:
        case IDownloaderClient.STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION:
            return R.string.state_paused_wifi_unavailable;
        case IDownloaderClient.STATE_PAUSED_ROAMING: return R.string.state_paused_roaming;
        case IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE: return R.string.state_paused_sdcard_unavailable;
        case IDownloaderClient.STATE_FAILED_UNLICENSED: return R.string.state_failed_unlicensed;
        case IDownloaderClient.STATE_FAILED_FETCHING_URL: return R.string.state_failed_fetching_url;
        case IDownloaderClient.STATE_FAILED_CANCELED: return R.string.state_failed_cancelled;
        case IDownloaderClient.STATE_FAILED: return R.string.state_failed;
        // The library returns a generic unknown-state string here instead of throwing.
        default: throw new IllegalArgumentException("no download state " + state);
        }
    }

    /** For example "12.50MB / 148.27MB". */
    public static String getDownloadProgressString(long overallProgress, long overallTotal) {
        return String.format(Locale.US, "%.2fMB / %.2fMB", overallProgress / 1048576f,
                overallTotal / 1048576f);
    }
}
