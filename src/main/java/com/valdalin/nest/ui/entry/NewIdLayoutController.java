/*
 * Shows a panel of three suggested ids and a back button on top of a smart-login screen. The owner
 * sets _parentLayout and _smartLoginLayoutController, then calls Create to find the views inside
 * _parentLayout and wire them, and may then call SetIdString to fill the buttons. Picking an id or
 * pressing back hides the panel and makes the smart-login controller clickable again; picking an
 * id also copies it into that controller. When JData.IsFMate() is true, the constructor decodes no
 * bitmaps and Destroy does nothing beyond the base class.
 */
package com.valdalin.nest.ui.entry;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.ui.LayoutController;
import com.valdalin.nest.ui.OverwrappedImageButton;
import com.valdalin.nest.utility.NestDebug;

public class NewIdLayoutController extends LayoutController {
	public ViewGroup _parentLayout;
	public SmartLoginLayoutController _smartLoginLayoutController;
	
	/**
	 * Ids shown on the three buttons. They start empty, and each click handler reads its field at
	 * click time, so the values from the latest SetIdString call are the ones passed on.
	 */
	String _id1 = "";
	String _id2 = "";
	String _id3 = "";
	
	OverwrappedImageButton idButt1;
	OverwrappedImageButton idButt2;
	OverwrappedImageButton idButt3;
	
	/**
	 * Decoded once in the constructor and recycled in Destroy. Both stay null when JData.IsFMate()
	 * is true.
	 */
	private Bitmap _blueButtonBitmap;
	private Bitmap _yellowButtonBitmap;
	
	public NewIdLayoutController(Activity activity) {
		super(activity);
		
		if( JData.IsFMate() ) return;
		
		int resID = JCustomFunction.GetResourceID("nest_forgot_password_btn","drawable");
		_blueButtonBitmap = BitmapFactory.decodeResource(activity.getResources(), resID);
		
		resID = JCustomFunction.GetResourceID("nest_btn_id_back_nomal", "drawable");
		_yellowButtonBitmap = BitmapFactory.decodeResource(activity.getResources(), resID);
	}
	
	/**
	 * Stores the three ids and redraws the buttons with them. Create must have run first, because
	 * the button fields are assigned only there.
	 */
	public void SetIdString(String id1, String id2, String id3){
		_id1 = id1;
		_id2 = id2;
		_id3 = id3;
		
		idButt1.SetContent(_yellowButtonBitmap, id1);
		idButt2.SetContent(_yellowButtonBitmap, _id2);
		idButt3.SetContent(_yellowButtonBitmap, _id3);
	}

	@Override
	public void finalize() throws Throwable {
		NestDebug.Log("NewIdLayoutController finalize!!!");
	}
	
	@Override
	public void Clear() {
		
	}

	@Override
	public void InitData() {
		NestDebug.Log("EntryLayoutController => InitData");
	}

	@Override
	public void Create() {
		NestDebug.Log("NewIdLayoutController => Create");
		int resID = JCustomFunction.GetResourceID("nest_entry_id_collection", "id");
		// Every lookup goes through _parentLayout, so it must be assigned before Create is called.
		_layout = (ViewGroup) _parentLayout.findViewById(resID);
		
		resID = JCustomFunction.GetResourceID("nest_entry_id_collection_button_1", "id");
		idButt1 = (OverwrappedImageButton) _parentLayout.findViewById(resID);
		
		resID = JCustomFunction.GetResourceID("nest_entry_id_collection_button_2", "id");
		idButt2 = (OverwrappedImageButton) _parentLayout.findViewById(resID);
		
		resID = JCustomFunction.GetResourceID("nest_entry_id_collection_button_3", "id");
		idButt3 = (OverwrappedImageButton) _parentLayout.findViewById(resID);
		
		idButt1.SetContent(_yellowButtonBitmap, _id1);
		idButt1.SetTextColor(Color.WHITE);
		idButt1.SetBackgroundTopMargin(5);
		idButt1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Hides this panel, makes the smart-login screen clickable again and gives it the
				// first id.
				Show(false);
				_smartLoginLayoutController.SetClickAble(true);
				_smartLoginLayoutController.SetIdText(_id1);
			}
		});
		
		idButt2.SetContent(_yellowButtonBitmap, _id2);
		idButt2.SetTextColor(Color.WHITE);
		idButt2.SetBackgroundTopMargin(5);
		idButt2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Show(false);
				_smartLoginLayoutController.SetClickAble(true);
				_smartLoginLayoutController.SetIdText(_id2);
			}
		});
		
		idButt3.SetContent(_yellowButtonBitmap, _id3);
		idButt3.SetTextColor(Color.WHITE);
		idButt3.SetBackgroundTopMargin(5);
		idButt3.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Show(false);
				_smartLoginLayoutController.SetClickAble(true);
				_smartLoginLayoutController.SetIdText(_id3);
			}
		});
		
		final int backButtonID = JCustomFunction.GetResourceID("nest_entry_id_collection_back_button", "id");
		final OverwrappedImageButton backBtn =
				(OverwrappedImageButton) _parentLayout.findViewById(backButtonID);
		backBtn.SetContent(_blueButtonBitmap, JCustomFunction.JGetString("ui_back_button"));
		backBtn.SetTextColor(Color.WHITE);
		backBtn.SetBackgroundTopMargin(5);
		backBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Show(false);
				_smartLoginLayoutController.SetClickAble(true);
			}
		});
		
		// The panel starts hidden, and the owner decides when to show it.
		Show(false);
		SetText();
	}

	@Override
	public void Destroy() {
		super.Destroy();
		
		// Matches the constructor's early return. Under IsFMate no bitmaps were decoded, so there
		// is nothing to recycle here.
		if( JData.IsFMate() )
			return;
		
		_smartLoginLayoutController = null;
		// Clearing the listeners drops the anonymous classes' references back to this controller.
		idButt1.setOnClickListener(null);
		idButt2.setOnClickListener(null);
		idButt3.setOnClickListener(null);
		
		// The back button is not kept in a field, so it is looked up again. This lookup must
		// happen before _parentLayout is set to null below.
		final int backButtonID = JCustomFunction.GetResourceID("nest_entry_id_collection_back_button", "id");
		final OverwrappedImageButton backBtn =
				(OverwrappedImageButton) _parentLayout.findViewById(backButtonID);
		backBtn.setOnClickListener(null);
		
		_blueButtonBitmap.recycle();
		_yellowButtonBitmap.recycle();
		
		_parentLayout = null;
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
	
	private void HideSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) _activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	/**
	 * Fills the prompt above the id buttons with the string JGetString returns for
	 * ui_entry_msg_idsuggestion.
	 */
	private void SetText(){
		final int resID = JCustomFunction.GetResourceID("nest_entry_id_collection_text", "id");
		final TextView textView = (TextView) _parentLayout.findViewById(resID);
		textView.setText(JCustomFunction.JGetString("ui_entry_msg_idsuggestion"));
	}

}
