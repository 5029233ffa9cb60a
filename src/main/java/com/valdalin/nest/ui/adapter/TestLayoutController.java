/*
 * A screen controller that builds a layout with a back button, a loading indicator and a list view
 * backed by a SeparatedListAdapter, and reports itself as the Home layout type. Create runs the
 * setup in order: base creation, then the layout, the back button and indicator, the list, and
 * finally UpdateData.
 */
package com.valdalin.nest.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.SeparatedListAdapter;
import com.valdalin.nest.ui.main.MainLayoutController;

public class TestLayoutController extends MainLayoutController
{
	public TestLayoutController(Activity activity, LayoutStackController controller, String layoutName, int animateStyle, int orientation)
	{
		super(activity, controller, layoutName, animateStyle, orientation);
	}

	@Override
	public void InitData()
	{
		
	}
	
	@Override
	public void Create()
	{
		super.Create();

		SetLayoutInfo(JCustomFunction.GetResourceID("nest_main_friendlist", "layout"));

		AddBackButton();
		AddLoadingIndicator();

		SetListViewInfo();
 
		UpdateData();
	}

	@Override
	public void Clear()
	{
		
	}

	@Override
	public void Destroy()
	{
		super.Destroy();

	}

	@Override
	protected void OnShow(boolean isFirst)
	{
		super.OnShow(isFirst);
	}
	
	@Override
	public void Update(JTypes.EventType event, String[] message, long requestID)
	{
		
	}

	@Override
	public LayoutType GetLayoutType()
	{
		// Returns Home regardless of state.
		return LayoutType.Home;
	}

	/**
	 * Finds the list view in _layout, removes its dividers and gives it a new SeparatedListAdapter
	 * built with the header layout. Create calls this after SetLayoutInfo.
	 */
	void SetListViewInfo()
	{
		// Seperated list
		int listViewid = JCustomFunction.GetResourceID("nest_main_friendlist_lv", "id");
		_listView = (ListView)_layout.findViewById(listViewid);
		_listView.setDivider(null);

		int headerid = JCustomFunction.GetResourceID("nest_seperatedlist_header", "layout");
		_separatedListAdapter = new SeparatedListAdapter(_layout.getContext(), headerid);
		_listView.setAdapter(_separatedListAdapter);

		_listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Clicks are ignored while IsFreezing reports true.
				if(IsFreezing())
					return;
				
			}

		});
	}

	private void UpdateData()
	{
	}

	private SeparatedListAdapter _separatedListAdapter;
	private ListView _listView;
}
