package com.galvano.library;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/** The game's expansion-file download service; it names no licence key or salt. */
public class ExpansionDownloaderService extends DownloaderService {
}
