/*
 * Renders section header strings where a leading space followed by a marker character changes how
 * the header appears. " -" gives an empty layout, " +" hides the header but keeps its space, and "
 * &" and " *" give empty layouts with 10 and 20 pixels of top padding. Any other string of two or
 * more characters is shown visible.
 */
package com.valdalin.nest.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;

import java.util.ArrayList;

public class ListHeaderAdapter extends ArrayAdapter<String>{

	private static final int DEFAULT_GAP = 10; 
	public int _id = 0;
	public int _gap = DEFAULT_GAP;
	private ArrayList<String> _items;
	private int _resID = 0;

	public ListHeaderAdapter(Context context, ArrayList<String> items, int resID) 
	{
		super(context, 0, items);

		_items = items;
		_resID = resID;
	}

	public View getView(int position, View convertView, ViewGroup parent) 
	{
		String item = _items.get(position);

		View v = convertView;

		if (v == null || v.getId()!=_id)
		{
			v = InflateView(item);
		}

		// A string shorter than two characters, or one starting with a space followed by any other
		// character, leaves the view's visibility as it was.
		if (item.length() >= 2)
		{
			char first = item.charAt(0);
			if(first==' ')
			{
				char second = item.charAt(1);
				if(second=='-')
				{
					LinearLayout dummyLayout = new LinearLayout(getContext()); 
					return dummyLayout;
				}
				else if(second=='+')
				{
					v.setVisibility(View.INVISIBLE);
				}
				else if(second=='&')
				{
					LinearLayout dummyLayout = new LinearLayout(getContext());
					dummyLayout.setPadding(DEFAULT_GAP, DEFAULT_GAP, 0, 0);
					return dummyLayout;
				}
				else if(second=='*')
				{
					LinearLayout dummyLayout = new LinearLayout(getContext());
					dummyLayout.setPadding(DEFAULT_GAP, 2*DEFAULT_GAP, 0, 0);
					return dummyLayout;
				}
			}
			else
				v.setVisibility(View.VISIBLE);
		}

		return v;
	}

	/**
	 * Both header text views receive the item string only here, when a new view is inflated from
	 * _resID.
	 */
	private View InflateView(String item)
	{
		LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		ViewGroup layout = (ViewGroup)vi.inflate(_resID, null);

		TextView tv1 = (TextView)layout.findViewById(JCustomFunction.GetResourceID("nest_seperatedlist_header_tv1", "id"));
		TextView tv2 = (TextView)layout.findViewById(JCustomFunction.GetResourceID("nest_seperatedlist_header_tv2", "id"));

		tv1.setText(item);
		tv2.setText(item);

		return layout;
	}
}
