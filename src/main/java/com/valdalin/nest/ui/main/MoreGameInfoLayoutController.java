/*
 * Shows a detail page for one game. Create fills the icon, name, seller and section headings from
 * the GameInfo it was given. The release date, screenshot and description page come from a server
 * request, which InitData sends when the push animation ends, keeping the request ID. Update
 * accepts only the matching ET_OnReceiveGameInfoView event, reads the refreshed info from JData,
 * fills the remaining views and loads the description URL. The spinner started in Create is
 * stopped when that response arrives and again when the web page finishes loading.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.GameInfo;
import com.valdalin.nest.ui.LayoutStackController;

public class MoreGameInfoLayoutController extends MainLayoutController {

	private GameInfo _gameInfo;
	private GameInfo _updatedGameInfo;
	
	/**
	 * Zero means no request is pending; Update accepts only a response with this ID and then
	 * resets the field to zero, so a repeated event is ignored.
	 */
	private long _requestID = 0;
	
	private WebView _webView;
	
	public MoreGameInfoLayoutController(Activity activity, LayoutStackController layoutStackController, GameInfo gameInfo, int navigationLayoutID, int navigationTitleID) {
		super(activity, layoutStackController, gameInfo.name, navigationLayoutID, navigationTitleID);
		
		_gameInfo = gameInfo;
		
		_activity = activity;
	}

	@Override
	public void Create() {
		super.Create();
		
		SetLayoutInfo(JCustomFunction.GetResourceID("nest_main_moregameinfo", "layout"));
		
		// The spinner and back button need _navLayout from super.Create and _layout from
		// SetLayoutInfo, so these calls must come in this order.
		AddLoadingIndicator();
		AddBackButton();
		
		// The spinner shows from creation, although InitData sends the request only after the push
		// animation ends.
		StartLoading();
		
		SetData();
		SetText();
	}

	@Override
	public void Destroy() {
		super.Destroy();
	}
	
	@Override
	public void Clear() {
		
	}
	
	@Override
	public void InitData() {		
		_requestID = JRequestProcedure.GetGameInfoView(_gameInfo.code);
	}

	@Override
	public void Update(JTypes.EventType type, String[] parameters, long requestID) {
		if (type == JTypes.EventType.ET_OnReceiveGameInfoView && _requestID == requestID) {
			_updatedGameInfo = JData.GetGameInfo(_gameInfo.code);
			UpdateData();
			
			_requestID = 0;
			
			EndLoading();
		}
	}
	
	@Override
	public LayoutType GetLayoutType() {
		return LayoutType.MoreGameInfo;
	}
	
	public void UpdateData() {
		// Reads _updatedGameInfo, so it must run only after Update has fetched it.
		int resourceID = JCustomFunction.GetResourceID("nest_main_moregameinfo_released", "id");
		TextView releasedTextView = (TextView)_layout.findViewById(resourceID);
		String releaseText = JCustomFunction.JGetString("ui_moregameinfo_released");
		releasedTextView.setText(String.format(releaseText, _updatedGameInfo.release));
		
		resourceID = JCustomFunction.GetResourceID("nest_main_moregameinfo_screenshot_image", "id");
		ImageView screenshotImageView = (ImageView)_layout.findViewById(resourceID);
		
		Bitmap bitmap = JCustomFunction.GetImage(_updatedGameInfo.screen);
		if(bitmap != null){
			// The rounded copy is displayed, and the source bitmap is recycled unless it is the
			// same object that GetDefaultAvatarImage returns.
			Bitmap roundedCornerBitmap = JCustomFunction.GetRoundedCornerBitmap(bitmap, 10);
			
			if(bitmap != JCustomFunction.GetDefaultAvatarImage()){
				bitmap.recycle();
			}
			
			screenshotImageView.setImageBitmap(roundedCornerBitmap);
		}
		else{
			screenshotImageView.setImageBitmap(null);
		}
		
		_webView.loadUrl("https://" + _updatedGameInfo.info);
		
	}
	
	void SetData() {
		/*
		 * [image]
		 */
		int resourceID = JCustomFunction.GetResourceID("nest_main_moregameinfo_icon", "id");
		ImageView iconImageView = (ImageView)_layout.findViewById(resourceID);
		JCustomFunction.SetImageAsync(iconImageView, _gameInfo.image);
		
		// [name]
		resourceID = JCustomFunction.GetResourceID("nest_main_moregameinfo_name", "id");
		TextView nameTextView = (TextView)_layout.findViewById(resourceID);
		
		// [seller]
		resourceID = JCustomFunction.GetResourceID("nest_main_moregameinfo_seller", "id");
		TextView sellerTextView = (TextView)_layout.findViewById(resourceID);
		
		// [tv_free]
		resourceID = JCustomFunction.GetResourceID("nest_main_moregameinfo_tv_free", "id");
		TextView freeTextView = (TextView)_layout.findViewById(resourceID);
		
		nameTextView.setText(_gameInfo.name);
		
		String sellerText = JCustomFunction.JGetString("ui_moregameinfo_seller");
		sellerTextView.setText(String.format(sellerText, _gameInfo.company));
		
		String freeText = JCustomFunction.JGetString("ui_moregameinfo_freeicon");
		freeTextView.setText(freeText);
		
		/*
		 * [wv_description]
		 */
		resourceID = JCustomFunction.GetResourceID("nest_main_moregameinfo_wv_description", "id");
		// Kept in a field for UpdateData, so SetData must run before any response arrives.
		_webView = (WebView)_layout.findViewById(resourceID);
		
		_webView.getSettings().setJavaScriptEnabled(true); // enable javascript
		_webView.setWebViewClient(new NewsWebViewClient());
	}
	
	void SetText() {
		// [summary]
		int resourceID = JCustomFunction.GetResourceID("nest_main_moregameinfo_summary", "id");
		TextView summaryTextView = (TextView)_layout.findViewById(resourceID);
		
		resourceID = JCustomFunction.GetResourceID("nest_main_moregameinfo_screenshot", "id");
		TextView screenshotTextView = (TextView)_layout.findViewById(resourceID);
		
		// [description]
		resourceID = JCustomFunction.GetResourceID("nest_main_moregameinfo_description", "id");
		TextView descriptionTextView = (TextView)_layout.findViewById(resourceID);
		
		summaryTextView.setText(JCustomFunction.JGetString("ui_moregameinfo_summarysection"));
		screenshotTextView.setText(JCustomFunction.JGetString("ui_moregameinfo_screenshotsection"));
		descriptionTextView.setText(JCustomFunction.JGetString("ui_moregameinfo_descriptionsection"));
	}
	
	/**
	 * Keeps link clicks inside this WebView by loading them itself, and stops the spinner when a
	 * page finishes. EndLoading may run a second time after Update has called it, which only hides
	 * the spinner again.
	 */
	private class NewsWebViewClient extends WebViewClient {
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        view.loadUrl(url);
	        return true;
	    }

	    @Override
	    public void onPageFinished(WebView view, String url) {
	    	EndLoading();
	    }
	}
}
