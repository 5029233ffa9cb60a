package com.valdalin.nest.asynctask;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import java.lang.ref.WeakReference;

/**
 * Placeholder an ImageView shows while its ImageViewBitmapTask loads. It keeps the task weakly,
 * so a later load on the same view can find and cancel it.
 */
public class DownloadedDrawable extends ColorDrawable {
	private final WeakReference<ImageViewBitmapTask> _taskReference;

	public DownloadedDrawable(ImageViewBitmapTask task) {
		super(Color.TRANSPARENT);
		_taskReference = new WeakReference<ImageViewBitmapTask>(task);
	}

	public ImageViewBitmapTask getBitmapDownloaderTask() {
		return _taskReference.get();
	}
}
