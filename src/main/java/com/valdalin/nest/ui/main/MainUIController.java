/*
 * Connects the main UI to a separate MainActivity. Show(true) starts that activity with the tab
 * index and string parameters stored by SetDlg. Show(false) finishes the activity held in the
 * static _mainActivity, on that activity's own UI thread. Update passes events to the EventSubject
 * observers on the UI thread only while the main UI is visible, but it handles logout and email
 * verification in either state.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.content.Intent;

import com.valdalin.nest.JNestManager;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.ui.AndroidUIController;
import com.valdalin.nest.ui.EventSubject;
import com.valdalin.nest.ui.UIController;
import com.valdalin.nest.utility.NestDebug;

import java.util.ArrayList;

public class MainUIController extends UIController {
	/**
	 * Holds one event's arguments so they can be delivered to the main-UI observers later, on the
	 * UI thread.
	 */
	public static class RunOnUIThreadForUpdate implements Runnable{
		private JTypes.EventType _eventType;
		private String[] _paramContainer;
		private long _requestID;
		
		RunOnUIThreadForUpdate (JTypes.EventType type, String[] params, long requestID){
			_eventType = type;
			_paramContainer = params;
			_requestID = requestID;
		}
		
		@Override
		public void run() {
			EventSubject.SharedInstance().OnEvent(AndroidUIController.UIType.UT_Main, _eventType, _paramContainer, _requestID);
		}
	}
	
	private static final String TAG = "MainUIController::";
	
	public static final String MAIN_MENU_INDEX_KEY = "tabindex";
	public static final String MAIN_MENU_PARAMS_KEY = "params";
	
	/**
	 * Stays -1 until SetDlg is called; it is sent unchanged as the tab index extra of the intent.
	 */
	private int _tabIndex = -1;
	private boolean _visible = false;
	private ArrayList<String> _showParamContainer = new ArrayList<String>();
	/**
	 * Static handle on the running MainActivity, assigned outside this class; Show(false) clears
	 * it once the activity has been finished.
	 */
	public static MainActivity _mainActivity = null;
	
	public MainUIController(Activity activity) {
		super(activity);
	}
	
	@Override
	public void Show(boolean show) {
		_visible = show;
		
		if (show) {
			Intent intent = new Intent(_activity, MainActivity.class);
			intent.putExtra(MAIN_MENU_INDEX_KEY, _tabIndex);
			intent.putStringArrayListExtra(MAIN_MENU_PARAMS_KEY, _showParamContainer);
			_activity.startActivity(intent);
			NestDebug.Log(TAG + getClass().getCanonicalName() + "::Show() , tabIndex:" + _tabIndex + ", params:" + _showParamContainer);
		} else {
			if(_mainActivity != null){
				// Copied to a final local so the runnable finishes the activity captured now, even
				// if the static field changes before the runnable runs.
				final MainActivity mainActivity = _mainActivity;
				mainActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {			
						mainActivity.finish();
						_mainActivity = null;
					}
				});
			}
			
		}
	}

	@Override
	public void Create() {
		
	}
	
	@Override
	public boolean IsValid() {		
		return true;
	}
	
	@Override
	public boolean IsVisible() {
		return _visible;
	}

	@Override
	public void Destroy() {
		
	}

	@Override
	public void Update(JTypes.EventType eventType, String[] parameters, long requestID) {
		// Events that arrive while the main UI is hidden are only logged, not queued, so its
		// screens never receive them.
		if(_visible){
			if(_activity != null){
				_activity.runOnUiThread(new RunOnUIThreadForUpdate(eventType, parameters, requestID));
			}
		}
		else{
			NestDebug.Log("MainUIController Ignored Response : " + eventType.toString());
		}
		
		// These checks run whether or not the main UI is visible.
		if(eventType == JTypes.EventType.ET_OnLogout){
			JNestManager.ShowMainDlg(false);
		}
		else if(eventType == JTypes.EventType.ET_OnDoEmailVerify){

			NestDebug.Log("ShowDebug" + JCustomFunction._currentActivity.toString());
			try{
				// Any exception here, including one from a null _mainActivity, is caught and
				// ignored.
				_mainActivity.ShowEmailVerified();
			}catch(Exception e){
				
			}
		}
		
	}
	
	@Override
	public void SetDlg(int tabIndex, String[] params) {
		_tabIndex = tabIndex;
		// Clearing first means each call replaces the parameters rather than adding to them; for
		// example, SetDlg(2) after SetDlg(1, {"a"}) leaves tab 2 with no parameters.
		_showParamContainer.clear();
		for (String param : params) {
			_showParamContainer.add(param);
		}
		NestDebug.Log(TAG + getClass().getCanonicalName() + "::SetDlg(tabIndex), tabIndex:" + _tabIndex + ", params:" + _showParamContainer);
	}
	
	@Override
	public void SetDlg(int tabIndex) {
		String[] params = {};
		SetDlg(tabIndex, params);
	}
}
