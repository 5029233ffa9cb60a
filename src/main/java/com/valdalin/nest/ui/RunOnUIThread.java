/*
 * Wraps LayoutController calls so that they execute on an activity's UI thread. Each concrete
 * subclass stores its arguments and then calls run() from its constructor, so creating the object
 * is what schedules the work. run() hands innerRun to Activity.runOnUiThread. That executes
 * immediately when the caller is already on the UI thread and is otherwise posted to run later, so
 * the constructor can return before the controller call has happened.
 */
package com.valdalin.nest.ui;

import android.app.Activity;

import com.valdalin.nest.core.JTypes;

public class RunOnUIThread
{
	static public class Live
	{
		/**
		 * Starts true; the only member that touches it is a getter.
		 */
		protected boolean _isLive = true;
		public boolean getLive() { return _isLive; }
	}

	static public class ForLayoutController extends Live
	{
		protected LayoutController _layoutController;
		protected Activity _activity;

		ForLayoutController(Activity activity, LayoutController layoutController)
		{
			_activity = activity;
			_layoutController = layoutController;
		}
		
		/**
		 * Default is a no-op; each subclass overrides it with the controller call it stands for.
		 */
		protected void innerRun(){ }
		
		public void run()
		{
			_activity.runOnUiThread(new Runnable() 
			{
				public void run()
				{
					innerRun();
				}});
		}
	}
	
	static public class Create extends ForLayoutController
	{
		public Create(Activity activity, LayoutController layoutController) 
		{
			super(activity, layoutController);
			// Called last, after the base constructor has stored the activity and controller that
			// innerRun uses.
			run();
		}
		
		protected void innerRun()
		{
			_layoutController.Create();
		};
	}
	
	static public class Destroy extends ForLayoutController
	{
		public Destroy(Activity activity, LayoutController layoutController) 
		{
			super(activity, layoutController);
			run();
		}
		
		protected void innerRun()
		{
			_layoutController.Destroy();
			// Requests a garbage collection right after the controller tears down its layout.
			System.gc();
		};
	}
	
	static public class ShowDlg extends ForLayoutController
	{
		private boolean _show;
		
		public ShowDlg(Activity activity, LayoutController layoutController, boolean show) 
		{
			super(activity, layoutController);
			// _show has to be assigned before run(): on the UI thread innerRun executes at once,
			// and would otherwise read the default false.
			_show = show;
			run();
		}
		
		protected void innerRun()
		{
			_layoutController.Show(_show);
		};
	}
	
	static public class UpdateDlg extends ForLayoutController
	{
		private JTypes.EventType _eventType;
		private String[] _paramContainer;
		private long _requestID;
		
		public UpdateDlg(Activity activity, LayoutController layoutController, JTypes.EventType eventType, String[] paramContainer, long requestID) 
		{
			super(activity, layoutController);
			_eventType = eventType;
			_paramContainer = paramContainer;
			// All three fields are set before run() for the same reason, since Update may run
			// synchronously inside this constructor.
			_requestID = requestID;
			run();
		}
		
		protected void innerRun()
		{
			_layoutController.Update(_eventType, _paramContainer, _requestID);
		};
	}
}
