package com.galvano.RuleTheSky;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The ad banner slot at the bottom of the game view. No ad network is linked into this build, so
 * the slot stays empty: it is removed on pause, rebuilt hidden on resume and shown by ViewAd.
 */
public class ADManager {
	public boolean _isForceClosedAdView = false;
	private final Main _main;
	private View _adView;

	public ADManager(Main main, boolean isKorea) {
		_main = main;
		Recreate();
	}

	void Recreate() {
		DeleteAdView();
		_adView = new FrameLayout(_main);
		_adView.setVisibility(View.GONE);
		_main.addContentView(_adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	void ViewAd() {
		_adView.setVisibility(View.VISIBLE);
	}

	void DeleteAdView() {
		if (_adView != null) {
			((ViewGroup) _adView.getParent()).removeView(_adView);
			_adView = null;
		}
	}
}
