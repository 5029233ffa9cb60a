/*
 * Drives the add-friends screen: a sectioned list with a contacts row, a search field and a list
 * of users, plus an invite layout. InitData, or the search field's Done or Enter action, sends a
 * request through JRequestProcedure and keeps its id in _requestID. Update later receives the
 * matching result event, appends the user ids to _searchUserList, and rebuilds the list on the UI
 * thread through UpdateData. A follower-added event clears the list and repeats the current kind
 * of request, chosen by listType. Row taps push other layout controllers onto the shared
 * LayoutStackController, and InviteWebClient sends web view links to the in-app view, an external
 * browser or another app.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.core.JTypes.EventType;
import com.valdalin.nest.data.BasicUserInfo;
import com.valdalin.nest.service.ContactsService;
import com.valdalin.nest.ui.InviteFriendLayout;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.PhonePopup;
import com.valdalin.nest.ui.SeparatedListAdapter;
import com.valdalin.nest.ui.adapter.addfriends.AddFriendGroupViewAdapter;
import com.valdalin.nest.ui.adapter.addfriends.AddFriendGroupViewAdapter.Data;
import com.valdalin.nest.ui.adapter.addfriends.AddFriendsIDSearchViewAdapter;
import com.valdalin.nest.ui.adapter.addfriends.AddFriendsViewAdapter;
import com.valdalin.nest.ui.main.type.FindFriendsType;
import com.valdalin.nest.utility.NestDebug;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddFriendsLayoutController extends MainLayoutController implements PhonePopup.Event
{
	enum AddFriendType
	{
		Find, Invite, None
	}
	/**
	 * BASE lists recommended friends and SEARCH lists results of a text query; only SEARCH can
	 * show the trailing "more" row.
	 */
	enum ListType
	{
		BASE, SEARCH
	}
	/**
	 * Class of a URL, as decided by InviteWebClient.getLinkType.
	 */
	enum LinkType {
		INNER_WEB_LINK,
		OUTER_WEB_LINK,
		APP
	}
	/**
	 * Static, so it is shared by every instance; holds the last submitted query and is reused for
	 * paging and for the refresh after a follower is added.
	 */
	public static String 		searchText = "";
	private ContactsService		contactsService = ContactsService.getInstance();
	private SeparatedListAdapter 		_findSeparatedListAdapter; 
	private AddFriendGroupViewAdapter 	_addFriendGroupViewAdapter;
	private ArrayList<Data>	 			_addfriendArray;
	
	private ListView 			_findListView;
	private AddFriendsViewAdapter _viewAdapter;
	private InviteFriendLayout _inviteFriendLayout;
	private AddFriendsIDSearchViewAdapter _addFriendsIDSearchViewAdapter;
	private AddFriendsIDSearchOnKeyListener _addFriendsIDSearchOnKeyListener;
	private AddFriendsIDSearchTextChangeListener _addFriendsIDSearchTextChangeListener;
	
	/**
	 * True when the last page came back full, so more results may exist; for example 10 ids gives
	 * true and 7 ids gives false.
	 */
	private boolean _isMore = false;
	// The screen starts with the recommendations that InitData asks for.
	private ListType listType = ListType.BASE;
	/**
	 * Page size for both recommendation and search requests.
	 */
	private static final int SEARCH_MAX_COUNT = 10;
	/**
	 * Id of the request whose result is awaited; results carrying another id are ignored, and it
	 * is reset to 0 once a result is handled.
	 */
	private long 				_requestID = 0;
	/**
	 * Ids gathered across pages; cleared before each new query so new results are not appended to
	 * old ones.
	 */
	private Vector<String>		_searchUserList = new Vector<String>();
	
	public AddFriendsLayoutController(Activity activity, LayoutStackController layoutStackController) {
		super(activity, layoutStackController,
				JCustomFunction.JGetString("ui_friendinfo_addfriend"),
				JCustomFunction.GetResourceID("nest_main_layout_addfriendsnav", "id"),
				JCustomFunction.GetResourceID("nest_main_addfriends_tv_navtitle", "id"));
		
		// The listeners are built here, before Create, because setFindView hands them to the
		// search adapter; each keeps a back-reference to this controller.
		_addFriendsIDSearchOnKeyListener = new AddFriendsIDSearchOnKeyListener();
		_addFriendsIDSearchOnKeyListener._addFriendsLayoutController = this;
		_addFriendsIDSearchTextChangeListener = new AddFriendsIDSearchTextChangeListener();
		_addFriendsIDSearchTextChangeListener._addFriendsLayoutController = this;
	}

	@Override
	public void Create()
	{
		super.Create();
		// The layout must be set before setFindView and setInviteView, which look up their views
		// inside _layout.
		SetLayoutInfo(JCustomFunction.GetResourceID("nest_main_addfriends", "layout"));
		
		AddLoadingIndicator();
		setFindView();
		setInviteView();
		SetFilterButtonData();
		_layoutStackController.PushLayoutController(this, false);
	}

	@Override
	public void Destroy()
	{
		// Hidden first, while the search field is still in the window and its adapter is kept.
		HideSoftKeyboard();
		// Adapters and listeners are released after the base teardown, and each listener's Destory
		// drops its back-reference to this controller.
		super.Destroy();
		
		_findSeparatedListAdapter.clear();
		_findSeparatedListAdapter = null;
		_viewAdapter = null;
		_findListView = null;
		
		_addFriendsIDSearchViewAdapter.Destory();
		_addFriendsIDSearchViewAdapter = null;
		_addFriendsIDSearchOnKeyListener.Destory();
		_addFriendsIDSearchOnKeyListener = null;
		_addFriendsIDSearchTextChangeListener.Destory();
		_addFriendsIDSearchTextChangeListener = null;		
		
		RemoveLoadingIndicator();
	}
	
	public void Clear()
	{
	}
	
	public void InitData()
	{
		// Fetches the first page of recommendations; the ids arrive later in Update as
		// ET_OnRecomFriendList.
		_requestID = JRequestProcedure.RecomFriendList(SEARCH_MAX_COUNT);
	}

	@Override
	public void Update(EventType type, String[] args, long requestID)
	{
		// The invite layout gets every event, even before this screen has finished loading.
		_inviteFriendLayout.Update(type, args, requestID);
		if (!_isLoaded)
		{
			return;
		}
		else if (type == EventType.ET_OnReceiveUserInfo)
		{
			// Only a user-info event for the signed-in user redraws the list.
			if (args[0].compareTo(JData.GetUserID()) == 0)
			{

				_activity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						_findSeparatedListAdapter.notifyDataSetChanged();
					}
				});
			}
		}
		else if(type == EventType.ET_OnFollowerAdded)
		{
			// Clears old ids so the repeated request starts from the first page.
			_searchUserList.clear();
			if(listType.equals(ListType.BASE))
			{
				_requestID = JRequestProcedure.RecomFriendList(SEARCH_MAX_COUNT);				
			}
			else if(listType.equals(ListType.SEARCH))
			{				
				_requestID = JRequestProcedure.SearchUser(searchText, 1, SEARCH_MAX_COUNT);
				
			}
		}
		else if (type == EventType.ET_OnSearchUser && _requestID == requestID)
		{		
			for (String personID : args)
			{
				_searchUserList.add(personID);
			}
			
			// A full page means another page may follow, so UpdateData will add a "more" row.
			_isMore = (args.length == SEARCH_MAX_COUNT ? true : false);
			
			_activity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					// listType is set inside the UI-thread runnable, right before UpdateData reads
					// it.
					listType = ListType.SEARCH;					
					UpdateData();
					EndLoading();
				}
			});
			// Reset so a late duplicate result with the same id is dropped.
			_requestID = 0;
		}
		else if(type == EventType.ET_OnRecomFriendList && _requestID == requestID)
		{
			for (String personID : args)
			{
				_searchUserList.add(personID);
			}
			_isMore = (args.length == SEARCH_MAX_COUNT ? true : false);
			_activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run()
				{
					listType = ListType.BASE;
					UpdateData();
					EndLoading();
				}
			});
			
			_requestID =0;
			
		}
	}
	
	@Override
	public LayoutType GetLayoutType()
	{
		return LayoutType.AddFriends;
	}
	
	@Override
	public void OnOK()
	{		
		SetClickAble(true);
	}

	@Override
	public void OnCancel()
	{
		SetClickAble(true);
	}

	@Override
	public void SetClickAble(boolean clickAble)
	{
		_findListView.setClickable(clickAble);
	}

	protected void OnShow(boolean isForeground)
	{
		super.OnShow(isForeground);
		
	}

	/**
	 * Each call builds a new view adapter and stores it in _viewAdapter, replacing any earlier
	 * one.
	 */
	private void AddSectionToFindAdapter(Bitmap bmpImage, String title, String displayStr)
	{
		_viewAdapter = new AddFriendsViewAdapter(_activity);
		_viewAdapter.SetColor(Color.rgb(0,0,0));
		_viewAdapter.SetContent(bmpImage, displayStr);
		
		_findSeparatedListAdapter.addSection(title, _viewAdapter);
	}
	
	private void setFindView()
	{
		_findSeparatedListAdapter = new SeparatedListAdapter(_layout.getContext(),
				JCustomFunction.GetResourceID("nest_seperatedlist_header", "layout"));
		AddSectionToFindAdapter(BitmapFactory.decodeResource(_activity.getResources(), JCustomFunction.GetResourceID(FindFriendsType.Contacts.getIconResource(), "drawable")),
				FindFriendsType.Contacts.getSectionTitle(), FindFriendsType.Contacts.getContents());
		
		_addFriendsIDSearchViewAdapter = new AddFriendsIDSearchViewAdapter(_activity);
		_addFriendsIDSearchViewAdapter._addFriendsIDSearchOnKeyListener = _addFriendsIDSearchOnKeyListener;
		_addFriendsIDSearchViewAdapter._addFriendsIDSearchTextChangeListener = _addFriendsIDSearchTextChangeListener;
		// Section order is fixed: 0 is contacts, 1 is the ID search field and 2 is the user list;
		// the click handler relies on these indexes.
		_findSeparatedListAdapter.addSection(" -nestfriendsearch", _addFriendsIDSearchViewAdapter);

		
		_addfriendArray = new ArrayList<Data>();
		
		_addFriendGroupViewAdapter = new AddFriendGroupViewAdapter(_activity, 0, _addfriendArray);
		// Avatar size and row height used by the user-list adapter.
		_addFriendGroupViewAdapter._imgWidth = 43;
		_addFriendGroupViewAdapter._imgHeight = 43;
		_addFriendGroupViewAdapter._cellHeight = 58;
		_findSeparatedListAdapter.addSection(" -nestfriendlist", _addFriendGroupViewAdapter);
		
		ListView listView = (ListView) _layout
				.findViewById(JCustomFunction.GetResourceID(
						"nest_main_addfriends_find_area", "id"));
		_findListView = listView;
	    listView.setDivider(null);
		listView.setAdapter(_findSeparatedListAdapter);
		
		listView.setOnItemClickListener(new OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if(IsFreezing())
				{
					return;
				}
				
				// Maps the flat list position to the section it falls in, which picks the action
				// below.
				int sectionIndex = _findSeparatedListAdapter.getSectionIndex(position);

				// Section 0 is the contacts row added first in setFindView. Taps on it open
				// contacts only when JData.IsFMate() is false.
				if (!JData.IsFMate() && sectionIndex == 0)
				{
					if(IsFreezing() || _loading)
					{
						return;
					}
					
					MainLayoutController agree = null;
					
					HideSoftKeyboard();

					// A certified contacts service opens the contacts list; otherwise the
					// agreement screen is shown first.
					if(contactsService.isCerted())
					{
						// The stored day key in yyyyMMdd form limits the explanation box to once
						// per calendar day: when the stored key differs from today's, it is
						// overwritten and the box is shown.
						SharedPreferences prefs = _activity.getSharedPreferences("pref", 0);
						String contacts_invite_now	= prefs.getString("contacts_invite_now", "");
						String dateStr;
						
						long nowTime = System.currentTimeMillis(); 
						Date date = new Date(nowTime);
						SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMdd"); 
						dateStr = sdfNow.format(date);
						if(!contacts_invite_now.equals(dateStr))
						{
							SharedPreferences.Editor editor = prefs.edit();
							editor.putString("contacts_invite_now", dateStr);
							editor.commit();

							JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("ui_addfriends_contacts_invite_explain"),
									JTypes.OK_STRING, null,
									null);
						}
						agree =  new AddFriendsContactsListLayoutController(_activity, _layoutStackController);
					}
					else
					{
						agree = new AddFriendsAgreeLayoutController(_activity, _layoutStackController);
					}
					
					// The new controller shares this screen's parent layout before it is created
					// and pushed.
					agree._parentLayout = _parentLayout;
					agree.Create();
					_layoutStackController.PushLayoutController(agree, false);					
				}				
				else if (sectionIndex == 2)
				{
					HideSoftKeyboard();
					// A row whose _info is null is the "more" row that UpdateData appends.
					AddFriendGroupViewAdapter.Data data = (Data) _findSeparatedListAdapter.getItem(position);
					if(data._info == null)
					{
						// The next page number comes from how many ids are loaded; for example 20
						// ids / 10 + 1 asks for page 3.
						_requestID =JRequestProcedure.SearchUser(searchText, _searchUserList.size() / SEARCH_MAX_COUNT + 1, SEARCH_MAX_COUNT);
						StartLoading();
					}
					else
					{
						if(IsFreezing())
						{
							return;
						}
						// _info holds the user id of the tapped row; the new screen reuses this
						// screen's navigation bar ids.
						FriendInfoLayoutController friendInfo = new FriendInfoLayoutController(_activity, _layoutStackController, (String)data._info,
								_navLayoutID, _navTitleID);
						friendInfo._parentLayout = _parentLayout;
						friendInfo.Create();
						_layoutStackController.PushLayoutController(friendInfo);
					}
				}
			}
		});
		
	}
	
	private void SetFilterButtonData()
	{
		LayoutInflater inflater = (LayoutInflater)_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Does nothing until the search adapter and its text field exist.
	 */
	private void HideSoftKeyboard()
	{
		if(_addFriendsIDSearchViewAdapter != null)
		{
			if(_addFriendsIDSearchViewAdapter.getSearchText() != null)
			{
				InputMethodManager imm = (InputMethodManager) _activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(_addFriendsIDSearchViewAdapter.getSearchText().getWindowToken(), 0);
			}
		}
	}
	
	/**
	 * Handles the submit action of the ID search field and starts a recommendation or search
	 * request on the owning controller.
	 */
	public static class AddFriendsIDSearchOnKeyListener implements OnEditorActionListener {

		public AddFriendsLayoutController _addFriendsLayoutController;
		
		public void Destory()
		{
			_addFriendsLayoutController = null;
		}
		
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {


			// Actions are ignored while the controller is frozen.
			if(_addFriendsLayoutController.IsFreezing())
			{
				return false;
			}

			// Goes on only for the IME Done action or an Enter key event; for example a Next
			// action with no key event returns here.
			if (actionId != EditorInfo.IME_ACTION_DONE && ((event == null) || (event.getKeyCode() != KeyEvent.KEYCODE_ENTER)))
			{
				return false;
			}
			
			searchText = v.getText().toString();
			_addFriendsLayoutController._searchUserList.clear();

			
			// An empty query loads recommendations, one character is rejected with no request, and
			// two or more start a search at page 1; for example "a" is ignored and "ab" is
			// searched.
			if(searchText.length() == 0)
			{
				_addFriendsLayoutController._requestID = JRequestProcedure.RecomFriendList(SEARCH_MAX_COUNT);
			}
			else if(searchText.length() > 1)
			{
				_addFriendsLayoutController._requestID = JRequestProcedure.SearchUser(searchText, 1, SEARCH_MAX_COUNT);
			}
			else
			{
				return false;
			}
			_addFriendsLayoutController.StartLoading();
	        // Returns false even after starting a request, so the editor's default action handling
	        // still runs.
	        return false;
		}
	}
	
	public static class AddFriendsIDSearchTextChangeListener implements TextWatcher
	{
		public AddFriendsLayoutController _addFriendsLayoutController;
		
		public void Destory()
		{
			_addFriendsLayoutController = null;
		}
		
		public void afterTextChanged(Editable s) {}
		
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			if(s.length() == 0)
			{
			}
		}

	}
	
	/**
	 * Rebuilds the row data from every id in _searchUserList, filling each from JData; the display
	 * name is the first name, a space, then the last name.
	 */
	private void UpdateData()
	{
		_addfriendArray.clear();
		for (String pID : _searchUserList)
		{
			BasicUserInfo info = new BasicUserInfo();
			
			JData.FillBasicUserInfo(pID, info);
			Data data = new AddFriendGroupViewAdapter.Data(info.userID, info.firstName + " " + info.lastName, JCustomFunction.JGetString("ui_friendinfo_addfriend"));			
			data._avatarpath = info.avatarPicture;
			data._info = pID;
			_addfriendArray.add(data);
		}
		// The "more" row is added only for search results whose last page was full.
		if(listType.equals(ListType.SEARCH) && _isMore)
		{
			Data data = new Data(null, JTypes.MORE_STRING, null, null);
			data._info = null;
			_addfriendArray.add(data);
		}
		// Only the user-list adapter is notified; the other sections are unchanged.
		_addFriendGroupViewAdapter.notifyDataSetChanged();
		
	}	
	
	/**
	 * With no query, the list is cleared and recommendations are fetched again; with a query, the
	 * current results stay as they are.
	 */
	public void OnvisibleView()
	{
		if(!searchText.equals(""))
		{
		}
		else
		{
			_searchUserList.clear();
			_requestID = JRequestProcedure.RecomFriendList(SEARCH_MAX_COUNT);
		}
	}
	private void setInviteView()
	{
		_inviteFriendLayout = (InviteFriendLayout) _layout.findViewById(JCustomFunction.GetResourceID("nest_main_addfriends_invite", "id"));
	}
	
	/**
	 * Decides where web view links open: service-domain pages stay in the web view, other web
	 * pages go to an external viewer, and other schemes go to an app.
	 */
	public class InviteWebClient extends WebViewClient {
		private final String SERVICE_DOMAIN = "m.service.example";
		private final String MARKET_LINK = "market://details";

		/**
		 * An outer web link is stopped here as well, in case loading began without passing through
		 * shouldOverrideUrlLoading.
		 */
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (getLinkType(url) == LinkType.OUTER_WEB_LINK) {
				view.stopLoading();
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				_activity.startActivity(intent);
			}
		}

		/**
		 * Returns true when the link is handled here; returning false for an app link with no
		 * handler leaves loading to the web view.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LinkType type = getLinkType(url);

			if (type == LinkType.OUTER_WEB_LINK) {
				// 웹페이지인데 자사도메인이 아닐 때는 browser로 띄워준다
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				_activity.startActivity(intent);

			} else {
				if (type == LinkType.APP) {
					if (!isAvailableIntent(url)) {
						NestDebug.Log( "IS NOT AVAILABLE INTENT:" + url );
						return false;					
					} else {
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							_activity.startActivity(intent);
						} catch (Exception e) {
							NestDebug.Log( "Not exists Intent:" + url);
						}
						return true;
					}
				}
				view.loadUrl(url);
			}
			return true;
		}
		
		//외부 웹페이지를 앱 내부 webview 로 띄울지 외부 브라우저로 띄울지 결정한다.
		private LinkType getLinkType(String url){
			if(isWebLink(url)){ //link 에 http:// 가 포함 된 경우 => 웹 페이지 를 통한 link
				if(isServiceDomain(url)){ //링크가 NEST서비스 도메인 인경우 => 계속 WebView로 처리한다.
					return LinkType.INNER_WEB_LINK; 
				} else {
					return LinkType.OUTER_WEB_LINK;
				}
				
			} else {  //link 에 http:// 가 없는 경우 => 예로 Mail Link 등
				return LinkType.APP;
			}		
		}
		
		//"http://" 로 시작되는 경우 WebPage 가 포함된 link 이다.
		private boolean isWebLink(String url){
			// The "http" prefix also matches https links.
			return url.startsWith("http");
		}
		
		//NEST SERVICE 의 도메인 인가?
		public boolean isServiceDomain(String url) {
			boolean bRet = false;
			Pattern pattern = Pattern
					.compile("^(https?):\\/\\/([^:\\/\\s]+)(/?)");
			Matcher matcher = pattern.matcher(url);
			if (matcher.find()) {
				String strMatched = matcher.group(2);
				if (strMatched.contains(SERVICE_DOMAIN)) {
					bRet = true;
				}
			}
			return bRet;
		}
		
		// Market 을 위한 intent, 그 처리할 애플리케이션이 없는 intent 를  여부를 반환한다.
		private boolean isAvailableIntent(String url){
			
			// Store links are accepted without a package lookup.
			if(url.contains(MARKET_LINK)){
				return true;
			}
			
			Uri uri = Uri.parse(url);

			Intent query = new Intent(Intent.ACTION_SEND, uri);

			// Asks the package manager for activities that accept the query intent as a default;
			// the link is available when at least one matches.
			PackageManager pm = _activity.getApplicationContext().getPackageManager();
			List<ResolveInfo> resInfo = pm.queryIntentActivities(query,
					PackageManager.MATCH_DEFAULT_ONLY);
			if (resInfo == null) {
				return false;
			}

			if (resInfo.size() > 0) {
				return true;
			}

			return false;
		}
	}	
	
}
