/*
 * Shows the current user's profile header and a friend list ranked by social score, plus an Edit
 * button placed in the navigation bar. Create must run before InitData, because UpdateFriendData
 * fills the friend list and retitles its section through objects that SetListView creates. Update
 * refreshes the friend rows when the user's info arrives and passes every event on to the header
 * adapter. Tapping a friend row, the all-friends row or the Edit button pushes a new controller
 * onto the layout stack with the same parent layout.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JTypes.EventType;
import com.valdalin.nest.data.BasicUserInfo;
import com.valdalin.nest.data.SocialScore;
import com.valdalin.nest.data.UserInfo;
import com.valdalin.nest.data.UserInfoDetail;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.OverwrappedImageButton;
import com.valdalin.nest.ui.SeparatedListAdapter;
import com.valdalin.nest.ui.adapter.FiveTextGroupViewAdapter;
import com.valdalin.nest.ui.adapter.userinfo.UserInfoHeaderViewAdapter;

import java.util.ArrayList;
import java.util.Collections;

public class UserInfoLayoutController extends MainLayoutController
{
	/**
	 * Most friend rows shown; the same value is also the row index of the appended all-friends
	 * entry.
	 */
	public static int MAX_FRIENDVIEW_COUNT = 5;
	public static int MAX_GAMEVIEW_COUNT = 5;
		
	private ListView _listView;
	private SeparatedListAdapter _separatedListAdapter;
		
	private UserInfoHeaderViewAdapter _userInfoHeaderAdapter;
	
	/**
	 * Backing list of _friendGroupViewAdapter; it is cleared and refilled in place, then the
	 * adapter is notified.
	 */
	private ArrayList<FiveTextGroupViewAdapter.Data> _friendArrayList;
	private FiveTextGroupViewAdapter _friendGroupViewAdapter;
	
	/**
	 * Decoded in AddEditButton and recycled in Destroy.
	 */
	private Bitmap _editButtonBitmap;
	private OverwrappedImageButton _editButton;
	
	public UserInfoLayoutController(Activity activity, LayoutStackController layoutStackController, String name)
	{
		super(activity, layoutStackController, name, 
				JCustomFunction.GetResourceID("nest_main_layout_homenav", "id"), 
				JCustomFunction.GetResourceID("nest_main_home_tv_navtitle", "id"));
	}
	
	@Override
	public void InitData()
	{
		UpdateFriendData();
	}
	
	@Override
	public void Clear() {
		
	}
	
	@Override
	public void Create() {
		super.Create();
		
		SetLayoutInfo(JCustomFunction.GetResourceID("nest_main_userinfo", "layout"));
		
		AddBackButton();		
		AddEditButton();
		
		SetListView();
	}

	@Override
	public void Destroy() {		
		
		// The button was added to _navLayout rather than to this screen's layout, so it is removed
		// from there explicitly. Its content is cleared before the bitmap is recycled below, so
		// the button no longer holds it.
		_navLayout.removeView(_editButton);
		_editButton.SetContent(null, "");
		
		_userInfoHeaderAdapter.Destroy();
		
		_editButtonBitmap.recycle();
		_editButtonBitmap = null;
		
		super.Destroy();
	}
	
	@Override
	public void Update(EventType et, String[] params, long requestID) {
		// Events that arrive before the layout is loaded are dropped, including those meant for
		// the header adapter.
		if(_isLoaded == false) return;
		
		// Only info for the ID from JData.GetUserID triggers a refresh; the rebuild is posted to
		// the UI thread because it changes adapter data.
		if(et == EventType.ET_OnReceiveUserInfo && 
				params[0].compareTo(JData.GetUserID()) == 0) {
			_activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					UpdateFriendData();
				}
			});
		}
		
		// Forwarded for every event type, whether or not the friend list was refreshed.
		_userInfoHeaderAdapter.Update(et, params, requestID);
	}
	
	@Override
	public void OnShow(boolean show) {
		super.OnShow(show);
		
		// The button sits in the navigation bar outside this screen's layout, so its visibility
		// has to follow show explicitly.
		_editButton.setVisibility(show? View.VISIBLE : View.GONE);
		
	}
	
	@Override
	public LayoutType GetLayoutType() {
		
		return LayoutType.UserInfo;
	}
	
	private void SetListView()
	{
		_userInfoHeaderAdapter = new UserInfoHeaderViewAdapter(_activity);
		
		_friendArrayList = new ArrayList<FiveTextGroupViewAdapter.Data>();		
		_friendGroupViewAdapter = new FiveTextGroupViewAdapter(_activity, 0, _friendArrayList);
		_friendGroupViewAdapter._imgWidth = 43;
		_friendGroupViewAdapter._imgHeight = 43;
		_friendGroupViewAdapter._cellHeight = 58;
		
		int seperatorHeaderID = JCustomFunction.GetResourceID("nest_seperatedlist_header", "layout");
		
		_separatedListAdapter = new SeparatedListAdapter(this._layout.getContext(), seperatorHeaderID);
		// Section 0 is the header and section 1 holds the friends; the click handler and
		// UpdateFriendData refer to them by these indices.
		_separatedListAdapter.addSection(" -userinfo", _userInfoHeaderAdapter);
		_separatedListAdapter.addSection(JCustomFunction.JGetString("ui_friendlisttitle"), _friendGroupViewAdapter);		
		_separatedListAdapter.notifyDataSetChanged();
		
		int listViewID = JCustomFunction.GetResourceID("nest_main_userinfo_lv", "id");
		
		_listView = (ListView)_layout.findViewById(listViewID);
		_listView.setDivider(null);
		_listView.setAdapter(_separatedListAdapter);
		
		_listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				
				if(IsFreezing()) return;
				
				// Position within the tapped section; taps on section 0 rows do nothing here.
				int index = _separatedListAdapter.getPositionInSection(position);
				
				if (_separatedListAdapter.getSectionIndex(position) == 1) {
					
					// Index 5 is the all-friends row, which UpdateFriendData appends only when
					// there are more than five friends.
					if(index == MAX_FRIENDVIEW_COUNT) {
						
						FriendListLayoutController friendListLayoutController = new FriendListLayoutController(_activity, _layoutStackController, JData.GetUserID(), _navLayoutID, _navTitleID, FriendListLayoutController.FriendListType.UserFriendList);
						friendListLayoutController._parentLayout = _parentLayout;
						friendListLayoutController.Create();
						_layoutStackController.PushLayoutController(friendListLayoutController);
					}
					else {
						FiveTextGroupViewAdapter.Data data = (FiveTextGroupViewAdapter.Data) _friendGroupViewAdapter.getItem(index);
						
						// _info holds the friend's user ID, set in UpdateFriendData.
						FriendInfoLayoutController friendInfoLayoutController = new FriendInfoLayoutController(_activity, _layoutStackController, (String)data._info, _navLayoutID, _navTitleID);
						friendInfoLayoutController._parentLayout = _parentLayout;
						friendInfoLayoutController.Create();
						_layoutStackController.PushLayoutController(friendInfoLayoutController);
					}					
				}
		    }
		});
	}
	
	private void AddEditButton()
	{
		_editButton = new OverwrappedImageButton(_layout.getContext());
		
		int bgID = JCustomFunction.GetResourceID("nest_btn_edit_normal", "drawable");
		_editButtonBitmap = BitmapFactory.decodeResource(_activity.getResources(), bgID);
		
		_editButton.SetContent(_editButtonBitmap, JCustomFunction.JGetString("ui_editbutton"));
		_editButton.SetTextColor(Color.WHITE);
		
		// A 50 by 30 button, sized through GetPixel and centered vertically at the right edge of
		// the navigation bar.
		int width = JCustomFunction.GetPixel(50);
		int height = JCustomFunction.GetPixel(30);		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		_editButton.setLayoutParams(params);
		
		_editButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				if(IsFreezing()) return;
				
				UserPageLayoutController userPageLayoutController = new UserPageLayoutController(_activity, _layoutStackController, false);
				userPageLayoutController._parentLayout = _parentLayout;
				userPageLayoutController.Create();
				_layoutStackController.PushLayoutController(userPageLayoutController);
			}
		});
		
		_navLayout.addView(_editButton);
	}
	
	private void UpdateFriendData()
	{
		UserInfo myInfo = JData.GetCurrentUserInfo();		
		
		int friendViewCount = JData.GetFriendCount(myInfo.userID);
		
		_friendArrayList.clear();
		
		if (friendViewCount == 0)
		{
			// With zero friends, the section stays empty and its title switches to this string.
			_separatedListAdapter.changeSectionTitle(1, " -friendList");
			
		}
		else
		{
			_separatedListAdapter.changeSectionTitle(1, JCustomFunction.JGetString("ui_friendlisttitle"));
		}
		
		// Every friend is collected and sorted first, so the rows shown are the top five by score
		// rather than the first five stored.
		ArrayList<UserFriendSocialScoreData> sortedFriendList = new ArrayList<UserFriendSocialScoreData>();
		for (int index = 0; index < friendViewCount; index++)
		{			
			UserInfo friendInfo = JData.GetFriendInfoFromIndex(myInfo.userID, index);	
			
			BasicUserInfo basicInfo = JData.GetBasicUserInfo(friendInfo.userID);
			
			SocialScore socialScore = JData.GetSocialScore(basicInfo.userID);
			UserFriendSocialScoreData friendSocialData = new UserFriendSocialScoreData();
			
			// A friend without a social score keeps score and socialTime at 0 and is sorted with a
			// score of zero.
			if(socialScore != null) {
				friendSocialData.socialTime = socialScore.socialTime;
				friendSocialData.score = socialScore.socialScore;
			}
			friendSocialData.userID = basicInfo.userID;
			
			sortedFriendList.add(friendSocialData);
		}
		
		Collections.sort(sortedFriendList);
		
		// One extra row for the "all friends" entry
		if(friendViewCount > MAX_FRIENDVIEW_COUNT) {
			// For example, 8 friends give 6 rows: five ranked friends and the all-friends entry.
			// Exactly 5 friends give 5 rows and no entry.
			friendViewCount = MAX_FRIENDVIEW_COUNT + 1;
		}
		
		// preScore takes the top friend's score, and each row shows how far it trails the top,
		// plus one.
		long preScore = 0;
		long steps = 0;
		int ranking = 0;
		FiveTextGroupViewAdapter.Data data = null;
		for (int index = 0; index < friendViewCount; index++)
		{			
			if(index == MAX_FRIENDVIEW_COUNT) {
				
				data = new FiveTextGroupViewAdapter.Data(null, JCustomFunction.JGetString("ui_allfriends"), null, null, null, null);
			} else {
				
				UserFriendSocialScoreData friendSocialData = sortedFriendList.get(index);
				
				friendSocialData.ranking = ++ranking;
				
				if(ranking == 1) {
					preScore = friendSocialData.score;
				}
				
				// For scores 120, 100 and 100, the rows show 1, 21 and 21, while ranking still
				// counts 1, 2 and 3 despite the tie.
				steps = preScore - friendSocialData.score + 1;
				
				BasicUserInfo basicInfo = JData.GetBasicUserInfo(friendSocialData.userID);
				
				data = new FiveTextGroupViewAdapter.Data(basicInfo.userID, 
						basicInfo.firstName + " " + basicInfo.lastName, 
						Long.toString(steps),
						JCustomFunction.JGetString("ui_social_steps"), 
						JCustomFunction.JGetString("ui_social_away"));
				
				data._avatarpath = basicInfo.avatarPicture;
				
				data._info = basicInfo.userID;
			}
			
			_friendArrayList.add(data);
		}
		// Called once after the whole list is rebuilt, so the list redraws with all the new rows
		// together.
		_friendGroupViewAdapter.notifyDataSetChanged();
	}
	
	private native UserInfoDetail GetUserInfoDetail(String userID);
	
	/**
	 * Sort record for one friend; ranking is filled in only for the rows that are shown.
	 */
	public static class UserFriendSocialScoreData implements Comparable<UserFriendSocialScoreData>
	{
		public String userID;
		public long socialTime;
		public long score;
		public int ranking;
		
		// Higher score first, then later social time first
		@Override
		public int compareTo(UserFriendSocialScoreData another) {
			
			long myScore = score;
			long otherScore = another.score;
			
			long myTime = socialTime;
			long otherTime = another.socialTime;
			
			if(myScore > otherScore) {
				return -1;
			} else if(myScore == otherScore) {
				
				if(myTime > otherTime) {
					return -1;
				}
				else if(myTime < otherTime) {
					return 1;
				}
				else {
					// Equal score and time return 0, and Collections.sort is stable, so such
					// friends keep their order by friend index.
					return 0;
				}
			}
			
			// Reached only when this score is lower, which places this entry after the other.
			return 1;
		}
		
	}
}
