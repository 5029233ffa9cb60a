/*
 * Runs a consent panel with two checkboxes, an agree button and two buttons that open policy
 * pages. Set _parentLayout before calling Create, which finds every view inside it, sets button
 * images and labels, and starts the panel hidden. Agreeing sends JRequestProcedure.AgreementPush()
 * and hides the panel only when both boxes are checked; otherwise an alert asks the user again.
 * Each policy button opens WebActivity with a type extra that selects which page it loads.
 */
package com.valdalin.nest.ui.entry;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.ui.LayoutController;
import com.valdalin.nest.ui.OverwrappedImageButton;

public class NotifyAgreementLayoutController extends LayoutController {
	public ViewGroup _parentLayout;
	
	private CheckBox _privacyCheck;
	private CheckBox _ServeragreeCheck;
	
	/**
	 * Button backgrounds are decoded once in the constructor, and the yellow one is shared by both
	 * policy buttons.
	 */
	private Bitmap _yellowButtonBitmap;
	private Bitmap _blueButtonBitmap; 
	private Bitmap _greenButtonBitmap;
	
	OverwrappedImageButton agreeButt;
	OverwrappedImageButton privacyButt;
	OverwrappedImageButton termsButt;
	
	public NotifyAgreementLayoutController(Activity activity) {
		super(activity);
		
		int resID = JCustomFunction.GetResourceID("nest_bg_function", "drawable");
		_yellowButtonBitmap = BitmapFactory.decodeResource(activity.getResources(), resID);
		
		resID = JCustomFunction.GetResourceID("nest_bg_iagree", "drawable");
		_blueButtonBitmap = BitmapFactory.decodeResource(activity.getResources(), resID);
		
		resID = JCustomFunction.GetResourceID("nest_btn_member", "drawable");
		_greenButtonBitmap = BitmapFactory.decodeResource(activity.getResources(), resID);
		
		JCustomFunction.GetResourceID("nest_login_cancel_btn","drawable");
	}

	@Override
	public void Clear() {
		
	}

	@Override
	public void InitData() {
		
	}

	@Override
	public void Create() {
		int resID = JCustomFunction.GetResourceID("push_agree_layout", "id");
		_layout = (ViewGroup) _parentLayout.findViewById(resID);
		
		resID = JCustomFunction.GetResourceID("push_agree_layout_agree_button", "id");
		agreeButt = (OverwrappedImageButton) _parentLayout.findViewById(resID);
		agreeButt.SetContent(_blueButtonBitmap, JCustomFunction.JGetString("ui_entry_iagree_button"));
		agreeButt.SetBackgroundTopMargin(5);
		agreeButt.SetTextColor(Color.WHITE);
		
		agreeButt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both checkboxes are required. If privacy is checked and server agreement is not,
				// the alert shows msg_agreement_alert and the panel stays visible. The checkbox
				// fields are assigned further down in Create, which finishes before any click can
				// arrive.
				if(_ServeragreeCheck.isChecked() && _privacyCheck.isChecked()){
					JRequestProcedure.AgreementPush();
					Show(false);
				}else{
					AlertDialog.Builder alert = new AlertDialog.Builder(_activity);
					alert.setMessage(JCustomFunction.JGetString("msg_agreement_alert"));
					// OK only dismisses the dialog and changes no state, so the user can tick the
					// boxes and press agree again.
					alert.setPositiveButton(JTypes.OK_STRING, new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					alert.show();
				}
			}
		});
		
		resID = JCustomFunction.GetResourceID("push_agree_layout_privacy_policy_button", "id");
		privacyButt = (OverwrappedImageButton) _parentLayout.findViewById(resID);
		privacyButt.SetContent(_yellowButtonBitmap, JCustomFunction.JGetString("ui_serveragree_text"));
		privacyButt.SetBackgroundTopMargin(5);
		privacyButt.SetTextColor(Color.WHITE);
		privacyButt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The intent is built with JCustomFunction._superActivity as its context but
				// started from _activity. The type extra is what WebActivity reads to pick its
				// page.
				final Intent intent = new Intent(JCustomFunction._superActivity, WebActivity.class);
				// This button's label and page are both the server-agreement ones:
				// ui_serveragree_text and SERVERAGREE_TYPE.
				intent.putExtra("type", WebActivity.SERVERAGREE_TYPE);
				_activity.startActivity(intent);
			}
		});
		
		resID = JCustomFunction.GetResourceID("push_agree_layout_terms_conditions_button", "id");
		termsButt = (OverwrappedImageButton) _parentLayout.findViewById(resID);
		termsButt.SetContent(_yellowButtonBitmap, JCustomFunction.JGetString("ui_entry_termsncondition_button"));
		termsButt.SetBackgroundTopMargin(5);
		termsButt.SetTextColor(Color.WHITE);
		termsButt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent intent = new Intent(JCustomFunction._superActivity, WebActivity.class);
				intent.putExtra("type", WebActivity.TERMS_TYPE);
				_activity.startActivity(intent);
			}
		});
		
		resID = JCustomFunction.GetResourceID("cb_pushagree", "id");
		// _privacyCheck is bound to the cb_pushagree view, so that box is one of the two the agree
		// button requires.
		_privacyCheck = (CheckBox)_parentLayout.findViewById(resID);
		_privacyCheck.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			}
		});
		
		resID = JCustomFunction.GetResourceID("cb_serveragree", "id");
		_ServeragreeCheck = (CheckBox)_parentLayout.findViewById(resID);
		_ServeragreeCheck.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			}
		});
		
		resID = JCustomFunction.GetResourceID("push_agree_layout_aplication_text", "id");
		final TextView textView = (TextView) _parentLayout.findViewById(resID);
		textView.setText(JCustomFunction.JGetString("ui_entry_msg_loginup"));
		
		// The panel starts hidden, and the owner calls Show to display it.
		Show(false);
	}

	@Override
	public void Update(JTypes.EventType type, String[] msg, long requestID) {
		
	}

	@Override
	protected void OnWillShow(boolean show) {
		
	}

	@Override
	protected void OnShow(boolean show) {
		
	}

}
