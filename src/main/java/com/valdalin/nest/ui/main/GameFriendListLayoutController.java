/*
 * Lists the current user's friends who play the game named by _gameCode, built from the
 * space-separated ID string that JData keeps for that game. Create builds the list and fills it
 * right away from what is already stored. InitData asks the server for that game's friend list.
 * Update, on an ET_OnGameFriendListN event whose last parameter is this game code, rebuilds the
 * rows on the UI thread. Tapping a row opens that friend's info screen.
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
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.SeparatedListAdapter;
import com.valdalin.nest.ui.adapter.TwoLineGroupViewAdapter;

import java.util.ArrayList;

public class GameFriendListLayoutController extends MainLayoutController
{
	// ---------------- Data Field - Widget ----------------
	private ListView _listView;
	
	private SeparatedListAdapter _separatedListAdapter;
	
	private TwoLineGroupViewAdapter _gameFriendLineGroupViewAdapter;
	private ArrayList<TwoLineGroupViewAdapter.Data> _gameFriendArrayList;
	
	/**
	 * Key for JData.GetGameFriends, and the value that a reply's last parameter must equal to be
	 * accepted.
	 */
	private String _gameCode;
	
	public GameFriendListLayoutController( Activity activity, LayoutStackController layoutStackController, String gameCode, int navLayoutID, int navTitleID )
	{
		// The title here is a fixed string and is not looked up through JGetString.
		super( activity, layoutStackController, "Game Friends", navLayoutID, navTitleID );
		
		_gameCode = gameCode;
	}
	
	@Override
	public void Create()
	{
		super.Create();
		
		SetLayoutInfo( JCustomFunction.GetResourceID( "nest_main_friendlist", "layout" ) );
		
		AddBackButton();
		
		SetListView();
		
		UpdateData();
	}
	
	@Override
	public void Destroy()
	{
		super.Destroy();
	}
	
	/**
	 * Asks for the friend list of _gameCode's game. The reply is matched in Update by event type
	 * and game code, not by request ID.
	 */
	@Override
	public void InitData()
	{
		// game friends
		JRequestProcedure.GetGameFriendListN( JData.GetUserID(), _gameCode, 
			0, 0 );
	}
	
	@Override
	public void Update( JTypes.EventType type, String[] param, long requestID )
	{
		if( !_isLoaded ) return;
		
		if( type == JTypes.EventType.ET_OnGameFriendListN )
		{
			// game is the last one
			if( param[param.length - 1].compareTo( _gameCode ) != 0 )
				return;
			
			// UpdateData reads the IDs from JData.GetGameFriends, not from param, so the reply
			// only triggers a reread of the stored data.
			_activity.runOnUiThread( new Runnable()
			{
				public void run()
				{
					UpdateData();
				}
			});
		}
	}
	
	@Override
	public MainLayoutController.LayoutType GetLayoutType()
	{
		return MainLayoutController.LayoutType.FriendList;
	}
	
	@Override
	public void Clear()
	{
	}

	void SetListView()
	{
		// Create list view
		_gameFriendArrayList = new ArrayList<TwoLineGroupViewAdapter.Data>();
		_gameFriendLineGroupViewAdapter = new TwoLineGroupViewAdapter(
			this._activity,
			0,
			_gameFriendArrayList);

		_gameFriendLineGroupViewAdapter._imgWidth = 43;
		_gameFriendLineGroupViewAdapter._imgHeight = 43;
		_gameFriendLineGroupViewAdapter._cellHeight = 58;
		
		// Set list view
		int listViewID = JCustomFunction.GetResourceID( "nest_main_friendlist_lv", "id" );
		_listView = ( ListView )_layout.findViewById( listViewID );
		
		// Create an adapter for the listView and add the ArrayAdapter to hold graphics and text.
		int headerLayoutID = JCustomFunction.GetResourceID( "nest_seperatedlist_header", "layout" );
		_separatedListAdapter = new SeparatedListAdapter( this._layout.getContext(), headerLayoutID );
		_separatedListAdapter.addSection( "Friends with Rule the Sky", _gameFriendLineGroupViewAdapter );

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
				
				TwoLineGroupViewAdapter.Data data = ( TwoLineGroupViewAdapter.Data )_separatedListAdapter.getItem( position );
				
				// Every row in this list is a friend row, so _info always holds an ID string.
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
		_gameFriendArrayList.clear();
		
		String gameFriendString = JData.GetGameFriends( _gameCode );
		String []gameFriendIDs = new String[]{};
		
		// Splitting an empty string gives one empty element, so without this check an empty friend
		// string would produce one blank row.
		if( gameFriendString.length() != 0 )
			gameFriendIDs = gameFriendString.split( " " );
		
		for( int i = 0; i < gameFriendIDs.length; i++ )
		{
			// The row text comes from bui, while _info takes the ID from the split string; the
			// click listener passes that ID on.
			BasicUserInfo bui = JData.GetBasicUserInfo( gameFriendIDs[ i ] );
			TwoLineGroupViewAdapter.Data data = new TwoLineGroupViewAdapter.Data( bui.userID
				, bui.firstName + " " + bui.lastName);
			
			data._avatarpath = bui.avatarPicture;
			data._info = gameFriendIDs[ i ];
			
			_gameFriendArrayList.add( data );
		}
		
		_gameFriendLineGroupViewAdapter.notifyDataSetChanged();
	}
}
