/*
 * Shows the comments of one board article in a WebView and lets the user post a new comment
 * beneath them. InitData loads the article's detail page and starts the loading indicator, which
 * MyWebViewClient ends when the page finishes. Sending stores the request ID in _requestID; when
 * Update sees the matching comment-written event, it reloads the page so the new comment appears.
 * Scripts in the page call back through the NestBoard bridge to push a friend-info screen or
 * another comment screen onto the layout stack.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.ui.LayoutStackController;

import java.util.Timer;
import java.util.TimerTask;

public class CommentLayoutController extends MainLayoutController {
	private WebView _commentWebView;
	private Button _sendButton;
	
	private EditText _inputText;
	
	public static int INVALID_ARRAY_INDEX = -1;
	
	private String _categoryIndex;
	private String _articleID;
	
	/**
	 * 0 when no comment write is awaited; otherwise it holds the ID from WriteComment, which
	 * Update matches and clears.
	 */
	public long _requestID = 0;
	
	public CommentLayoutController(Activity activity, LayoutStackController layoutStackController, String categoryIndex, String articleID) {
		super(activity,
				layoutStackController,
				JCustomFunction.JGetString("ui_replyviewtitle"),
				JCustomFunction.GetResourceID("nest_main_layout_homenav", "id"),    // 상단 네비게이션 바의 레이아웃 리소스 ID
				JCustomFunction.GetResourceID("nest_main_home_tv_navtitle", "id"));
			
		_categoryIndex = categoryIndex;
		_articleID = articleID;
	}
	
	@Override
	public void Create() {
		super.Create();
		
		SetLayoutInfo(JCustomFunction.GetResourceID("nest_main_comment", "layout"));
		
		// 뒤로가기 버튼 만들기
		AddBackButton();
		
		// 로딩 인디케이터 추가
		AddLoadingIndicator();
		
		SetResources();

	}
	
	@Override
	public void Destroy() {
		super.Destroy();
	}
	
	/**
	 * Needs Create to have run first, since RequestComment uses the WebView bound in SetResources.
	 */
	public void InitData() {
		RequestComment();
	}
	
	public void Clear() {
		
	}
	
	protected void OnShow(boolean isShow) {
		super.OnShow(isShow);
		HideSoftKeyboard();
	}
	
	public void Update(final JTypes.EventType eventType, final String[] parameters, long requestID) {
		if (_isLoaded == false) {
			return;
		}
		
		// Only the reply to this controller's own comment write is handled. Reloading the page is
		// how the new comment becomes visible, and moving focus to the WebView takes it off the
		// input field.
		if (eventType == JTypes.EventType.ET_OnBDCommentWrite && _requestID == requestID) {
			_requestID = 0;
			
			RequestComment();
			HideSoftKeyboard();
			_commentWebView.requestFocus();
		}
	}
	
	private void ClearInputView() {
		_inputText.setText("");
	}

	private void RequestComment() {
		// The URL is built each time from the current user, category and article; the indicator
		// started here is stopped by onPageFinished.
		_commentWebView.loadUrl(JCustomFunction.JGetWebDetailBoardUrl(JData.GetUserID(), _categoryIndex, _articleID));
		StartLoading();
	}
	
	private void GoToWebViewEnd() {
		// Each call creates a new Timer and, half a second later, pages the WebView to its bottom
		// on the UI thread, where WebView calls must run.
		Timer myTimer = new Timer();
		myTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				_activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						_commentWebView.pageDown(true);
					}
				});
			}
		}, 500);		
	}
	
	private void SetResources() {
		int resID = JCustomFunction.GetResourceID("nest_main_comment_wv_webview", "id");
		_commentWebView = (WebView) _layout.findViewById(resID);
		_commentWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		
		WebSettings webSettings = _commentWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		
		// Pages loaded in this WebView can call AndroidBridge's @JavascriptInterface methods as
		// NestBoard.UserAvatar and NestBoard.CommentView.
		_commentWebView.addJavascriptInterface(new AndroidBridge(), "NestBoard");
		
		_commentWebView.setWebViewClient(new MyWebViewClient());
		
		_commentWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
			
			@Override
			public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}
		});
		
		resID = JCustomFunction.GetResourceID("nest_main_comment_bt_input", "id");
		_sendButton = (Button) _layout.findViewById(resID);
		
		resID = JCustomFunction.GetResourceID("nest_main_comment_et_input", "id");
		_inputText = (EditText) _layout.findViewById(resID);
		
		// 메시지 최대 길이를 140자로
		InputFilter[] inputFilter = new InputFilter[1];
		inputFilter[0] = new InputFilter.LengthFilter(JTypes.MAX_MESSAGE_LETTERCOUNT);
		_inputText.setFilters(inputFilter);
		
		_inputText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (_inputText.getText().toString().length() >= JTypes.MAX_MESSAGE_LETTERCOUNT && after > count) {					
					JCustomFunction.ShowMessageBox(
							JTypes.NEST_NAME,
							JCustomFunction.JGetString("msg_over140err"),
							null,
							JTypes.OK_STRING,
							null);
				}
			}
			
			@Override
			public void afterTextChanged(Editable s) {				
			}
		});
		
		// Both a tap on the field and gaining focus schedule the scroll to the last comments.
		_inputText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoToWebViewEnd();
			}
		});
		
		_inputText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					GoToWebViewEnd();
				}
			}
		});
		
		_inputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Done or Enter closes the keyboard instead of adding a line, and returning true
				// consumes the action; any other action falls through to default handling. event
				// is null for soft-keyboard actions, hence the null check.
				if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					HideSoftKeyboard();
					_commentWebView.requestFocus();
					return true;
				}
				
				return false;
			}
		});		
		
		_sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 텍스트뷰가 비어있으면 전송하지 않는다
				if (_inputText.getText().toString().length() == 0) {
					return;
				}
				
				if(JCustomFunction.IsOnlySpaceString(_inputText.getText().toString())) {
					return;
				}
				
				// The raw text is sent as typed, without the line-break adjustment the writer
				// screen applies.
				_requestID = JRequestProcedure.WriteComment(_articleID, _categoryIndex, _inputText.getText().toString());
				
				StartLoading();
				
				// The field is cleared right after the request is issued, before any reply
				// arrives.
				ClearInputView();
				
			}
		});
		
		SetText();
	}
	
	public void OffAllEditButton() {
		
	}
	
	private void HideSoftKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager) _activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(_inputText.getWindowToken(), 0);
	}
	
	private void SetText() {
		_sendButton.setText(JCustomFunction.JGetString("ui_comment_sendtitle"));
		_inputText.setHint(JCustomFunction.JGetString("ui_comment_sendguide"));
	}
	
	public LayoutType GetLayoutType() {
		return LayoutType.BoardsNMsg;
	}
	
	/**
	 * Page scripts call these methods on a WebView thread, so each hands its work to the UI thread
	 * before building and pushing a controller.
	 */
	private class AndroidBridge {
        @JavascriptInterface
        public void UserAvatar(final String userID) {     // must be final
        	_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Display an avatar viewer.
	            	
	            	FriendInfoLayoutController friendInfoLayoutController = new FriendInfoLayoutController(_activity, _layoutStackController, userID, _navLayoutID, _navTitleID);
	        		// The friend-info screen receives this screen's parent layout and navigation
	        		// IDs, is created, and only then is pushed onto the stack.
	        		friendInfoLayoutController._parentLayout = _parentLayout;
	        		
	        		// 친구 정보창 생성
	        		friendInfoLayoutController.Create();
	        		
	        		// 스택에 친구 정보창을 밀어넣는다
	        		_layoutStackController.PushLayoutController(friendInfoLayoutController);
				}
			});
        }
         
        @JavascriptInterface
        public void CommentView(final String categoryIndex, final String articleID) {
        	_activity.runOnUiThread(new Runnable() {
        		@Override
				public void run() {
        			// Display a comment viewer.
                	
                	CommentLayoutController commentLayoutController = new CommentLayoutController(_activity, _layoutStackController, categoryIndex, articleID);
            		// Opens a separate comment screen for the article the script names; this
            		// screen stays below it on the stack.
            		commentLayoutController._parentLayout = _parentLayout;
            		
            		// 댓글창 생성
            		commentLayoutController.Create();
            		
            		// 스택에 댓글창을 밀어넣는다
            		_layoutStackController.PushLayoutController(commentLayoutController);
				}
			});            
        }
    }
	
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Only the board's own server is loaded here, where scripts reach the bridge; a link to
			// another site opens in the browser.
			Uri board = Uri.parse(JCustomFunction.JGetWebDetailBoardUrl(JData.GetUserID(), _categoryIndex, _articleID));
			Uri link = Uri.parse(url);
			if (board.getScheme().equals(link.getScheme()) && board.getAuthority().equals(link.getAuthority())) {
				view.loadUrl(url);
			} else {
				try {
					_activity.startActivity(new Intent(Intent.ACTION_VIEW, link));
				} catch (ActivityNotFoundException e) {
					// No app opens this link, so it stays unopened.
				}
			}
			// Returning true in both cases means the WebView never follows a link by itself;
			// same-site loads happen only through the explicit loadUrl above.
			return true;
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			// Fires after each page load, including the reload after a comment is written, closing
			// the indicator that RequestComment started.
			EndLoading();
		}
	}
	
}
