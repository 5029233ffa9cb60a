/*
 * Drives the account-withdrawal screen: Create inflates the layout, sets up a button whose click
 * sends the quit request, and fills a notice text from six localized strings. Each request call
 * returns an ID stored in _requestID, and Update acts only on events carrying that same ID. On a
 * quit reply it ends the loading indicator; when email verification failed, it shows a message box
 * whose listener opens the edit-info screen. UI work in Update is posted to the UI thread through
 * runOnUiThread.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.core.JTypes.EventType;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.OverwrappedImageButton;

public class SecessionLayoutController extends MainLayoutController {
	
	private OverwrappedImageButton _secessionImageButton;
	private TextView _secessionTextView;
	
	/**
	 * ID of the last request sent from this screen; it is reset to 0 once a matching reply has
	 * been handled, so later events with the old ID are ignored.
	 */
	private long _requestID = 0;

	public SecessionLayoutController(Activity activity,	LayoutStackController layoutStackController) {
		super(activity, layoutStackController,  JCustomFunction.JGetString("ui_secessiontitle"),
				JCustomFunction.GetResourceID("nest_main_layout_homenav", "id"), JCustomFunction.GetResourceID("nest_main_home_tv_navtitle", "id"));
	}

	@Override
	public void Create() {
		super.Create();
		
		SetLayoutInfo(JCustomFunction.GetResourceID("nest_main_secession", "layout"));
		
		AddBackButton();
		AddLoadingIndicator();
		
		int secessionImageButtonID = JCustomFunction.GetResourceID("nest_main_secession_oib", "id");
		_secessionImageButton = (OverwrappedImageButton)_layout.findViewById(secessionImageButtonID);
		_secessionImageButton.SetTextSize(17);
		// Transparent text makes the title passed to SetContent below invisible, so only the
		// bitmap shows.
		_secessionImageButton.SetTextColor(Color.TRANSPARENT);
		
		int bgID = JCustomFunction.GetResourceID("nest_single_bg", "drawable");
		Bitmap bitmap = BitmapFactory.decodeResource(_activity.getResources(), bgID);
		_secessionImageButton.SetContent(bitmap, JCustomFunction.JGetString("ui_secessionbutton_title"));
		
		_secessionImageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Overwrites any earlier ID, so Update acts only on replies to the most recent
				// quit request.
				_requestID = JRequestProcedure.EcertSendQuit();
			}
		});
		
		int secessionTextViewID = JCustomFunction.GetResourceID("nest_main_secession_tv", "id");
		_secessionTextView = (TextView)_layout.findViewById(secessionTextViewID);
		// The first five messages are joined with spaces into one paragraph, and the sixth follows
		// after a blank line.
		_secessionTextView.setText(
						JCustomFunction.JGetString("msg_secession_info1") +" "+
						JCustomFunction.JGetString("msg_secession_info2") +" "+
						JCustomFunction.JGetString("msg_secession_info3") +" "+
						JCustomFunction.JGetString("msg_secession_info4") +" "+
						JCustomFunction.JGetString("msg_secession_info5") +"\n\n"+
						JCustomFunction.JGetString("msg_secession_info6")
						);
		
		// Stored in the same field the click handler writes, so until the button is clicked,
		// Update compares incoming IDs with this request's ID.
		_requestID = JRequestProcedure.GetGameNews("0", 0, 0);
	}

	@Override
	public void Destroy() {
		super.Destroy();
	}

	@Override
	public void Update(EventType et, String[] params, long requestID) {
		
		if(et == EventType.ET_OnEcertSendQuit && _requestID == requestID) {
			
			_activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					EndLoading();
				}
			});
			
			// Cleared after posting, so a repeated event for the same request finds no match.
			_requestID = 0;
		}
		else if(et == EventType.ET_OnFailedEmailVeri && _requestID == requestID) {
			
			_activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					String message = JCustomFunction.JGetString("msg_secession_email_verification");
					
					JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, message, JTypes.YES_STRING, JTypes.NO_STRING, new OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							// The new screen gets this screen's parent layout and is built with
							// Create before being pushed onto the layout stack.
							EditInfoLayoutController elc = new EditInfoLayoutController(_activity, _layoutStackController);
							elc._parentLayout = _parentLayout;
							elc.Create();
							_layoutStackController.PushLayoutController(elc);
						}
					});
					
					// Runs right after the box is shown, not after the user answers it.
					EndLoading();
				}
			});
			
			_requestID = 0;
		}
	}

	@Override
	public LayoutType GetLayoutType() {
		return LayoutType.Secession;
	}

	@Override
	public void InitData() {
		
	}
	
}
