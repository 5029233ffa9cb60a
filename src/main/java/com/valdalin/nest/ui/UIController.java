/*
 * Abstract base that holds the Activity passed at construction. It declares the lifecycle,
 * visibility, event-update and dialog-setting methods each concrete controller implements.
 */
package com.valdalin.nest.ui;

import android.app.Activity;

import com.valdalin.nest.core.JTypes;

/**
 * Base for the controllers the native core drives through AndroidUIController.
 */
public abstract class UIController
{
	protected Activity _activity;
	
	public UIController(Activity activity)
	{
		_activity = activity;
	}
	
	public abstract void Create();
	public abstract void Destroy();
	public abstract void Show(boolean show);
	public abstract boolean IsVisible();
	public abstract boolean IsValid();
	public abstract void Update(JTypes.EventType eventType, String[] params, long requestID);
	public abstract void SetDlg(int value);
	public abstract void SetDlg(int value, String[] params);
}
