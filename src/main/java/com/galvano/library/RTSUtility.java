/*
 * Shows message boxes with one to three buttons when the native side asks for them, and reports
 * the chosen button back through the native JOnClickMsgboxButton callback. Each
 * nativeShowMessageBox overload posts a RunnableForNativeMsgBox to _superActivity's UI thread. The
 * runnable builds the AlertDialog on _currentActivity, so both static activity fields must be set
 * before any call. It attaches a click listener and a key listener that carry the same delegate ID
 * and button count. The static _isPopupRunning flag is raised when a box is requested and lowered
 * when a button or Back reports a result.
 */
package com.galvano.library;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

public class RTSUtility
    {
	//Function Delegate List
	public native void nativeInit();
	//using for messagebox in androidutility function

	public void nativeShowMessageBox(String title, String msg, String button1Title, int jEventDelegateID)
	{
		 // The message may contain a literal backslash followed by n, which becomes a real line
		 // break before display; the other overloads do the same.
		 msg = msg.replace("\\n", "\n");
		_superActivity.runOnUiThread(new RunnableForNativeMsgBox(title, msg, button1Title, null, null, jEventDelegateID));
		// Raised as soon as the box is queued, before the UI thread has shown it.
		_isPopupRunning = true;
	}

    public void nativeShowMessageBox(String title, String msg, String button1Title, String button2Title, int jEventDelegateID)
    {
    	 msg = msg.replace("\\n", "\n");
		_superActivity.runOnUiThread(new RunnableForNativeMsgBox(title, msg, button1Title, button2Title, null, jEventDelegateID));
		_isPopupRunning = true;
    }

    public void nativeShowMessageBox(String title, String msg, String button1Title, String button2Title, String button3Title, int jEventDelegateID)
    {
    	 msg = msg.replace("\\n", "\n");
		_superActivity.runOnUiThread(new RunnableForNativeMsgBox(title, msg, button1Title, button2Title, button3Title, jEventDelegateID));
		_isPopupRunning = true;
    }

	private class RunnableForNativeMsgBox implements Runnable 
	{
		String _title;
            String _message;
            String _button1;
            String _button2;
            String _button3;
		int _eventDelegateID;
		
            public RunnableForNativeMsgBox(String title, String message, String button1, String button2, String button3, int eventDelegateID)
		{
			 _title = title;
			_message = message;
		        _button1 = button1;
		        _button2 = button2;
		        _button3 = button3;
			_eventDelegateID = eventDelegateID;
		}
		
		public void run() 
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(_currentActivity);
			       builder.setMessage(_message);
		        // Touching outside cannot dismiss the box without a report; Back is handled by the
		        // key listener instead.
		        builder.setCancelable(false);
		        
			// Button one always counts, so buttonCount is one plus each non-null later title; both
			// listeners use it to turn Android's button slot back into a zero-based index.
			int buttonCount = 1;
		        if( _button2 != null )
		    	    buttonCount++;
		        if( _button3 != null )
		    	    buttonCount++;
		
                if( _button1 != null )
		    	    builder.setPositiveButton(_button1, new NativeMsgBoxClickListener(_eventDelegateID, buttonCount));
                // With three buttons the second title takes the neutral slot and the third the
                // negative slot; with two, the second takes the negative slot, so slot order
                // matches title order.
                if( _button2 != null )
                {
                    if( _button3 != null )
                        builder.setNeutralButton(_button2, new NativeMsgBoxClickListener(_eventDelegateID, buttonCount));
                    else
                        builder.setNegativeButton(_button2, new NativeMsgBoxClickListener(_eventDelegateID, buttonCount));
                }
			if( _button3 != null )
		    	    builder.setNegativeButton(_button3, new NativeMsgBoxClickListener(_eventDelegateID, buttonCount));

		        builder.setOnKeyListener(new NativeMsgBoxKeyListener(_eventDelegateID, buttonCount));

		        AlertDialog alertDialog = builder.create();
		
			 alertDialog.setTitle(_title);
		        alertDialog.show();
		}
	}
	
	public static class NativeMsgBoxKeyListener implements DialogInterface.OnKeyListener 
	{
		private int _buttonCount;
		private int _eventDelegateID;
	
		public NativeMsgBoxKeyListener(int jEventDelegateID, int buttonCount) 
		{
			_eventDelegateID = jEventDelegateID;
		    	    _buttonCount = buttonCount;
		}
	
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
		{
			// Back reports the last button: index 2 for three buttons, 0 for one. Returning true
			// consumes every key, Back or not.
			if(keyCode == KeyEvent.KEYCODE_BACK) 
			{
				dialog.cancel();
				JOnClickMsgboxButton(_eventDelegateID, _buttonCount-1);
			    	    _isPopupRunning = false;
			}
            return true;
		}
	}

	public static class NativeMsgBoxClickListener implements DialogInterface.OnClickListener 
	{
		private int _buttonCount = 2;
		private int _eventDelegateID;
		
		public NativeMsgBoxClickListener(int jEventDelegateID, int buttonCount) 
		{
			_eventDelegateID = jEventDelegateID;
		    	    _buttonCount = buttonCount;
		}

		public void onClick(DialogInterface dialog, int which) 
		{
			dialog.cancel();

		    	    int index = 0;
		        // With one or two buttons, positive maps to 0 and negative to 1; with three,
		        // positive is 0, neutral 1 and negative 2.
		        if( _buttonCount <= 2 )
		        {
		            if( which == DialogInterface.BUTTON_NEGATIVE )
		                index = 1;
			    }
		        else if( _buttonCount == 3 )
		        {
		            if( which == DialogInterface.BUTTON_NEUTRAL )
		                index = 1;
		            else if( which == DialogInterface.BUTTON_NEGATIVE )
		                index = 2;
		        }

			JOnClickMsgboxButton(_eventDelegateID, index);
		        _isPopupRunning = false;
		}
	}

	public static native void JOnClickMsgboxButton( int jEventDelegateID, int jbuttonindex );
	public static boolean _isPopupRunning = false;
	public static Activity _superActivity = null;
	public static Activity _currentActivity = null;
}
