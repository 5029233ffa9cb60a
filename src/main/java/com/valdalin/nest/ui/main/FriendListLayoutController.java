/*
 * Shows a list of users for one owner ID: either the owner's friends, fetched page by page, or a
 * set of recommended or nearby users fetched with one request. Request sends the call that matches
 * _type and keeps its ID in _requestID. Update accepts only the reply that carries that ID,
 * appends the returned IDs to _friendIDContainer, and on the UI thread runs UpdateData to rebuild
 * the rows and stop the loading indicator. UpdateData turns the stored IDs into rows: ranked by
 * social score with step distances when the owner is the current user, otherwise numbered in
 * stored order. Tapping a user row opens that user's info screen, and tapping the trailing more
 * row asks for the next page.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.BasicUserInfo;
import com.valdalin.nest.data.SocialScore;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.SeparatedListAdapter;
import com.valdalin.nest.ui.adapter.FiveTextGroupViewAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

public class FriendListLayoutController extends MainLayoutController
{
	/**
	 * Picks the server call in Request, where only UserFriendList is paged and the recommendation
	 * types each ask for up to MAX_RECOM_COUNT users.
	 */
	public enum FriendListType
	{
		UserFriendList,
		EquivalentLevelList,
		HighLevelList,
		OppositeGenderList,
		NearFriendList,
		None
	}
	
	private FriendListType _type = FriendListType.UserFriendList;
	
	/**
	 * Owner of the list: UpdateData drops this ID from the rows, and comparing it with
	 * JData.GetUserID() chooses between the ranked layout and the numbered layout.
	 */
	private String _userID;
	
	private ListView _listView;
	private FiveTextGroupViewAdapter _friendGroupViewAdapter;
	/**
	 * Backing list of _friendGroupViewAdapter, which UpdateData clears and refills from
	 * _friendIDContainer before notifying the adapter.
	 */
	private ArrayList<FiveTextGroupViewAdapter.Data> _friendArray;
	private SeparatedListAdapter _separatedListAdapter;
	
	/**
	 * Every ID received so far, kept in arrival order across pages; its size sets the next page
	 * number in Request.
	 */
	private Vector<String> _friendIDContainer = new Vector<String>();
	
	/**
	 * True when the last friend-list reply was a full page, which adds the more row at the end of
	 * the list.
	 */
	private boolean _isMore = false;
	
	// 0 means no request pending
	private long _requestID = 0;
	
	// Const
	private static int MAX_RECOM_COUNT = 100;
	
	public FriendListLayoutController( Activity activity, LayoutStackController layoutStackController, String userID, int navLayoutID, int navTitleID, FriendListType type )
	{
		// UI layout
		super( activity, layoutStackController, GetTitle( type ), navLayoutID, navTitleID );
		
		_userID = userID;
		_type = type;
	}
	
	public FriendListLayoutController( Activity activity, LayoutStackController layoutStackController, String userID, int navLayoutID, int navTitleID, FriendListType type, String title )
	{
		// UI layout
		super( activity, layoutStackController, title, navLayoutID, navTitleID );
		
		_userID = userID;
		_type = type;
	}
	
	@Override
	public void Create()
	{	
		super.Create();
		
		SetLayoutInfo( JCustomFunction.GetResourceID( "nest_main_friendlist", "layout" ) );
		
		AddBackButton();
		AddLoadingIndicator();
		
		SetListView();
		
		UpdateData();
	}
	
	@Override
	public void Destroy()
	{
		super.Destroy();
	}
	
	@Override
	public void InitData()
	{
		Request();
	}
	
	@Override
	public void Update( JTypes.EventType type, String []param, long requestID )
	{
		if( !_isLoaded ) return;
		
		// Replies to other requests, and replies that arrive when no request is pending, are
		// ignored. Clearing _requestID lets Request send again.
		if( _requestID != 0 &&
			_requestID == requestID )
		{
			_requestID = 0;
			
			// No recommended users found
			if( _type == FriendListType.EquivalentLevelList ||
				_type == FriendListType.HighLevelList ||
				_type == FriendListType.OppositeGenderList ||
				_type == FriendListType.NearFriendList )
			{
				// An empty recommendation reply leaves the list as it was and only stops the
				// loading indicator.
				if( param.length == 0 )
				{
					JCustomFunction.ShowMessageBox( JTypes.NEST_NAME, JCustomFunction.JGetString( "msg_norecomuser_content" ), JTypes.OK_STRING, null, null );
					
					// End loading indicator
					_activity.runOnUiThread( new Runnable()
					{
						public void run()
						{
							EndLoading();
						}
					});
					
					return;
				}
			}
		
			// A friend-list answer holds the user's own ID first, so a full page has PAGE_COUNT + 1 IDs.
			_isMore = _type == FriendListType.UserFriendList && param.length > PAGE_COUNT;
			
			for( int i = 0; i < param.length; i++ )
				_friendIDContainer.add( param[ i ] );
		
			// The rows and the loading indicator are views, so the rebuild is posted to the UI
			// thread.
			_activity.runOnUiThread( new Runnable()
			{
				public void run()
				{
					UpdateData();
					
					// End loading indicator
					EndLoading();
				}
			});
		}
	}

	private void Request()
	{
		// Only one request runs at a time, so repeated taps on the more row while a page is
		// loading do nothing.
		if( _requestID != 0 ) return;
		
		// Default
		int from = _friendIDContainer.size() / FriendListLayoutController.PAGE_COUNT + 1;
		// Integer division, pages counted from 1. For example, 25 stored IDs with PAGE_COUNT 10 gives from = 3.
		int count = FriendListLayoutController.PAGE_COUNT;
		
		if( _type == FriendListType.UserFriendList )
			_requestID = JRequestProcedure.GetSimpleFriendListOnly( _userID, from, count );
		else if( _type == FriendListType.EquivalentLevelList )
			_requestID = JRequestProcedure.RecomEquivalentLevelUser( MAX_RECOM_COUNT );
		else if( _type == FriendListType.HighLevelList )
			_requestID = JRequestProcedure.RecomHighLevelUser( MAX_RECOM_COUNT );
		else if( _type == FriendListType.OppositeGenderList )
			_requestID = JRequestProcedure.RecomOtherOppositeUser( MAX_RECOM_COUNT );
		else if( _type == FriendListType.NearFriendList )
			_requestID = JRequestProcedure.FindNearbyUser( MAX_RECOM_COUNT );
		
		// Start loading indicator
		StartLoading();
	}
	
	private void SetListView()
	{
		// Create list view
		_friendArray = new ArrayList<FiveTextGroupViewAdapter.Data>();
		_friendGroupViewAdapter = new FiveTextGroupViewAdapter(
			this._activity,
			0,
			_friendArray);
			
		_friendGroupViewAdapter._imgWidth = 43;
		_friendGroupViewAdapter._imgHeight = 43;
		_friendGroupViewAdapter._cellHeight = 58;
	
		// Set list view
		int listViewID = JCustomFunction.GetResourceID( "nest_main_friendlist_lv", "id" );
		_listView = ( ListView )_layout.findViewById( listViewID );
	
		// Create an adapter for the listView and add the ArrayAdapter to hold graphics and text.
		int headerLayoutID = JCustomFunction.GetResourceID( "nest_seperatedlist_header", "layout" );
		_separatedListAdapter = new SeparatedListAdapter( this._layout.getContext(), headerLayoutID );
		_separatedListAdapter.addSection( " &" + JCustomFunction.JGetString( "ui_friendlist_section" ), _friendGroupViewAdapter );
	
		// Attach the adapter to this ListView
		_listView.setAdapter( this._separatedListAdapter );
	
		// No divider
		_listView.setDivider( null );
	
		// Set Listener
		_listView.setOnItemClickListener( new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick( AdapterView<?> parent, View view, int position, long id )
			{
				if( IsFreezing() ) return;
				
				FiveTextGroupViewAdapter.Data data = ( FiveTextGroupViewAdapter.Data )_separatedListAdapter.getItem( position );
				
				// The "more" row has no user ID and requests the next page.
				if( data._info == null )
				{
					Request();
					return;
				}
				
				// For user rows, _info holds the user ID string set in UpdateData.
				FriendInfoLayoutController friendInfoLayoutController = new FriendInfoLayoutController( _activity, _layoutStackController, ( String )data._info, _navLayoutID, _navTitleID );
				friendInfoLayoutController._parentLayout = _parentLayout;
				friendInfoLayoutController.Create();
				_layoutStackController.PushLayoutController( friendInfoLayoutController );
			}
		});
	}

	private void UpdateData()
	{
		// clear data
		_friendArray.clear();
		
		// Remove self
		for( int i = 0; i < _friendIDContainer.size(); i++ )
			if( _friendIDContainer.get( i ).equals( _userID ) )
			{
				// Only the first match is removed. With a first page of 11 IDs that includes the
				// owner, 10 remain, so the next Request computes from = 10 / 10 + 1 = 2.
				_friendIDContainer.remove( i );
				break;
			}
		
		// The ranked view with step distances is used only when the list owner is the user
		// returned by JData.GetUserID().
		if( _userID.equals( JData.GetUserID() ) )
		{
			// Social scores
			ArrayList<FriendSocialScoreData> scoreDataArray = new ArrayList<FriendSocialScoreData>();
			for( int i = 0; i < _friendIDContainer.size(); i++ )
			{
				SocialScore socialScore = JData.GetSocialScore( _friendIDContainer.get( i ) );
				
				FriendSocialScoreData data = new FriendSocialScoreData();
				
				// A friend with no stored social score keeps score and socialTime at 0, so it
				// sorts after any friend with a positive score.
				if( socialScore != null )
				{
					data.socialTime = socialScore.socialTime;
					data.score = socialScore.socialScore;
				}

				data.userID = _friendIDContainer.get( i );
				
				scoreDataArray.add( data );
			}
			
			// Sort
			Collections.sort( scoreDataArray );
			
			// Score of the first ranked friend
			long firstScore = 0;
			
			// Update
			int count = 0;
			// scoreDataArray has one entry per stored ID, so indexing it up to the container size
			// stays in range.
			for( int i = 0; i < _friendIDContainer.size(); i++ )
			{
				FriendSocialScoreData data = scoreDataArray.get( i );
			
				// Ranking
				data.ranking = ++count;
				
				if( data.ranking == 1 )
					firstScore = data.score;
				
				// Steps
				long steps = firstScore - data.score + 1;
				
				BasicUserInfo info = new BasicUserInfo();
				JData.FillBasicUserInfo( data.userID, info );
				String name = info.firstName + " " + info.lastName;
				
				// Take steps
				FiveTextGroupViewAdapter.Data friendData = new FiveTextGroupViewAdapter.Data( info.userID, name
					, Long.toString( steps )
					, JCustomFunction.JGetString( "ui_social_steps" )
					, JCustomFunction.JGetString( "ui_social_away" ) );
					
				friendData._avatarpath = info.avatarPicture;
				friendData._info = info.userID;
				
				// add
				_friendArray.add( friendData );
			}
		}
		else
		{
			// Update
			int count = 0;
			for( int i = 0; i < _friendIDContainer.size(); i++ )
			{
				count ++;
				
				BasicUserInfo info = new BasicUserInfo();
				JData.FillBasicUserInfo( _friendIDContainer.get( i ), info );
				String name = info.firstName + " " + info.lastName;
				
				FiveTextGroupViewAdapter.Data data = null;
				// The count picks the ordinal suffix string: one each for first, second and third,
				// then one shared string for 4 and up.
				if( count == 1 )
					data = new FiveTextGroupViewAdapter.Data( info.userID, name, Integer.toString( count ) + JCustomFunction.JGetString( "ui_social_count_first" ), null, null );
				else if( count == 2 )
					data = new FiveTextGroupViewAdapter.Data( info.userID, name, Integer.toString( count ) + JCustomFunction.JGetString( "ui_social_count_second" ), null, null );
				else if( count == 3 )
					data = new FiveTextGroupViewAdapter.Data( info.userID, name, Integer.toString( count ) + JCustomFunction.JGetString( "ui_social_count_third" ), null, null );
				else
					data = new FiveTextGroupViewAdapter.Data( info.userID, name, Integer.toString( count ) + JCustomFunction.JGetString( "ui_social_count_others" ), null, null );
				
				data._avatarpath = info.avatarPicture;
				data._info = info.userID;
				
				// add
				_friendArray.add( data );
			}
		}
		
		// Add more button
		if( _isMore )
		{
			// The more row has a null _info, which the click listener uses to tell it apart from
			// user rows.
			FiveTextGroupViewAdapter.Data moreData = new FiveTextGroupViewAdapter.Data( null, JTypes.MORE_STRING, null, null, null, null );
			
			moreData._avatarpath = null;
			moreData._info = null;
				
			_friendArray.add( moreData );
		}
		
		_friendGroupViewAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Gives the localized title used by the constructor without a title argument; a type with no
	 * branch here gets an empty string.
	 */
	public static String GetTitle( FriendListType type )
	{
		if( type == FriendListType.UserFriendList )
			return JCustomFunction.JGetString( "ui_friendlisttitle" );
		else if( type == FriendListType.EquivalentLevelList )
			return JCustomFunction.JGetString( "ui_addfriends_recom_equivalent" );
		else if( type == FriendListType.HighLevelList )
			return JCustomFunction.JGetString( "ui_addfriends_recom_high" );
		else if( type == FriendListType.NearFriendList )
			return JCustomFunction.JGetString( "ui_addfriends_find_near" );
		
		return "";
	}
	
	@Override
	public LayoutType GetLayoutType()
	{
		return LayoutType.FriendList;
	}
	
	@Override
	public void Clear()
	{
	}
	
	/**
	 * Sort key for the ranked view. The ranking field is filled in after sorting and plays no part
	 * in compareTo.
	 */
	public static class FriendSocialScoreData implements Comparable<FriendSocialScoreData>
	{
		public FriendSocialScoreData()
		{
		}
		
		public int ranking;
		public String userID;
		public long score;
		public long socialTime;
		
		// Higher score first, then more recent social time
		@Override
		public int compareTo( FriendSocialScoreData other )
		{
			long lhs = score;
			long rhs = other.score;
			long lhs2 = socialTime;
			long rhs2 = other.socialTime;
			
			if( lhs > rhs )
				return -1;
				
			else if( lhs == rhs )
			{
				if( lhs2 > rhs2 )
					return -1;
				else if( lhs2 == rhs2 )
					return 0;
				else
					return 1;
			}
			else
			{
				return 1;
			}
		}
	}
	
	// Const
	private static int PAGE_COUNT = 10;
}
