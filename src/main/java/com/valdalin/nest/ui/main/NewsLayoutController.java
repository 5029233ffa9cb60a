/*
 * Shows a single news item in a WebView whose URL is built from the news ID, with JavaScript
 * enabled. A loading indicator runs from the start of the load until the WebViewClient reports
 * that the page has finished. The navigation bar starts with a "Loading..." placeholder, and
 * SetTitle then swaps in the title stored for that news ID.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.ui.LayoutStackController;

public class NewsLayoutController extends MainLayoutController {

	private WebView _webView;
	
	private String _newsID;
	
	public NewsLayoutController(Activity activity, LayoutStackController layoutStackController, String newsID, int navLayoutID, int navTitleID) {
		super(activity, layoutStackController, "Loading...", navLayoutID, navTitleID);
		
		_newsID = newsID;
		
	}
	
	@Override
	public void Create() {
		super.Create();
		SetLayoutInfo(JCustomFunction.GetResourceID("nest_main_news", "layout"));
		AddBackButton();
		AddLoadingIndicator();
		SetWebViewInfo();
		SetTitle();
		
	}
	
	@Override
	public void Destroy() {
		super.Destroy();
		RemoveBackButton();
	}

	@Override
	public void InitData() {
		
	}

	@Override
	public void Clear() {
		
	}

	@Override
	public void Update(JTypes.EventType type, String[] data, long requestID) {
		if(_isLoaded == false)
        	return;
		
		if(type == JTypes.EventType.ET_OnReceivedSNSNews)
		{
			_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UpdateData();									
				}
			});
			
		}
		
	}

	@Override
	public LayoutType GetLayoutType() {
		return LayoutType.News;
	}

	void SetWebViewInfo(){
		int webViewID = JCustomFunction.GetResourceID("nest_main_news_wv", "id");
		
        _webView = (WebView)_layout.findViewById(webViewID);
        _webView.getSettings().setJavaScriptEnabled(true);
		_webView.loadUrl(JCustomFunction.GetNewsUrl(_newsID));
		_webView.setWebViewClient(new NewsWebViewClient());
		StartLoading();

	}
	
	void SetTitle(){
		// Replaces the "Loading..." placeholder given to the constructor with the title stored for
		// this news ID.
		SetNavigationTitle(JData.GetNewsInfo(_newsID).title);
	}
	
	private void UpdateData(){
		
	}
	
    private class NewsWebViewClient extends WebViewClient{
    	
    	@Override
        public boolean shouldOverrideUrlLoading(WebView view, String url){
    		
    		// Every link followed is loaded inside this same WebView and reported as handled, so
    		// browsing stays on this screen.
    		view.loadUrl(url);
    		return true;
    	}
    	
    	@Override
    	public void onPageFinished(WebView view, String url){
    		// Stops the indicator started in SetWebViewInfo; this runs for each page that finishes
    		// loading, including pages reached through links.
    		EndLoading();
    	}	

    }
}
