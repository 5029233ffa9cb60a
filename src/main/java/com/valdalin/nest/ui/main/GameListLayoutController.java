/*
 * Lists the games found in a user's detail record. A tap opens either that game's info screen or
 * its leaderboard list, as chosen by the Type given at construction. The rows are filled at once
 * in Create from GetUserInfoDetail, a native method, and are filled again on the UI thread when a
 * leaderboard-list event arrives after loading. Each row stores its game code, which the click
 * handler turns back into a GameInfo for the next controller.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.GameInfo;
import com.valdalin.nest.data.UserInfoDetail;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.SeparatedListAdapter;
import com.valdalin.nest.ui.adapter.TwoLineGroupViewAdapter;

import java.util.ArrayList;

public class GameListLayoutController extends MainLayoutController
{		
	/**
	 * Chooses which screen a tapped game opens.
	 */
	enum Type
	{
		ForLeaderboard,
		ForGameInfo
		,
	}
	
	/**
	 * User whose games are listed; the ID is also shown in the section title and passed on to the
	 * leaderboard screen.
	 */
	String _userID;
	
	//////////////////////////////////////////
	ListView _listView;
	ArrayList<TwoLineGroupViewAdapter.Data> _gameArray;
	TwoLineGroupViewAdapter _gameGroupViewAdapter;
	SeparatedListAdapter _separatedListAdapter;
	Type _type;
	String _param;
	
	public GameListLayoutController(Activity activity, LayoutStackController layoutStackController, String userID, String param, int navLayoutID, int navTitleID, Type type)
	{
		super(activity, layoutStackController, JCustomFunction.JGetString("ui_gamelisttitle"), navLayoutID, navTitleID);

		_param = param;
		_type = type;
		_userID = userID;
	}
	
	public void Create()  /////////////////////////// Create ///////////////////////////////////////////
    {        
		super.Create();
				
		SetLayoutInfo(JCustomFunction.GetResourceID("nest_main_listview", "layout"));		
        AddBackButton();	    
        AddLoadingIndicator();
      	    
        SetListView();
        
        // The rows are filled here without a request of their own, and InitData does nothing.
        UpdateData();
    }
	
	public void Destroy()
	{
		super.Destroy();
	}
	
	public void InitData()
	{		
	}

	public void Update(JTypes.EventType eventType, String[] param, long reqID)  
	{
		if(!_isLoaded)
			return;
		
		// The list is rebuilt when the leaderboard-list event arrives, and the rebuild is posted
		// to the UI thread because it changes adapter data.
		if(eventType == JTypes.EventType.ET_OnReceivedGameLeaderBoards)
		{		
			_activity.runOnUiThread(
			new Runnable() 
			{
				public void run() 
				{								
					UpdateData();
				}
			}
			);				
		}
	}	

	//////////////////////////////////////////	
	public LayoutType GetLayoutType()
	{
		return LayoutType.GameList;
	}
		
    void SetListView()
    {    	
		// Data 생성		
		int lvID = JCustomFunction.GetResourceID("nest_main_listview_lv", "id");				
		_listView = (ListView)_layout.findViewById(lvID);		
		_listView.setDivider(null); // 구분자를 제거 한다.
		
		_gameArray = new ArrayList<TwoLineGroupViewAdapter.Data>();    	    
	    _gameGroupViewAdapter = new TwoLineGroupViewAdapter(_activity, 0, _gameArray);
	    _gameGroupViewAdapter._imgWidth = 43;
	    _gameGroupViewAdapter._imgHeight = 43;
	    _gameGroupViewAdapter._cellHeight = 58;

    	int seperatorViewID = JCustomFunction.GetResourceID("nest_seperatedlist_header", "layout");
    	_separatedListAdapter = new SeparatedListAdapter(_layout.getContext(), seperatorViewID);
    	
        // Add Data Adapters
        String title = String.format(JCustomFunction.JGetString("ui_gamelist_section"),_userID);        	             
        _separatedListAdapter.addSection(title, _gameGroupViewAdapter);
        
        _listView.setAdapter(_separatedListAdapter);

        _listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{		
			public void onItemClick(AdapterView<?> parent, 
									View view, 
									int position, 
									long id) 
			{									
				TwoLineGroupViewAdapter.Data dataObj;
				dataObj = (TwoLineGroupViewAdapter.Data)_separatedListAdapter.getItem(position);
				// _info holds the game code set in UpdateData; this lookup runs before either
				// IsFreezing check.
				GameInfo gameInfo = JData.GetGameInfo((String)dataObj._info);				
				
				if(_type == Type.ForGameInfo)
				{
					if(IsFreezing())
						return;
					
					GameInfoLayoutController gameInfoLC = 
					new GameInfoLayoutController(_activity, 
												_layoutStackController, 
												gameInfo, 
												_navLayoutID, 
												_navTitleID);
					gameInfoLC._parentLayout = _parentLayout;
					gameInfoLC.Create();
					_layoutStackController.PushLayoutController(gameInfoLC);
				}
				else if(_type == Type.ForLeaderboard)
				{
					// Leaderboard
					if(IsFreezing())
						return;			
					GameLeaderboardsLayoutController leaderbrdLC = 
					new GameLeaderboardsLayoutController(_activity, 
															_layoutStackController, 
															gameInfo.code,
															_userID,
															_navLayoutID, 
															_navTitleID);

					leaderbrdLC._parentLayout = _parentLayout;
					leaderbrdLC.Create();
					_layoutStackController.PushLayoutController(leaderbrdLC);					
				}	
			}
		});  	
    }

	private void UpdateData()
	{    
		_gameArray.clear();
		
		// Each code in gameCodeContainer becomes one row showing the game's name and company, with
		// its image path for the icon and its code kept for clicks.
		UserInfoDetail userInfo = GetUserInfoDetail(_userID);
		String[] gameCodes = userInfo.gameCodeContainer;
		
		for(int i=0;i<gameCodes.length;i++)
		{
			GameInfo gameInfo = JData.GetGameInfo(gameCodes[i]);		
			TwoLineGroupViewAdapter.Data data = new TwoLineGroupViewAdapter.Data(gameInfo.name, gameInfo.company);
			data._avatarpath = gameInfo.image;
			data._info = gameInfo.code;
			_gameArray.add(data);
		}
		
		_gameGroupViewAdapter.notifyDataSetChanged();
	}
	
	
	/**
	 * Declared native, so its body is not in Java; UpdateData is its only caller in this class.
	 */
	private native UserInfoDetail GetUserInfoDetail(String userID);
	
	/////////////////////////////////////
	public void Clear() 
	{
	
	}
}
