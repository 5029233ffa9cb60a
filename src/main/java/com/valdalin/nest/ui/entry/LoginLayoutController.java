/*
 * Drives the ID/password login screen. The constructor decodes three button bitmaps, and Create
 * finds the views inside _parentLayout, wires the login, forgot-password and cancel buttons, then
 * hides the layout. Pressing login validates the ID, sets _loginPending, disables input and stores
 * the id returned by JRequestProcedure.Login. Update reacts to loading, login-success,
 * wrong-response and relogin events by toggling the spinner, clearing the pending flag and
 * re-enabling input. _parentLayout must be set before Create, and the sibling controllers before
 * the clicks that use them; Destroy detaches the listeners and recycles the bitmaps.
 */
package com.valdalin.nest.ui.entry;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.ui.LayoutController;
import com.valdalin.nest.ui.OverwrappedImageButton;
import com.valdalin.nest.utility.NestDebug;

import java.util.regex.Pattern;

public class LoginLayoutController extends LayoutController {
	public LoginLayoutController(Activity activity)
	{
		super(activity);
		// The bitmaps are decoded here so they exist before Create hands them to the buttons.
		// Destroy recycles them, so nothing may draw them afterwards.
		int id = JCustomFunction.GetResourceID("nest_login_btn", "drawable");
		_yellowButtonBitmap= BitmapFactory.decodeResource(activity.getResources(), id);
		id = JCustomFunction.GetResourceID("nest_forgot_password_btn", "drawable");
		_greenButtonBitmap= BitmapFactory.decodeResource(activity.getResources(), id);
		id = JCustomFunction.GetResourceID("nest_login_cancel_btn", "drawable");
		_cancelButtonBitmap= BitmapFactory.decodeResource(activity.getResources(), id);
	}
    @Override
    public void finalize() throws Throwable {
        NestDebug.Log("LoginLayoutController finalize!!!");   
    }
	
	private OverwrappedImageButton loginButt;   
	private OverwrappedImageButton joinButt;           
	private OverwrappedImageButton cancelButt;
	private EditText _idEditText;        
	private EditText _pwdEditText;       
	boolean clickButtonEnable = true;
	/**
	 * Chooses where cancel returns to: true goes back to the smart login screen, false to the
	 * start screen.
	 */
	public boolean _isStart = false;
	public ViewGroup _parentLayout;     
	public LoginStartLayoutController _loginStartLayoutController;
	public SmartLoginLayoutController _smartLoginLayoutController;
	public ForgetLayoutController _forgetLayoutController;
	/**
	 * Set when a login request is sent and cleared on ET_OnLogin or on a matching
	 * ET_OnWrongResponseCode; while it is true, further login taps are ignored.
	 */
	private boolean _loginPending = false;
	protected ProgressBar _loadingIndicator;
	/**
	 * Id of the latest Login or ReLogin request, compared against the requestID of
	 * ET_OnWrongResponseCode so errors from other requests are ignored.
	 */
	private long _requestID;

	private Bitmap _yellowButtonBitmap;
	private Bitmap _greenButtonBitmap;
	private Bitmap _cancelButtonBitmap;

	@Override
	public void Create() {
		NestDebug.Log("LoginLayoutController => Create");
		int id = 0;
		id = JCustomFunction.GetResourceID("nest_entry_layout_login", "id");
		// Views are looked up through _parentLayout, so it must be assigned before Create is
		// called.
		_layout = (ViewGroup)_parentLayout.findViewById(id);
		
		// Must run after _layout is assigned, because the indicator is added as a child of
		// _layout.
		AddLoadingIndicator();
		
		id = JCustomFunction.GetResourceID("nest_entry_login_et_id", "id");
		_idEditText = (EditText)_parentLayout.findViewById(id);
		id = JCustomFunction.GetResourceID("nest_entry_login_et_pwd", "id");
		this._pwdEditText = (EditText)_parentLayout.findViewById(id);
		this._idEditText.setHint(JCustomFunction.JGetString("ui_entry_hint_id"));
		this._pwdEditText.setHint(JCustomFunction.JGetString("ui_entry_hint_password"));
		
		id = JCustomFunction.GetResourceID("nest_entry_login_bt_login", "id");
		this.loginButt = (OverwrappedImageButton)_parentLayout.findViewById(id);
		this.loginButt.SetContent(_yellowButtonBitmap, JCustomFunction.JGetString("ui_entry_login_button"));
		this.loginButt.SetBackgroundTopMargin(5);
		this.loginButt.SetTextColor(Color.WHITE);
		this.loginButt.setOnClickListener(new OnClickListener(){
	  			@Override
	  			public void onClick(View v) {
	  				if(_loginPending)
	  				{
	  					// a login request is already in progress
	  					return;
	  				}
	  				NestDebug.Log("LoginLayoutController => loginButt::onClick");
	  				
					// The empty check comes first, so an empty ID shows id_invalid rather than
					// idchar_invalid.
					if(_idEditText.getText().toString().length() == 0)
					{
						Alert(JCustomFunction.JGetString("id_invalid"), JTypes.OK_STRING);
						return;
					}
					// For example, "abc123" passes, while "abc_1" fails because the underscore is
					// outside the allowed characters.
					if(!checkFormValid(_idEditText.getText().toString()))
					{
						Alert(JCustomFunction.JGetString("idchar_invalid"), JTypes.OK_STRING);
						return;
					}
	
					// The flag is set and input is disabled before the request goes out, so a
					// second tap during the request hits the early return above.
					_loginPending = true;
					SetClickAble(false);
					// The password is sent exactly as typed; only the ID is validated.
					_requestID = JRequestProcedure.Login(_idEditText.getText().toString(),
				            _pwdEditText.getText().toString());
				}
		});
		
		id = JCustomFunction.GetResourceID("nest_entry_login_bt_join", "id");
		this.joinButt = (OverwrappedImageButton)_parentLayout.findViewById(id);
		this.joinButt.SetContent(_greenButtonBitmap,JCustomFunction.JGetString("ui_entry_forgotpwd_button"));
		this.joinButt.SetBackgroundTopMargin(5);
		this.joinButt.SetTextColor(Color.WHITE);
		this.joinButt.setOnClickListener(new OnClickListener(){
	  			@Override
	  			public void onClick(View v) {
	  				NestDebug.Log("LoginLayoutController => joinButt::onClick");
	  				
	             	// Hides the spinner and disables this screen's inputs while the
	             	// forgot-password screen is shown; they remain disabled until
	             	// SetClickAble(true) is called again.
	             	EndLoading();
	  				SetClickAble(false);
	  				_forgetLayoutController.Show(true);
				}
		});
		
		id = JCustomFunction.GetResourceID("nest_entry_login_bt_cancel", "id");
		this.cancelButt = (OverwrappedImageButton)_parentLayout.findViewById(id);
		this.cancelButt.SetContent(_cancelButtonBitmap,"");
		this.cancelButt.SetBackgroundTopMargin(5);
		this.cancelButt.SetTextColor(Color.WHITE);
		this.cancelButt.setOnClickListener(new OnClickListener(){
	  			@Override
	  			public void onClick(View v) {
	  				NestDebug.Log("LoginLayoutController => cancelButt::onClick");
	  				
	  				// Hides this screen and reopens the screen that led here, as chosen by
	  				// _isStart.
	  				Show(false);
	  				if(_isStart)
	  				{
		  				_smartLoginLayoutController.Show(true);
		  				_smartLoginLayoutController.SetClickAble(true);
	  				}
	  				else
	  				{
		  				_loginStartLayoutController.Show(true);
	  				}
	  				HideSoftKeyboard();
				}
		});
		// Starts hidden and appears only when Show(true) is called.
		_layout.setVisibility(View.GONE);
		SetText();
	}

	@Override
	protected void OnWillShow(boolean isShow) {
	}

	@Override
	protected void OnShow(boolean isShow) {
	}
	@Override
	public void Clear() {
		this._idEditText.setText("");
		this._pwdEditText.setText("");
	}

	/**
	 * Toggles all three buttons and both text fields together, so the form is locked or unlocked
	 * as a whole.
	 */
	public void SetClickAble(boolean enable) {
		this.loginButt.SetClickAble(enable);
		this.joinButt.SetClickAble(enable);
		this.cancelButt.SetClickAble(enable);
		this._idEditText.setEnabled(enable);
		this._pwdEditText.setEnabled(enable);
	}

	@Override
	public void InitData() {
		NestDebug.Log("EntryLayoutController => InitData");
	}

	@Override
	public void Update(JTypes.EventType eventType, String[] arguments, long requestID) {
		NestDebug.Log("LoginLayoutController update => " + eventType.toString());
		
		// Events are matched by the enum constant's name as a string.
		if(eventType.toString().equals("ET_OnStartLoginProcess"))
		{
			StartLoading();
		}
		else if(eventType.toString().equals("ET_OnEndLoadingProcess"))
		{
			EndLoading();
		}
		else if(eventType.toString().equals("ET_OnLogin"))
		{
			// On success the screen is hidden, and the pending flag and input state are reset so
			// the form works if it is shown again.
			Show(false);
			_loginPending = false;
			SetClickAble(true);
			HideSoftKeyboard();
		}
		else if(eventType.toString().equals("ET_OnWrongResponseCode"))
		{
	  	// Only an error for the latest login request unlocks the form; errors tagged with other
	  	// request ids leave the pending state untouched.
	  	if(_requestID == requestID){
				_loginPending = false;
				
				SetClickAble(true);
				EndLoading();
				}
		}
		else if(eventType.toString().equals("ET_OnReLogin"))
		{
			// arguments[1] is taken as the password, so the event must carry at least two
			// arguments or an ArrayIndexOutOfBoundsException is thrown.
			String pw = arguments[1];
				ReLogin(pw);
		}
	}
	/**
	 * Repeats the login with the current ID field text and a given password. It sets the pending
	 * state like a normal login but skips the ID checks.
	 */
	public void ReLogin(String pw)
	{
		_loginPending = true;
		SetClickAble(false);
		_requestID = JRequestProcedure.Login(_idEditText.getText().toString(),pw);
	}

	@Override
	public void Destroy() {
		super.Destroy();
		this._loginStartLayoutController = null;
		this._smartLoginLayoutController = null;
		this._forgetLayoutController = null;
		this.loginButt.setOnClickListener(null);
		this.joinButt.setOnClickListener(null);
		this.cancelButt.setOnClickListener(null);
		// recycle releases the pixel memory, so this must come after the buttons are done with the
		// bitmaps.
		_yellowButtonBitmap.recycle();
		_greenButtonBitmap.recycle();
		_cancelButtonBitmap.recycle();
		this._parentLayout = null;
	}

	private void HideSoftKeyboard() {
		// Both fields are handled because either one may hold the keyboard focus.
		InputMethodManager im = (InputMethodManager)_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(_idEditText.getWindowToken(), 0);
		im.hideSoftInputFromWindow(_pwdEditText.getWindowToken(), 0);
	}

	/**
	 * Shows a one-button dialog whose button only dismisses it.
	 */
	public void Alert(String message, String buttonText){
		AlertDialog.Builder alertDlg = new AlertDialog.Builder(this._activity);
		alertDlg.setMessage(message);
		alertDlg.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDlg.show();
	}

	protected void StartLoading() {
		// The null check covers calls made before Create has built the indicator.
		if(_loadingIndicator != null) _loadingIndicator.setVisibility(View.VISIBLE);
	}

	protected void EndLoading() {
		if(_loadingIndicator != null) _loadingIndicator.setVisibility(View.GONE);
	}

	private boolean checkFormValid(String str)
	{
		boolean result = false;

       // Pattern.matches requires the whole string to fit, so 1 to 100 ASCII letters or digits
       // pass, while 101 characters or any other character fail.
       boolean resultPattern  = Pattern.matches("[a-zA-Z0-9]{1,100}",str);
        if(str.length() > 0 && resultPattern)
        {
            result = true;
        }
        
		return result;
	}

	protected void AddLoadingIndicator() {
		this._loadingIndicator = new ProgressBar(_layout.getContext());
		
		// The indicator is a square 50 units on each side, converted by GetPixel, and centered
		// with RelativeLayout rules.
		int indicatorSize = JCustomFunction.GetPixel(50);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(indicatorSize, indicatorSize);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		this._loadingIndicator.setLayoutParams(layoutParams);

		// Stays hidden until StartLoading is called.
		this._loadingIndicator.setVisibility(View.GONE);
		_layout.addView(this._loadingIndicator);
	}
	protected void SetText() {
    	
    	int id = 0;
    	id = JCustomFunction.GetResourceID("nest_entry_login_temp_text1", "id");
    	TextView tempText = (TextView)_parentLayout.findViewById(id);
        tempText.setText(JCustomFunction.JGetString("ui_entry_logintitle_text"));
	}

}
