/*
 * Connects native game code to the Android UI, holding the Activity and Main that Init stores and
 * passing most calls straight on to Main. Calls that change views wrap their work in a Runnable
 * posted through _main.runOnUiThread. Each overlay is kept in one field that is null while it is
 * not shown: the busy indicator, the text or number input field and the web view panel. Show
 * methods build an overlay only while its field is null, and close paths set the field back to
 * null. Input text reaches native code through nativeDefaultSetStringFromEditTextBase, with accept
 * false on every edit and true when the editor action closes the field.
 */
package com.galvano.RuleTheSky;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class DefaultManager extends Activity {

	/**
	 * Busy spinner and its full-surface container; both are built together by
	 * IndicatorStartAnimation and reset to null together by IndicatorStopAnimation.
	 */
	private ProgressBar _indicator = null;
	private RelativeLayout _indicatorBackgroundLayout = null;
	/**
	 * Spinner edge lengths in density-independent pixels, turned into real pixels through
	 * GetPixel.
	 */
	private int INDICATOR_SIZE_SMALL = 20;
	private int INDICATOR_SIZE_LARGE = 50;
	public Activity _activity;
	public GameGLSurfaceView _glViewTemp;
	public Main _main;

	public FrameLayout _webViewLayout = null;

	/**
	 * nativeDefaultCallback runs before _activity and _main are assigned, and every other method
	 * reads at least one of those two fields, so Init has to come first.
	 */
	public void Init(Activity act, Main main) {
		nativeDefaultCallback();

		_activity = act;
		_main = main;

		Debug.Log("DefaultManager Init Start");
	}

	public void MemoryCheck() {
		_main.MemoryCheck();
	}

	public int GetNativeHeapAllocatedSize() {
		return _main.GetNativeHeapAllocatedSize();
	}

	public int GetAvailableMemory() {
		return _main.GetAvailableMemory();
	}

	public int GetTotalMemory() {
		return _main.GetTotalMemory();
	}

	public void GoAlert(String alerttitle, String alertmessage) {
		_main.goAlert(alerttitle, alertmessage);
	}

	public byte[] ReturnSDCardPath() {
		return _main.returnSDCardPath();
	}

	/**
	 * Takes the CPU wake lock through AlarmAlertWakeLock with Main as the context;
	 * ReleaseScreenPower is the matching release.
	 */
	public void CatchScreenPower() {
		Debug.Log("CatchScreenPower");
		AlarmAlertWakeLock.acquireCpuWakeLock(_main);
	}

	public void ReleaseScreenPower() {
		Debug.Log("ReleaseScreenPower");
		AlarmAlertWakeLock.releaseCpuLock();
	}

	/**
	 * x and y are only logged, because the spinner is centred in the container. islarge chooses 50
	 * or 20 dip, so at density 2.0 the edge is 100 or 40 px. Once the container exists, later
	 * calls only make the spinner visible again.
	 */
	public void IndicatorStartAnimation(final int x, final int y,
			final boolean islarge) {
		_main.runOnUiThread(new Runnable() {
			public void run() {
				if (null == _indicatorBackgroundLayout) {
					_indicatorBackgroundLayout = new RelativeLayout(_main);
					// The container is sized to the GL surface at creation time, so the centring
					// rule places the spinner in the middle of that surface.
					RelativeLayout.LayoutParams backgroundParams = new RelativeLayout.LayoutParams(
							_main._glView.getWidth(), _main._glView.getHeight());

					if (null == _indicator) {
						_indicator = new ProgressBar(_main);

						// A fixed id set before the spinner is added to the RelativeLayout.
						_indicator.setId(1);

						RelativeLayout.LayoutParams layoutParams = null;
						if (islarge) {
							layoutParams = new RelativeLayout.LayoutParams(
									GetPixel(INDICATOR_SIZE_LARGE),
									GetPixel(INDICATOR_SIZE_LARGE));
						} else {
							layoutParams = new RelativeLayout.LayoutParams(
									GetPixel(INDICATOR_SIZE_SMALL),
									GetPixel(INDICATOR_SIZE_SMALL));
						}

						// Any non-zero value turns the centring rule on (RelativeLayout.TRUE is -1).
						layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
						_indicator.setLayoutParams(layoutParams);

						Debug.Log("x : " + x + ", y : " + y + ", islarge : "
								+ islarge);
						try {
							_indicatorBackgroundLayout.addView(_indicator);
						} catch (Exception e) {
							Debug.Log(e.getLocalizedMessage());
						}

					}

					// The container is added even when adding the spinner failed, and failures in
					// either step are only logged.
					try {
						_main.addContentView(_indicatorBackgroundLayout,
								backgroundParams);
					} catch (Exception e) {
						Debug.Log(e.getLocalizedMessage());
					}
				}

				_indicator.setVisibility(View.VISIBLE);

				Debug.Log("IndicatorStartAnimation");
			}
		});

	}

	/**
	 * Hides the spinner and drops both references, so the next IndicatorStartAnimation builds a
	 * new container and spinner.
	 */
	public void IndicatorStopAnimation() {
		_main.runOnUiThread(new Runnable() {
			public void run() {
				if (null != _indicator) {
					_indicator.setVisibility(View.GONE);
					_indicator = null;
				}

				if (null != _indicatorBackgroundLayout) {
					_indicatorBackgroundLayout = null;
				}

				Debug.Log("IndicatorStopAnimation");
			}
		});
	}

	public void ShowMarketProductView(int amarket, String url, boolean adultonly) {
		_main.ShowMarketProductView(amarket, url, adultonly);
	}

	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating: 20 dip at density 1.5 gives
	 * 30.5, which becomes 30, and 50 dip at density 2.0 gives 100.5, which becomes 100. Density
	 * 1.0 returns the input unchanged.
	 */
	public int GetPixel(int sizeByDIP) {
		Resources r = _activity.getResources();

		float density = r.getDisplayMetrics().density;
		if (density == 1.0f) {
			return sizeByDIP;
		}

		return (int) (sizeByDIP * density + 0.5);
	}

	public byte[] GetBundleVersion() {
		return _main.getVersionName();
	}

	/**
	 * Clears Main's loading-draw flag; nothing else is done here.
	 */
	public void LoadingDrawEnd() {
		_main._isLoadingDraw = false;
	};

	public void ToFacebookURL() {
		String url = "http://m.social.example/gamepage?v=feed&__user=0";

		Uri uri = Uri.parse(url);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		_activity.startActivity(it);
	}

	/**
	 * Any URI is handed to the system ACTION_VIEW dispatch, so the handling app depends on the
	 * scheme, for example a browser for http.
	 */
	public void ToNoticeURL(String url) {

		Uri uri = Uri.parse(url);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		_activity.startActivity(it);
	}

	public String DeviceModelName() {
		return android.os.Build.MODEL;
	}

	public String CPUInfo() {
		return android.os.Build.CPU_ABI;
	}

	public String OSVersionInfo() {
		return android.os.Build.VERSION.RELEASE;
	}

	public String Manufacturer() {
		return android.os.Build.MANUFACTURER;
	}
	
	/**
	 * Returns "1" when starting the "su" command succeeds and "0" when it throws, for example when
	 * no such binary exists. The started process is neither waited on nor read.
	 */
	public String IsRooting() {
		try {
			    Runtime.getRuntime().exec("su");
				return "1";
		} catch (Exception e) {
				return "0";
		}	
	}
	
	/**
	 * Logs build properties and some fixed API-level constants only; nothing is returned or
	 * stored.
	 */
	public void LogDeviceInformation() {

		Debug.Log("BOARD : " + android.os.Build.BOARD);
		Debug.Log("BOOTLOADER : " + android.os.Build.BOOTLOADER);
		Debug.Log("BRAND : " + android.os.Build.BRAND);
		Debug.Log("CPU_ABI : " + android.os.Build.CPU_ABI);
		Debug.Log("CPU_ABI2 : " + android.os.Build.CPU_ABI2);
		Debug.Log("DEVICE : " + android.os.Build.DEVICE);
		Debug.Log("DISPLAY : " + android.os.Build.DISPLAY);
		Debug.Log("FINGERPRINT : " + android.os.Build.FINGERPRINT);
		Debug.Log("HARDWARE : " + android.os.Build.HARDWARE);
		Debug.Log("HOST : " + android.os.Build.HOST);
		Debug.Log("ID : " + android.os.Build.ID);
		Debug.Log("MANUFACTURER : " + android.os.Build.MANUFACTURER);
		Debug.Log("MODEL : " + android.os.Build.MODEL);
		Debug.Log("PRODUCT : " + android.os.Build.PRODUCT);
		Debug.Log("RADIO : " + android.os.Build.RADIO);
		Debug.Log("TAGS : " + android.os.Build.TAGS);
		Debug.Log("TIME : " + android.os.Build.TIME);
		Debug.Log("TYPE : " + android.os.Build.TYPE);
		Debug.Log("USER : " + android.os.Build.USER);
		Debug.Log("");
		Debug.Log("VERSION.CODENAME : " + android.os.Build.VERSION.CODENAME);
		Debug.Log("VERSION.INCREMENTAL : "
				+ android.os.Build.VERSION.INCREMENTAL);
		Debug.Log("VERSION.RELEASE : " + android.os.Build.VERSION.RELEASE);
		Debug.Log("VERSION.SDK : " + android.os.Build.VERSION.SDK);
		Debug.Log("VERSION.SDK_INT : " + android.os.Build.VERSION.SDK_INT);
		Debug.Log("");
		Debug.Log("VERSION_CODES.BASE : "
				+ android.os.Build.VERSION_CODES.BASE);
		Debug.Log("VERSION_CODES.BASE_1_1 : "
				+ android.os.Build.VERSION_CODES.BASE_1_1);
		Debug.Log("VERSION_CODES.CUPCAKE : "
				+ android.os.Build.VERSION_CODES.CUPCAKE);
		Debug.Log("VERSION_CODES.CUR_DEVELOPMENT : "
				+ android.os.Build.VERSION_CODES.CUR_DEVELOPMENT);
		Debug.Log("VERSION_CODES.DONUT : "
				+ android.os.Build.VERSION_CODES.DONUT);
		Debug.Log("VERSION_CODES.ECLAIR : "
				+ android.os.Build.VERSION_CODES.ECLAIR);
		Debug.Log("VERSION_CODES.ECLAIR_0_1 : "
				+ android.os.Build.VERSION_CODES.ECLAIR_0_1);
		Debug.Log("VERSION_CODES.ECLAIR_MR1 : "
				+ android.os.Build.VERSION_CODES.ECLAIR_MR1);
		Debug.Log("VERSION_CODES.FROYO : "
				+ android.os.Build.VERSION_CODES.FROYO);
	}

	// ////////////////////////////////////////////////////// EditText
	private View _inputView = null;
	/**
	 * The one input field shared by the text and number variants. While it is non-null, a further
	 * show call of either kind does nothing.
	 */
	private EditText _textInputView = null;
		
	/**
	 * Builds a single-line field limited to 160 UTF-8 bytes and adds it above the game at the GL
	 * surface width and 150 px high. It then focuses the field and forces the soft keyboard up.
	 */
	public void EditTextShowBase(final String text) {
		_main.runOnUiThread(new Runnable() {
			public void run() {
				// Text passed while a field is already shown is dropped; it does not replace the
				// current content.
				if (null == _textInputView) {
					_textInputView = new EditText(_main) {
						@Override
						public boolean onKeyPreIme(int keyCode,
								KeyEvent event) {
							// Consume the back key so it does not close the input.
							if (event.getAction() == KeyEvent.ACTION_DOWN) {
								if (keyCode == KeyEvent.KEYCODE_BACK) {
									Debug.Log("_textInputView onKeyPreIme KEYCODE_BACK");
									return true;
								}
							}

							return super.onKeyPreIme(keyCode, event);
						}
					};

					Debug.Log("EditTextShowBase Set EditText text : "
							+ text);
					_textInputView.setText(text);

					// The no-fullscreen flag is only set from Honeycomb on, so the keyboard does
					// not replace the game view with a full-screen editor.
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
						_textInputView
								.setImeOptions(EditorInfo.IME_ACTION_DONE
										| EditorInfo.IME_FLAG_NO_FULLSCREEN);
					} else {
						_textInputView.setImeOptions(EditorInfo.IME_ACTION_DONE);
					}

					// Paste and typed input go through the same byte check. See ByteLengthFilter
					// for how overflowing input is trimmed.
					InputFilter[] filters = new InputFilter[1];
					filters[0] = new ByteLengthFilter(160, "utf-8"); 
					
					_textInputView.setFilters(filters);
					_textInputView.setSingleLine();	
					
					// Every change, including the initial setText, is reported to native code as
					// an unconfirmed value (accept false).
					_textInputView.addTextChangedListener(new TextWatcher() {
						@Override
						public void afterTextChanged(Editable s) {
							EditTextReturnBase(s.toString());
						}

						@Override
						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {
						}

						@Override
						public void onTextChanged(CharSequence s,
								int start, int before, int count) {
						}
					});

					// Hardware Enter and Menu key-downs are consumed here, so Done on the soft
					// keyboard is the path to close the field.
					_textInputView
							.setOnKeyListener(new EditText.OnKeyListener() {

								public boolean onKey(View v, int keyCode,
										KeyEvent event) {

									if (event.getAction() == KeyEvent.ACTION_DOWN) {
										if (keyCode == KeyEvent.KEYCODE_ENTER) {
											Debug.Log("_textInputView onKey KEYCODE_ENTER");
											return true;
										} else if (keyCode == KeyEvent.KEYCODE_MENU) {
											Debug.Log("_textInputView onKey KEYCODE_MENU");
											return true;
										}
									}

									return false;
								}
							});

					// Any editor action, not just Done, sends the final text with accept true and
					// removes the field. Returning false still lets the default action run.
					_textInputView
							.setOnEditorActionListener(new TextView.OnEditorActionListener() {

								@Override
								public boolean onEditorAction(TextView v,
										int actionId, KeyEvent event) {
									EditTextCloseBase(v.getText()
											.toString());
									return false;
								}

							});

					_main.addContentView(
							_textInputView,
							new RelativeLayout.LayoutParams(
									_main._glView.getWidth(), 150));

					_textInputView.requestFocus();
					InputMethodManager imm = (InputMethodManager) _main
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					// Hides a keyboard that is already active before forcing it shown again, so
					// the toggle below ends in the shown state.
					if (imm.isActive())
						imm.hideSoftInputFromWindow(
								_textInputView.getApplicationWindowToken(),
								0);
					imm.toggleSoftInputFromWindow(
							_textInputView.getApplicationWindowToken(),
							InputMethodManager.SHOW_FORCED,
							InputMethodManager.HIDE_IMPLICIT_ONLY);
				}
			}
		});
	}

	/**
	 * Same construction as EditTextShowBase, but with a digit-only filter instead of the byte
	 * limit, and with the number input type set last, after the keyboard has been requested.
	 */
	public void EditNumberShowBase(final String text) {
		_main.runOnUiThread(new Runnable() {
			public void run() {
				if (null == _textInputView) {
					_textInputView = new EditText(_main) {
						@Override
						public boolean onKeyPreIme(int keyCode,
								KeyEvent event) {
							// Consume the back key so it does not close the input.
							if (event.getAction() == KeyEvent.ACTION_DOWN) {
								if (keyCode == KeyEvent.KEYCODE_BACK) {
									Debug.Log("_numberInputView onKeyPreIme KEYCODE_BACK");
									return true;
								}
							}

							return super.onKeyPreIme(keyCode, event);
						}
					};

					Debug.Log("EditNumberShowBase Set EditNumber text : "
							+ text);
					_textInputView.setText(text);

					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
						_textInputView
								.setImeOptions(EditorInfo.IME_ACTION_DONE
										| EditorInfo.IME_FLAG_NO_FULLSCREEN);
					} else {
						_textInputView.setImeOptions(EditorInfo.IME_ACTION_DONE);
					}

					// Returning null keeps the input, and returning "" drops it. An empty source
					// from a deletion fails the digit pattern and gets "", which matches the
					// deletion, so backspace still works. Only a one-character "0" at position 0
					// is rejected: "0" typed into an empty field is dropped, while "0" typed after
					// "1" is kept. A pasted "05" passes because it is longer than one character.
					InputFilter numberfilter = new InputFilter() {
						public CharSequence filter(CharSequence source,
								int start, int end, Spanned dest,
								int dstart, int dend) {
							
							boolean iscorrect = true;
							java.util.regex.Matcher m  = java.util.regex.Pattern.compile("^[0-9]+$").matcher(source);
							if (!m.matches()) {
								iscorrect = false;
							}
							boolean isfirst0 = false;								
							if (source.length() == 1) {
								
								// By value (a typed "0" is a new String, never the same object as the literal),
								// and only as the first digit, as isfirst0 says: "10" stays typeable.
								if (dstart == 0 && "0".equals(source.toString())) {
									isfirst0 = true ;
								}
								
							}
							
							
							if (iscorrect == true) {
								if (isfirst0 == true) {
									return "";
								}
								else {
									return null; // keep original
								}
							}
							return "";
						}
					};
					
					_textInputView.setFilters(new InputFilter[] { numberfilter });
					_textInputView.setSingleLine();

					_textInputView.addTextChangedListener(new TextWatcher() {
						@Override
						public void afterTextChanged(Editable s) {
							EditTextReturnBase(s.toString());
						}

						@Override
						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {
						}

						@Override
						public void onTextChanged(CharSequence s,
								int start, int before, int count) {
						}
					});

					_textInputView
							.setOnKeyListener(new EditText.OnKeyListener() {

								public boolean onKey(View v, int keyCode,
										KeyEvent event) {

									if (event.getAction() == KeyEvent.ACTION_DOWN) {
										if (keyCode == KeyEvent.KEYCODE_ENTER) {
											Debug.Log("_numberInputView onKey KEYCODE_ENTER");
											return true;
										} else if (keyCode == KeyEvent.KEYCODE_MENU) {
											Debug.Log("_numberInputView onKey KEYCODE_MENU");
											return true;
										}
									}

									return false;
								}
							});

					_textInputView
							.setOnEditorActionListener(new TextView.OnEditorActionListener() {

								@Override
								public boolean onEditorAction(TextView v,
										int actionId, KeyEvent event) {
									EditTextCloseBase(v.getText()
											.toString());
									return false;
								}

							});

					_main.addContentView(
							_textInputView,
							new RelativeLayout.LayoutParams(
									_main._glView.getWidth(), 150));

					_textInputView.requestFocus();
					InputMethodManager imm = (InputMethodManager) _main
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive())
						imm.hideSoftInputFromWindow(
								_textInputView.getApplicationWindowToken(),
								0);
					imm.toggleSoftInputFromWindow(
							_textInputView.getApplicationWindowToken(),
							InputMethodManager.SHOW_FORCED,
							InputMethodManager.HIDE_IMPLICIT_ONLY);
					_textInputView.setInputType(InputType.TYPE_CLASS_NUMBER);
				}
			}
		});
	}

	
	/**
	 * Runs on the calling thread and only takes effect while a field exists; a hint set before the
	 * show call is not kept.
	 */
	public void EditNumberSetHintBase(final String text) {
		if (_textInputView !=null) {
			_textInputView.setHint(text);
		}
		

	}
	
	private void EditTextReturnBase(final String text) {
		Debug.Log("EditTextReturnBase");
		nativeDefaultSetStringFromEditTextBase(text, false);
	}

	/**
	 * The native call happens on the UI thread before the views are hidden, so native code
	 * receives the final text while the field is still in place. Both fields are reset to null so
	 * a later show call builds a new one.
	 */
	private void EditTextCloseBase(final String text) {
		_main.runOnUiThread(new Runnable() {
			public void run() {

				nativeDefaultSetStringFromEditTextBase(text, true);

				if (_inputView != null) {
					_inputView.setVisibility(View.GONE);
					_inputView = null;
				}

				if (_textInputView != null) {
					_textInputView.setVisibility(View.GONE);
					_textInputView = null;
				}
				Debug.Log("EditTextCloseBase");
			}
		});
	}

	public void SendGoogleAnalyticsEvent(String eventName) {
	}

	/**
	 * Succeeds when the package manager resolves the name with GET_UNINSTALLED_PACKAGES, a flag
	 * that also covers packages uninstalled with their data kept. A launch intent is not required
	 * here.
	 */
	public boolean CheckInstallRipesApp(final String PkgName) {
		PackageManager mPm = _main.getPackageManager();
		try {
			mPm.getPackageInfo(PkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
			Debug.Log("1 Package Name : " + PkgName);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			Debug.Log("2 Package Name : " + PkgName);
			return false;
		}
	}

	native void nativeDefaultCloseWebView();

	/**
	 * Rewrites the file at the same path as PNG. The image is decoded before the original is
	 * deleted; a file that does not decode is left as it is. That, or any exception, makes the
	 * method return false.
	 */
	public boolean ConvertJpgToPng(final String filename) {
		Debug.Log("init java Convert!!!!!!!!! " + filename);
		File file = new File(filename);

		Debug.Log("try Convert!!!!!!!!! " + filename);

		try {
			// Make bitmap of your image
			Bitmap b = BitmapFactory.decodeFile(filename);
			if (b == null)
				return false;
			// delete the original file before writing the png in its place
			if (file.exists())
				file.delete();

			// The stream writes to the path just deleted, so the PNG takes the original's name.
			// The quality argument does not affect PNG output.
			FileOutputStream out = new FileOutputStream(filename);
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			Debug.Log("Success Convert!!!!!!!!! " + filename);

			return true;

		} catch (Exception e) {
			e.printStackTrace();
			Debug.Log("Fail Convert!!!!!!!!! " + filename);
			return false;
		}
	}

	private native void nativeDefaultCallback();

	public void SetAutoLockSetting(boolean isautolock) {
		_main.SetAutoLockSetting(isautolock);
	}

	/**
	 * Launches the package if it is found and has a launch intent. Otherwise the store page opens
	 * through _main with adultonly false.
	 */
	public void PlayOrInstallRipesApp(String PkgName, String StoreUrl, int aMarket) {
		boolean bAppInstalled = false;
		
		PackageManager mPm = _activity.getPackageManager();
		try {
			mPm.getPackageInfo(PkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
			// A package that resolves but has no launch intent counts as not installed, so the
			// store branch handles it.
			bAppInstalled = mPm.getLaunchIntentForPackage(PkgName) != null;
		} catch (PackageManager.NameNotFoundException e) {
			bAppInstalled = false;
		}

		if (bAppInstalled) {

			Intent mIntent = new Intent();
			mIntent = mPm.getLaunchIntentForPackage(PkgName);
			_activity.startActivity(mIntent);

		} else {
			_main.ShowMarketProductView(aMarket, StoreUrl, false);
		}

	}

	/**
	 * Splits on '|' and keeps each piece that a '|' closes. "a|b|" gives [a, b], "a|b" gives only
	 * [a] because trailing text without a '|' is not added, "||" gives two empty strings, and ""
	 * gives an empty list. The result replaces Main's list as a whole.
	 */
	public void BlockAppList(String lstring) {
		String tempstring = new String();
		Vector<String> vstring = new Vector<String>();

		for (int i = 0; i < lstring.length(); i++) {

			if (lstring.charAt(i) == '|') {
				vstring.add(tempstring);
				tempstring = new String();
			} else {
				tempstring += lstring.charAt(i);
			}
		}

		_main._blockAppList = vstring;
	}

	/**
	 * Turns a null from Main into "", so callers always get a string.
	 */
	public String getIsBlockApp() {
		String resultstring = _main.IsBlockApp();
		if (resultstring != null) {
			return resultstring;
		} else
			return "";

	}

	private String _savedurl = null;

	/**
	 * The null check runs on the calling thread, and the field is only assigned later inside the
	 * posted Runnable. While a panel is open, further calls do nothing until the close button
	 * resets the field.
	 */
	public void OpenWebView(final String url) {

		if (_webViewLayout == null) {
			_main.runOnUiThread(new Runnable() {

				public void run() {
					_webViewLayout = new FrameLayout(_main);

					// An empty click handler makes the panel clickable, so touches on its empty
					// areas stop here.
					_webViewLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Swallow clicks so they do not reach the views below.
						}
					});

					Button closeButton = new Button(_main);
					closeButton.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));

					closeButton.setBackgroundResource(R.drawable.close);
					// Removes the panel from its parent, resets the field so OpenWebView can build
					// a new one, and then notifies native code.
					closeButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							((ViewManager) _webViewLayout.getParent())
									.removeView(_webViewLayout);
							_webViewLayout = null;
							nativeDefaultCloseWebView();

						}
					});

					LinearLayout topbLayout = new LinearLayout(_main);
					topbLayout.setOrientation(LinearLayout.HORIZONTAL);

					topbLayout.addView(closeButton);
					topbLayout.setGravity(Gravity.RIGHT);

					WebView webView = new WebView(_main);
					webView.getSettings().setJavaScriptEnabled(true);
					// Page script reaches WebViewInterface through the global object "RuleTheSky",
					// for example RuleTheSky.ReturnNestID(id, page).
					webView.addJavascriptInterface(new WebViewInterface(), "RuleTheSky");

					webView.setWebChromeClient(new WebChromeClient() {

						// Returning true means the page's script waits until confirm is called.
						// The dialog cannot be cancelled, so the OK button is the only way to
						// release it.
						@Override
						public boolean onJsAlert(WebView view, String url,
								String message, final JsResult result) {
							new AlertDialog.Builder(_main)
									.setMessage(message)
									.setPositiveButton(
											android.R.string.ok,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													result.confirm();
												}
											}).setCancelable(false).create()
									.show();
							return true;
						}

						// Same pattern as the alert, but with OK calling confirm and Cancel
						// calling cancel; the non-cancelable dialog ensures exactly one of them
						// resolves the result.
						@Override
						public boolean onJsConfirm(WebView view, String url,
								String message, final JsResult result) {
							new AlertDialog.Builder(_main)
									.setMessage(message)
									.setPositiveButton(
											android.R.string.ok,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													result.confirm();
												}
											})
									.setNegativeButton(
											android.R.string.cancel,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													result.cancel();
												}
											}).setCancelable(false).create()
									.show();
							return true;
						}

					});

					
					// Setting a plain WebViewClient keeps link navigation inside this WebView
					// instead of passing it to an external browser.
					webView.setWebViewClient(new WebViewClient());					
					webView.loadUrl(url);
										
					_savedurl = url;
					
					
					webView.setFocusable(true);
					webView.setFocusableInTouchMode(true);
					// Requests focus on touch down and up so that form fields in the page can
					// receive keyboard input. Returning false leaves the touch for the WebView's
					// own handling.
					webView.setOnTouchListener(new View.OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
							case MotionEvent.ACTION_UP:
								if (!v.hasFocus()) {
									v.requestFocus();
								}
								break;
							}
							return false;
						}
					});

					// The close bar spans the width at its own height.
					ViewGroup.LayoutParams barParams = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

					ViewGroup.LayoutParams webViewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);

					// The web view is added first and the close bar second, so in the FrameLayout
					// the bar is drawn over the top of the page.
					_webViewLayout.addView(webView, webViewParams);
					_webViewLayout.addView(topbLayout, barParams);

					ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					_main.addContentView(_webViewLayout, layoutParams);
				}

			});
		}

	}

	/**
	 * Methods marked JavascriptInterface are callable from page script. ReturnNestID passes both
	 * strings unchanged to Main's native call.
	 */
	public class WebViewInterface {
		@JavascriptInterface
		public void ReturnNestID(String temp_nestid, String temp_page) {

			Debug.Log("WebViewInterface::ReturnNestID : " + temp_nestid + ","
					+ temp_page);
			_main.nativeDefaultOpneWebview(temp_nestid, temp_page);
		}
	}

	public void SendGoogleAnalyticsEvent(String evCategory, String evAction,
			String evLabel, int evvalue) {
	}

	public void SendGoogleAnalyticsEcommerce(String itemname, String itemid, float itemcount, String uniqueid) {
	}

	/**
	 * Accepts an edit only if the full resulting text fits in mMaxByte bytes in mCharset.
	 * Otherwise it trims the inserted text, counted in characters.
	 */
	public class ByteLengthFilter implements InputFilter {

		protected int mMaxByte; 
		private String mCharset; 
		
		/**
		 * 생성자 
		 * 
		 * @param maxbyte 최대 바이트 길이
		 * @param charset 캐릭터셋
		 */    
		public ByteLengthFilter(int maxbyte, String charset) {        
			mMaxByte = maxbyte;
			mCharset = charset;    
		}
		
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)  { 
			
			// 이전 문자열의 길이와 새문자열 길이 
			String newStr = new String(); 
			newStr += dest.subSequence(0, dstart); 
			newStr += source.subSequence(start, end); 
			newStr += dest.subSequence(dend, dest.length()); 
			// This works out to keep = mMaxByte - bytes(newStr) + inserted length. With 158 ASCII
			// characters present, a paste of "abcd" gives 162 bytes, so keep = 160 - 162 + 4 = 2
			// and only "ab" is inserted. Any result within mMaxByte bytes gives keep of at least
			// the inserted length and is kept whole.
			int keep = calculateMaxLength(newStr) - (dest.length() - (dend - dstart)); 
			
			/* keep이 0 이하인 경우는 입력을 할 수 없음. */
			if (keep <= 0) {
				return "";        
			} else if (keep >= end - start) {   
				return null; // 원본 유지
			} else {      
				return source.subSequence(start, start + keep);
			}
		}

		/** 최대 길이를 구한다. */    
		protected int calculateMaxLength(String text) {
			return mMaxByte - (getByteLength(text) - text.length());
		} 
		
		/** 바이트 길이를 반환한다.  */ 
		private int getByteLength(String text) {
			try {
				return text.getBytes(mCharset).length;
			} catch (UnsupportedEncodingException e) {
				return 0;
			}
		} 
	}
	

	public void OnClickEndingPopupBanner() {
		_main.OnClickEndingPopupBanner();
	}

	public void ViewEndingPopup() {
		_main.ViewEndingPopup();
	}	

	public void OnClickEndingPopupGames() {
		_main.OnClickEndingPopupGames();
	}

	public void OnClickEndingPopupExit() {
		_main.OnClickEndingPopupExit();
	}

	public void OnClickEndingPopupClose() {
		_main.OnClickEndingPopupClose();
	}

	public void OnClickEndingPopupBackButton() {
		_main.OnClickEndingPopupBackButton();
	}

	/**
	 * AdLatteCall on Main always runs on the UI thread, whichever thread calls this method.
	 */
	public void AdLatteCall() {
		Debug.Log("AdLatte Call!!!!!!!");
		_main.runOnUiThread(new Runnable() {
			public void run() {
				_main.AdLatteCall();
			}

		});		
		
	}
	
	/**
	 * accept is false for each edit reported by the text watchers and true only from the close
	 * path in EditTextCloseBase.
	 */
	private native void nativeDefaultSetStringFromEditTextBase(String text,boolean accept);

	/**
	 * Passes the request on to the GL renderer; ReturnCaptureFlag reads the renderer's state for
	 * that capture in the same way.
	 */
	public void CaptureScreen(String dir_, String name_, int x_, int y_) {
		_main._glView._renderer.CaptureScreen(dir_, name_, x_, y_);
	}
	
	public String ReturnCaptureFlag() {
		String returnval = _main._glView._renderer.ReturnCaptureFlag();
		return returnval;
	}	
}
