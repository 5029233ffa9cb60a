/*
 * Lets the user search for other users by a typed query and shows the results page by page in a
 * one-section list. Pressing done or enter in the search field clears earlier results and asks for
 * the first page. The returned request ID is kept, so Update accepts only the matching
 * ET_OnSearchUser reply, appends it to the shared result list and rebuilds the rows on the UI
 * thread. A trailing "more" row, whose _info is null, asks for the next page, while tapping a user
 * row pushes a FriendInfoLayoutController for that user onto the layout stack.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.BasicUserInfo;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.SeparatedListAdapter;
import com.valdalin.nest.ui.adapter.TwoLineGroupViewAdapter;
import com.valdalin.nest.ui.adapter.TwoLineGroupViewAdapter.Data;

import java.util.ArrayList;
import java.util.Vector;

public class NestFriendLayoutController extends MainLayoutController{
	
	/**
	 * Page size sent with each search; a reply with exactly this many entries is taken to mean
	 * another page may exist.
	 */
	private static final int SEARCH_MAX_COUNT = 20;
	
	private EditText _editText;
	
	/**
	 * Raw user strings from every page received since the last new search, in arrival order;
	 * UpdateData parses each into a row, and its size decides the next page number.
	 */
	private Vector<String> _searchUserList;
	
	
	private SeparatedListAdapter _friendSeparatedListAdapter;
	private ListView _listView;
	private ArrayList<Data> _friendArray;
	private TwoLineGroupViewAdapter _friendLineGroupViewAdapter;
	
	/**
	 * True when the last page received was full, which makes UpdateData append the "more" row.
	 */
	private boolean _isMore = false;
	/**
	 * ID of the pending search, or 0 when none is pending; Update ignores replies carrying any
	 * other ID.
	 */
	private long _requestID = 0;
	
	
	public NestFriendLayoutController(Activity activity, LayoutStackController layoutStackController){
		super(activity, layoutStackController, 
				JCustomFunction.JGetString("ui_nestusertitle"),
				JCustomFunction.GetResourceID("nest_main_layout_addfriendsnav", "id"), 
				JCustomFunction.GetResourceID("nest_main_addfriends_tv_navtitle", "id"));
		
		_searchUserList = new Vector<String>();
	}
	
	public NestFriendLayoutController(Activity activity, LayoutStackController layoutStackController, int navLayoutID, int navTitleID){
		super(activity, layoutStackController, 
				JCustomFunction.JGetString("ui_nestusertitle"),
				navLayoutID, navTitleID);
		
		_searchUserList = new Vector<String>();
	}
	
	@Override
	public void Create() {
		super.Create();
		SetLayoutInfo(JCustomFunction.GetResourceID("nest_main_friends_nestfriend", "layout"));
		AddBackButton();
		AddLoadingIndicator();
		
		SetListView();
		SetSearchEditor();

	}


	@Override
	public void Update(JTypes.EventType type, String[] data, long requestID) {
		
		// Events that arrive before the layout is loaded are dropped.
		if(_isLoaded == false)
        	return;
		
		if(type == JTypes.EventType.ET_OnSearchUser 
				&& _requestID == requestID)
		{
			
			for(String userData : data){
				_searchUserList.add(userData);
			}
			
			// For example, a reply of 20 entries sets it to true and a reply of 7 sets it to
			// false.
			_isMore = (data.length == SEARCH_MAX_COUNT) ? true : false;

			_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UpdateData();
					EndLoading();									
				}
			});
			
			
			// Resetting the ID means any further reply with the old ID is ignored until a new
			// search is sent.
			_requestID = 0;
			return;
		}
		
	}
	
	@Override
	public void Destroy() {
		HideSoftKeyboard();
		super.Destroy();
		RemoveBackButton();
		RemoveLoadingIndicator();
		
	}

	@Override
	public LayoutType GetLayoutType() {
		return LayoutType.AddNestFriend;
	}
	
	private void SetListView(){
		
		_friendArray = new ArrayList<Data>();
		
		_friendLineGroupViewAdapter = new TwoLineGroupViewAdapter(_activity, 0, _friendArray);		
		_friendLineGroupViewAdapter._imgWidth = 43;
		_friendLineGroupViewAdapter._imgHeight = 43;
		_friendLineGroupViewAdapter._cellHeight = 58;
		
		int resultID = JCustomFunction.GetResourceID("nest_main_friends_nestfriend_lv_result", "id");
		_listView = (ListView)_layout.findViewById(resultID);
		
		int headerResID = JCustomFunction.GetResourceID("nest_seperatedlist_header", "layout");
		_friendSeparatedListAdapter = new SeparatedListAdapter(_layout.getContext(), headerResID);
		
		// A single section holds every result row, including the "more" row.
		_friendSeparatedListAdapter.addSection(" &search", _friendLineGroupViewAdapter);
		_listView.setAdapter(_friendSeparatedListAdapter);
		_listView.setDivider(null);
		_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Data data = (Data)_friendSeparatedListAdapter.getItem(position);
				// Only the "more" row built in UpdateData has null _info; tapping it requests the
				// page after the ones already held, e.g. with 40 results stored, 40 / 20 + 1 asks
				// for page 3, and the new request ID replaces the stored one.
				if(data._info == null){
					// more 클릭.
					_requestID = JRequestProcedure.SearchUser(_editText.getText().toString(), _searchUserList.size() / SEARCH_MAX_COUNT + 1, SEARCH_MAX_COUNT);
					StartLoading();

				}				
				else{
					// Taps on user rows are ignored while IsFreezing reports true.
					if(IsFreezing())
						return;

					// The raw search string for this user is passed on as its info, together with
					// this screen's navigation IDs and parent layout.
					FriendInfoLayoutController layout = new FriendInfoLayoutController(_activity, _layoutStackController, (String)data._info, _navLayoutID, _navTitleID);
					layout._parentLayout = _parentLayout;
					layout.Create();
					_layoutStackController.PushLayoutController(layout);
				}
			}
		});
		
	}

	private void SetSearchEditor(){

		int editTextID = JCustomFunction.GetResourceID("nest_main_friends_nestfriend_et_search", "id");
		_editText = (EditText)_layout.findViewById(editTextID);
		_editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Either the IME done action or a hardware enter key starts a new search from page
				// 1.
				if ((actionId == EditorInfo.IME_ACTION_DONE)
						|| ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
								) {
					// Clearing first makes the reply to this page-1 request replace earlier
					// results instead of adding to them.
					_searchUserList.clear();
					_requestID = JRequestProcedure.SearchUser(_editText.getText().toString(), 1, SEARCH_MAX_COUNT);
					HideSoftKeyboard();
					StartLoading();
					return true;
				}
				return false;
			}
		});
		_editText.setHint(JCustomFunction.JGetString("ui_nestuser_search_hint"));
		
	}
	
	/**
	 * Rebuilds every row from _searchUserList each time rather than appending only the new page,
	 * so the adapter always mirrors the full stored list.
	 */
	private void UpdateData(){
		// list clear
		_friendLineGroupViewAdapter.clear();

		// data update		
		BasicUserInfo userInfo;
		for(String data : _searchUserList){
			userInfo = new BasicUserInfo();
			JData.FillBasicUserInfo(data, userInfo);
			
			// The row text is the first and last name joined by one space; the raw string is kept
			// in _info for the click handler.
			Data userData = new Data(userInfo.userID, userInfo.firstName + " " + userInfo.lastName);
			userData._avatarpath = userInfo.avatarPicture;
			
			userData._info = data;
			_friendLineGroupViewAdapter.add(userData);
		}
		
		// more 추가.
		if(_isMore == true){
			// The "more" row carries MORE_STRING as its text and null _info, which is how the
			// click handler tells it apart from user rows.
			Data data = new Data(null, JTypes.MORE_STRING, null);
			data._info = null;
			_friendLineGroupViewAdapter.add(data);
		}
		
		_friendLineGroupViewAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void InitData() {
		
	}

	@Override
	public void Clear() {
		
	}

	private void HideSoftKeyboard(){
    	
    	InputMethodManager imm = (InputMethodManager)_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(_editText.getWindowToken(), 0);
    }
	

}
