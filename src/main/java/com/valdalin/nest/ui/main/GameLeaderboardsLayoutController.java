/*
 * Lists the leaderboards of one game and opens a single leaderboard when one is tapped. InitData
 * sends the list request and keeps its request ID. Update accepts only the reply carrying that ID,
 * rebuilds the rows on the UI thread, clears the stored ID and ends loading. Each row keeps its
 * LeaderBoardInfo, so the click handler can pass the board's code and name, plus the user ID, to
 * LeaderboardLayoutController.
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
import com.valdalin.nest.data.GameInfo;
import com.valdalin.nest.data.LeaderBoardInfo;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.SeparatedListAdapter;
import com.valdalin.nest.ui.adapter.OneLineGroupViewAdapter;

import java.util.ArrayList;

public class GameLeaderboardsLayoutController extends MainLayoutController
{	
	//////////////////////////////////////
	private String _gameCode;
	private String _userID;
	private ListView _listView;	
	private OneLineGroupViewAdapter _LeaderBoardListViewAdapter;
    private SeparatedListAdapter _separatedListAdapter; 
    
    private ArrayList<OneLineGroupViewAdapter.Data> _leaderBoardArray;
    /**
     * ID of the pending list request; it is set back to 0 once the matching reply is handled.
     */
    private long _requestID = 0;
	
	public GameLeaderboardsLayoutController(Activity activity, LayoutStackController layoutStackController, String gameCode, String userID, int navLayoutID, int navTitleID)
	{
		super(activity, layoutStackController, JCustomFunction.JGetString("ui_leaderboardstitle"), navLayoutID, navTitleID);
		
		_gameCode = gameCode;
		_userID = userID;
	}
	
	/////////////////////////////////////////////////////
	public void Create()  
	{       
		super.Create(); 
		
		SetLayoutInfo(JCustomFunction.GetResourceID("nest_main_listview", "layout"));
		AddBackButton();
		AddLoadingIndicator();
		SetListView();		
	}
	
	public void Destroy()
	{
		super.Destroy();
	}
	
	public void InitData()
	{		
		//  기초자료 요청 LeadherBoard정보 요청
		_requestID = JRequestProcedure.GetLeaderBoardList(_gameCode);
		
		StartLoading();
	}

	public void Update(JTypes.EventType eventType, String[] param, long reqID)  
	{
		if(!_isLoaded)
			return;

		if(eventType == JTypes.EventType.ET_OnReceivedGameLeaderBoards)
		{								
			// Replies to other requests with the same event type are ignored.
			if(_requestID == reqID)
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

				// The reset and EndLoading run right after posting, not after UpdateData has run
				// on the UI thread.
				_requestID = 0;
				EndLoading();
			}
		}
	}

	//////////////////////////////////////////	
	public LayoutType GetLayoutType()
	{
		return LayoutType.GameLeaderBoards;
	}
	
	
    void SetListView()
    {
    	//////////////////////////////////////////////////////////
		_leaderBoardArray = new ArrayList<OneLineGroupViewAdapter.Data>();    	    		
		_LeaderBoardListViewAdapter = new OneLineGroupViewAdapter(_activity, 0, _leaderBoardArray);
		_LeaderBoardListViewAdapter._cellHeight = 65;
		_LeaderBoardListViewAdapter._imgWidth = 45;
		_LeaderBoardListViewAdapter._imgHeight = 45;
		
		// Data 생성		
		int lvID = JCustomFunction.GetResourceID("nest_main_listview_lv", "id");				
		_listView = (ListView)_layout.findViewById(lvID);		        
        int seperatorViewID = JCustomFunction.GetResourceID("nest_seperatedlist_header", "layout");
        _separatedListAdapter = new SeparatedListAdapter(_layout.getContext(), seperatorViewID);  				
		_listView.setDivider(null); // 구분자를 제거 한다.

    	_listView.setAdapter(_separatedListAdapter);        

        // The section title is built by formatting the game's name, found by its code, into a
        // localized string.
        GameInfo gameInfo = JData.GetGameInfo(_gameCode);
        String title = String.format(JCustomFunction.JGetString("ui_leaderboards_section"), gameInfo.name);        	
        _separatedListAdapter.addSection(title, _LeaderBoardListViewAdapter);

    	/////////////////////////////////////////////////
        // Listview Item Click Listener 등록        
        _listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{		
			public void onItemClick(AdapterView<?> parent, 
									View view, 
									int position, 
									long id) 
			{	
				if(IsFreezing())
					return;

				// The row's _info holds the LeaderBoardInfo stored by UpdateData, and its code and
				// name are passed on.
				OneLineGroupViewAdapter.Data dataObj = (OneLineGroupViewAdapter.Data)_separatedListAdapter.getItem(position);
				
				LeaderboardLayoutController leaderboardLC = 
				new LeaderboardLayoutController(_activity, 
												_layoutStackController, 
												((LeaderBoardInfo)dataObj._info).code,
												_userID,
												((LeaderBoardInfo)dataObj._info).name,
												_navLayoutID, 
												_navTitleID);
				leaderboardLC._parentLayout = _parentLayout;										
				leaderboardLC.Create();
				_layoutStackController.PushLayoutController(leaderboardLC);
			}
		});  	
    }

    //////////////////////////////////////
    private void UpdateData()
    {
    	LeaderBoardInfo[] leaderBoards = JData.GetGameLeaderBoards(_gameCode);
        // A null result counts as no leaderboards, so the list is cleared and left empty.
        int itemCount = leaderBoards == null ? 0 : leaderBoards.length;	
		_leaderBoardArray.clear();
		
		boolean[] alreadyAdded = new boolean[itemCount];

    	if(leaderBoards != null)
    	{
    		for(int i=0;i<itemCount;i++)
    		{    			
    			LeaderBoardInfo leaderInfo = leaderBoards[i];
    			OneLineGroupViewAdapter.Data data = 
				new OneLineGroupViewAdapter.Data(
						JCustomFunction.GetImage(leaderInfo.icon), 
						leaderInfo.name);
    			
    			data._info = leaderInfo;
    			_leaderBoardArray.add(data);
    		}
    	}  
		
		// The outer adapter is notified because it is the one set on the list view, and it holds
		// the single section built on _leaderBoardArray.
		_separatedListAdapter.notifyDataSetChanged();		        
    }
    
	///////////////////////////////////////
	public void Clear() 
	{
	
	}
}
