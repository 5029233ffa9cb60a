package com.valdalin.nest.service;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valdalin.nest.utility.NestDebug;

/**
 * Keeps web links inside the WebView and hands every other scheme (market, tel, mailto, ...) to
 * the activity that can open it.
 */
public class NestCustomWebClient extends WebViewClient {
	private Activity _activity;

	public NestCustomWebClient(Activity activity) {
		_activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("http://") || url.startsWith("https://")) {
			view.loadUrl(url);
			return true;
		}
		try {
			_activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			NestDebug.Log("Not exists Intent:" + url);
		}
		return true;
	}
}
