/*
 * Shows up to four friends of the current game on the home screen and opens a friend's page when
 * an avatar is tapped. UpdateData splits the game's friend list into IDs, sorts them with
 * UserCompare, fills the first slots with avatar and ID, and resets the remaining slots to a
 * shared placeholder. The sorted IDs stay in _socialFriendIDContainer, which each
 * AvatarClickListener reads by slot index when clicked, so the tapped slot maps to the same list
 * position that filled it. Destroy detaches the button listeners and empties the list before the
 * base cleanup.
 */
package com.valdalin.nest.ui.adapter.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.data.BasicUserInfo;
import com.valdalin.nest.data.SocialScore;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.adapter.SingleViewAdapter;
import com.valdalin.nest.ui.main.HomeLayoutController;
import com.valdalin.nest.utility.NestDebug;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class FriendsViewAdapter extends SingleViewAdapter{

	public ViewGroup _parentLayout;
	public HomeLayoutController _homeLayoutController;
	public LayoutStackController _layoutStackController;
	public Activity _activity;
	
	public Vector<String> _socialFriendIDContainer;
	/**
	 * Static, so the placeholder bitmap is decoded once, on the first UpdateData that reaches it,
	 * and then shared by every instance.
	 */
	private static Bitmap _emptyAvatar;
		
	/**
	 * Number of on-screen slots. The two switches and the four avatar buttons below assume it is
	 * 4.
	 */
	private int COUNT = 4;
	
	public FriendsViewAdapter(Context context){
		super(context);
		_context = context;
		_socialFriendIDContainer = new Vector<String>();
	}
	
	@Override
	public void Destroy()
	{
		_homeLayoutController = null;
		_parentLayout = null;
		_layoutStackController = null;
		_activity = null;
		
		// _view is null if no view was ever built, and then there are no buttons to detach.
		if(_view != null){
				
			int resourceID = JCustomFunction.GetResourceID("nest_friendslayout_ib_avatar1", "id");
			ImageButton imageButton1 = (ImageButton)_view.findViewById(resourceID);
			
			resourceID = JCustomFunction.GetResourceID("nest_friendslayout_ib_avatar2", "id");
			ImageButton imageButton2 = (ImageButton)_view.findViewById(resourceID);
			
			resourceID = JCustomFunction.GetResourceID("nest_friendslayout_ib_avatar3", "id");
			ImageButton imageButton3 = (ImageButton)_view.findViewById(resourceID);
			
			resourceID = JCustomFunction.GetResourceID("nest_friendslayout_ib_avatar4", "id");
			ImageButton imageButton4 = (ImageButton)_view.findViewById(resourceID);
			
			
			// Listeners are removed because each AvatarClickListener reaches the controller and ID
			// list that this method clears.
			if(imageButton1!= null) imageButton1.setOnClickListener(null);
			if(imageButton2!= null) imageButton2.setOnClickListener(null);
			if(imageButton3!= null) imageButton3.setOnClickListener(null);
			if(imageButton4!= null) imageButton4.setOnClickListener(null);
		}
		
		if(_socialFriendIDContainer != null){
			_socialFriendIDContainer.clear();
			_socialFriendIDContainer = null;
		}
		
		super.Destroy();
	}
	
	@Override
	protected int GetViewID(){
		return JCustomFunction.GetResourceID("nest_friendslayout", "layout");
	}
	
	@Override
	protected void SetContent(View view){
		SetResource();
		
		SetButtonListener();
		
		UpdateData();
	}
	
	public void UpdateData(){
		NestDebug.Log("IsUpdateValue");
		if(this._view == null) return;
		NestDebug.Log("IsUpdateValue ok");
		
		int resourceID = JCustomFunction.GetResourceID("nest_friendslayout_iv_avatar1", "id");
		ImageView ivavatar1 = (ImageView)(this._view.findViewById(resourceID));
		
		resourceID = JCustomFunction.GetResourceID("nest_friendslayout_iv_avatar2", "id");
		ImageView ivavatar2 = (ImageView)(this._view.findViewById(resourceID));
		
		resourceID = JCustomFunction.GetResourceID("nest_friendslayout_iv_avatar3", "id");
		ImageView ivavatar3 = (ImageView)(this._view.findViewById(resourceID));
		
		resourceID = JCustomFunction.GetResourceID("nest_friendslayout_iv_avatar4", "id");
		ImageView ivavatar4 = (ImageView)(this._view.findViewById(resourceID));
		
		resourceID = JCustomFunction.GetResourceID("nest_friendslayout_tv_id1", "id");
		TextView idtv1 = (TextView)(_view.findViewById(resourceID));
		
		resourceID = JCustomFunction.GetResourceID("nest_friendslayout_tv_id2", "id");
		TextView idtv2 = (TextView)(_view.findViewById(resourceID));
		
		resourceID = JCustomFunction.GetResourceID("nest_friendslayout_tv_id3", "id");
		TextView idtv3 = (TextView)(_view.findViewById(resourceID));
		
		resourceID = JCustomFunction.GetResourceID("nest_friendslayout_tv_id4", "id");
		TextView idtv4 = (TextView)(_view.findViewById(resourceID));
		
		String gameFriends = JData.GetGameFriends(JData.GetCurrentGameInfo().code);
		String[] friendIDs = {};
		// Friends arrive as one space-separated string of IDs. An empty string keeps the empty
		// array, because splitting "" would yield one empty ID and fill a slot with it.
		if(gameFriends.length() == 0){
			
		}
		else{
			friendIDs = gameFriends.split(" ");
		}
	
		// The list is rebuilt on every call, so repeated updates do not accumulate IDs.
		_socialFriendIDContainer.clear();
		for(int i=0; i<friendIDs.length; ++i) _socialFriendIDContainer.add(friendIDs[i]);
		
		// After sorting, index 0 holds the best-ranked friend, shown in slot 1.
		Collections.sort(_socialFriendIDContainer, new UserCompare());
		
		// count is the number of filled slots, capped at COUNT: 6 friends give 4, and 2 friends
		// give 2.
		int count = friendIDs.length > COUNT ? COUNT : friendIDs.length;
		
		// Fill the first "count" slots, falling through from the highest slot down
		switch(count){
		// Example: with friends "a b c", count is 3, so cases 3, 2 and 1 fill slots 3, 2 and 1
		// from sorted positions 2, 1 and 0.
		case 4:
		{
			BasicUserInfo userInfo = JData.GetBasicUserInfo(_socialFriendIDContainer.get(3));
			ivavatar4.setImageBitmap(JCustomFunction.GetAvatarImage(userInfo.userID));		
			idtv4.setText(userInfo.userID);
		}
		case 3:
		{
			BasicUserInfo userInfo = JData.GetBasicUserInfo(_socialFriendIDContainer.get(2));
			ivavatar3.setImageBitmap(JCustomFunction.GetAvatarImage(userInfo.userID));		
			idtv3.setText(userInfo.userID);
		}
		case 2:
		{
			BasicUserInfo userInfo = JData.GetBasicUserInfo(_socialFriendIDContainer.get(1));
			ivavatar2.setImageBitmap(JCustomFunction.GetAvatarImage(userInfo.userID));		
			idtv2.setText(userInfo.userID);
		}
		case 1:
		{
			BasicUserInfo userInfo = JData.GetBasicUserInfo(_socialFriendIDContainer.get(0));
			ivavatar1.setImageBitmap(JCustomFunction.GetAvatarImage(userInfo.userID));		
			idtv1.setText(userInfo.userID);
		}
		}		
		
		if(_emptyAvatar == null)
		{
			resourceID = JCustomFunction.GetResourceID("nest_emptyfriend", "drawable");
			_emptyAvatar = BitmapFactory.decodeResource(_context.getResources(), resourceID);
		}
		
		// Clear the remaining slots, falling through to the last one
		switch(count){
		// Continuing the example, count 3 enters at case 3 and clears only slot 4. Count 4 matches
		// no case and clears nothing, while count 0 clears all four.
		case 0:
			ivavatar1.setImageBitmap(_emptyAvatar);
			idtv1.setText("");
		case 1:
			ivavatar2.setImageBitmap(_emptyAvatar);
			idtv2.setText("");
		case 2:
			ivavatar3.setImageBitmap(_emptyAvatar);
			idtv3.setText("");
		case 3:
			ivavatar4.setImageBitmap(_emptyAvatar);
			idtv4.setText("");
		}
		
		_view.refreshDrawableState();
	}
	
	private void SetResource(){
		
	}
	
	/**
	 * Each button gets a listener holding its slot index, 0 to 3. The lookup happens at click
	 * time, so later UpdateData calls need no rebinding.
	 */
	private void SetButtonListener(){
		
		int resourceID = JCustomFunction.GetResourceID("nest_friendslayout_ib_avatar1", "id");
		ImageButton imageButton1 = (ImageButton)_view.findViewById(resourceID);
		
		resourceID = JCustomFunction.GetResourceID("nest_friendslayout_ib_avatar2", "id");
		ImageButton imageButton2 = (ImageButton)_view.findViewById(resourceID);
		
		resourceID = JCustomFunction.GetResourceID("nest_friendslayout_ib_avatar3", "id");
		ImageButton imageButton3 = (ImageButton)_view.findViewById(resourceID);
		
		resourceID = JCustomFunction.GetResourceID("nest_friendslayout_ib_avatar4", "id");
		ImageButton imageButton4 = (ImageButton)_view.findViewById(resourceID);
		
		imageButton1.setOnClickListener(new AvatarClickListener(0));
		imageButton2.setOnClickListener(new AvatarClickListener(1));
		imageButton3.setOnClickListener(new AvatarClickListener(2));
		imageButton4.setOnClickListener(new AvatarClickListener(3));
		
	}
	
	/**
	 * A non-static inner class, so it can read the adapter's ID list and home controller when
	 * clicked.
	 */
	public class AvatarClickListener implements View.OnClickListener{
		
		private int _index;
		AvatarClickListener(int num){
			_index = num;
		}
		
		@Override
		public void onClick(View v) {
			String userID= null;
			// A slot beyond the current friend count yields a null ID, which is passed on as is.
			// _homeLayoutController must be set by the caller before any click.
			if(_socialFriendIDContainer.size() > _index) userID = _socialFriendIDContainer.get(_index);
			_homeLayoutController.GotoFriendLayoutController(userID);
		}
	}

	/**
	 * Orders by higher socialScore first, then by larger socialTime. Friends without a score come
	 * after those with one.
	 */
	static public class UserCompare implements Comparator<String>{

		@Override
		public int compare(String lhs, String rhs) {
			SocialScore lss = JData.GetSocialScore(lhs);
			SocialScore rss = JData.GetSocialScore(rhs);
			
			// If both scores are null the IDs compare equal (0). A single null returns 1 or -1 so
			// that the null side sorts last.
			if(lss == null || rss == null) return lss == rss ? 0 : lss == null ? 1 : -1;
			
			// Example: scores 10 and 7 give -1, so the first ID sorts ahead. Equal scores with
			// times 5 and 3 also give -1, and equal score and time give 0.
			if(lss.socialScore > rss.socialScore) return -1;
			else if(lss.socialScore == rss.socialScore) {
				if(lss.socialTime > rss.socialTime) return -1;
			 	else if(lss.socialTime < rss.socialTime) return 1;
			 	else return 0;
			}
			else return 1;
		}
	}
}
