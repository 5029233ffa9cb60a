/*
 * Native-backed singleton that binds the SDK to a host Activity. Initialize reads the variant flag
 * from native code, sets up the UI controller and the static activity and context fields other
 * classes read, then starts a repeating timer task and copies bundled raw XML string files into
 * the local directory. On its timer thread the task polls native avatar events, posts result
 * analysis to the UI thread, and restarts location tracing at most once an hour. Destroy cancels
 * the timer.
 */
package com.valdalin.nest;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.valdalin.nest.core.DocFileManager;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.location.AndroidLocationTracer;
import com.valdalin.nest.location.JLocationManager;
import com.valdalin.nest.ui.AndroidUIController;
import com.valdalin.nest.utility.FileStorageManager;
import com.valdalin.nest.utility.NestDebug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class JNest {
	/**
	 * Bound to the library loaded in the static block; the result picks which string files
	 * SaveFile copies.
	 */
	public native boolean DefinedFMate();
	public native String GetNoDeviceID();
	
	/**
	 * Created lazily by SharedInstance and kept for the life of the process.
	 */
	private static JNest _instance;

	private AndroidUIController _uiController;
	private Activity _activity;
	private AndroidLocationTracer _locationTracer;
	private DocFileManager _docFileManager;
	private JCustomFunction _customFunction;
	/**
	 * Its one background thread runs ResponseAnalystThread; once Destroy cancels it, a Timer
	 * rejects new tasks, so Initialize cannot schedule again on this instance.
	 */
	private Timer _analTimer = new Timer();
	
	private class ResponseAnalystThread extends TimerTask{
		/**
		 * 60 * 60 * 1000 = 3,600,000 ms, so at most one location restart per hour.
		 */
		private final long REFRESH_TIME =  60 * 60 * 1000;
		private long oldTick = 0;
		
		ResponseAnalystThread(){
			// Sets the baseline at creation, so the first restart comes an hour later, not on the
			// first tick.
			this.oldTick = System.currentTimeMillis();
			}
		@Override
		public void run() {
			// Runs on the timer thread, not the UI thread.
			JNestManager.CheckAvatarFileManagementEvent();
			// Needs _superActivity, which Initialize assigns before it schedules this task.
			JCustomFunction._superActivity.runOnUiThread(new Runnable(){
	
				@Override
				public void run() {
					JRequestProcedure.AnalyzeResult();
				}
				
			});
			
			// Example: if oldTick is 0 ms and now is 3,600,001 ms, the elapsed time passes the
			// limit, oldTick is reset and the tracer restarts; with no tracer it is skipped.
			if(_locationTracer != null && System.currentTimeMillis()-this.oldTick >REFRESH_TIME){
				this.oldTick = System.currentTimeMillis();
				_locationTracer.Start();
			}
		}
	}

	static{
		// Runs at class load, before any native method here can be called.
		System.loadLibrary("Nest");
	}
	
	public static JNest SharedInstance(){
		if(_instance == null)
			_instance = new JNest();
		
		return _instance;
	}
	
	public void Initialize(Activity activity){

		// Set first so SaveFile, called last, sees the right variant.
		JData.SetIsFMate(DefinedFMate());
		
		_uiController = new AndroidUIController();
		_uiController.Init(activity);
		
		_activity = activity;
		
		_customFunction = new JCustomFunction();
		_customFunction.nativeInit();


		JCustomFunction._superActivity = activity;
		JCustomFunction._currentActivity = activity;
		FileStorageManager._context = activity;
		NestDebug.SetUseLog(JCustomFunction.JPrintLog());
		
		// First run after 10 ms, then every 500 ms with fixed delay between runs.
		_analTimer.schedule(new ResponseAnalystThread(),10,500);

		SaveFile(activity);
	}
	
	
	public void LocationAgreementMsgBox(){
		JLocationManager.DidUpdatedToLocation(0.0f, 0.0f);
	}

	public void Destroy(){
		_analTimer.cancel();
	}
	
	private void SaveFile(Activity activity){
		String _strPathXml = JCustomFunction.GetLocalDir() + "/nest_internationaldialingcode.xml";
		
		try{

			// The flagged variant copies only the _ja strings; otherwise three string files; the
			// dialing code file is copied in both.
			if(JData.IsFMate()){
				CopyIfNotExist(JCustomFunction.GetResourceID("neststring_ja", "raw"), JCustomFunction.GetLocalDir() + "/neststring_ja.xml", activity);
			}else{
				CopyIfNotExist(JCustomFunction.GetResourceID("neststring", "raw"), JCustomFunction.GetLocalDir() + "/neststring.xml", activity);
				CopyIfNotExist(JCustomFunction.GetResourceID("neststring_ko", "raw"), JCustomFunction.GetLocalDir() + "/neststring_ko.xml", activity);
				CopyIfNotExist(JCustomFunction.GetResourceID("neststring_tw", "raw"), JCustomFunction.GetLocalDir() + "/neststring_tw.xml", activity);
			}
			CopyIfNotExist(JCustomFunction.GetResourceID("nest_internationaldialingcode", "raw"), _strPathXml, activity);

		}catch(IOException e){
			e.printStackTrace();
		}
	}

	/**
	 * Copies when the file is missing, or when its length differs from the resource size: a
	 * 2048-byte resource against a 1024-byte file is copied again.
	 */
	private void CopyIfNotExist(int resId, String filename, Activity act) throws IOException {
		File file = new File(filename);
			if( !file.exists() ) {
				CopyFromPackage(resId, file, act);
			} else {
			  // 파일이 있는 경우
			  java.io.InputStream ins = act.getResources().openRawResource(resId);
			  int size = ins.available();
			  ins.close();
			  if( size != file.length() )
				  CopyFromPackage(resId, file, act);
			}
	  }

	/**
	 * FileOutputStream truncates outFile, so an existing file is fully replaced.
	 */
	public void CopyFromPackage(int resId, File outFile, Activity act) throws IOException{
		  java.io.InputStream ins = act.getResources().openRawResource(resId);
		  FileOutputStream fos = new FileOutputStream(outFile);
		  JCustomFunction.WriteFile(ins, fos);
		  fos.close();
	}
	/**
	 * Picks the Korean message when the language code is "ko"; pressing OK sends ET_OnInvalidData
	 * to native code.
	 */
	private void nonDeviceID(Activity activity){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		String strMsg = "";
		if (JCustomFunction.GetLanguageCode().equals("ko")) {
			strMsg = JCustomFunction.JGetString("msg_nodeviceidko");
		} else {
			strMsg = JCustomFunction.JGetString("msg_nodeviceid");
		}

		builder.setMessage(strMsg);

		builder.setPositiveButton(JTypes.OK_STRING, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Passes the enum ordinal, so the EventType order must match what native code
				// expects.
				JNestManager.OnEvent(JTypes.EventType.ET_OnInvalidData.ordinal());
				dialog.dismiss();
			}

		});
		builder.show();
	}
}
