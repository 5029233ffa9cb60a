/*
 * Provides the search-box row of the add-friends screen. SetContent finds the EditText, restores
 * the text kept in AddFriendsLayoutController.searchText, sets a localized hint and attaches the
 * two listeners held in the public fields. Those fields are read only at bind time, so they must
 * be assigned before SetContent runs.
 */
package com.valdalin.nest.ui.adapter.addfriends;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.ui.adapter.SingleViewAdapter;
import com.valdalin.nest.ui.main.AddFriendsLayoutController;

public class AddFriendsIDSearchViewAdapter extends SingleViewAdapter {
	public AddFriendsLayoutController.AddFriendsIDSearchOnKeyListener	_addFriendsIDSearchOnKeyListener;
	public AddFriendsLayoutController.AddFriendsIDSearchTextChangeListener	_addFriendsIDSearchTextChangeListener;
	
	private EditText searchEditText = null;

	/**
	 * Returns null until SetContent has run, and afterwards the EditText of the latest bind.
	 */
	public EditText getSearchText() {
		return searchEditText;
	}

	public AddFriendsIDSearchViewAdapter(Context context) {
		super(context);
	}
	
	/**
	 * Clears only the editor-action listener field, then runs the base Destroy.
	 */
	public void Destory() {
		_addFriendsIDSearchOnKeyListener = null;
		
		super.Destroy();
	}

	@Override
	protected int GetViewID() {
		return JCustomFunction.GetResourceID("nest_main_addfriends_search", "layout");
	}

	@Override
	protected void SetContent(View view) {
		searchEditText = (EditText) view.findViewById(JCustomFunction.GetResourceID("nest_main_addfriends_search_et", "id"));
		// Restoring the shared search text keeps the query when this row is rebuilt.
		searchEditText.setText(AddFriendsLayoutController.searchText);
		searchEditText.setHint(JCustomFunction.JGetString("ui_addfriend_search_hint"));
		searchEditText.setOnEditorActionListener(_addFriendsIDSearchOnKeyListener);
		searchEditText.addTextChangedListener(_addFriendsIDSearchTextChangeListener);
	}

}
