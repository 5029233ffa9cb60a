package com.valdalin.nest.ui;

import android.app.Activity;

import com.valdalin.nest.ui.entry.EntryUIController;
import com.valdalin.nest.ui.main.MainUIController;

/**
 * Holds the entry and main UI controllers. The native core reaches them through GetUIController
 * to create, show and update them.
 */
public class AndroidUIController
{
	public enum UIType { UT_Entry, UT_Main }
	
	private static UIController[] _uiControllers = new UIController[UIType.values().length];
	
	public void Init(Activity activity)
	{
		_uiControllers[UIType.UT_Entry.ordinal()] = new EntryUIController(activity);
		_uiControllers[UIType.UT_Main.ordinal()] = new MainUIController(activity);
	}
	
	public static UIController GetUIController(UIType type)
	{
		return _uiControllers[type.ordinal()];
	}
}
