/*
 * Activity that hosts a WebView showing one of four pages, chosen by the "type" intent extra:
 * login, change password, logout or transfer. Pages load with JavaScript on, and an AndroidBridge
 * is exposed to page scripts as "NestNXJ". Scripts call OnJoin, OnLogin or OnTransfer, which
 * switch to the UI thread, forward an event to JNestManager and close the activity. When a logout
 * page finishes loading, the client switches to the login page. The activity registers as an
 * entry-UI observer in onCreate and unregisters in onDestroy, but its Update ignores events.
 */
package com.valdalin.nest.ui.entry;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valdalin.nest.JNestManager;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JTypes.EventType;
import com.valdalin.nest.ui.AndroidUIController;
import com.valdalin.nest.ui.EventObserver;
import com.valdalin.nest.ui.EventSubject;

public class NXJWebActivity extends Activity implements EventObserver{

  /**
   * Values for the "type" intent extra; LOGIN_PAGE is used when the extra is missing.
   */
  public static final int LOGIN_PAGE = 0;
  public static final int CHGPWD_PAGE = 1;
  public static final int LOGOUT_PAGE = 2;
  public static final int TRANSFER_PAGE = 3;
  
  /**
   * Built once at class initialization from JGetNXJUrl.
   */
  public static final String LOGIN_URL = JCustomFunction.JGetNXJUrl()+"/login.aspx";
  public static final String LOGOUT_URL = JCustomFunction.JGetNXJUrl()+"/logout.aspx";
  public static final String CHGPWD_URL = "http://sp.gameportal.example/support/modifypass.aspx?game=fuwarin";
  public static final String TRANSFER_URL = "https://sp.gameportal.example/fuwarin/transfer_login.aspx";

  private WebView _webView;
  private int _type;

  @Override
  public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(JCustomFunction.GetResourceID("nest_web", "layout"));
      // A value outside the four constants matches no branch in LoadURL, so the WebView loads
      // nothing.
      _type = getIntent().getIntExtra("type", LOGIN_PAGE);

      // Must run before LoadURL, because it assigns _webView.
      WebViewSetting();   
      LoadURL();
	  
	  	EventSubject.SharedInstance().registerObserver(AndroidUIController.UIType.UT_Entry, this);
  }
  
  @Override
  public void onDestroy() {
  	super.onDestroy();
  	EventSubject.SharedInstance().removeObserver(AndroidUIController.UIType.UT_Entry, this);
  }
  
  
	@Override
	public void Update(EventType eventType, String[] arguments, long requestID) {
	}

	
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
      if (keyCode == KeyEvent.KEYCODE_BACK)
      {
      	// The back key also reports ET_OnEndLoadingProcess, which the login screen uses to hide
      	// its spinner, before the default back handling runs.
      	JNestManager.OnEvent(EventType.ET_OnEndLoadingProcess.ordinal());	
      }
      return super.onKeyDown(keyCode, event);
  }
  
  public void LoadURL()
	{ 
      if(_type == LOGIN_PAGE)
  	{
		_webView.loadUrl(LOGIN_URL);
  	}
  	else if(_type == CHGPWD_PAGE)
  	{
		_webView.loadUrl(CHGPWD_URL);
  	}
  	else if(_type == LOGOUT_PAGE)
  	{
		_webView.loadUrl(LOGOUT_URL);
  	}
	else if(_type == TRANSFER_PAGE)
	{
		// Builds the transfer query. For example, user id U, game key G and auth key A give
		// "?nid=U&gid=G&aid=A", with the values concatenated as they are.
		String param = "";
		String nid = "?nid=";
		nid += JData.GetUserID();
		String gameKey = "&gid=";
		gameKey += JData.GetGameKey();
		String authKey = "&aid=";
		authKey += JData.GetAuthKey();
		param = nid + gameKey + authKey;
		_webView.loadUrl(TRANSFER_URL+param);
	}
	}
  
  private class NXJWebViewClient extends WebViewClient{
      /**
       * Each navigation is loaded in this same WebView, and returning true stops any outside
       * handling of the URL.
       */
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
          view.loadUrl(url);   
          return true;
      }
      
      @Override
      public void onPageFinished(WebView view, String url) {      	
      	// after logging out, go straight to the login page
      	if(_type == LOGOUT_PAGE){
      		// _type is switched first, so when the login page finishes loading it does not trigger
      		// another reload.
      		_type = LOGIN_PAGE;
    		LoadURL();
      	}
      }
  }
  
  private void WebViewSetting(){
      _webView = (WebView)findViewById(JCustomFunction.GetResourceID("nest_web_wv", "id"));
	    
	    // Passing true clears disk-cached files as well, so every page is fetched fresh.
	    _webView.clearCache(true);
	    _webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
	    
        WebSettings webSetting = _webView.getSettings();  
        webSetting.setJavaScriptEnabled(true);
        webSetting.setSupportZoom(false);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);        
        _webView.setWebViewClient(new NXJWebViewClient());  
        _webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
            
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }
        });
        _androidBridge = new AndroidBridge();
        // Page scripts reach the bridge methods through the name "NestNXJ".
        _webView.addJavascriptInterface(_androidBridge, "NestNXJ");
  }
  
  private AndroidBridge _androidBridge;
  
  private class AndroidBridge {

		@JavascriptInterface
		public void OnJoin(final String id, final String gamekey, final String certkey) 
		{ 
				  // JavascriptInterface methods run on a WebView background thread, so the event
				  // and finish are posted to the UI thread.
				  runOnUiThread(new Runnable() {
					
				  public void run() {
					  // Each value is followed by a space; for example, ids a, b and c give "a b c
					  // ".
					  String data = id + " " + gamekey + " " + certkey + " ";
					  JNestManager.OnEventS(EventType.ET_OnJoin.ordinal(), data, 0);
	        		  NXJWebActivity.this.finish();
	          }
	      });
    }
		
		@JavascriptInterface
		public void OnLogin(final String id, final String gamekey, final String certkey) 
		{ 
						  runOnUiThread(new Runnable() {
							
						  public void run() {
							  String data = id + " " + gamekey + " " + certkey + " ";
							  JNestManager.OnEventS(EventType.ET_OnLogin.ordinal(), data, 0);
							  NXJWebActivity.this.finish();
		          }
		      });
		}
    @JavascriptInterface
    public void OnTransfer() 
    { 
    				  runOnUiThread(new Runnable() {
        			  
            public void run() {
          		  // Unlike OnJoin and OnLogin, this finishes the activity before sending its
          		  // event, and it sends no data.
          		  NXJWebActivity.this.finish();
          		  JNestManager.OnEvent(EventType.ET_OnTransferNXJ.ordinal());
            }
        });
    }
    
  }
}
