/*
 * Runs a sign-up form with ID, email and password fields and three agreement checkboxes. Create
 * looks up every view in _parentLayout by resource name and installs the listeners, so it must run
 * before any other method that touches those views. The agree button validates the fields locally,
 * sets _agreeFlag and sends an ID check. Update then follows the server's reply events, matched by
 * _requestID, through an email check, a confirmation dialog and finally a Join request. While a
 * request is pending, SetClickAble(false) locks the inputs and shows a spinner. Destroy recycles
 * the button bitmaps that the constructor decoded.
 */
package com.valdalin.nest.ui.entry;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdalin.nest.JNestManager;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.ui.LayoutController;
import com.valdalin.nest.ui.OverwrappedImageButton;
import com.valdalin.nest.utility.NestDebug;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Pattern;

/**
 * Relies on LayoutController for _layout, _activity, Show and Destroy, which this class uses but
 * does not declare.
 */
public class SmartLoginLayoutController extends LayoutController{
	
	/**
	 * Must be assigned by the owner before Create, because Create and SetText find every view
	 * through it; Destroy sets it back to null.
	 */
	public ViewGroup					_parentLayout;
	public LoginLayoutController		_loginLayoutController;
	/**
	 * Shown when the server reports a duplicated ID, filled with the three strings carried by that
	 * event.
	 */
	public NewIdLayoutController		_newIdLayoutController;
		
    OverwrappedImageButton 				agreeButt;
    OverwrappedImageButton 				privacyButt;
    OverwrappedImageButton 				termsButt;
    OverwrappedImageButton              serveragreeButt;
    OverwrappedImageButton				cancelButt;
  
    private CheckBox 					_cbPolicy;
    private CheckBox 					_cbTerms;
    private CheckBox                    _cbServerAgree;
    
    private EditText 					_idText;
    private EditText 					_emailText;
    private EditText 					_passwordText;
    
    /**
     * Masking method the password field had before Create replaced it; restored while the field
     * has focus so the typed text stays readable during editing.
     */
    private TransformationMethod 		_oldTransformationMethod;
    /**
     * Id of the last request sent; Update ignores any event whose requestID differs, so only the
     * newest request drives the form. Every CheckID, CheckEmail or Join call overwrites it.
     */
    private long 						_requestID;
    
    TextView							_gamernameMsg;
    TextView							_emailMsg;
    TextView							_passwordMsg;
   
    /**
     * True while the agree-button chain (ID check, email check, confirmation) is running; it
     * blocks repeated presses, and Update reads it to tell that chain apart from a single-field
     * check started from the keyboard.
     */
    private boolean						_agreeFlag = false;
    
    /**
     * Each holds the outcome of the last run of its Check*Validation method; _isRecommendCheck is
     * only ever set to true.
     */
    private boolean 					_isIdCheck;	
    private boolean 					_isPasswordCheck;
    private boolean 					_isEmailCheck;
    private boolean 					_isRecommendCheck;
    private boolean 					_validRecommender = false;
    
    /**
     * Decoded once and shared by several buttons (yellow backs three of them); Destroy recycles
     * all four, so the buttons must not draw after that.
     */
    private Bitmap						_yellowButtonBitmap;
    private Bitmap						_blueButtonBitmap;
    private Bitmap						_greenButtonBitmap;
    private Bitmap						_xButtonBitmap;

    protected  ProgressBar _loadingIndicator;
    
    /**
     * Resolves each drawable by name through GetResourceID rather than by a generated constant,
     * then decodes it from the activity's resources.
     */
    public SmartLoginLayoutController(Activity activity)
	{
		super(activity);
		
        int resourceId = JCustomFunction.GetResourceID("nest_bg_function", "drawable");
		_yellowButtonBitmap = BitmapFactory.decodeResource(activity.getResources(), resourceId);
		
		resourceId = JCustomFunction.GetResourceID("nest_bg_iagree", "drawable");
		_blueButtonBitmap = BitmapFactory.decodeResource(activity.getResources(), resourceId);
		
		resourceId = JCustomFunction.GetResourceID("nest_btn_member", "drawable");
		_greenButtonBitmap = BitmapFactory.decodeResource(activity.getResources(), resourceId);
		
		resourceId = JCustomFunction.GetResourceID("nest_login_cancel_btn", "drawable");
		_xButtonBitmap = BitmapFactory.decodeResource(activity.getResources(), resourceId);
	}

    @Override
    public void finalize() throws Throwable{
        NestDebug.Log("SmartLoginLayoutController finalize!!!");
    }
    
	public void Create() 
	{
		NestDebug.Log("LoginLayoutController => Create");
		
		// Every lookup below searches _parentLayout, so this layout must already contain all of
		// the named ids or the casts and calls that follow fail on null.
		int resourceId = JCustomFunction.GetResourceID("smart_login_layout", "id");
		_layout = (ViewGroup)_parentLayout.findViewById(resourceId);

		resourceId = JCustomFunction.GetResourceID("smart_login_edit_id", "id");
		_idText = (EditText)_parentLayout.findViewById(resourceId);
		resourceId = JCustomFunction.GetResourceID("smart_login_edit_email", "id");
		_emailText = (EditText)_parentLayout.findViewById(resourceId);
		resourceId = JCustomFunction.GetResourceID("smart_login_edit_password", "id");
		_passwordText = (EditText)_parentLayout.findViewById(resourceId);
		
		resourceId = JCustomFunction.GetResourceID("smart_login_cb_privacy_policy", "id");
		_cbPolicy = (CheckBox)_parentLayout.findViewById(resourceId);
		// Each of the three checkboxes re-runs CheckInputVerified whenever its state changes.
		_cbPolicy.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				CheckInputVerified();
			}
		});
		
        resourceId = JCustomFunction.GetResourceID("smart_login_cb_server_agree", "id");
        _cbServerAgree = (CheckBox)_parentLayout.findViewById(resourceId);
        _cbServerAgree.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CheckInputVerified();
            }
        });
        
		resourceId = JCustomFunction.GetResourceID("smart_login_cb_terms", "id");
		_cbTerms = (CheckBox)_parentLayout.findViewById(resourceId);		
		_cbTerms.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				CheckInputVerified();
			}
		});
		
		if(JData.IsFMate()) {
		}
		
		// Saved before masking is applied, so the focus listener can switch back to the original
		// method.
		_oldTransformationMethod =  _passwordText.getTransformationMethod();
		
		// Must come after _layout is assigned above, because the indicator is added to that
		// layout.
		AddLoadingIndicator();
		
		PasswordTransformationMethod type = new PasswordTransformationMethod();		
		_passwordText.setTransformationMethod(type);
		
		// Agreement button
		resourceId = JCustomFunction.GetResourceID("smart_login_agree_button", "id");
		agreeButt = (OverwrappedImageButton)_parentLayout.findViewById(resourceId);
		agreeButt.SetContent(_blueButtonBitmap, JCustomFunction.JGetString("ui_entry_iagree_button"));
        agreeButt.SetBackgroundTopMargin(5);
        agreeButt.SetTextColor(Color.WHITE);

		agreeButt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores presses while a previous chain is still waiting on the server.
				if(_agreeFlag) { return; }
				
				// id check
				if (_idText.getText().toString().length() < 1) {
					Alert(JCustomFunction.JGetString("id_empty"), JTypes.OK_STRING);
				} else if(!checkFormValid(_idText.getText().toString())) {
					Alert(JCustomFunction.JGetString("idchar_invalid"), JTypes.OK_STRING);
				} else if(_idText.getText().toString().length() < JData.GetMinIDLength() || _idText.getText().toString().length() > JData.GetMaxIDLength()) {
					String msg = String.format(JCustomFunction.JGetString("id_range"), JData.GetMinIDLength(), JData.GetMaxIDLength());
					Alert(msg, JTypes.OK_STRING);
				} else if(_passwordText.getText().toString().length() < JData.GetMinPwdLength() || _passwordText.getText().toString().length() > JData.GetMaxPwdLength()) {
					String msg = String.format(JCustomFunction.JGetString("pwd_range"), JData.GetMinPwdLength(), JData.GetMaxPwdLength());
					Alert(msg, JTypes.OK_STRING);
				} else if(_emailText.getText().toString().indexOf(".") <= -1 || _emailText.getText().toString().indexOf("@") <= -1) {
					Alert(JCustomFunction.JGetString("email_invalid"), JTypes.OK_STRING);
				} else if (!_cbPolicy.isChecked() || !_cbTerms.isChecked() || !_cbServerAgree.isChecked()) {
					Alert(JCustomFunction.JGetString("msg_agreement_alert"), JTypes.OK_STRING);

				}
				else {
					// From here Update takes over: ET_OnJoinIDOK with the flag set sends
					// CheckEmail, and ET_OnJoinEMailOK then opens isConfirmAlert.
					_agreeFlag = true;
					
					//send IDCheck
					_requestID = JRequestProcedure.CheckID(_idText.getText().toString());
					SetClickAble(false);
				}
			}
				
		});
		
		// Privacy Policy button
		resourceId = JCustomFunction.GetResourceID("smart_login_privacy_policy_button", "id");
		privacyButt = (OverwrappedImageButton)_parentLayout.findViewById(resourceId);
		privacyButt.SetContent(_yellowButtonBitmap, JCustomFunction.JGetString("ui_entry_privacypolicy_button"));
        privacyButt.SetBackgroundTopMargin(5);
        privacyButt.SetTextColor(Color.WHITE);
        
		privacyButt.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{			
				// Builds the intent with _superActivity as its context but starts it from
				// _activity; the web page shown depends on the type extra.
				Intent i = new Intent(JCustomFunction._superActivity, WebActivity.class);
				i.putExtra("type", WebActivity.PRIVACY_TYPE);
				_activity.startActivity(i);
				
			}
		});
		
		// Terms & Conditions
		resourceId = JCustomFunction.GetResourceID("smart_login_terms_conditions_button", "id");
		termsButt = (OverwrappedImageButton)_parentLayout.findViewById(resourceId);
		termsButt.SetContent(_yellowButtonBitmap, JCustomFunction.JGetString("ui_entry_termsncondition_button"));
        termsButt.SetBackgroundTopMargin(5);
        termsButt.SetTextColor(Color.WHITE);
        
		termsButt.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent i = new Intent(JCustomFunction._superActivity, WebActivity.class);
				i.putExtra("type", WebActivity.TERMS_TYPE);
				_activity.startActivity(i);
			}
		});

		// Cancel button
		resourceId = JCustomFunction.GetResourceID("smart_login_bt_cancel", "id");
		cancelButt = (OverwrappedImageButton)_parentLayout.findViewById(resourceId);
        // Null text leaves this button showing only its icon.
        cancelButt.SetContent(_xButtonBitmap, null);
        cancelButt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the form, then reports the cancellation to the manager as the event's
				// ordinal value.
				Show(false);
				JNestManager.OnEvent(JTypes.EventType.ET_OnLoginCancelled.ordinal());
			}			
		});
		

        // server agreement button
        resourceId = JCustomFunction.GetResourceID("smart_login_server_agree_button", "id");
        serveragreeButt = (OverwrappedImageButton)_parentLayout.findViewById(resourceId);
        serveragreeButt.SetContent(_yellowButtonBitmap, JCustomFunction.JGetString("ui_serveragree_text"));
        serveragreeButt.SetBackgroundTopMargin(5);
        serveragreeButt.SetTextColor(Color.WHITE);
        serveragreeButt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(JCustomFunction._superActivity, WebActivity.class);
                i.putExtra("type", WebActivity.SERVERAGREE_TYPE);
                _activity.startActivity(i);
            }
        });

		// EditText ID
		_idText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Fires on the IME "next" action or a hardware Enter key, and returns true so the
				// event is consumed. The ID check is sent without setting _agreeFlag, so when
				// ET_OnJoinIDOK arrives Update unlocks the form and moves focus to the password
				// field.
				if((actionId == EditorInfo.IME_ACTION_NEXT) || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
					HideSoftKeyboard();
					if(CheckIDValidation()){
						_requestID = JRequestProcedure.CheckID(v.getText().toString());
						SetClickAble(false);
					}
					CheckInputVerified();
					return true;
				}
				return false;
			}
		});
		
		// EditText Password		
		_passwordText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Plain text while the field is focused, masked again as soon as focus leaves it.
				if(hasFocus){
					_passwordText.setTransformationMethod(_oldTransformationMethod);
				} else {
					PasswordTransformationMethod type = new PasswordTransformationMethod();		
					_passwordText.setTransformationMethod(type);
				}			
			}		
		});

		_passwordText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returns false even when it handles the action, so the default IME behaviour,
				// such as moving to the next field, still runs.
				if((actionId == EditorInfo.IME_ACTION_NEXT) || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
					// The keyboard is hidden only when the password is invalid, so the user can
					// keep typing after a valid entry.
					if(!CheckPasswordValidation()){
						HideSoftKeyboard();
					}
					CheckInputVerified();
				}
				return false;
			}
		});		

		// EditText E-mail
		_emailText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The triggering IME action depends on IsFMate: DONE when it is true, NEXT
				// otherwise; a hardware Enter works either way.
				if((JData.IsFMate() && actionId == EditorInfo.IME_ACTION_DONE) ||
						(!JData.IsFMate() && actionId == EditorInfo.IME_ACTION_NEXT) || 
						((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
					// Sends the email check without _agreeFlag, so the ET_OnJoinEMailOK reply only
					// re-enables the form.
					if(CheckEmailValidation()) {
						// check that same E-mail is already used by another user
						_requestID = JRequestProcedure.CheckEmail(v.getText().toString());
						SetClickAble(false);
					} else {
						if(!JData.IsFMate())	{
							HideSoftKeyboard();
						}
					}
					CheckInputVerified();
				}
				return false;
			}		
		});
		
		if (JData.IsFMate()) {
		}		
		
		resourceId = JCustomFunction.GetResourceID("smart_login_center_up_text", "id");
		this._gamernameMsg = (TextView)_parentLayout.findViewById(resourceId);

		resourceId = JCustomFunction.GetResourceID("smart_login_center_up_text2", "id");
		this._passwordMsg = (TextView)_parentLayout.findViewById(resourceId);
		
		resourceId = JCustomFunction.GetResourceID("smart_login_center_up_text3", "id");
		this._emailMsg = (TextView)_parentLayout.findViewById(resourceId);

		if(JData.IsFMate()) {
		}

		// Leaves the form hidden and fills its labels and hints; the owner calls Show to display
		// it.
		CheckInputVerified();
		
		Show(false);
		SetText();
	}
	
    /**
     * Resets only the ID field; email, password and checkboxes keep their values.
     */
    public void Clear()
    {
    	_idText.setText("");
    }

    /**
     * Toggles the spinner and also all five buttons and all three fields. Focusability is turned
     * off as well as enabled state, so a locked field cannot take focus from touch or the
     * keyboard.
     */
    public void SetClickAble(boolean enable) {
    	if(enable) { 
    		EndLoading();
    	} else {
    		StartLoading();
    	}
    	
    	agreeButt.SetClickAble(enable);
		privacyButt.SetClickAble(enable);
		termsButt.SetClickAble(enable);
		cancelButt.SetClickAble(enable);
		serveragreeButt.SetClickAble(enable);
    	
		_idText.setEnabled(enable);
		_emailText.setEnabled(enable);
		_passwordText.setEnabled(enable);
		
		_idText.setFocusable(enable);
		_emailText.setFocusable(enable);
		_passwordText.setFocusable(enable);
		
		_idText.setFocusableInTouchMode(enable);
		_emailText.setFocusableInTouchMode(enable);
		_passwordText.setFocusableInTouchMode(enable);
		
    	if(JData.IsFMate()) {
    	}
    }

    /**
     * Clears any ID error message along with setting the text.
     */
    public void SetIdText(String value) {
    	_idText.setText(value);
    	_gamernameMsg.setText("");
    }
	
	private void CheckInputVerified() {
		if(_cbPolicy.isChecked() && _cbTerms.isChecked() && _cbServerAgree.isChecked()) {
		}
				
		if(_isEmailCheck && _isIdCheck && _isPasswordCheck && _isRecommendCheck) {
		}

	}	
	
	/**
	 * Resets _agreeFlag so the agree button responds again.
	 */
	public void InitData() {
		NestDebug.Log("EntryLayoutController => InitData");
		_agreeFlag = false;	
    }

	protected void OnShow(boolean willShow)
	{
		
	}

	protected void OnWillShow(boolean bShow)
	{
	}	
	
	/**
	 * Dispatches by comparing the event's name string. Each branch acts only when requestID
	 * matches the last request sent, so replies to older requests are dropped.
	 */
	public void Update(JTypes.EventType event, String[] strings, long requestID)
	{
		NestDebug.Log("SignUpLayoutController update => " + event.toString() );
		
		// Leaves the form locked and passes the first three strings on, so this event must carry
		// at least three strings or indexing throws.
		if (event.toString().equals("ET_OnJoinDuplicatedID")){
			if(requestID == _requestID){
				_agreeFlag = false;
				SetClickAble(false);
				SetErrorMsg(_gamernameMsg, JCustomFunction.JGetString("id_duplicated"));
				_newIdLayoutController.SetIdString(strings[0], strings[1], strings[2]);
				_newIdLayoutController.Show(true);	
			}
		} else if(event.toString().equals("ET_OnJoinDuplicatedEMail")) {
			if(requestID == _requestID){
				_agreeFlag = false;
				SetClickAble(true);
				SetErrorMsg(_emailMsg, JCustomFunction.JGetString("email_inuse"));
				if(!JData.IsFMate()) {
					HideSoftKeyboard();
				}
			}
		} else if(event.toString().equals("ET_OnLogin") || event.toString().equals("ET_OnJoin")) {
			if(requestID == _requestID){
				Show(false);
    			HideSoftKeyboard();
			}					
		} else if(event.toString().equals("ET_OnJoinIDOK")) {
			if(requestID == _requestID){
				if(_agreeFlag) {
					_requestID = JRequestProcedure.CheckEmail(_emailText.getText().toString());
				}  else {
					SetClickAble(true);
					_passwordText.requestFocus();
					InputMethodManager imm = (InputMethodManager)_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(_passwordText, InputMethodManager.SHOW_FORCED);
				}
			}
		}else if (event.toString().equals("ET_OnJoinEMailOK")) {
			if (requestID == _requestID){
				if (_agreeFlag) {
					isConfirmAlert();
				}
				else {
					SetClickAble(true);
				}
			}
		}else if (event.toString().equals("ET_OnWrongResponseCode")) {
			if (_requestID == requestID){
				_agreeFlag = false;	
				SetClickAble(true);
			}
		}else if(event.toString().equals("ET_OnJoinInvalidLetters")) {
			if(requestID == _requestID) {
				SetErrorMsg(_gamernameMsg, JCustomFunction.JGetString("idchar_invalid"));
				_agreeFlag = false;			
				SetClickAble(true);
			}
		} else if(event.toString().equals("ET_OnJoinInvalidLetterCount")) {
		    if(requestID == _requestID) {
		       	String msg = String.format(JCustomFunction.JGetString("id_range"), JData.GetMinIDLength(), JData.GetMaxIDLength());
				SetErrorMsg(_gamernameMsg, msg);
				_agreeFlag = false;					
				SetClickAble(true);
		    }
		} else if(event.toString().equals("ET_OnExistID")) {
			if(requestID == _requestID) {
				if(!JData.IsFMate()) {
					SetClickAble(true);
					_validRecommender = true;
				}
			}
		} else if((event.toString().equals("ET_OnNotExistID")) || (event.toString().equals("ET_OnInvalidExistID"))) {
			if(requestID == _requestID) {
				if(!JData.IsFMate()) {
					SetClickAble(true);
					SetInvalidRecommenderMessage();
				}
			}
		}
	}
	
	/**
	 * Shows the entered ID, password and email through the ui_accountinfo_msg format so the user
	 * can review them. The dialog cannot be dismissed by touching outside it. The positive button,
	 * labelled NO, aborts the chain and unlocks the form. The negative button, labelled YES, moves
	 * on to checkEmail and leaves the form locked until a Join reply arrives.
	 */
	public void isConfirmAlert() {
		AlertDialog.Builder alert = new AlertDialog.Builder(_activity);
		alert.setTitle(JTypes.NEST_NAME);
		if(JData.IsFMate()) {
			alert.setMessage(String.format(JCustomFunction.JGetString("ui_accountinfo_msg"), _idText.getText().toString(), _passwordText.getText().toString(), _emailText.getText().toString()));
		} else {
			alert.setMessage(String.format(JCustomFunction.JGetString("ui_accountinfo_msg"), _idText.getText().toString(), _passwordText.getText().toString(), _emailText.getText().toString()));
		}

		alert.setCancelable(false);

		alert.setPositiveButton(JTypes.NO_STRING, new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				_agreeFlag = false;
				SetClickAble(true);
				dialog.dismiss();
			}
		});

		alert.setNegativeButton(JTypes.YES_STRING, new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				checkEmail();
			}
		});

		alert.show();
	}
	
	/**
	 * Uses the same button layout as isConfirmAlert: NO aborts and unlocks, YES continues to
	 * checkEmail.
	 */
	public void isAdultAlert() {
		AlertDialog.Builder alert = new AlertDialog.Builder(_activity);
		alert.setTitle(JTypes.NEST_NAME);
		
	    alert.setMessage(JCustomFunction.JGetString("msg_beforesmartcreation"));
		
		alert.setCancelable(false);

		alert.setPositiveButton(JTypes.NO_STRING, new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				_agreeFlag = false;
				SetClickAble(true);				
				dialog.dismiss();				
				
			}
		});

		alert.setNegativeButton(JTypes.YES_STRING, new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				checkEmail();
			}
		});

		alert.show();
	}
	
	/**
	 * Tells the user a verification email is sent, and only when OK is pressed submits Join. Join
	 * gets the ID, password and email, with the remaining arguments empty strings, null or 0; its
	 * reply reaches Update as ET_OnJoin through the new _requestID.
	 */
	public void checkEmail() {
		AlertDialog.Builder alert = new AlertDialog.Builder(_activity);
		alert.setTitle(JTypes.NEST_NAME);
		
		alert.setMessage(JCustomFunction.JGetString("veriemail_sent"));
		
		alert.setCancelable(false);

		alert.setPositiveButton(JTypes.OK_STRING, new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(JData.IsFMate()) {
					_requestID = JRequestProcedure.Join(_idText.getText().toString(), _passwordText.getText().toString(), "", "", "", "", "", "", _emailText.getText().toString(), "", null, 0, "");
				} else {
					_requestID = JRequestProcedure.Join(_idText.getText().toString(), _passwordText.getText().toString(), "", "", "", "", "", "", _emailText.getText().toString(), "", null, 0, "");
				}
			}
		});
		alert.show();
	}
	
	/**
	 * Creates or overwrites a private app file containing a single space; an IOException is only
	 * logged, so callers cannot tell whether the write succeeded.
	 */
	public void newStartFileCreate(Context context) {
		FileOutputStream fos;
		
		try {
			fos = context.openFileOutput("new_start_flag.dat", Context.MODE_PRIVATE);
			fos.write(" ".getBytes());
			fos.close();
			
			NestDebug.Log("newStartFlagFileIsExist => created");
		} catch (IOException e) {
			NestDebug.Log("newStartFlagFileIsExist => fail created");
		}
	}
	
    /**
     * Calls the parent first, then drops references, detaches three button listeners and recycles
     * the shared bitmaps; nothing that draws those buttons may run afterwards.
     */
    public void Destroy()
    {
        super.Destroy();

        _parentLayout = null;
    	_loginLayoutController = null;
		_newIdLayoutController = null;
		
		agreeButt.setOnClickListener(null);
		privacyButt.setOnClickListener(null);
		termsButt.setOnClickListener(null);

		_greenButtonBitmap.recycle();
		_yellowButtonBitmap.recycle();
		_blueButtonBitmap.recycle();
		_xButtonBitmap.recycle();
	}
    
    /**
     * Hides the keyboard through each field's window token, so it closes whichever field opened
     * it.
     */
    private void HideSoftKeyboard() {
    	InputMethodManager imm = (InputMethodManager)_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(_idText.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(_passwordText.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(_emailText.getWindowToken(), 0);
    }
    
	/**
	 * One-button dialog whose button label is the cancel argument; pressing it only dismisses the
	 * dialog.
	 */
	public void Alert(String text, String cancel) {
		AlertDialog.Builder invalidAlert = new AlertDialog.Builder(_activity);
		invalidAlert.setMessage(text);
		invalidAlert.setPositiveButton(cancel, new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		invalidAlert.show();
	}

	/**
	 * The pattern must match the whole string: 1 to 100 ASCII letters or digits. For example,
	 * "abc123" passes, while "abc_1" and "" fail.
	 */
	private boolean checkFormValid(String value)  {
		boolean regExp = Pattern.matches("[a-zA-Z0-9]{1,100}", value);
		if (value.length() <= 0 || !regExp)  {
			return false;
		}
		return true;
	}

    /**
     * Null-safe, because the indicator exists only after Create has called AddLoadingIndicator.
     */
    protected  void StartLoading()
    {
        if (_loadingIndicator != null)
            _loadingIndicator.setVisibility(View.VISIBLE);
    }
	
    protected void EndLoading()
    {
        if (_loadingIndicator != null)
            _loadingIndicator.setVisibility(View.GONE);
    }

    /**
     * A 50-unit size is converted to pixels by GetPixel and centred with RelativeLayout rules,
     * which take effect only when _layout is a RelativeLayout. The indicator starts hidden.
     */
    protected void AddLoadingIndicator()
    {
        _loadingIndicator = new ProgressBar(_layout.getContext());

        int pixelValue = JCustomFunction.GetPixel(50);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(pixelValue, pixelValue);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        
        _loadingIndicator.setLayoutParams(layoutParams);
        _loadingIndicator.setVisibility(View.GONE);

        _layout.addView(_loadingIndicator);
    }
    
	/**
	 * Null clears the label, so callers pass null to remove an earlier error.
	 */
	protected void SetErrorMsg(TextView label, String errorMsg) {
		if(errorMsg == null) {
			label.setText("");
		} else {
			label.setText(errorMsg);
		}
	}
	
	/**
	 * Sets the sign-up title, clears all three error labels and builds the hints from the
	 * configured limits. For example, with an ID range of 4 to 12, the id_range format receives 4
	 * and 12.
	 */
	protected void SetText()
	{
		int resourceId = JCustomFunction.GetResourceID("smart_login_aplication_text", "id");
		TextView applicatoinActionTextLabel = (TextView)_parentLayout.findViewById(resourceId);
		applicatoinActionTextLabel.setText(JCustomFunction.JGetString("ui_entry_msg_signup"));

		_gamernameMsg.setText("");
		_emailMsg.setText("");
		_passwordMsg.setText("");
		
		_idText.setHint(String.format(JCustomFunction.JGetString("id_range"), JData.GetMinIDLength(), JData.GetMaxIDLength()));
		_emailText.setHint(JCustomFunction.JGetString("ui_entry_email_text") + ": " + JCustomFunction.JGetString("reqmsg_email"));
		_passwordText.setHint(JCustomFunction.JGetString("ui_entry_password_text") + ": " + String.format(JCustomFunction.JGetString("pwd_range_box"), JData.GetMinPwdLength(), JData.GetMaxPwdLength()));

		if(JData.IsFMate()) {
		}
	}

	/**
	 * Applies the same three checks as the agree button, in the same order, but writes the message
	 * into the ID label instead of a dialog. The flag is cleared first, so any failure leaves it
	 * false.
	 */
	private boolean CheckIDValidation() {
		_isIdCheck = false;
		
		if (_idText.getText().toString().length() < 1) {
			SetErrorMsg(_gamernameMsg, JCustomFunction.JGetString("id_empty"));
			return false;
		} else if(!checkFormValid(_idText.getText().toString())) {
			SetErrorMsg(_gamernameMsg, JCustomFunction.JGetString("idchar_invalid"));
			return false;
		} else if(_idText.getText().toString().length() < JData.GetMinIDLength() || _idText.getText().toString().length() > JData.GetMaxIDLength()) {
			String msg = String.format(JCustomFunction.JGetString("id_range"), JData.GetMinIDLength(), JData.GetMaxIDLength());
			SetErrorMsg(_gamernameMsg, msg);
			return false;
		}
		
		SetErrorMsg(_gamernameMsg,null);
		_isIdCheck = true;
		return true;
	}
	
	/**
	 * Both limits are inclusive: with a range of 6 to 16, lengths 6 and 16 pass and 5 fails.
	 */
	private boolean CheckPasswordValidation() {		
		_isPasswordCheck = false;
		
		if(_passwordText.getText().toString().length() < JData.GetMinPwdLength() || _passwordText.getText().toString().length() > JData.GetMaxPwdLength()) {
			String msg = String.format(JCustomFunction.JGetString("pwd_range"), JData.GetMinPwdLength(), JData.GetMaxPwdLength());
			SetErrorMsg(_passwordMsg, msg);
			return false;
		}
		
		SetErrorMsg(_passwordMsg, null);
		_isPasswordCheck = true;
		return true;
	}
	
	/**
	 * Passes whenever the text contains at least one dot and one at sign, anywhere in the string.
	 */
	private boolean CheckEmailValidation() {
		_isEmailCheck = false;
		
		if(_emailText.getText().toString().indexOf(".") <= -1 || _emailText.getText().toString().indexOf("@") <= -1) {
			SetErrorMsg(_emailMsg, JCustomFunction.JGetString("email_invalid"));	
			return false;
		}
		
		SetErrorMsg(_emailMsg, null);
		_isEmailCheck = true;
		return true;
	}
	
	/**
	 * Always reports success and marks the recommender check as done.
	 */
	private boolean CheckRecommenderValidation() {
		_isRecommendCheck = true;
		
		return true;
	}

	private void SetInvalidRecommenderMessage() {
		if(JData.IsFMate()) {
		}
	}
}
