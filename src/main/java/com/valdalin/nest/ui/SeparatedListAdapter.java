/*
 * Joins several child adapters into one list, and puts a header row in front of each section. Rows
 * are numbered across sections in the order of the headers list. Each section takes one header row
 * followed by its child's items, and row lookups walk that list while subtracting each section's
 * size. Header views come from a ListHeaderAdapter that shares the same headers list. Item view
 * types are offset so that each child keeps its own range. A change reported by any child adapter
 * is forwarded as a change to this adapter.
 */
package com.valdalin.nest.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import com.valdalin.nest.ui.adapter.ListHeaderAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class SeparatedListAdapter extends BaseAdapter {

  /**
   * Maps each header title to its child adapter. Row order comes from headers, not from this map,
   * so the map's iteration order only affects the sums in getCount and getViewTypeCount.
   */
  public final Map<String,Adapter> sections = new LinkedHashMap<String,Adapter>();
  /**
   * Registered on every added child, so that a change in any section refreshes the combined list.
   */
  private DataSetObserver mDataSetObserver = new DataSetObserver() {
      @Override
      public void onChanged() {
      	notifyDataSetChanged();
      }
    };
  public final ArrayList<String> headers = new ArrayList<String>();
  public final ListHeaderAdapter headerViewAdapter;
	/**
	 * Type 0 is reserved for headers, which is why child item types are shifted to start at 1.
	 */
	public static final int TYPE_SECTION_HEADER = 0;
  public SeparatedListAdapter(Context context, int headerResID) 
  {
  	super();
  	// Receives the same headers list object, so titles added or changed here show up in the header
  	// views without copying.
  	headerViewAdapter = new ListHeaderAdapter(context, headers, headerResID);
  }
  
  public void setSectionGap(int gap)
  {
  	headerViewAdapter._gap = gap;
  }

  public void addSection(String header, Adapter adapter) 
  {
    // A duplicate title adds a second header row, but put replaces the map entry, so both rows
    // then resolve to the newer adapter.
    this.headers.add(header);
    this.sections.put(header, adapter);
    adapter.registerDataSetObserver(mDataSetObserver);
  }
  
  public void removeSection(int sectionIdx)
  {
  	String key = this.headers.get(sectionIdx);
  	this.sections.remove(key);
  	this.headers.remove(sectionIdx);
  	
  }
  
  public void changeSectionTitle(int sectionIdx, String sectionTitle)
  {
  	String key = this.headers.get(sectionIdx);
  	// The adapter is looked up under the old key and re-inserted under the new title; the headers
  	// list keeps its place, so row order is unchanged.
  	this.headers.set(sectionIdx, sectionTitle);
  	Adapter adapter = this.sections.get(key);
  	this.sections.remove(key);
  	this.sections.put(sectionTitle, adapter);
  }
  
  public void clear()
  {
  	this.headers.clear();
  	this.sections.clear();
  	this.notifyDataSetInvalidated();
  }

	public int getCountInSection(String header) 
	{
		return sections.get(header).getCount();
	}
	/**
	 * Converts a global row to an index within its section by subtracting each section's header
	 * and items in turn. With sections of 2 and 3 items, row 4 gives 4-1=3, then 3-2=1, then
	 * 1-1=0, which is item 0 of the second section. A header row returns -1; for example row 3
	 * gives 2, then 0, then -1.
	 */
	public int getPositionInSection(int position) 
	{
		for(String key: headers)
		{
			position--; // section header
			Adapter adapter = sections.get(key);
			int size = adapter.getCount();
			if(position < size) return position;
			position -= size;
		}
		return position;
	}
	
	public String getSectionString(int position) 
	{
		return this.headers.get(getSectionIndex(position));
	}
	/**
	 * Uses the same walk as getPositionInSection but counts sections; row 3 or row 4 in the
	 * 2-plus-3 example gives 1. A row past the end returns the number of sections.
	 */
	public int getSectionIndex(int position) 
	{
		int i = 0;
		for(String key: headers)
		{
			position--; // section header
			Adapter adapter = sections.get(key);
			int size = adapter.getCount();
			if(position < size) return i;
			position -= size;
			i++;
		}
		return i;
	}
	
  public Object getItem(int position) 
  {
    for(String key: headers) 
    {
      Adapter adapter = sections.get(key);
      // Each section spans its item count plus one header; position 0 within a span is the header,
      // and getItem returns its title string.
      int size = adapter.getCount()+1;

      if(position==0) return key;
      if(position<size) return adapter.getItem(position-1);

      position-=size;
    }
    return null;
  }

  /**
   * Each section adds its item count plus one header, so the 2-plus-3 example totals 7 rows, and
   * an empty section still adds 1.
   */
  public int getCount() {
    int total=0;
    for(Adapter adapter: sections.values())
      total += adapter.getCount()+1; // add one for header
    return total;
  }

  @Override
  public int getViewTypeCount() {
    // Child type counts are summed so that each section owns a separate block of type numbers
    // after the header type.
    int total=1; // one for the header, plus those from sections
    for(Adapter adapter: sections.values())
      total += adapter.getViewTypeCount();
    return total;
  }

  @Override
  public int getItemViewType(int position) {
    // Starts at 1 and grows by each preceding section's type count, so the second section's type 0
    // maps to 1 plus the first section's type count. A row past the end yields -1.
    int type=1;
    for(String key: headers) {
      Adapter adapter = sections.get(key);
      int size = adapter.getCount()+1;

      if(position==0) return TYPE_SECTION_HEADER;
      if(position<size) return type+adapter.getItemViewType(position-1);

      position -= size;
      type += adapter.getViewTypeCount();
    }
    return -1;
  }

  @Override
  public boolean areAllItemsEnabled() { return false; }
  
  /**
   * Header rows report type 0 and are disabled; every other row, including one out of range that
   * reports -1, counts as enabled.
   */
  public boolean isEnabled(int position) {
    return (getItemViewType(position)!=TYPE_SECTION_HEADER);
  }
  
  public boolean isEmpty()
  {
  	if(this.getCount() == 0)
  		return true;
  	return false;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    int sectionnum=0;
    for(String key: headers) {
      Adapter adapter = sections.get(key);
      int size = adapter.getCount()+1;

      if(position==0) 
	      return this.headerViewAdapter.getView(sectionnum, null, parent);
      // The recycled view is passed straight to the child; the distinct type numbers ensure the
      // list only offers a view of that same section type.
      if(position<size) return adapter.getView(position-1, convertView, parent);
      position -= size;
      sectionnum++;
    }
    return null;
  }

  public long getItemId(int position) {
    return position;
  }
  
	public boolean hasStableIds() {
    return false;
  }

}
