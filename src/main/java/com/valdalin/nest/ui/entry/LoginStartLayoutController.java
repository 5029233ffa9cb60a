/*
 * Drives the first entry screen, which offers login, sign-up, guest login and cancel. Create finds
 * views inside _parentLayout, gives the buttons the bitmaps decoded in the constructor, and wires
 * each click. Login opens _loginLayoutController, sign-up opens _smartLoginLayoutController, guest
 * calls JRequestProcedure.GuestLogin, and cancel hides the screen and reports ET_OnLoginCancelled
 * to JNestManager. The cancel button is hidden when JNestManager.ForcedLogin() is true.
 * _parentLayout and both sibling controllers must be set before Create and its clicks, and Destroy
 * clears them and recycles the bitmaps.
 */
package com.valdalin.nest.ui.entry;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdalin.nest.JNestManager;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.ui.LayoutController;
import com.valdalin.nest.ui.OverwrappedImageButton;
import com.valdalin.nest.utility.NestDebug;

public class LoginStartLayoutController extends LayoutController {
	public LoginStartLayoutController(Activity activity) {
		super(activity);
		// The bitmaps are decoded once here and recycled in Destroy, so they are valid only
		// between construction and Destroy.
		int id = JCustomFunction.GetResourceID("nest_login_btn", "drawable");
		_yellowButtonBitmap= BitmapFactory.decodeResource(activity.getResources(), id);
		id = JCustomFunction.GetResourceID("nest_login_signup_btn", "drawable");
		_greenButtonBitmap= BitmapFactory.decodeResource(activity.getResources(), id);
		id = JCustomFunction.GetResourceID("nest_login_cancel_btn", "drawable");
		_xButtonBitmap= BitmapFactory.decodeResource(activity.getResources(), id);
	}
    @Override
    public void finalize() throws Throwable {
        NestDebug.Log("LoginStartLayoutController finalize!!!");   
    }
	OverwrappedImageButton loginButt;   
	OverwrappedImageButton joinButt;
	OverwrappedImageButton cancelButton; 
	TextView guestButt;
	
	private Bitmap _yellowButtonBitmap;
	private Bitmap _greenButtonBitmap;
	private Bitmap _xButtonBitmap;
	
	public ViewGroup _parentLayout;     
	public LoginLayoutController _loginLayoutController;
	public SmartLoginLayoutController _smartLoginLayoutController;
	@Override
	public void Create() {
		NestDebug.Log("LoginLayoutController => Create");
		int id = 0;
		id = JCustomFunction.GetResourceID("nest_entry_layout_login_start", "id");
		// _parentLayout must already be assigned, because every view on this screen is found
		// through it.
		_layout = (ViewGroup)_parentLayout.findViewById(id);
		
		id = JCustomFunction.GetResourceID("nest_entry_layout_login_start_button_login", "id");
		this.loginButt = (OverwrappedImageButton)_parentLayout.findViewById(id);
		this.loginButt.SetBackgroundTopMargin(5);
		this.loginButt.SetContent(_yellowButtonBitmap, JCustomFunction.JGetString("ui_entry_login_button"));
		this.loginButt.SetTextColor(Color.WHITE);
		this.loginButt.setOnClickListener(new OnClickListener(){
  			@Override
  			public void onClick(View v) {
  				NestDebug.Log("LoginLayoutController => loginButt::onClick");
  				// Keeps this screen's buttons enabled and does not hide this screen; it only shows
  				// the login screen.
  				SetClickAble(true);
  				_loginLayoutController.Show(true);
			}
		});
		
		id = JCustomFunction.GetResourceID("nest_entry_layout_login_start_button_signin", "id");
		this.joinButt = (OverwrappedImageButton)_parentLayout.findViewById(id);
		this.joinButt.SetContent(_greenButtonBitmap,JCustomFunction.JGetString("ui_entry_signup_button"));
		this.joinButt.SetBackgroundTopMargin(5);
		this.joinButt.SetTextColor(Color.WHITE);
		this.joinButt.setOnClickListener(new OnClickListener(){
  			@Override
  			public void onClick(View v) {
  				NestDebug.Log("LoginLayoutController => joinButt::onClick");
  				
  				// As with login, this screen stays visible and clickable while the smart login
  				// screen is shown.
  				SetClickAble(true);
  				
  				_smartLoginLayoutController.Show(true);
			}
		});
		
		id = JCustomFunction.GetResourceID("nest_entry_layout_login_start_button_guest", "id");
		this.guestButt = (TextView)_parentLayout.findViewById(id);
		this.guestButt.setText(JCustomFunction.JGetString("ui_entry_guest_button"));
		this.guestButt.setOnClickListener(new OnClickListener(){
  			@Override
  			public void onClick(View v) {
  				NestDebug.Log("LoginLayoutController => guestButt::onClick");
  				
				// This screen keeps no pending state, so each tap issues a guest login request.
				JRequestProcedure.GuestLogin();
			}
		});
		
		id = JCustomFunction.GetResourceID("nest_entry_login_start_bt_cancel", "id");
		cancelButton  = (OverwrappedImageButton)_parentLayout.findViewById(id);
		cancelButton.SetContent(_xButtonBitmap,null);
		cancelButton.setOnClickListener(new OnClickListener(){
  			@Override
  			public void onClick(View v) {
  				NestDebug.Log("LoginLayoutController => cancelButton::onClick");
  				
  				Show(false);
  				// The event is passed to JNestManager as the enum ordinal, an int code.
  				JNestManager.OnEvent(JTypes.EventType.ET_OnLoginCancelled.ordinal());
			}
		});
		
		// Visibility is decided once, at Create time; a later change to ForcedLogin is not picked
		// up until Create runs again.
		if(JNestManager.ForcedLogin())
			cancelButton.setVisibility(View.GONE);
		else
			cancelButton.setVisibility(View.VISIBLE);
		// The layout starts hidden until Show(true) is called.
		_layout.setVisibility(View.GONE);
	}

	@Override
	protected void OnShow(boolean isShow) {
	}

	@Override
	protected void OnWillShow(boolean isShow) {
	}

	@Override
	public void Clear() {
	}

	/**
	 * guestButt is not part of this toggle and keeps its own clickable state.
	 */
	public void SetClickAble(boolean enable) {
		this.loginButt.SetClickAble(enable);
		this.joinButt.SetClickAble(enable);
		this.cancelButton.SetClickAble(enable);
	}
	
	@Override
	public void InitData() {
		NestDebug.Log("LoginStartLayoutController => InitData");
	}

	@Override
	public void Update(JTypes.EventType eventType, String[] arguments, long requestID) {
		NestDebug.Log("LoginStartLayoutController update => " + eventType.toString());
	}
	
	@Override
	public void Destroy() {
		super.Destroy();
		this.loginButt.setOnClickListener(null);
		this.joinButt.setOnClickListener(null);
		this._parentLayout = null;
		this._loginLayoutController = null;
		this._smartLoginLayoutController = null;
		// The bitmaps are recycled last, after Destroy has detached the screen's references.
		_yellowButtonBitmap.recycle();
		_greenButtonBitmap.recycle();
		_xButtonBitmap.recycle();
	}
}
