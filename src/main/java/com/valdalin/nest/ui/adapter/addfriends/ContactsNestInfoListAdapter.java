/*
 * Adapts a list of ContactsNestInfo to a list view, with each row being a ContactsNestInfoView.
 * Recycled rows are refreshed through setViewInfo. Each row is tagged with the contact's userId if
 * isNestUser is set, or an empty string otherwise, and every row shares the one click listener
 * passed in.
 */
package com.valdalin.nest.ui.adapter.addfriends;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valdalin.nest.data.ContactsNestInfo;

import java.util.List;

public class ContactsNestInfoListAdapter extends BaseAdapter {

	private List<ContactsNestInfo>	list;
	private Context					context;
	private View.OnClickListener	listener;

	public ContactsNestInfoListAdapter(Context context, List<ContactsNestInfo> list, View.OnClickListener listener) {
		this.context = context;
		this.list = list;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * Appends only to a list that is non-null and non-empty, so an item added to an empty list is
	 * dropped. Neither this method nor setList notifies observers.
	 */
	public void addItem(ContactsNestInfo item) {
		if (list != null && !list.isEmpty()) {
			list.add(item);
		}
	}

	public void setList(List<ContactsNestInfo> list) {
		this.list = list;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		ContactsNestInfo info = list.get(position);
		
		if(convertView == null) {
			v = new ContactsNestInfoView(context, info);
		} else {
			// The cast holds because this adapter only ever creates ContactsNestInfoView rows. The
			// flag passed is true when the new contact's isNestUser differs from the one the view
			// last showed.
			v = (ContactsNestInfoView) convertView;
			((ContactsNestInfoView) v).setViewInfo(info, info.isNestUser != ((ContactsNestInfoView) v).getUserInfo().isNestUser);
		}
		
		v.setTag(info.isNestUser ? info.userId : "");
		v.setOnClickListener(listener);
		return v;
	}

	@Override
	public long getItemId(int position) {
		// Uses the position itself as the item id, so ids are not stable when the list changes.
		return position;
	}
	
}
