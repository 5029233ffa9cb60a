/*
 * Loads a bitmap in the background, shows it in an ImageView and hides an optional ProgressBar
 * once done. A view is tied to its current task through a DownloadedDrawable set as its drawable.
 * cancelPotentialDownload uses that link to cancel a task fetching a different URL, and
 * onPostExecute uses it to apply a result only while this task is still the one bound to the view.
 */
package com.valdalin.nest.asynctask;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.valdalin.nest.core.JCustomFunction;

import java.lang.ref.WeakReference;

public class ImageViewBitmapTask extends AsyncTask<String, Void, Bitmap> {
	private String _url;
	private boolean _defaultAvatar = true;

	/**
	 * Weak references let the view and progress bar be collected if they go away while the load
	 * runs; get() then returns null.
	 */
	private final WeakReference<ImageView> imageViewReference;
	private final WeakReference<ProgressBar> _progressBarReference;

	public ImageViewBitmapTask(ImageView imageView, ProgressBar pb) {
		imageViewReference = new WeakReference<ImageView>(imageView);
		_progressBarReference = new WeakReference<ProgressBar>(pb);
	}

	public ImageViewBitmapTask(ImageView imageView, ProgressBar pb,
			boolean defaultAvatar) {
		imageViewReference = new WeakReference<ImageView>(imageView);
		_progressBarReference = new WeakReference<ProgressBar>(pb);
		_defaultAvatar = defaultAvatar;
	}

	private static ImageViewBitmapTask getBitmapDownloaderTask(ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			if (drawable instanceof DownloadedDrawable) {
				DownloadedDrawable downloadedDrawable = (DownloadedDrawable) drawable;
				return downloadedDrawable.getBitmapDownloaderTask();
			}
		}
		return null;
	}

	public static boolean cancelPotentialDownload(String url,
			ImageView imageView) {
		ImageViewBitmapTask bitmapDownloaderTask = getBitmapDownloaderTask(imageView);

		if (bitmapDownloaderTask != null) {
			String bitmapUrl = bitmapDownloaderTask._url;
			// _url is set only once doInBackground runs, so a task that has not started yet is
			// cancelled even when it was given the same URL.
			if ((bitmapUrl == null) || (!bitmapUrl.equals(url))) {
				bitmapDownloaderTask.cancel(true);
			} else {
				// The same URL is already being downloaded.
				return false;
			}
		}
		return true;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		_url = params[0];
		return JCustomFunction.GetImage(params[0], _defaultAvatar);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (isCancelled()) {
			return;
		}

		if (imageViewReference != null) {
			ImageView imageView = imageViewReference.get();

			ImageViewBitmapTask bitmapDownloaderTask = getBitmapDownloaderTask(imageView);

			if (this == bitmapDownloaderTask) {
				if (imageView != null ) {
					
					// With default avatars turned off, a result that is the very default image
					// object (compared by reference) clears the view instead, and the progress bar
					// is left as is.
					if( _defaultAvatar == false ) {
						if( bitmap == JCustomFunction.GetDefaultAvatarImage() ) {
							imageView.setImageDrawable(null);
							return;
						}
					}
					imageView.setImageBitmap(bitmap);
					ProgressBar pb = _progressBarReference.get();
					if( pb != null ) {
						pb.setVisibility(View.GONE);
					}
					imageView.refreshDrawableState();
				}
			}
		}
	}
}
