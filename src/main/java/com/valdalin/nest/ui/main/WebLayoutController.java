/*
 * Shows one web page inside the main layout stack. The constructor stores the URL. Create sets the
 * web layout, adds the back button and the loading indicator, then SetWebViewInfo loads the URL
 * with JavaScript enabled and starts the indicator. The web client ends the indicator when a page
 * finishes and keeps link navigation inside the same WebView.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.ui.LayoutStackController;

public class WebLayoutController extends MainLayoutController 
{
	private WebView _webView;
	private String _url;

	public WebLayoutController(Activity activity,
			LayoutStackController aController, String topMessage,
			int navLayoutID, int navTitleID, String url) 
	{
		super(activity, aController, topMessage, navLayoutID, navTitleID);
		_url = url;
	}
	
	public void Create()
	{
		super.Create();
		
		int resourceID = JCustomFunction.GetResourceID("nest_main_web", "layout");
		SetLayoutInfo(resourceID);
		
		AddBackButton();
		AddLoadingIndicator();
		SetWebViewInfo();
	}
	
	public void Clear()
	{
	}
	
	public void InitData()		
	{	
	}
	
	public void Destroy()
	{
		super.Destroy();
		// Removes the back button that Create added.
		RemoveBackButton();
	}
	
	public void Update(JTypes.EventType aEvent, final String[] infoArray, long requestID)
	{
		// Only ET_OnReceivedSNSNews is handled, and only after the layout has loaded.
		if (_isLoaded == false)
			return;
		
		if (aEvent == JTypes.EventType.ET_OnReceivedSNSNews) {
			_activity.runOnUiThread(new Runnable() { 
				public void run() {
					UpdateData();
				}
			});	
		}
	}
	
	private void UpdateData()
	{
	}
	
	public LayoutType GetLayoutType()
	{
		return LayoutType.Web;
	}
	
	void SetWebViewInfo()
    {
		int rID = JCustomFunction.GetResourceID("nest_main_web_wv", "id");
		_webView = (WebView) _layout.findViewById(rID);
		
		_webView.setOnTouchListener(new View.OnTouchListener() 
		{
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// Taking focus on touch-down lets the page receive key input. Returning
						// false leaves the touch for the WebView's own handling.
						if (!v.hasFocus()) {
							v.requestFocus();
						}
						break;
				}
				return false;
			}
		});
		
		WebSettings webSettings = _webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		
		_webView.loadUrl(_url);
		
		//setting the web client
		_webView.setWebViewClient(new MyWebViewClient());
		// onPageFinished in MyWebViewClient ends the indicator started here.
		StartLoading();
    }
	
	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) 
		{
			// Loading the URL in the same view and returning true keeps every clicked link inside
			// this WebView instead of passing it to another app.
			view.loadUrl(url);
			return true;
		}
		
		@Override
		public void onPageFinished(WebView view, String url)
		{
			// Runs for each page that finishes loading, including pages reached by later
			// navigation.
			EndLoading();
		}
	}
}
