// Stand-in for the Play APK-expansion downloader library's DownloadProgressInfo: one progress
// report (bytes in all, bytes done, milliseconds left, bytes per millisecond).
package com.google.android.vending.expansion.downloader;

public class DownloadProgressInfo {
    public long mOverallTotal;
    public long mOverallProgress;
    public long mTimeRemaining;
    public float mCurrentSpeed;

    public DownloadProgressInfo(long overallTotal, long overallProgress, long timeRemaining,
            float currentSpeed) {
        mOverallTotal = overallTotal;
        mOverallProgress = overallProgress;
        mTimeRemaining = timeRemaining;
        mCurrentSpeed = currentSpeed;
    }
}
