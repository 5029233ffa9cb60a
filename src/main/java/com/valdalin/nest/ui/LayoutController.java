/*
 * Base for screen controllers. Subclasses build _layout and handle events. Show switches that view
 * between VISIBLE and GONE, records the state for IsVisible, then calls the OnShow hook.
 */
package com.valdalin.nest.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.valdalin.nest.core.JTypes;

public abstract class LayoutController
{
	protected Activity _activity;
	protected ViewGroup _layout;
	protected boolean _isVisible = false;
	
	public LayoutController(Activity activity)
	{
		_activity = activity;
	}
	
	public abstract void Create();
	public abstract void Update(JTypes.EventType eventType, String[] data, long requestID);
	public abstract void Clear();
	public abstract void InitData();
	
	public void Show(boolean show)
	{
		_isVisible = show;
		
		int visibilityType;
		
		if(show)
		{
			visibilityType = View.VISIBLE;
		}
		else
		{
			visibilityType = View.GONE;
		}
		
		// The base class never assigns _layout except to null in Destroy, so Show needs a subclass
		// to set it first.
		_layout.setVisibility(visibilityType);
		
		OnShow(show);
	}
	
	public void WillShow(boolean show)
	{
		OnWillShow(show);
	}
	
	protected abstract void OnShow(boolean show);
	protected abstract void OnWillShow(boolean show);
	
	/**
	 * The default ignores activity results, and subclasses override it to handle them.
	 */
	public void OnActivityResult(int requestCode, int resultCode, Intent data) {}
	
	public boolean IsVisible()
	{
		return _isVisible;
	}
	
	public void Destroy()
	{
		_activity = null;
		_layout = null;
	}
}
