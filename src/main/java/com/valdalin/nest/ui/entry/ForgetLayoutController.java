/*
 * Runs the account-recovery screen inside a parent layout. Two tab buttons switch between a
 * find-ID panel (email only) and a find-password panel (ID and/or email), and each panel has its
 * own confirm and cancel buttons. Create needs _parentLayout and _loginLayoutController assigned
 * first: every view is looked up under the parent, and cancel or success hands control back to the
 * login controller. A confirm checks the input locally, sends a request through JRequestProcedure,
 * keeps the returned id, locks input and shows a spinner. Update then takes the result event,
 * unlocks input, and either writes an error under the active panel or shows an alert and returns
 * to the login screen.
 */
package com.valdalin.nest.ui.entry;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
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

public class ForgetLayoutController  extends LayoutController {
	/**
	 * Must be assigned before Create, since every findViewById here searches under it; Destroy
	 * sets it back to null.
	 */
	public ViewGroup _parentLayout = null;
	/**
	 * Re-enabled and shown again whenever this screen closes: on either cancel, on a successful
	 * send, and on a matching wrong-response-code event.
	 */
	public LoginLayoutController _loginLayoutController = null;
	public SmartLoginLayoutController _smartLoginLayoutController = null;
	public ViewGroup _idlayout = null;
	public ViewGroup _pwlayout = null;
	
	private OverwrappedImageButton findIdButt  = null;
	private OverwrappedImageButton findPwButt  = null;
	private OverwrappedImageButton _idforgetButt = null;
	private OverwrappedImageButton _idcancelButt = null;
	private OverwrappedImageButton _pwforgetButt = null;
	private OverwrappedImageButton _pwcancelButt = null;
	
	private EditText _idFindEmailEditText = null;
	private EditText _pwFindIdEditText = null;
	private EditText _pwFindEmailEditText = null;
	private TextView _idtextView = null;
	private TextView _pwtextView = null;
	
	/**
	 * Built by AddLoadingIndicator during Create; the null checks in StartLoading and EndLoading
	 * cover calls made before that.
	 */
	protected ProgressBar		_loadingIndicator;
	/**
	 * Holds the id returned by the last EcertId or EcertPassword call; only the
	 * ET_OnWrongResponseCode branch of Update compares it with the incoming request id.
	 */
	private long _requestID;
	
	public ForgetLayoutController(Activity activity) {
		super(activity);
	}

	@Override
	public void finalize() throws Throwable {
		NestDebug.Log("ForgetLayoutController finalize!!!");
	}
	@Override
	public void Create() {
		NestDebug.Log("LoginLayoutController=> Create");
		
		int resId = JCustomFunction.GetResourceID("nest_entry_forget_layout","id");
		// _layout has to be found before AddLoadingIndicator runs, because that method takes its
		// context from _layout and adds the spinner to it.
		_layout = (ViewGroup) _parentLayout.findViewById(resId);
		
		resId = JCustomFunction.GetResourceID("nest_entry_forget_layout_find_id_layout","id");
        _idlayout = (ViewGroup) _parentLayout.findViewById(resId);
        
        resId = JCustomFunction.GetResourceID("nest_entry_forget_layout_find_pw_layout","id");
        _pwlayout = (ViewGroup) _parentLayout.findViewById(resId);   
        
        AddLoadingIndicator();
        
        resId = JCustomFunction.GetResourceID("nest_entry_forget_layout_find_id_button","id");
        findIdButt = (OverwrappedImageButton)_parentLayout.findViewById(resId);
    	// The ID tab starts with the "hit" drawable and the password tab with "nomal", which
    	// matches the ID panel being the one shown at the end of Create.
    	findIdButt.SetContent(null,  		JCustomFunction.JGetString("ui_entry_find_id_button"));
    	findIdButt.setBackgroundResource(	JCustomFunction.GetResourceID("nest_btn_login_tap_hit","drawable"));
    	findIdButt.SetTextColor(Color.WHITE);
    	findIdButt.SetBackgroundTopMargin(3);
    	findIdButt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				OnFindButtonClick(true);
			}
		});
    	
    	resId = JCustomFunction.GetResourceID("nest_entry_forget_layout_find_pw_button","id");
        findPwButt = (OverwrappedImageButton)_parentLayout.findViewById(resId);
        findPwButt.SetContent(null, 		JCustomFunction.JGetString("ui_entry_find_pw_button"));
        findPwButt.setBackgroundResource(	JCustomFunction.GetResourceID("nest_btn_login_tap_nomal","drawable"));
        findPwButt.SetTextColor(Color.WHITE);
    	findPwButt.SetBackgroundTopMargin(3);
    	findPwButt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				OnFindButtonClick(false);
			}
		});
        
        resId = JCustomFunction.GetResourceID("nest_entry_forget_layout_find_id_layout_email_text","id");
    	_idFindEmailEditText = (EditText) _parentLayout.findViewById(resId);
        
        resId = JCustomFunction.GetResourceID("nest_entry_forget_layout_find_id_layout_button_send_email","id");
    	_idforgetButt = (OverwrappedImageButton)_parentLayout.findViewById(resId);
    	_idforgetButt.SetContent(null, JCustomFunction.JGetString("ui_entry_confirm_button"));
    	_idforgetButt.SetTextColor(Color.WHITE);
    	_idforgetButt.setBackgroundResource(JCustomFunction.GetResourceID("nest_btn_login_ok_nomal","drawable"));
    	_idforgetButt.SetBackgroundTopMargin(3);
    	_idforgetButt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// The check only needs a "." and an "@" somewhere in the text, in any order:
				// "a.b@c" and "@." pass, while "user@host" is rejected with the format message.
				if(_idFindEmailEditText.getText().toString().indexOf(".")  > -1 && 
					 _idFindEmailEditText.getText().toString().indexOf("@") > -1)
				{
					_requestID = JRequestProcedure.EcertId(_idFindEmailEditText.getText().toString());
					// Disables both tabs, both confirm buttons and all three fields while the
					// request is pending; the cancel buttons stay usable.
					SetClickAble(false);
					StartLoading();
				}
				else 
				{
					_idtextView.setText(JCustomFunction.JGetString("email_incorrectform"));
				}
			}
		});
    	
    	resId = JCustomFunction.GetResourceID("nest_entry_forget_layout_find_id_layout_button_cancel","id");
    	_idcancelButt = (OverwrappedImageButton)_parentLayout.findViewById(resId);
    	_idcancelButt.SetContent(null,JCustomFunction.JGetString("ui_entry_cancel_button"));
    	_idcancelButt.setBackgroundResource(JCustomFunction.GetResourceID("nest_btn_login_cancel_nomal","drawable"));
    	_idcancelButt.SetTextColor(Color.WHITE);
    	_idcancelButt.SetBackgroundTopMargin(3);
    	_idcancelButt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				NestDebug.Log("LoginLayoutController => cancelButt::onClick");
				Show(false);
				_loginLayoutController.SetClickAble(true);
				_loginLayoutController.Show(true);
				// InitData switches back to the ID tab, restores the prompts and empties the
				// fields, so reopening the screen starts fresh.
				InitData();
				
				HideSoftKeyboard();
			}
		});
		
		resId = JCustomFunction.GetResourceID("nest_entry_forget_layout_find_pw_layout_id_text","id");
		_pwFindIdEditText = (EditText) _parentLayout.findViewById(resId);
		
		resId = JCustomFunction.GetResourceID("nest_entry_forget_layout_find_pw_layout_email_text","id");
		_pwFindEmailEditText = (EditText) _parentLayout.findViewById(resId);
		
		
		resId = JCustomFunction.GetResourceID("nest_entry_forget_layout_find_pw_layout_button_send_email","id");
        _pwforgetButt = (OverwrappedImageButton)_parentLayout.findViewById(resId);
        _pwforgetButt.SetContent(null, JCustomFunction.JGetString("ui_entry_confirm_button"));
        _pwforgetButt.setBackgroundResource(JCustomFunction.GetResourceID("nest_btn_login_ok_nomal","drawable"));
        _pwforgetButt.SetTextColor(Color.WHITE);
        _pwforgetButt.SetBackgroundTopMargin(3);
        _pwforgetButt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				NestDebug.Log("LoginLayoutController=> loginButt::onClick");
				
				// Three cases are checked in order: both fields empty shows the prompt; a
				// non-empty email missing "." or "@" shows the format error; anything else is
				// sent. So ID "abc" with an empty email reaches EcertPassword with an empty email
				// string.
				if( _pwFindIdEditText.getText().toString().length() == 0 &&
					_pwFindEmailEditText.getText().toString().length() == 0 )
				{
					_pwtextView.setText(JCustomFunction.JGetString("ui_entry_enter_id_or_email_text"));
				}
				else if( _pwFindEmailEditText.getText().toString().length() != 0 &&
						( _pwFindEmailEditText.getText().toString().indexOf(".")  <= -1 ||
						  _pwFindEmailEditText.getText().toString().indexOf("@") <= -1 ))
				{
					_pwtextView.setText(JCustomFunction.JGetString("email_incorrectform"));
				}
				else
				{
					_requestID = JRequestProcedure.EcertPassword(_pwFindIdEditText.getText().toString(), _pwFindEmailEditText.getText().toString());
					SetClickAble(false);
					StartLoading();
				}
			}
		});
        
        resId = JCustomFunction.GetResourceID("nest_entry_forget_layout_find_pw_layout_button_cancel","id");
        _pwcancelButt = (OverwrappedImageButton)_parentLayout.findViewById(resId);
        _pwcancelButt.SetContent(null,JCustomFunction.JGetString("ui_entry_cancel_button"));
        _pwcancelButt.setBackgroundResource(JCustomFunction.GetResourceID("nest_btn_login_cancel_nomal","drawable"));
        _pwcancelButt.SetTextColor(Color.WHITE);
        _pwcancelButt.SetBackgroundTopMargin(3);
        _pwcancelButt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				NestDebug.Log("LoginLayoutController => cancelButt::onClick");
				Show(false);
				_loginLayoutController.SetClickAble(true);
				_loginLayoutController.Show(true);
				HideSoftKeyboard();
				InitData();
			}
		});
		// The screen starts hidden with the ID panel active; the password panel is INVISIBLE
		// rather than GONE, so it still takes its space in the layout.
		_layout.setVisibility(View.GONE);
		_idlayout.setVisibility(View.VISIBLE);
		_pwlayout.setVisibility(View.INVISIBLE);
    	// SetText also fetches _idtextView and _pwtextView, which the click handlers write to, so
    	// it must run before any button can be pressed.
    	SetText();	
	}
	
	/**
	 * The cancel buttons are not included, so they still work while a request is pending.
	 */
	public void SetClickAble(boolean bEnable)
	{
		findIdButt.SetClickAble(bEnable);
		findPwButt.SetClickAble(bEnable);
		_idforgetButt.SetClickAble(bEnable);
		_pwforgetButt.SetClickAble(bEnable);
		_idFindEmailEditText.setEnabled(bEnable);
		// Setting focusable to false together with enabled stops the field from taking focus or
		// raising the keyboard while locked.
		_idFindEmailEditText.setFocusable(bEnable);
		_idFindEmailEditText.setFocusableInTouchMode(bEnable);
		
		_pwFindIdEditText.setEnabled(bEnable);
		_pwFindIdEditText.setFocusable(bEnable);
		_pwFindIdEditText.setFocusableInTouchMode(bEnable);
		
		_pwFindEmailEditText.setEnabled(bEnable);
		_pwFindEmailEditText.setFocusable(bEnable);
		_pwFindEmailEditText.setFocusableInTouchMode(bEnable);
	}
	
	 @Override
    protected void OnWillShow(boolean isShow) {
    }

    @Override
    protected void OnShow(boolean isShow) {
    }	
	/**
	 * OnFindButtonClick already calls SetText, so the prompts are reset and the fields cleared
	 * twice here; the result is the ID tab with empty inputs.
	 */
	@Override
	public void InitData() {
		NestDebug.Log("EntryLayoutController => InitData");
		OnFindButtonClick(true);
		SetText();
	}

	/**
	 * Empties only the three input fields; the label and message views are reset by SetText.
	 */
	@Override
	public void Clear() {
		_idFindEmailEditText.setText("");
		_pwFindIdEditText.setText("");
		_pwFindEmailEditText.setText("");
	}

	/**
	 * Dispatches on the event's name string, and any event not listed is ignored. Only the
	 * wrong-response-code branch checks the request id; the Ecert result branches act whatever
	 * requestId carries.
	 */
	@Override
	public void Update(JTypes.EventType eventMsg, String[] optionParams, long requestId) {
		NestDebug.Log("LoginLayoutController update => " + eventMsg.toString());
		
		if (eventMsg.toString().equals("ET_OnEcertId")) {
			// The typed email is formatted into the localized confirmation text; the screen then
			// resets to the ID tab and hands back to the login controller.
			Alert(String.format(JCustomFunction.JGetString("idemail_sent"), _idFindEmailEditText.getText().toString()), JTypes.OK_STRING);
			EndLoading();
			Show(false);
			SetClickAble(true);
			OnFindButtonClick(true);
			_loginLayoutController.SetClickAble(true);
			_loginLayoutController.Show(true);
			HideSoftKeyboard();
		} else if (eventMsg.toString().equals("ET_OnEcertInvalidEmail")) {
			// Error branches leave this screen open, put the message under the find-ID panel and
			// unlock input so the user can retry.
			_idtextView.setText(JCustomFunction.JGetString("email_invalidmail"));
			EndLoading();
			SetClickAble(true);
			HideSoftKeyboard();
		} else if (eventMsg.toString().equals("ET_OnEcertPwd")) {
			// With no option params the alert shows the typed email; otherwise it shows the first
			// param. When only an ID was entered, the email field is empty, so the typed-email
			// case shows an empty address.
			if(optionParams.length == 0)
			{
				Alert(String.format(JCustomFunction.JGetString("pwdemail_sent"), _pwFindEmailEditText.getText().toString()), JTypes.OK_STRING);
			}
			else
			{
				Alert(String.format(JCustomFunction.JGetString("pwdemail_sent"), optionParams[0]), JTypes.OK_STRING);
			}
			
			EndLoading();
			Show(false);
			SetClickAble(true);
			OnFindButtonClick(true);
			_loginLayoutController.SetClickAble(true);
			_loginLayoutController.Show(true);
			HideSoftKeyboard();
		} 
		else if (eventMsg.toString().equals("ET_OnEcertInvalidId")) {
			// Password-side errors write to _pwtextView and unlock input, keeping the user on the
			// password panel.
			_pwtextView.setText(JCustomFunction.JGetString("id_invalid"));
			EndLoading();
			SetClickAble(true);
			HideSoftKeyboard();
		}
		else if (eventMsg.toString().equals("ET_OnEcertDontExistEmail")) {
			_pwtextView.setText(JCustomFunction.JGetString("email_incorrect"));
			EndLoading();
			SetClickAble(true);
			HideSoftKeyboard();
		}
		else if (eventMsg.toString().equals("ET_OnEcertInvalidPwEmail")) {
			_pwtextView.setText(JCustomFunction.JGetString("email_invalidmail"));
			EndLoading();
			SetClickAble(true);
			HideSoftKeyboard();
		}
		else if (eventMsg.toString().equals("ET_OnWrongResponseCode"))
		{
			// Events for other requests are ignored; a match stops the spinner and returns to
			// login without showing any message.
			if(_requestID == requestId)
			{
				EndLoading();
				Show(false);
				SetClickAble(true);
				_loginLayoutController.SetClickAble(true);
				_loginLayoutController.Show(true);
				HideSoftKeyboard();
			}
		}
	}

	/**
	 * Detaches every button listener and drops the references to the other controllers and the
	 * parent, after the base class has done its own teardown.
	 */
	@Override
	public void Destroy() {
		super.Destroy();
		
		findIdButt.setOnClickListener(null);
	    findPwButt.setOnClickListener(null);
	    _idforgetButt.setOnClickListener(null);
	    _idcancelButt.setOnClickListener(null);
	    _pwforgetButt.setOnClickListener(null);
	    _pwcancelButt.setOnClickListener(null);
	    
	    _loginLayoutController = null;
	    _smartLoginLayoutController = null;
	    _parentLayout = null;
	}
	
	private void HideSoftKeyboard(){
		InputMethodManager inputManager = (InputMethodManager)_activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// Uses the ID field's window token on both panels; any view in this window yields the same
		// token.
		inputManager.hideSoftInputFromWindow(_pwFindIdEditText.getWindowToken(), 0);
	}
	/**
	 * The OK handler also hides the spinner, although every caller in Update has already called
	 * EndLoading.
	 */
	public void Alert(String msg, String OKstr) {
		AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
		builder.setMessage(msg);
		builder.setPositiveButton(OKstr,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						EndLoading();
					}
				});
		builder.show();
	}
	
	/**
	 * Accepts 1 to 100 ASCII letters or digits: "user01" passes, while "user_01" and "" fail. The
	 * length check only repeats the regex's own {1,100} bound.
	 */
	private boolean checkFormValid(String idValue)
	{
		if( idValue.length() == 0 || idValue.length() > 100 )
			return false;
		
		 String regex = "[a-zA-Z0-9]{1,100}";
		 return Pattern.matches(regex, idValue);
	}
	
	protected void StartLoading()
	{
		if (_loadingIndicator != null) {
			_loadingIndicator.setVisibility(ProgressBar.VISIBLE);
		}
	}
	
	protected void EndLoading()
	{
		 if (_loadingIndicator != null) {
		    	_loadingIndicator.setVisibility(ProgressBar.GONE);
		    }
	}
	
	 protected void AddLoadingIndicator() {
	    	// The 50-unit size goes through GetPixel; the centering rules come from
	    	// RelativeLayout.LayoutParams and take effect only if _layout is a RelativeLayout.
	    	_loadingIndicator  = new ProgressBar(_layout.getContext());
	    	int indicatorSize = JCustomFunction.GetPixel(50);

	    	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(indicatorSize, indicatorSize);
	    	layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
	    	layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    	_loadingIndicator.setLayoutParams(layoutParams);
	    	_loadingIndicator.setVisibility(ProgressBar.GONE);

	    	_layout.addView(_loadingIndicator);
	    }
	 
	 /**
	  * Looks up the labels and both message views again on every call and resets them to their
	  * prompts. Because it ends with Clear, every tab switch or InitData also wipes whatever was
	  * typed.
	  */
	 protected void SetText()
	 {
		int resId = JCustomFunction.GetResourceID("nest_entry_forget_layout_find_id_layout_email_tv","id");
     	TextView text =(TextView)_parentLayout.findViewById(resId);
     	
     	resId = JCustomFunction.GetResourceID("nest_entry_forget_layout_find_pw_layout_id_tv","id");
     	TextView textID = (TextView)_parentLayout.findViewById(resId);
     	
     	resId = JCustomFunction.GetResourceID("nest_entry_forget_layout_find_pw_layout_email_tv","id");
     	TextView textEmail = (TextView)_parentLayout.findViewById(resId);
    	
     	resId = JCustomFunction.GetResourceID("nest_entry_forget_layout_find_id_layout_textView","id");
        _idtextView = (TextView)_parentLayout.findViewById(resId);
        
        resId = JCustomFunction.GetResourceID("nest_entry_forget_layout_find_pw_layout_textView","id");
        _pwtextView = (TextView)_parentLayout.findViewById(resId);
        
     	text.setText(JCustomFunction.JGetString("ui_entry_email_label"));
     	textID.setText(JCustomFunction.JGetString("ui_entry_id_label"));
     	textEmail.setText(JCustomFunction.JGetString("ui_entry_email_label"));
     	_idtextView.setText(JCustomFunction.JGetString("ui_entry_enter_email_text"));
     	_pwtextView.setText(JCustomFunction.JGetString("ui_entry_enter_id_or_email_text"));
     	
     	Clear();
	 }
	 
	 /**
	  * Passing true selects the ID tab and false selects the password tab. It swaps the hit/normal
	  * drawables between the tab buttons and swaps visibility between the two panels.
	  */
	 private void OnFindButtonClick(boolean bId)
	 {
		 if(bId)
		 {
			 findIdButt.setBackgroundResource(JCustomFunction.GetResourceID("nest_btn_login_tap_hit","drawable"));
			 findPwButt.setBackgroundResource(JCustomFunction.GetResourceID("nest_btn_login_tap_nomal","drawable"));
			 _idlayout.setVisibility(View.VISIBLE);
			 _pwlayout.setVisibility(View.INVISIBLE);
		 }
		 else
		 {
			 findIdButt.setBackgroundResource(JCustomFunction.GetResourceID("nest_btn_login_tap_nomal","drawable"));
			 findPwButt.setBackgroundResource(JCustomFunction.GetResourceID("nest_btn_login_tap_hit","drawable"));
			 _idlayout.setVisibility(View.INVISIBLE);
			 _pwlayout.setVisibility(View.VISIBLE);
		 }
		 SetText();
	 }
}
