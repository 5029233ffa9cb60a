/*
 * Wraps an EntryLayoutController for the UI controller framework. Create builds the layout
 * controller and passes it to RunOnUIThread.Create, and Destroy passes it to RunOnUIThread.Destroy
 * before dropping the reference. SetDlg stores a view option, or opens the web page directly when
 * IsFMate holds and the value is 1. Show reads the stored option to choose between opening the web
 * page and showing the login start view. Update forwards each event to the layout controller and,
 * when IsFMate holds, also reposts it to EventSubject on the UI thread.
 */
package com.valdalin.nest.ui.entry;

import android.app.Activity;

import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.core.JTypes.EventType;
import com.valdalin.nest.ui.AndroidUIController;
import com.valdalin.nest.ui.EventSubject;
import com.valdalin.nest.ui.RunOnUIThread;
import com.valdalin.nest.ui.UIController;
import com.valdalin.nest.utility.NestDebug;

public class EntryUIController extends UIController
{
	private EntryLayoutController _entryLayoutController;
	
	public EntryUIController( Activity activity ) {
		super(activity);
	
	}
	
	////////////////////////////////////////////////
	
	@Override
	public void finalize() throws Throwable
	{
		NestDebug.Log( "EntryUIController finalize!!!" );
	}

	@Override
	public void Create() {
		
		_entryLayoutController = new EntryLayoutController(_activity);
		
		new RunOnUIThread.Create( _activity, _entryLayoutController );
	}

	////////////////////////////////////////////////
	 
	@Override
	public void Destroy() {
		new RunOnUIThread.Destroy( _activity, _entryLayoutController );
		
		_entryLayoutController = null;
	}
    
	/**
	 * Holds an EntryViewOption ordinal that Show compares; it starts as EVO_None, for which Show
	 * does nothing.
	 */
	private int _value = JTypes.EntryViewOption.EVO_None.ordinal();
	
	@Override
	public void Show( final boolean show ) {
	    // The posted tasks keep the controller itself, as a Destroy may clear the field first.
	    final EntryLayoutController entryLayoutController = _entryLayoutController;
	    
	    // Only two options act here. EVO_NXJWebView opens the web activity, and EVO_Normal shows
	    // the start view and passes show to RunOnUIThread.ShowDlg. Any other value ignores show.
	    if(_value == JTypes.EntryViewOption.EVO_NXJWebView.ordinal()) {
	        _activity.runOnUiThread(
	                new Runnable(){
	                    public void run()
	                    {
	                        entryLayoutController.ShowNXJWebView();
	                    }});
	        
	    }else if(_value == JTypes.EntryViewOption.EVO_Normal.ordinal()) {
	        _activity.runOnUiThread(
	                new Runnable(){
	                    public void run()
	                    {
	                        entryLayoutController.ShowLoginStartView(true);
	                    }});
	        
	        new RunOnUIThread.ShowDlg( _activity, _entryLayoutController, show );
	    }
        
        
	}
	
	////////////////////////////////////////////////
	
	@Override
	public boolean IsVisible() {
		// Requires Create to have run, with Destroy not yet called, since the field is null
		// otherwise.
		return _entryLayoutController.IsVisible();
	}
	
	//////////////////////////////////////////////// // Update activity
	
	@Override
	public void Update( EventType eventType, String[] param, long requestID )
	{
		// These are two separate steps: the IsFMate branch additionally reposts the event through
		// EventSubject, and the block after it always hands the event to RunOnUIThread.UpdateDlg.
		if( (JData.IsFMate() == true) &&
			(_activity != null) )
	    {
	        _activity.runOnUiThread( new RunOnUIThreadForUpdate(eventType, param, requestID) );
	    }
	    {
            new RunOnUIThread.UpdateDlg( _activity, _entryLayoutController, eventType, param, requestID );
	    }
	}

	/**
	 * Carries one event to EventSubject under UT_Entry when run; the param array is kept as
	 * passed, not copied.
	 */
	public static class RunOnUIThreadForUpdate implements Runnable
    {
        private EventType _eventType;
        private String[] _paramContainer;
        private long _requestID;
        
        RunOnUIThreadForUpdate( EventType event, String[] param, long requestID )
        {
            _eventType = event;
            _paramContainer = param;
            _requestID = requestID;
        }
        
        public void run()
        {
            EventSubject.SharedInstance().OnEvent( AndroidUIController.UIType.UT_Entry, _eventType, _paramContainer, _requestID );
        }
    }
    //////////////////////////////////////////////// 
	
    @Override
    public void SetDlg( int value ) {
        
        
        // With IsFMate true, a value of 1 opens the web page at once and is not stored; in every
        // other case the value is saved for the next Show.
        if((JData.IsFMate() == true) && ( value == 1)) {
            final EntryLayoutController entryLayoutController = _entryLayoutController;
            _activity.runOnUiThread(
                    new Runnable(){
                        public void run()
                        {
                            entryLayoutController.ShowNXJWebView();
                        }});
        }
        else
            _value = value;
    }
	
    @Override
    public void SetDlg(int value, String[] params) {
    }

    @Override
    public boolean IsValid() {
        
        return true;
    }
    
}
