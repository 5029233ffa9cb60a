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
import com.valdalin.nest.core.JTypes.EventType;
import com.valdalin.nest.data.BannerInfo;
import com.valdalin.nest.data.MyStoryInfo;
import com.valdalin.nest.data.UserInfo;
import com.valdalin.nest.data.UserInfoDetail;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.SeparatedListAdapter;
import com.valdalin.nest.ui.adapter.OneLineGroupViewAdapter;
import com.valdalin.nest.ui.adapter.home.CopyrightViewAdapter;
import com.valdalin.nest.ui.adapter.home.FriendsViewAdapter;
import com.valdalin.nest.ui.adapter.home.MyStoryViewAdapter;
import com.valdalin.nest.ui.adapter.home.UserProfileViewAdapter;

import java.util.ArrayList;
import java.util.Vector;

public class HomeLayoutController extends MainLayoutController
{
	/**
	 * Click handler for the profile row: it opens the user-info screen for the current user. It
	 * holds a back-reference to the home controller, which the constructor sets and Destroy
	 * clears.
	 */
	public static class ProfileOnClickListener implements View.OnClickListener
	{
		public HomeLayoutController _homeLayoutController;
		
		public void Destroy()
		{
			_homeLayoutController = null;
		}
		public void onClick(View v)
		{
			if(_homeLayoutController.IsFreezing())
				return;

			UserInfoLayoutController userInfoLayoutController = new UserInfoLayoutController(_homeLayoutController._activity, _homeLayoutController._layoutStackController, JData.GetCurrentBasicUserInfo().userID);
			// The new screen draws into the same parent layout as home, so this is assigned before
			// Create is called.
			userInfoLayoutController._parentLayout = _homeLayoutController._parentLayout;
			userInfoLayoutController.Create();
			_homeLayoutController._layoutStackController.PushLayoutController(userInfoLayoutController);
		}		
	}
	private ProfileOnClickListener _profileOnClickListener;
	private SeparatedListAdapter _separatedListAdapter;
	private UserProfileViewAdapter _userProfileViewAdapter;
	private MyStoryViewAdapter _myStoryViewAdapter;
	/**
	 * Adapter for the boards-and-messages section, backed by _boardArrayList, so changes to that
	 * list's entries show after notifyDataSetChanged.
	 */
	OneLineGroupViewAdapter _boardGroupListViewAdapter;
	/**
	 * Holds exactly one entry, the boards-and-messages row, whose text UpdateMessageCount rebuilds
	 * in place.
	 */
	ArrayList<OneLineGroupViewAdapter.Data> _boardArrayList;
	private FriendsViewAdapter _friendsViewAdapter;
	
	private ListView _listView;
	
	/**
	 * Passed to MyStoryViewAdapter; RequestMyStory likewise asks for a single story.
	 */
	private int _myStoryMaxCount = 1;
	private Bitmap _messageIcon;
	
	/**
	 * Last value of newMsgCount plus newCommentCount written to the label; -1 means nothing shown
	 * yet, so the first UpdateMessageCount normally rebuilds it.
	 */
	private int _newMsgCount = -1;

	/**
	 * Session ID returned by the latest TodayRead request; ET_OnTodayRead is handled only when its
	 * requestSession equals this value.
	 */
	private long _requestID= 0;
	
	public HomeLayoutController(Activity activity, LayoutStackController layoutStackController)
	{
		super(activity
				, layoutStackController
				, JCustomFunction.JGetString("ui_hometitle")
				, JCustomFunction.GetResourceID("nest_main_layout_homenav", "id")
				, JCustomFunction.GetResourceID("nest_main_home_tv_navtitle", "id")
				);
		_profileOnClickListener = new ProfileOnClickListener();
		_profileOnClickListener._homeLayoutController = this;
	}

	public void Create()
	{		
		super.Create();
		
		int layoutID = JCustomFunction.GetResourceID("nest_main_home", "layout");
		SetLayoutInfo(layoutID);
	
		AddLoadingIndicator();
		
		// The icon must exist before SetListView, because the boards row is built with it; Destroy
		// recycles it.
		int boardsIconID = JCustomFunction.GetResourceID("nest_leaderboard_icon", "drawable");
		_messageIcon = BitmapFactory.decodeResource(_activity.getResources(), boardsIconID);
		
		SetListView();
		
		// Registering on the stack is the last step, after the list and its adapters are in place.
		_layoutStackController.PushLayoutController(this, false);
	}
	
	public void Destroy()
	{	
		super.Destroy();

		// Tears down adapters and the icon and nulls the fields, so Update runnables that run
		// later skip the profile and story adapters through their null checks.
		_listView.destroyDrawingCache();
		_profileOnClickListener.Destroy();
		_profileOnClickListener = null;
		
		_friendsViewAdapter.Destroy();
		_friendsViewAdapter = null;
		
		_userProfileViewAdapter.Destroy();
		_userProfileViewAdapter = null;
	
		_myStoryViewAdapter.Destroy();
		
		_myStoryViewAdapter = null;
		
		_messageIcon.recycle();
		_messageIcon = null;
	}
	
	public void Clear(){}
	/**
	 * Events are ignored until the layout has loaded; each branch refreshes only the adapters the
	 * event affects.
	 */
	public void Update(EventType eventType, String params[], long requestSession)
	{
		if(_isLoaded==false)
			return;
		
		if(eventType == EventType.ET_OnChangedAvatar)
		{
			_activity.runOnUiThread(new Runnable(){
				public void run() {
					if(_userProfileViewAdapter != null)
					{
						_userProfileViewAdapter.UpdateData();
						_userProfileViewAdapter.notifyDataSetChanged();
					}
					if(_myStoryViewAdapter != null)
					{
						_myStoryViewAdapter.UpdateData();
						_myStoryViewAdapter.notifyDataSetChanged();
					}
				}
            });
		}
		else if(eventType == EventType.ET_OnReceiveUserInfo)
		{
			// Only info about the logged-in user matters here; replies for other users are
			// ignored.
			if(params[0].compareTo(JData.GetUserID()) == 0)
			{
				if(_userProfileViewAdapter != null)
				{
					_activity.runOnUiThread(new Runnable(){
						public void run() {
							if(_myStoryViewAdapter != null)
							{
								UserInfo info = JData.GetUserInfo(JData.GetUserID());
								// Index 0 means the user has no story, the same value
								// ET_OnTodayRead uses for a "false" reply.
								if(info.index == 0)
								{
									_myStoryViewAdapter.ShowNoStory();
								}
								else{
									_myStoryViewAdapter.SetMyStory(0, info.index, info.todayMsg, info.time, info.emotionID);
									_myStoryViewAdapter.UpdateData();
									_myStoryViewAdapter.notifyDataSetChanged();
								}
							}
							_userProfileViewAdapter.UpdateData();
							_userProfileViewAdapter.notifyDataSetChanged();
							
							UpdateMessageCount();
						}
					});
					
					// After the profile reply, the new-comment count is requested and the loading
					// indicator started in InitData is dismissed.
					JRequestProcedure.GetNewCommentCount();
					// Dismiss loading indicator.
					EndLoading();
				}
			}
		}
		else if(eventType==EventType.ET_OnFollowerAdded
				|| eventType == EventType.ET_OnFollowerRemoved
				|| eventType == EventType.ET_OnGameFriendListN
				|| eventType == EventType.ET_OnGameSSList
				|| eventType == EventType.ET_OnDenyAdd)
		{
			// Follower and friend-list changes refresh the friends rows and the friend count in
			// the section-3 title.
			_activity.runOnUiThread(new Runnable(){
				public void run() {
					_friendsViewAdapter.UpdateData();
					UpdateFriendCount();
				}
            });
		}
		else if(eventType==EventType.ET_OnChangeGreeting)
		{
			_activity.runOnUiThread(new Runnable(){
				public void run() {
					_userProfileViewAdapter.UpdateData();
					_userProfileViewAdapter.notifyDataSetChanged();
				}
            });
		}
		else if(eventType==EventType.ET_OnMsgRead)
		{
			_activity.runOnUiThread(new Runnable(){
				public void run() {
					UpdateMessageCount();
				}
			});
		}
		else if( eventType == EventType.ET_OnRenewUserNews 
				|| eventType == EventType.ET_OnNewBDComment
				|| eventType == EventType.ET_OnConfirmNewBDComment )
		{
			_activity.runOnUiThread(new Runnable(){
				public void run() {
					UpdateMessageCount();
				}
            });
		}
		else if( eventType == EventType.ET_OnTodayRead && _requestID == requestSession )
		{
			int storyIndex;
			String indexString = params[0];
			// params[0] is either "false" or a numeric story index; any other text makes parseInt
			// throw NumberFormatException.
			if(indexString.compareTo("false") == 0) // No story.
			{
				storyIndex = 0;
			}
			else
			{
				storyIndex = Integer.parseInt(params[0]);
			}
			
			if(storyIndex == 0)
			{
				_myStoryViewAdapter.ShowNoStory();
			}
			else
			{
				MyStoryInfo info = new MyStoryInfo();
				JData.FillMyStoryInfo(storyIndex,info);
				// The story is shown only if it belongs to the current user; otherwise the adapter
				// keeps its previous content but is still refreshed below.
				if(info.userID.compareTo(JData.GetUserID())==0)
					_myStoryViewAdapter.SetMyStory(0, info.index, info.words, info.time, info.emotionID);
			}
			
			_myStoryViewAdapter.UpdateData();
			_myStoryViewAdapter.notifyDataSetChanged();
			
			// Dismiss loading indicator.
			EndLoading();
		}
		else if( eventType == EventType.ET_OnTodayWrite )
		{
			// Show loading indicator.
			StartLoading();
			// A write, delete or change each re-reads the story with the indicator showing, and
			// the ET_OnTodayRead reply dismisses it.
			RequestMyStory();
		}
		else if( eventType == EventType.ET_OnTodayDel )
		{
			// Show loading indicator.
			StartLoading();
			RequestMyStory();
		}
		else if( eventType == EventType.ET_OnTodayChg )
		{
			// Show loading indicator.
			StartLoading();
			RequestMyStory();
		}
		else
		{
			if(_requestID == requestSession)
			{
				if(eventType == EventType.ET_OnNestBanner)
				{
				}
			}
		}
	}
	/**
	 * Starts the home load: the ET_OnReceiveUserInfo reply for this user fills the profile and
	 * story and ends loading.
	 */
	public void InitData()
    {
		JRequestProcedure.UserInfo(JData.GetUserID());
		StartLoading();
	}
	
	protected void OnShow(boolean isReload)
	{
		super.OnShow(isReload);
	}
	
	/**
	 * Rebuilds the boards-and-messages label only when the sum of new messages and new comments
	 * has changed, but the label shows just the message count. For example, 3 messages and 2
	 * comments give a sum of 5 and the text "<base> (3)". Later, 3 messages and 0 comments give a
	 * sum of 3, so the label is rebuilt with the same text. With no new messages the plain base
	 * text is used.
	 */
	private void UpdateMessageCount()
	{
		UserInfoDetail detail = GetUserInfoDetail(JData.GetUserID());
		if( _newMsgCount == (detail.newMsgCount+detail.newCommentCount))
			return;

		_newMsgCount =  detail.newMsgCount+detail.newCommentCount;
		
		// Rebuild the label from the base title so counts don't pile up.
		OneLineGroupViewAdapter.Data data = _boardArrayList.get(0);
		String temp = JCustomFunction.JGetString("ui_boardnmsg");
		if(detail.newMsgCount!=0)
		{
			temp = temp+ " (" + detail.newMsgCount +")";
		}
		data._text = temp;
		_boardGroupListViewAdapter.notifyDataSetChanged();
		
	}
	private void UpdateFriendCount()
	{
		_separatedListAdapter.changeSectionTitle(3, GetFriendsSectionTitle());
		_separatedListAdapter.notifyDataSetChanged();
	}
	/**
	 * Title as "<friends>/<follower filter> (game friends/followers)". For example, the string "a
	 * b c" with a followerCount of 10 gives "(3/10)". The empty-string check keeps the count at 0,
	 * because splitting "" would yield one element.
	 */
	private String GetFriendsSectionTitle()
	{
		String gameID = JData.GetCurrentGameInfo().code;
		String[] followers = new String[0]; 
		String followersString = JData.GetGameFriends(gameID);
		if(followersString.length()!=0)
			followers = followersString.split(" ");
		String countString = Integer.toString(followers.length);
		String friendsSection = JCustomFunction.JGetString("ui_home_friends") 
					+ "/"
					+ JCustomFunction.JGetString("ui_friends_followerfilter")
					+ " (" + countString+"/"+ GetUserInfoDetail(JData.GetUserID()).followerCount +")";		

		return friendsSection;
	}
	/**
	 * Builds every adapter and adds the sections in a fixed order; UpdateFriendCount relies on
	 * that order (index 3) and so does the click handler (index 2).
	 */
	private void SetListView()
	{
		int homeLVId = JCustomFunction.GetResourceID("nest_main_home_lv", "id");
	
		_listView = (ListView)_layout.findViewById(homeLVId);
		_listView.setDivider(null);
		
		int headerLayoutID = JCustomFunction.GetResourceID("nest_seperatedlist_header", "layout");
		_separatedListAdapter = new SeparatedListAdapter(_layout.getContext(), headerLayoutID);
        
		_userProfileViewAdapter = new UserProfileViewAdapter(_activity);
		_userProfileViewAdapter._profileOnClickListener = _profileOnClickListener;
		
    	_myStoryViewAdapter  = new MyStoryViewAdapter(_activity, _myStoryMaxCount, this, LayoutType.Home, JData.GetUserID());

    	_boardArrayList = new ArrayList<OneLineGroupViewAdapter.Data>(); 
    	_boardGroupListViewAdapter= new OneLineGroupViewAdapter(_activity, 0, _boardArrayList );

    	// The row text starts as the plain base label; UpdateMessageCount appends the count later.
    	String temp = JCustomFunction.JGetString("ui_boardnmsg");
		_boardArrayList.add(new OneLineGroupViewAdapter.Data(_messageIcon, temp ));
		
		_friendsViewAdapter = new FriendsViewAdapter(_activity);
		_friendsViewAdapter._homeLayoutController = this;
		
		CopyrightViewAdapter copyrightViewAdapter = new CopyrightViewAdapter(_activity);
		
		_separatedListAdapter.clear();
		_separatedListAdapter.addSection(" &profile", _userProfileViewAdapter);
		
		String MyStoryString = JCustomFunction.JGetString("ui_mystory_header_mine");
		_separatedListAdapter.addSection( MyStoryString, _myStoryViewAdapter);
		
		temp = JCustomFunction.JGetString("ui_boardnmsg");
		_separatedListAdapter.addSection(temp, _boardGroupListViewAdapter);

		_separatedListAdapter.addSection(GetFriendsSectionTitle()
							, _friendsViewAdapter);

		_separatedListAdapter.addSection(" +copyright", copyrightViewAdapter);
		
		_separatedListAdapter.notifyDataSetChanged();
		_listView.setAdapter(_separatedListAdapter);
		
		_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,  int position, long id) 
            {
            	if(IsFreezing())
            		return;
            	
            	int positionInSection = _separatedListAdapter.getPositionInSection(position);
            	// Only row 0 of section 2, the boards-and-messages row, reacts to clicks; taps on
            	// other rows are ignored.
            	if(_separatedListAdapter.getSectionIndex(position) == 2)
            	{
                    if(positionInSection == 0)
                    {
                    	BoardsNMsgLayoutController boardNMsgLayoutController = new BoardsNMsgLayoutController(_activity, _layoutStackController);
                    	boardNMsgLayoutController._parentLayout = _parentLayout;
                		boardNMsgLayoutController.Create();
                		_layoutStackController.PushLayoutController(boardNMsgLayoutController);
                    }   
            	}
            }
           });
	}
	/**
	 * Opens the story screen for the current user, reusing home's navigation bar IDs; isFirst is
	 * passed through unchanged.
	 */
	public void GotoMyStoryView(boolean isFirst)
	{
		if(IsFreezing())
    		return;
		
		MyStoryLayoutController myStoryLayoutController = new MyStoryLayoutController(_activity
										, _layoutStackController
										, LayoutType.Home
										, _navLayoutID
										, _navTitleID
										, isFirst, JData.GetCurrentUserInfo().userID);
		myStoryLayoutController._parentLayout = _parentLayout;
		myStoryLayoutController.Create();
		_layoutStackController.PushLayoutController(myStoryLayoutController);
	}
	/**
	 * Opens the story editor for the logged-in user on top of the stack.
	 */
	public void GotoMyStoryWrite()
	{
		if(IsFreezing())
    		return;

		MyStoryWriterLayoutController myStoryWriterLayoutController = 
				new MyStoryWriterLayoutController(_activity, _layoutStackController, JData.GetUserID());
		myStoryWriterLayoutController._parentLayout= _parentLayout;
		myStoryWriterLayoutController.Create();
		_layoutStackController.PushLayoutController(myStoryWriterLayoutController);
	}
	/**
	 * Asks for one story starting at index 0 and remembers the session, so the ET_OnTodayRead
	 * reply can be matched in Update.
	 */
	private void RequestMyStory()
	{
		int startIndex = 0;
		int count = 1;
		_requestID = JRequestProcedure.TodayRead(JData.GetUserID(), startIndex, count);
	}
	
	/**
	 * Weighted random pick of a banner. random is 0 to 98. Cumulative weights are turned into an
	 * integer percentage of the total, and the first banner whose percentage exceeds random is
	 * chosen. If the loop reaches the last banner, that banner is taken without a check. For
	 * example, weights 20, 30 and 50 with random 35: index 0 gives 20, which is not above 35;
	 * index 1 gives 50, so 1 is returned. With no banners the result is -1.
	 */
	protected int ChooseBannerIndex()
	{
		int result = -1;
		int bannerCount = JData.GetBannerInfoCount();
		int random = (int)(Math.random()*99.f);
		int totalWeight=0;
		Vector<BannerInfo> tempVector = new Vector<BannerInfo>();
		for(int bannerIndex = 0; bannerIndex < bannerCount; ++bannerIndex)
		{
			BannerInfo info = new BannerInfo();
			JData.FillBannerInfo(bannerIndex, info);
			
			totalWeight += info.weight;
			tempVector.add(info);
		}

		int accumulationWeight = 0;
		for(int tempIndex=0; tempIndex < tempVector.size(); ++tempIndex)
		{
			if(tempVector.size()-1 == tempIndex)
			{
				result = tempIndex;
				break;
			}
			else
			{
				BannerInfo infoTemp = tempVector.get(tempIndex);
				accumulationWeight += infoTemp.weight;
				int weightP = (int)((float)accumulationWeight/totalWeight*100.f);
				if(weightP > random)
				{
					result = tempIndex;
					break;
				}
			}
		}

		return result;
	}
	

	public LayoutType GetLayoutType() { return LayoutType.Home;  }


	/**
	 * A null friendID opens the friend list; a non-null one opens that friend's info screen with
	 * the home navigation IDs looked up again.
	 */
	public void GotoFriendLayoutController(String friendID)
	{
		if(IsFreezing())
    		return;
		
		if(friendID != null)
		{
			FriendInfoLayoutController friendInfoLayoutController = new FriendInfoLayoutController(_activity
					, _layoutStackController
					, friendID
					, JCustomFunction.GetResourceID("nest_main_layout_homenav", "id")
					, JCustomFunction.GetResourceID("nest_main_home_tv_navtitle", "id"));
			friendInfoLayoutController._parentLayout = _parentLayout;
			friendInfoLayoutController.Create();
			_layoutStackController.PushLayoutController(friendInfoLayoutController);
		}
		else
		{
			NestFriendLayoutController nestFrindLayoutController = new NestFriendLayoutController(_activity
					, _layoutStackController
					, _navLayoutID
					, _navTitleID);
			nestFrindLayoutController._parentLayout = _parentLayout;
			nestFrindLayoutController.Create();
			_layoutStackController.PushLayoutController(nestFrindLayoutController);
		}
	}
	/**
	 * Implemented in native code; it supplies the message, comment and follower counts read above.
	 */
	private native UserInfoDetail GetUserInfoDetail(String userID);
}
