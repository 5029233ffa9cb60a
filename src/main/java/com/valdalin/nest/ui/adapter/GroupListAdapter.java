package com.valdalin.nest.ui.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <pre>
 * 개요: 그룹 리스트를 나타내기 위해 사용되는 List Adapter
 * 설명: 그룹 리스트를 나타내기 위해 사용되는 List Adapter
 * </pre>
 */
public class GroupListAdapter extends BaseAdapter {

	/**
	 * Type 0 is reserved for headers. Section adapter types are shifted to start at 1.
	 */
	public static final int TYPE_SECTION_HEADER = 0;

	public final ArrayAdapter<String> headers;
	/**
	 * Insertion order here must match the order in headers, because getView picks the header by
	 * counting sections.
	 */
	public final Map<String, Adapter> sections = new LinkedHashMap<String, Adapter>();

	/**
	 * Forwards any change in a section so the combined list recounts.
	 */
	private DataSetObserver mDataSetObserver = new DataSetObserver()
	{
		@Override public void onChanged()
		{
			notifyDataSetChanged();
		}
	};

	public GroupListAdapter(Context context, int resource)
	{
		headers = new ArrayAdapter<String>(context, resource);
	}

	/**
	 * Section names must be unique: the map replaces by name, while headers keeps every add.
	 */
	public void addSection(String section, Adapter adapter)
	{
		headers.add(section);
		sections.put(section, adapter);
		adapter.registerDataSetObserver(mDataSetObserver);
	}

	public void clear()
	{
		for (Adapter adapter : sections.values())
			adapter.unregisterDataSetObserver(mDataSetObserver);
		headers.clear();
		sections.clear();
		notifyDataSetInvalidated(); 
	}

	/**
	 * An unknown section name gives a NullPointerException.
	 */
	public int getCountInSection(String section)
	{
		return sections.get(section).getCount();
	}

	/**
	 * Each section takes count + 1 flat positions, header first. Example: sections of 2 and 3
	 * items put headers at 0 and 3 and items at 1–2 and 4–6, for a total of 7.
	 */
	public Object getItem(int position) // 지정한 인덱스의 아이템을 리턴합니다.
	{
		for (Object section : this.sections.keySet())
		{
			Adapter adapter = sections.get(section);
			int size = adapter.getCount() + 1;

			// 현재 섹션 조사함
			if (position == 0) return section; // 찾는 위치를 찾았을 경우 섹션의 이름을 리턴함
			if (position < size)
			{
				return adapter.getItem(position - 1); // 하위 어댑터의 해당 위치의 값을 리턴함.
			}
			// 위치 조정와 다음 섹션(혹은 어댑터) 이동
			position -= size;
		}
		return null;
	}

	public int getCount()
	{
		int total = 0;
		for (Adapter adapter : this.sections.values())
			total += adapter.getCount() + 1;
		return total;
	}

	/**
	 * One type for headers plus every type of every section.
	 */
	@Override public int getViewTypeCount() // 리스트의 표시 유형의 집계를 반환합니다.
	{
		int total = 1;  
		for (Adapter adapter : this.sections.values())
		{  
			total += adapter.getViewTypeCount();  
		}
		return total;
	}
	
	public int getItemViewType(int position)  
	{  
		int type = 1; // 섹션 헤더의 유형은 0이므로 하위 어댑터의 유형은 1부터 시작한다.

		// 섹션과 그 관련 어댑터를 포함하는 어댑터 개체를 살펴 본다.
		for (Object section : this.sections.keySet())  
		{
			Adapter adapter = sections.get(section);  
			int size = adapter.getCount() + 1;

			// 현재 섹션을 조사한다.
			if (position == 0) return TYPE_SECTION_HEADER;
			// Example: if the first section has 2 types, type 0 of the second section maps to 1 +
			// 2 = 3.
			if (position < size) return type + adapter.getItemViewType(position - 1);

			// 다음 섹션 (또는 어댑터) 오프셋 위치를 조정하고 사용합니다.  
			// It is the real type (which starts from 0),  
			// so we should consider the start type of the next adapter,
			// which is determined by the sum of types in the current adapter.  
			position -= size;  
			type += adapter.getViewTypeCount();  
		}

		return -1; 
	}  

	public boolean areAllItemsEnabled()  
	{  
		return false;
	} 

	/**
	 * Header rows cannot be clicked.
	 */
	public boolean isEnabled(int position)
	{
		return (getItemViewType(position)!=TYPE_SECTION_HEADER);
	}

	public boolean isEmpty()  
	{  
		return getCount() == 0;
	}  

	public View getView(int position, View convertView, ViewGroup parent)
	{
		int sectionnum = 0;
		for (Object section : this.sections.keySet())
		{
			Adapter adapter = sections.get(section);
			int size = adapter.getCount() + 1;

			// 현재 섹션을 조사한다.
			if (position == 0) return headers.getView(sectionnum, null, parent); // 만약 찾던 위치를 찾았다면 섹션 헤더 뷰를 리턴한다.
			if (position < size) return adapter.getView(position - 1, convertView, parent); // 하위 어댑터의 해당 위치 값을 리턴한다.
			// 위치를 조정하고 다음 섹션 (또는 어댑터)을 확인
			position -= size;
			sectionnum++;
		}
		return null;
	}

	/**
	 * The position doubles as the id, so ids shift whenever sections change.
	 */
	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}
}
