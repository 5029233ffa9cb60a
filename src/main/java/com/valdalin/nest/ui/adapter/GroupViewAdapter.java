/*
 * Base class for ArrayAdapter lists drawn as a rounded group of cells. Subclasses supply the cell
 * layout ID, the background ImageView ID and the binding of one item. getView reuses or inflates
 * the cell, picks a single, top, middle or bottom selector from the row's position, then hands the
 * item at that position to SetContent. Cell height and the optional image size are public dip
 * fields that callers set before rows are drawn.
 */
package com.valdalin.nest.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valdalin.nest.core.JCustomFunction;

import java.util.ArrayList;

public abstract class GroupViewAdapter<T> extends ArrayAdapter<T> {

	public final static float SINGLECELL_SCALE = 1.1f; 
	public final static int DEFAULT_CELLHEIGHT = 50;
	/**
	 * Sentinel meaning no fixed image size; ResizeImage applies a fixed size only when both image
	 * fields differ from it.
	 */
	public final static int DEFAULT_IMAGE_SIDE = -999;
	protected Context _context;
	public int _cellHeight = DEFAULT_CELLHEIGHT; // dip
	public int _imgWidth = DEFAULT_IMAGE_SIDE; // dip
	public int _imgHeight = DEFAULT_IMAGE_SIDE; // dip
	protected ArrayList<T> _items;

	public GroupViewAdapter(Context context, int textViewResourceId, ArrayList<T> items) 	
	{
		super(context, textViewResourceId, items);
		_items = items;
		_context = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = ValidateView(convertView, GetViewID());
		
		SetBackground((ImageView)v.findViewById(GetBackgroundID()), position);
		
		SetContent(v, _items.get(position));
		
		return v;
	}
	
	abstract protected int GetBackgroundID();
	abstract protected int GetViewID();
	abstract protected void SetContent(View v, T data);

	protected View ValidateView(View v, int layoutID)
	{
		if (v == null || v.getId()!=layoutID)
			v = InflateView(layoutID);

		return v;
	}

	/**
	 * The tag on the background view caches the last selector ID applied, so the drawable and
	 * layout params are replaced only when a reused view moves to a position with a different
	 * selector. With three items, positions 0, 1 and 2 get the top, middle and bottom selectors. A
	 * single item gets the single selector and 1.1 times the height: for example, 50 px becomes
	 * 55, with any fraction dropped by the int conversion.
	 */
	protected void SetBackground(ImageView iv, int position)
	{
		int height = JCustomFunction.GetPixel(_cellHeight);
		Integer id = (Integer)iv.getTag();
		if( id == null )
			id = Integer.valueOf(0);

		int selectorID = 0;
		if( _items.size()==1 && position==0 )
		{
			selectorID = JCustomFunction.GetResourceID("nest_grouplist_selector_single", "drawable");
			height *= SINGLECELL_SCALE;
		}
		else if( position==0 )
		{
			selectorID = JCustomFunction.GetResourceID("nest_grouplist_selector_top", "drawable");
		}
		else if( position==_items.size()-1 )
		{
			selectorID = JCustomFunction.GetResourceID("nest_grouplist_selector_bottom", "drawable");
		}
		else
		{
			selectorID = JCustomFunction.GetResourceID("nest_grouplist_selector_middle", "drawable");
		}

		if( id.intValue()!=selectorID )
		{
			iv.setBackgroundDrawable(_context.getResources().getDrawable(selectorID));
			iv.setTag( Integer.valueOf(selectorID) );
			iv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
		}
	}
	
	protected View InflateView(int viewID)
	{
		LayoutInflater mInflater =
				(LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		return mInflater.inflate(viewID, null);
	}

	protected void ResizeImage(ImageView iv)
	{
		// Both sides must be set for a fixed size. For example, width 40 with height left at -999
		// gives WRAP_CONTENT in both directions.
		if( _imgWidth != DEFAULT_IMAGE_SIDE && _imgHeight != DEFAULT_IMAGE_SIDE )
		{
			iv.getLayoutParams().width = JCustomFunction.GetPixel(_imgWidth);
			iv.getLayoutParams().height = JCustomFunction.GetPixel(_imgHeight);
		}
		else
		{
			iv.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
			iv.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
	}
}
