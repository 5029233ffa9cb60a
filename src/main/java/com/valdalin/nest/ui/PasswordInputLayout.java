/*
 * A password change form with old, new and confirm fields and OK and Cancel buttons. The OK
 * handler checks the new password's length and that it matches the confirmation, then sends
 * JRequestProcedure.ChangePassword, stores the returned request id and disables the fields. Update
 * later receives result events and acts only on one whose id matches the stored id. It re-enables
 * the fields on the UI thread, hides the form on success and clears the id. Initialize fills
 * labels and empty values after construction, and Destroy recycles the button bitmap.
 */
package com.valdalin.nest.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;

public class PasswordInputLayout extends RelativeLayout{

	/**
	 * Decoded once in SetResource and shared by both buttons' background images.
	 */
	private Bitmap _bitmap;
	private InputBarLayout _oldPwdInput;
	private InputBarLayout _newPwdInput;
	private InputBarLayout _confirmNewPwdInput;
	private OverwrappedImageButton _okImageButton;
	private OverwrappedImageButton _cancelImageButton;
	/**
	 * Zero means no request is pending; otherwise it holds the id returned by ChangePassword, and
	 * OK clicks are ignored until Update clears it.
	 */
	private long _requsetID = 0;
	
	public PasswordInputLayout(Context context) {
		super(context);
		SetResource(context);
	}
	
	public PasswordInputLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		SetResource(context);
	}
	
	
	/**
	 * The old-password field is only made INVISIBLE, so it keeps its space. Its text, empty unless
	 * typed, is still sent with ChangePassword.
	 */
	public void Initialize(boolean useOldPwdInput){
		if(useOldPwdInput == false)
		{
			_oldPwdInput.setVisibility(INVISIBLE);
		}
		_oldPwdInput.SetContent(JCustomFunction.JGetString("ui_chgpwd_oldpwd"), "");
		_newPwdInput.SetContent(JCustomFunction.JGetString("ui_chgpwd_pwd"), "");
		_confirmNewPwdInput.SetContent(JCustomFunction.JGetString("ui_chgpwd_confirm"), "");
		_confirmNewPwdInput._editText.setHint(JCustomFunction.JGetString("ui_hint_pwdconfirm"));

		_oldPwdInput.SetEnable(true);
		_newPwdInput.SetEnable(true);
		_confirmNewPwdInput.SetEnable(true);
	}
	public void Destroy(){

		// Both buttons still hold this bitmap, so they must not be drawn after Destroy. A second
		// call throws because _bitmap is already null.
		_bitmap.recycle();
		_bitmap = null;
	}	
	public void Update(JTypes.EventType type, String[] arg, final Activity activity, final long requestID){
		
		switch(type){
		case ET_OnChangedPwd :
			// Results for any other request id are ignored. For example, if ChangePassword
			// returned 42, an event carrying 7 changes nothing, while one carrying 42 hides the
			// form.
			if(_requsetID == requestID)
			{
				// UI changes are posted to the activity's UI thread. The id is cleared on the
				// calling thread, before the runnable runs.
				activity.runOnUiThread(new Runnable() {
					
					public void run() {
						PasswordInputLayout.this.setVisibility(View.GONE);
						HideSoftKeyboard();
						_oldPwdInput.SetEnable(true);
						_newPwdInput.SetEnable(true);
						_confirmNewPwdInput.SetEnable(true);	
					}
				});	
				_requsetID = 0;
			}
			break;
			
		// A rejected old password, or a new one equal to it, leaves the form visible and only
		// unlocks the fields so the user can retry.
		case ET_OnChangedPwdSameOld :
		case ET_OnChangedPwdWrongOld :
			if(_requsetID == requestID)
			{
				activity.runOnUiThread(new Runnable() {
					
					public void run() {
						_oldPwdInput.SetEnable(true);
						_newPwdInput.SetEnable(true);
						_confirmNewPwdInput.SetEnable(true);	
					}
				});	
				_requsetID = 0;
			}	
			break;
		// A bad response code is handled like a rejection: the fields unlock and the form stays
		// open.
		case ET_OnWrongResponseCode :
			if(_requsetID == requestID)
			{
				activity.runOnUiThread(new Runnable() {
					
					public void run() {
						_oldPwdInput.SetEnable(true);
						_newPwdInput.SetEnable(true);
						_confirmNewPwdInput.SetEnable(true);	
					}
				});	
				_requsetID = 0;
			}	
			break;
		}
	}
	
	
	private void SetResource(Context context){
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int resid = JCustomFunction.GetResourceID("nest_pwdinputlayout", "layout");
		ViewGroup layout = (ViewGroup)inflater.inflate(resid, null);
		
		resid = JCustomFunction.GetResourceID("nest_pwdinputlayout_ibl_old", "id");
		_oldPwdInput = (InputBarLayout)layout.findViewById(resid);		
		
		resid = JCustomFunction.GetResourceID("nest_pwdinputlayout_ibl_new", "id");
		_newPwdInput = (InputBarLayout)layout.findViewById(resid);	
		
		resid = JCustomFunction.GetResourceID("nest_pwdinputlayout_ibl_newconfirm", "id");
		_confirmNewPwdInput = (InputBarLayout)layout.findViewById(resid);
		
		// Password mode is set here during construction, so Initialize does not need to set it
		// again.
		_oldPwdInput.SetPassword();
		_newPwdInput.SetPassword();
		_confirmNewPwdInput.SetPassword();
				
		resid = JCustomFunction.GetResourceID("nest_pwdinputlayout_oib_ok", "id");
		_okImageButton = (OverwrappedImageButton)layout.findViewById(resid);
		
		resid = JCustomFunction.GetResourceID("nest_pwdinputlayout_oib_cancel", "id");
		_cancelImageButton = (OverwrappedImageButton)layout.findViewById(resid);
		
		resid = JCustomFunction.GetResourceID("nest_login_signup_btn", "drawable");
		_bitmap = BitmapFactory.decodeResource (context.getResources(), resid);
		
		_okImageButton.SetContent(_bitmap, JCustomFunction.JGetString("ui_ok_button"));	
		_cancelImageButton.SetContent(_bitmap, JCustomFunction.JGetString("ui_entry_cancel_button"));	
		
		_okImageButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Blocks a second submission while a request is outstanding.
				if(_requsetID != 0)
				{
					return;
				}
				// The range is inclusive. With a minimum of 6 and a maximum of 12, lengths 6 to 12
				// pass, and 5 or 13 shows the pwd_range message formatted with both bounds.
				if(_newPwdInput._editText.getText().toString().length() < JData.GetMinPwdLength()
						|| _newPwdInput._editText.getText().toString().length() > JData.GetMaxPwdLength())
				{
					JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, String.format(JCustomFunction.JGetString("pwd_range"), JData.GetMinPwdLength(),JData.GetMaxPwdLength()), JTypes.OK_STRING, null, null);
				}
				else if(_newPwdInput._editText.getText().toString().compareTo(_confirmNewPwdInput._editText.getText().toString()) != 0)
				{
					JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, String.format(JCustomFunction.JGetString("pwd_incorrect"), JData.GetMinPwdLength(),JData.GetMaxPwdLength()), JTypes.OK_STRING, null, null);
				}
				else
				{
					// The old password is not checked locally; the outcome arrives later through
					// Update. The fields stay disabled until a matching event unlocks them.
					_requsetID = JRequestProcedure.ChangePassword(_oldPwdInput._editText.getText().toString(), _newPwdInput._editText.getText().toString());
					_oldPwdInput.SetEnable(false);
					_newPwdInput.SetEnable(false);
					_confirmNewPwdInput.SetEnable(false);
				}
			}
		});
		
		_cancelImageButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Cancel only hides the form and the keyboard. A pending request id is kept, so
				// Update can still act on its result.
				setVisibility(View.GONE);
				HideSoftKeyboard();
			}
		});
		
		addView(layout);
	}
	private void HideSoftKeyboard()
	{
		_oldPwdInput.HideSoftKeyboard();
		_newPwdInput.HideSoftKeyboard();
		_confirmNewPwdInput.HideSoftKeyboard();
	}

}
