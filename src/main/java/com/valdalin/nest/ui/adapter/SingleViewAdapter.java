/*
 * Base class for a list adapter that always reports exactly one row, with no item and ID 0;
 * subclasses choose its view by layout ID and fill it in SetContent. The most recently inflated
 * view is kept in _view, so its drawing cache can be destroyed when a new view replaces it or when
 * Destroy runs.
 */
package com.valdalin.nest.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class SingleViewAdapter extends BaseAdapter {

	protected Context _context;
	protected View _view;
	
	public SingleViewAdapter(Context context) 	
	{
		_context = context;
	}
	
	@Override
	public int getCount()
	{
		return 1;
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	protected abstract int GetViewID();
	protected abstract void SetContent(View v);
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = ValidateView(convertView, GetViewID());

		SetContent(v);
		
		return v;
	}
	
	protected View ValidateView(View v, int layoutID)
	{
		if (v == null || v.getId()!=layoutID)
			v = InflateView(layoutID);

		return v;
	}

	protected View InflateView(int viewID)
	{
		if( _view != null )
		{
			DestroyDrawableCache();
			_view = null;
		}
		
		LayoutInflater mInflater =
				(LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		_view = mInflater.inflate(viewID, null);
		
		return _view;
	}

	/**
	 * After this call _context is null, so any later inflation would fail; call it only when the
	 * adapter is finished.
	 */
	protected void Destroy()
	{
		DestroyDrawableCache();
		
		_view = null;
		_context = null;
	}
	
	protected void DestroyDrawableCache()
	{
		if( _view != null )
		{
			_view.destroyDrawingCache();
		}
	}
}
