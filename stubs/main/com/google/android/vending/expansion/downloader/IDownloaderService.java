// Stand-in for the Play APK-expansion downloader library's IDownloaderService: the requests a
// download screen sends to the download service.
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService {
    /** Lets the download run over a mobile (cellular) network. */
    int FLAGS_DOWNLOAD_OVER_CELLULAR = 1;

    void requestPauseDownload();

    void requestContinueDownload();

    void setDownloadFlags(int flags);

    /** Names the messenger that gets the states and progress from now on. */
    void onClientUpdated(Messenger clientMessenger);
}
