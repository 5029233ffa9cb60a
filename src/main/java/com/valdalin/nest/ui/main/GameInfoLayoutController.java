/*
 * Shows one game's detail screen as a single sectioned list. The list holds a game header, a
 * one-row link to more details, up to five news rows and up to five friend rows, and each capped
 * section gets a "more" row when the server returns extra items. Create builds the views and
 * adapters, and InitData asks for news and friends one item beyond each cap. Update hands each
 * reply to UpdateNewsList or UpdateFriendList on the UI thread, and these refill the row lists the
 * section adapters wrap. A tap is routed by section index and row position, and pushes a new
 * controller on the layout stack.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.BasicUserInfo;
import com.valdalin.nest.data.GameInfo;
import com.valdalin.nest.data.NewsInfo;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.SeparatedListAdapter;
import com.valdalin.nest.ui.adapter.OneLineGroupViewAdapter;
import com.valdalin.nest.ui.adapter.TwoLineGroupViewAdapter;
import com.valdalin.nest.ui.adapter.gameinfo.GameInfoViewAdapter;

import java.util.ArrayList;

public class GameInfoLayoutController extends MainLayoutController
{	
	// 정적 변수
	public static int MAX_FRIENDVIEW_COUNT = 5;
	/**
	 * Together with MAX_FRIENDVIEW_COUNT, this caps the rows shown in a section; requests ask for
	 * one item more than the cap, so a surplus item signals that a more row is needed.
	 */
	public static int MAX_NEWSVIEW_COUNT = 5;
	/**
	 * The icons are static, so they are decoded once in Create and reused by every later instance
	 * of this screen.
	 */
	private static Bitmap _newsIconBitmap = null;	
	private static Bitmap _moreInfoIconBitmap = null;	
	
	// 주요 UI
	private GameInfo _gameInfo;
	private ListView _listView;
	/**
	 * The only adapter set on the list view; it stacks the four section adapters, and its
	 * positions count section headers, so clicks must be mapped through it.
	 */
	private SeparatedListAdapter _separatedListAdapter;
	private GameInfoViewAdapter _gameInfoViewAdapter;
	private OneLineGroupViewAdapter _moreInfoViewGroupAdapter;
	
    private TwoLineGroupViewAdapter _friendsViewGroupAdapter;
    /**
     * Backing list for the friend adapter; UpdateFriendList clears and refills it, then notifies
     * that adapter.
     */
    private ArrayList<TwoLineGroupViewAdapter.Data> _friendsArray;
	
    private OneLineGroupViewAdapter _newsViewGroupAdapter;
    /**
     * Backing list for the news adapter; UpdateNewsList adds its rows here.
     */
    private ArrayList<OneLineGroupViewAdapter.Data> _newsArray;	
    private ArrayList<OneLineGroupViewAdapter.Data> _moreInfoArray;    
	
	public GameInfoLayoutController(Activity activity, LayoutStackController layoutStackController, GameInfo gameInfo, int navLayoutID, int navTitleID)
	{
		super(activity, layoutStackController, JCustomFunction.JGetString("ui_gameinfotitle"), navLayoutID, navTitleID);

		_gameInfo = gameInfo;
	}
	
	/////////////////////////////////////////////////////
	public void Create()  
	{       
		super.Create(); 
		
		SetLayoutInfo(JCustomFunction.GetResourceID("nest_main_gameinfo", "layout"));		
		AddBackButton();
		AddLoadingIndicator();
		
		// These are decoded before SetListView runs, because the more-info row is built with
		// _moreInfoIconBitmap.
		if(_newsIconBitmap == null)
		{
			int iconID = JCustomFunction.GetResourceID("nest_news_icon", "drawable");		
			_newsIconBitmap = BitmapFactory.decodeResource(_activity.getResources(), iconID);
		}
		
		if(_moreInfoIconBitmap == null)
		{
			int iconID = JCustomFunction.GetResourceID("nest_notice_icon", "drawable");		
			_moreInfoIconBitmap = BitmapFactory.decodeResource(_activity.getResources(), iconID);
		}
		
		SetListView();
	}
	
	public void Destroy()
	{
		super.Destroy();
	}
	
	public void InitData()
	{		
		// 기초자료 요청
		JRequestProcedure.GetGameNews(_gameInfo.code, 1, MAX_NEWSVIEW_COUNT + 1);
		// Both requests ask for page 1 with cap + 1 items, e.g. 6 when the cap is 5, so a sixth
		// item in the reply lets the update methods add a more row.
		JRequestProcedure.GetGameFriendListN(JData.GetUserID(), _gameInfo.code, 1, MAX_FRIENDVIEW_COUNT + 1);
		
		// Loading is ended only in UpdateFriendList, so the indicator stays until the friend reply
		// is handled, whatever happens with the news reply.
		StartLoading();
	}

	public void Update(JTypes.EventType eventType, String[] param, long reqID)  
	{
		// Events that arrive before the layout is loaded are dropped.
		if(!_isLoaded)
			return;

		if(eventType == JTypes.EventType.ET_OnReceiveGameInfo)
		{
			// 날라오지 않음...
		}
		else if(eventType == JTypes.EventType.ET_OnGameFriendListN)
		{
			// Adapter data is changed and notified only on the UI thread, as Android list views
			// require, so the rebuild is posted there.
			_activity.runOnUiThread(
			new Runnable() 
			{
				public void run() 
				{								
					UpdateFriendList();					
				}
			}
			);			
		}
		else if(eventType == JTypes.EventType.ET_OnReceivedGameNews)
		{
			_activity.runOnUiThread(
				new Runnable() 
				{
					public void run() 
					{								
						UpdateNewsList();
					}
				}
			);				
		}
	}

	//////////////////////////////////////////	
	public LayoutType GetLayoutType()
	{
		return LayoutType.GameInfo;
	}	
	
	void SetListView()
	{		
		// Data 생성		
		int lvID = JCustomFunction.GetResourceID("nest_main_gameinfo_lv", "id");
		
		_listView = (ListView)_layout.findViewById(lvID);
		_listView.setDivider(null); // 구분자를 제거 한다.
				
		_gameInfoViewAdapter = new GameInfoViewAdapter(_activity, _gameInfo.code);
	
		////////////////////////////////////////////////////////////////////////////////
		_moreInfoArray = new ArrayList<OneLineGroupViewAdapter.Data>();
		_moreInfoViewGroupAdapter = new OneLineGroupViewAdapter(_activity, 0, _moreInfoArray);		
		_moreInfoViewGroupAdapter._cellHeight = 50;
		_moreInfoArray.add(new OneLineGroupViewAdapter.Data(_moreInfoIconBitmap, JCustomFunction.JGetString("ui_gameinfo_moreinfo")));
		
		////////////////////////////////////////////////////////////////////////////////		
		_friendsArray = new ArrayList<TwoLineGroupViewAdapter.Data>();
		_friendsViewGroupAdapter = new TwoLineGroupViewAdapter(_activity, 0, _friendsArray);
		_friendsViewGroupAdapter._imgWidth = 43;
		_friendsViewGroupAdapter._imgHeight = 43;
		_friendsViewGroupAdapter._cellHeight = 58;
		
		// 구분자 (Seperator) Adapter Init - Friend list info
		int seperatorViewID = JCustomFunction.GetResourceID("nest_seperatedlist_header", "layout");
		////////////////////////////////////////////////////////////////////////////////
		_newsArray = new ArrayList<OneLineGroupViewAdapter.Data>();		
		_newsViewGroupAdapter = new OneLineGroupViewAdapter(_activity, 0, _newsArray);
		_newsViewGroupAdapter._cellHeight = 45;
		
		// 구분자 (Seperator) Adapter Init - News list info
		_separatedListAdapter = new SeparatedListAdapter(_layout.getContext(), seperatorViewID);
        _separatedListAdapter.clear();
        
        _separatedListAdapter.setSectionGap(10);
        
        // 헤더는 공백 문자열이기 때문에... 데이터 차아를 두어서 해결한다.
        _separatedListAdapter.addSection(" &gameinfo", _gameInfoViewAdapter);
        // Sections are numbered in the order they are added: 0 is the game header, 1 more-info, 2
        // news and 3 friends. The click listener tests these indexes, so changing this order
        // changes what a tap opens.
        _separatedListAdapter.addSection(" &moreinfo", _moreInfoViewGroupAdapter);
        
        String newsTitle = String.format(JCustomFunction.JGetString("ui_gameinfo_newssection"), _gameInfo.name);        	             
        _separatedListAdapter.addSection(newsTitle, _newsViewGroupAdapter);
        
        String friendsTitle = String.format(JCustomFunction.JGetString("ui_gameinfo_friendssection"), _gameInfo.name);        	             
        _separatedListAdapter.addSection(friendsTitle, _friendsViewGroupAdapter);
        
        // Set Adapter to Listview
        _listView.setAdapter(_separatedListAdapter);
        _separatedListAdapter.notifyDataSetChanged();                 	                        
        
        /////////////////////////////////////////////////
        // Listview Item Click Listener 등록        
        _listView.setOnItemClickListener( 
				new AdapterView.OnItemClickListener() 
				{		
					public void onItemClick(AdapterView<?> parent, 
											View view, 
											int position, 
											long id) 
					{	
						// 주의.. 값이 헤더 뺀 값이어야 한다. 
						// 즉 SeparatedListAdapter.getPositionInSection를 사용해야 한다. 
						int innerPos = _separatedListAdapter.getPositionInSection(position);						
						// Together with getPositionInSection, this turns the flat list position,
						// which counts headers, into a section number and a row within that
						// section.
						int sectionIndex = _separatedListAdapter.getSectionIndex(position);	
						// Section 1 holds a single row, which opens the detailed game info screen.
						if(sectionIndex == 1)
						{
							// 세부 정보
							if(IsFreezing())
								return;	
							MoreGameInfoLayoutController moreGameInfoLC = 
							new MoreGameInfoLayoutController(_activity, 
															_layoutStackController, 
															_gameInfo, 
															_navLayoutID, 
															_navTitleID);
							// Each pushed controller shares this screen's parent layout and is
							// created before it is pushed.
							moreGameInfoLC._parentLayout = _parentLayout;
							moreGameInfoLC.Create();
							_layoutStackController.PushLayoutController(moreGameInfoLC);							
						}
							
						if(sectionIndex == 2)
						{							
							// 뉴스 정보.
							if(IsFreezing())
								return;							
							// Rows 0 to 4 are news items; row 5, when present, is the more row
							// added by UpdateNewsList and opens the game's full news list.
							if(innerPos<MAX_NEWSVIEW_COUNT)
							{
								OneLineGroupViewAdapter.Data dataObj;															
								// The row's _info holds the news ID set in UpdateNewsList.
								dataObj = (OneLineGroupViewAdapter.Data)_separatedListAdapter.getItem(position);
														
								NewsLayoutController newsLayoutController = 
								new NewsLayoutController(_activity, 
														_layoutStackController, 
														(String)dataObj._info, 
														_navLayoutID, _navTitleID);
								newsLayoutController._parentLayout = _parentLayout;
								newsLayoutController.Create();
								_layoutStackController.PushLayoutController(newsLayoutController);								
							}								
							else
							{													
								// 해당 게임의 SNS 뉴스 리스트 화면 이동									
								GameNewsLayoutController newsLayoutController = 
										new GameNewsLayoutController(_activity, 
																		_layoutStackController, 
																		_gameInfo.code, 
																		_navLayoutID, 
																		_navTitleID);
								
								newsLayoutController._parentLayout = _parentLayout;									
								newsLayoutController.Create();				
								_layoutStackController.PushLayoutController(newsLayoutController);																
							}	
						}
						else if(sectionIndex == 3)
						{
							if(IsFreezing())
								return;

							// Rows 0 to 4 are friends and row 5 is the more row, which opens the
							// full friend list for the game.
							if(innerPos<MAX_FRIENDVIEW_COUNT)
							{
								// The friend list is split again here and indexed by innerPos,
								// which relies on it being in the same order UpdateFriendList used
								// to build the rows.
								String[] friends = JData.GetGameFriends(_gameInfo.code).split(" ");
								
								// 해당 친구 화면으로 이동
								FriendInfoLayoutController friendLayoutController = 
								new FriendInfoLayoutController(_activity, 
														_layoutStackController, 
														friends[innerPos],
														_navLayoutID, 
														_navTitleID);
								friendLayoutController._parentLayout = _parentLayout;
								friendLayoutController.Create();
								_layoutStackController.PushLayoutController(friendLayoutController);	
							}
							else
							{
								// 해당 게임의 More 전체 리스트 화면 이동
								GameFriendListLayoutController friendListLayoutController = 
										new GameFriendListLayoutController(_activity, 	
																						_layoutStackController, 
																						_gameInfo.code,
																						_navLayoutID, 
																						_navTitleID);
								friendListLayoutController._parentLayout = _parentLayout;
								friendListLayoutController.Create();
								_layoutStackController.PushLayoutController(friendListLayoutController);				
							}
						}
					}
				});
	}
	
	private void UpdateFriendList()
	{
		_friendsArray.clear();

		String friendsID = JData.GetGameFriends(_gameInfo.code);
		String[] friendsListArray = new String[0];
		
		// Splitting an empty string on a space yields one empty element, so an empty friend list
		// is kept as a zero-length array instead.
		if(friendsID.length() != 0)
		{
			friendsListArray = friendsID.split(" ");									
		}		
		
		int viewCount = friendsListArray.length;
		// With more friends than the cap, one extra slot is kept for the more row. For example, 8
		// friends give viewCount 6, so rows 0 to 4 are friends and row 5 is the more row; exactly
		// 5 friends give 5 rows and no more row.
		if(viewCount > MAX_FRIENDVIEW_COUNT)
			viewCount = MAX_FRIENDVIEW_COUNT+1;
				
		for(int i=0; i< viewCount; i++)
		{
			if(i == MAX_FRIENDVIEW_COUNT)
			{
				TwoLineGroupViewAdapter.Data data2 = new TwoLineGroupViewAdapter.Data(null, JTypes.MORE_STRING, null);
				_friendsArray.add(data2);							
			}
			else
			{
				// Real friends. 
				BasicUserInfo userInfo = JData.GetBasicUserInfo(friendsListArray[i]);			
				// Each friend row shows the first and last name joined by a space and takes its
				// avatar from the stored picture path.
				TwoLineGroupViewAdapter.Data data = 
				new TwoLineGroupViewAdapter.Data(userInfo.userID, 
						userInfo.firstName+" "+userInfo.lastName);

				data._avatarpath = userInfo.avatarPicture;			
				_friendsArray.add(data);
			}
		}

		_friendsViewGroupAdapter.notifyDataSetChanged();
    	
    	// Loading 끝!
        EndLoading();    	        					
	}
	
	private void UpdateNewsList()
	{
		// top five news
		String[] newsList = JData.GetGameNews(_gameInfo.code);
		
		int viewCount = newsList.length;
		boolean hasMore = false;
		// For example, with 6 news IDs viewCount drops to 5 and hasMore adds a sixth row for more;
		// with 5 or fewer, all are shown and no more row is added.
		if(viewCount > MAX_NEWSVIEW_COUNT)
		{
			viewCount = MAX_NEWSVIEW_COUNT;
			hasMore = true;
		}
		
		for(int i=0; i< viewCount; i++)
		{
			NewsInfo newsInfo = JData.GetNewsInfo(newsList[i]);			
			OneLineGroupViewAdapter.Data data = new OneLineGroupViewAdapter.Data(_newsIconBitmap, newsInfo.title);
			// This news ID is what the click handler passes to NewsLayoutController.
			data._info = newsInfo.newsID; 
			_newsArray.add(data);			
		}
		
		if(hasMore)
		{
			OneLineGroupViewAdapter.Data data2 = new OneLineGroupViewAdapter.Data(null, JTypes.MORE_STRING);
			_newsArray.add(data2);
		}
		_newsViewGroupAdapter.notifyDataSetChanged();		
	}

	/////////////////////////////////////////////////////
	public void Clear() 
	{
	
	}	
}
