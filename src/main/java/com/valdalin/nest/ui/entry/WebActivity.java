/*
 * Shows one policy page in a WebView, choosing the page from the integer "type" extra of the
 * launching intent. Links tapped inside the page open in the same WebView.
 */
package com.valdalin.nest.ui.entry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valdalin.nest.core.JCustomFunction;

public class WebActivity extends Activity{
    private WebView _webView;
    
    /**
     * Values for the "type" extra. A missing extra is read as PRIVACY_TYPE, and any other number
     * loads no page.
     */
    public final static int PRIVACY_TYPE = 0;
    public final static int TERMS_TYPE = 1;
    public final static int SERVERAGREE_TYPE = 2;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int resID = JCustomFunction.GetResourceID("nest_web","layout");
    	setContentView(resID);
    	
        final Intent intent = getIntent();
        final int type = intent.getIntExtra("type", PRIVACY_TYPE);
        
    	resID = JCustomFunction.GetResourceID("nest_web_wv","id");
        _webView = (WebView)findViewById(resID);
        _webView.getSettings().setJavaScriptEnabled(true);

        if(type==PRIVACY_TYPE){
        	_webView.loadUrl(JCustomFunction.JGetPolicyUrl("/terms/privacypolicy.html")); 
        }else if(type==TERMS_TYPE){
        	_webView.loadUrl(JCustomFunction.JGetPolicyUrl("/terms/terms.html"));
        }else if(type==SERVERAGREE_TYPE){
        	// Unlike the other two pages, this one uses a fixed address instead of one built by
        	// JGetPolicyUrl.
        	_webView.loadUrl("http://policy.example/transfer/agreement");
        }
       
        // The client is set after the first loadUrl and governs navigation from the page's links.
        _webView.setWebViewClient(new TermsWebViewClient());
    }
    
    private class TermsWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	// Loading the url here and returning true keeps followed links inside this WebView
        	// instead of handing them to another app.
        	view.loadUrl(url);
            return true;
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
        	
        }
    }
}
