/*
 * Shows a leaderboard for one board and user, with four filter buttons whose positions
 * JData.GetRankingCategoryIndex maps onto FilterType. Request sends a paged or single request for
 * the current filter and stores its ID. Update handles only the reply whose ID matches, appends
 * the rankings to _arrayRankingInfo and posts RunnableUpdateData to the UI thread, which rebuilds
 * the list rows and the user's own score panel. _requestID also acts as a busy flag: while it is
 * nonzero, filter switches and "more" loads are refused. Create must run before InitData, because
 * InitData uses the buttons that Create builds.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.core.JTypes.EventType;
import com.valdalin.nest.data.RankingInfo;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.OverwrappedImageButton;
import com.valdalin.nest.ui.SeparatedListAdapter;
import com.valdalin.nest.ui.adapter.ThreeTextGroupViewAdapter;
import com.valdalin.nest.ui.adapter.ThreeTextGroupViewAdapter.Data;

import java.util.ArrayList;

public class LeaderboardLayoutController extends MainLayoutController
{
    /**
     * Page size for paged All and National requests; an All reply of exactly this many entries is
     * taken to mean more may follow.
     */
    private final int PAGE_COUNT                            = 20;
    /**
     * Text color given only to the first button when it is set up.
     */
    private final int SELECTED_COLOR                        = Color.WHITE;

    ListView _listView;
    SeparatedListAdapter _separatedListAdapter;
    ThreeTextGroupViewAdapter _leaderboardViewGroupAdapter;
    /**
     * Row objects shared with the adapter; UpdateData rebuilds them from _arrayRankingInfo.
     */
    ArrayList<Data> _leaderboardArray;
    String _boardCode;
    String _userID;
    FilterType _filterType;
    /**
     * The viewing user's own ranking, filled on ET_OnReceivedScore; while null the my-score panel
     * stays hidden.
     */
    RankingInfo _rankingInfo; 
    /**
     * Number of National pages received since the last Request, used to compute where the next
     * page starts.
     */
    private int _currentPage;
    private RelativeLayout _myScoreLayout;
    private OverwrappedImageButton _button1, _button2, _button3, _button4;
    /**
     * When true, UpdateData appends a trailing "more" row after the players.
     */
    private boolean _isMore                                 = false;
    /**
     * ID of the outstanding ranking request, or 0 when none; replies with any other ID are
     * ignored.
     */
    private long _requestID                                 = 0;
    /**
     * Rankings accumulated for the current filter across all pages received, in display order.
     */
    ArrayList<RankingInfo> _arrayRankingInfo;
    
    /**
     * Declaration order matters: FilterType.values() is indexed by the value from
     * JData.GetRankingCategoryIndex, so 0..3 select All, Lastweek, National and Friends.
     */
    enum FilterType
    {
        All,
        Lastweek,
        National,
        Friends,
    }
    
    /**
     * Posted to the UI thread after rankings arrive; it rebuilds the rows, refreshes the my-score
     * panel, then hides the loading indicator.
     */
    private class RunnableUpdateData implements Runnable
    {
        @Override
        public void run()
        {
            UpdateData();
            UpdateMyScore();
            EndLoading();
        }       
    }
   
    /**
     * Keeps the board code and user ID used by every request and creates the empty ranking store;
     * the views themselves are built later in Create.
     */
    public LeaderboardLayoutController(Activity activity, 
            LayoutStackController layoutStackController, String boardCode, String userID, String title, 
            int navLayoutID, int navTitleID)
    {
        super(activity, layoutStackController, title, navLayoutID, navTitleID);
        _boardCode = boardCode;
        _userID = userID;
        _arrayRankingInfo = new ArrayList<RankingInfo>();
    }

    @Override
    public void Create()
    {
        super.Create();
        // The layout must be set first, because SetListView and SetResources look up their views
        // in _layout.
        SetLayoutInfo(JCustomFunction.GetResourceID("nest_main_leaderboard", "layout"));
        AddBackButton();
        AddLoadingIndicator();
        SetListView();
        SetResources();
    }
 
    @Override
    public void Destroy()
    {
        super.Destroy();
    }
    
    @Override
    public void InitData()
    {        
        // Starts on whatever category the first button shows, matching the highlight set by
        // SetButtonSelected.
        _filterType = FilterType.values()[JData.GetRankingCategoryIndex(0)];        
        
        // The user's own score is fetched separately; its reply arrives as ET_OnReceivedScore and
        // fills the my-score panel.
        JRequestProcedure.GetScore(_userID, _boardCode);
        
        Request();
    
         
        SetButtonSelected();
    }
    
    @Override
    public void Update(EventType eventType, String[] dataKeyWrapper, long requestID)
    {
        // Events that arrive before the layout is loaded are dropped.
        if (_isLoaded == false)
        {
            return;
        }

        // Only the reply to the request this screen last issued is handled; a reply carrying any
        // other ID falls through to the next branch.
        if (eventType == EventType.ET_OnReceivedRankings && _requestID == requestID)
        {        
            RankingInfo[] rankingInfoWrapper = JData.GetRankings(_boardCode); 
            // A null result ends loading with no rows added and resets _requestID, so the buttons
            // and the more row work again.
            if (rankingInfoWrapper == null)            
            {
                _isMore = false;
                _requestID = 0;
                EndLoading();
                return;
            }            
            // A full page means more may follow: 20 entries add a more row, while 13 entries add
            // none.
            _isMore = (rankingInfoWrapper.length == PAGE_COUNT) ? true : false;
            for (RankingInfo rankingInfo : rankingInfoWrapper)
            {
                _arrayRankingInfo.add(rankingInfo);                
            }
            
            _activity.runOnUiThread (new RunnableUpdateData());
            EndLoading();
            
            // The ID is reset last; until then, filter buttons and the more row refuse new
            // requests.
            _requestID = 0;
        }
        else if (eventType == EventType.ET_OnReceivedFriendRankings && _requestID == requestID)
        {
            // Friend rankings arrive as one list without paging, so this branch leaves _isMore
            // unchanged.
            RankingInfo[] rankingInfoWrapper = JData.GetFriendsRanking(_userID, _boardCode); 
            
            if (rankingInfoWrapper == null)
            {                                               
                _requestID = 0;
                EndLoading();
                return;
            }
            
            for (RankingInfo rankingInfo : rankingInfoWrapper)
            {
                _arrayRankingInfo.add(rankingInfo);                
            }
            
            _activity.runOnUiThread (new RunnableUpdateData());
            EndLoading();
            
            _requestID = 0;
        }
        else if (eventType == EventType.ET_OnReceivedCountryRankings && _requestID == requestID)
        {
            RankingInfo[] rankingInfoWrapper = JData.GetCountryRankings(); 
            if (rankingInfoWrapper == null)            
            {
                _isMore = false;
                _requestID = 0;
                EndLoading();
                return;
            }            
            // Any non-empty page keeps the more row, so the end is found only when a page comes
            // back empty: 20 entries show more, and 0 entries remove it.
            _isMore = (rankingInfoWrapper.length == 0) ? false : true;
            for (RankingInfo rankingInfo : rankingInfoWrapper)
            {
                // Country entries are numbered by their position in the accumulated list, so with
                // 20 already held the first new entry gets ranking 21; its country is replaced by
                // the device locale code.
                rankingInfo.ranking = _arrayRankingInfo.size() + 1;
                rankingInfo.country = JCustomFunction.GetLocaleCode();
                _arrayRankingInfo.add(rankingInfo);                
            }
            
            _activity.runOnUiThread (new RunnableUpdateData());
            EndLoading();
            
            _requestID = 0;            
            // Counts received pages so the next more request starts at _currentPage * PAGE_COUNT +
            // 1, which is 41 after two pages.
            ++_currentPage;            
        }  
        else if (eventType == EventType.ET_OnReceivedLastWeekRankings && _requestID == requestID)
        {
            // Last-week rankings come as a single list with no paging.
            RankingInfo[] rankingInfoWrapper = JData.GetLastweekRankings();

            if (rankingInfoWrapper == null)
            {
                _requestID = 0;
                EndLoading();
                return;
            }

            for (RankingInfo rankingInfo : rankingInfoWrapper)
            {
                _arrayRankingInfo.add(rankingInfo);
            }

            _activity.runOnUiThread(new RunnableUpdateData());
            EndLoading();

            _requestID = 0;
        }
        else if (eventType == EventType.ET_OnReceivedScore)
        { 
            // The score reply is taken whatever its request ID, since InitData does not keep the
            // ID returned by GetScore.
            _rankingInfo = JData.GetUserRankingInfo(_userID, _boardCode);            
            
            // Posted to the UI thread because UpdateMyScore changes views.
            _activity.runOnUiThread(new Runnable()
            {      
                @Override
                public void run()
                {
                    UpdateMyScore();                    
                }
            });
        }
    }
    
    @Override
    public LayoutType GetLayoutType()
    {
        return LayoutType.Leaderboard;
    }

    @Override
    public void Clear()
    {
        
    }

    // ////////////////////////////////////////////////////////////////
    //
    // private
    //
    // ////////////////////////////////////////////////////////////////
    void SetListView()
    {
        // The adapter shares this list, and UpdateData changes it in place, so
        // notifyDataSetChanged is enough to refresh.
        _leaderboardArray = new ArrayList<Data>();        
        _leaderboardViewGroupAdapter = new ThreeTextGroupViewAdapter(_activity, 0, _leaderboardArray);

        _leaderboardViewGroupAdapter._imgWidth = 43;
        _leaderboardViewGroupAdapter._imgHeight = 43;
        _leaderboardViewGroupAdapter._cellHeight = 58;

        int resourceID = JCustomFunction.GetResourceID("nest_main_leaderboard_lv", "id");
        _listView = (ListView)_layout.findViewById(resourceID);
        _listView.setDivider(null);

        int headerResourceID = JCustomFunction.GetResourceID("nest_seperatedlist_header", "layout");
        _separatedListAdapter = new SeparatedListAdapter(_layout.getContext(), headerResourceID);

        // All rows sit in a single section under one header.
        _separatedListAdapter.addSection(" &" + "leaderboard", _leaderboardViewGroupAdapter);

        _listView.setAdapter(_separatedListAdapter);

        
        
        _listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
            {
                // pos is an index into the separated adapter, so the item is read from it rather
                // than from the inner adapter.
                Data data = (Data)_separatedListAdapter.getItem(pos);
                
                // Player rows carry the user ID in _info, while the more row has null there.
                if (data._info != null)
                {
                    if (IsFreezing() == true)
                    {
                        return;
                    }
                    
                    // Opens the tapped player's profile by pushing a new controller onto the
                    // layout stack, sharing this screen's parent layout.
                    FriendInfoLayoutController friendInfoLayoutController = new FriendInfoLayoutController(_activity,
                            _layoutStackController, (String)data._info, _navLayoutID, _navTitleID);
                    friendInfoLayoutController._parentLayout = _parentLayout;
                    friendInfoLayoutController.Create();
                    _layoutStackController.PushLayoutController(friendInfoLayoutController);                    
                }
                else
                {
                    // A row without user info is the "more" row: load the next page
                    if (_requestID != 0)
                    {
                        // While a page is still loading, further taps on more issue no duplicate
                        // request.
                        return;
                    }
                    
                    if (_filterType == FilterType.All)
                    {
                        // All pages continue from the count already held: with 40 rankings held,
                        // the next request starts at 41.
                        _requestID = JRequestProcedure.GetRankings(_boardCode, _arrayRankingInfo.size() + 1, PAGE_COUNT);
                    }
                    else if (_filterType == FilterType.National)
                    {
                        // National pages use the page counter instead, so page 1 starts at 21.
                        _requestID = JRequestProcedure.GetCountryRankings(_boardCode, (_currentPage * PAGE_COUNT) + 1, PAGE_COUNT);
                    }                    

                    StartLoading();
                }
            }
        });
    }
    
    private void UpdateData()
    {   
        // Rows are rebuilt from scratch, so their order always follows _arrayRankingInfo.
        _leaderboardArray.clear();
              
        for (int i=0; i<_arrayRankingInfo.size(); ++i)
        {
            String country;               
            // The country column shows the value from its fourth character on, so a five-character
            // value shows its last two characters; three characters or fewer show blank.
            if (_arrayRankingInfo.get(i).country.length() > 3)
            {
                country = _arrayRankingInfo.get(i).country.substring(3);
            }
            else
            {
                country = "";
            }
            // The label is numbered by list position (i + 1), as in "3. " followed by the user ID,
            // not by the ranking field; the score is shown as a plain number.
            Data data = new Data(Integer.toString(i+1) + "." + " " +_arrayRankingInfo.get(i).userID, country, Long.toString(_arrayRankingInfo.get(i).score));
            data._avatarpath = _arrayRankingInfo.get(i).avatar;
            data._info = _arrayRankingInfo.get(i).userID;
            _leaderboardArray.add(data);
        }
        
        if (_isMore == true)
        {
            // The more row has a null _info, which the click handler uses to tell it apart from
            // player rows.
            Data data = new Data(null, JTypes.MORE_STRING, null, null);
            _leaderboardArray.add(data);
        }
        
        _leaderboardViewGroupAdapter.notifyDataSetChanged();        
    }

    private void UpdateMyScore()
    {              
        // With no ranking of its own, and also for the Lastweek and National filters below, the
        // panel is hidden.
        if (_rankingInfo == null)
        {
            _myScoreLayout.setVisibility(View.GONE);
            return;
        }

        if (_filterType == FilterType.Lastweek)
        {
            _myScoreLayout.setVisibility(View.GONE);
            return;
        }

        if (_filterType == FilterType.National)
        {
            _myScoreLayout.setVisibility(View.GONE);
            return;
        }

        _myScoreLayout.setVisibility(View.VISIBLE);

        // Stays 1 when the Friends list is missing or does not contain the user.
        int ranking = 1;

        if (_filterType == FilterType.All)
        {
            ranking = _rankingInfo.ranking;
        }
        else if (_filterType == FilterType.Friends)
        {
            // The Friends rank is looked up in the friends ranking data for this board.
            RankingInfo[] rankingInfoWrapper = JData.GetFriendsRanking(_userID, _boardCode);

            if (rankingInfoWrapper != null)
            {
                for (RankingInfo rInfo : rankingInfoWrapper)
                {
                    if (rInfo.userID.compareTo(_userID) == 0)
                    {
                        ranking = rInfo.ranking;
                        break;
                    }
                }
            }
        }

        // Always true at this point, since the panel was made visible above.
        if (_myScoreLayout.getVisibility() == View.VISIBLE)
        {
            int resourceID = JCustomFunction.GetResourceID("nest_main_leaderboard_iv_avatar", "id");
            ImageView avatar = (ImageView)_myScoreLayout.findViewById(resourceID);
            resourceID = JCustomFunction.GetResourceID("nest_main_leaderboard_tv_id", "id");
            TextView userIDTextView = (TextView)_myScoreLayout.findViewById(resourceID);
            resourceID = JCustomFunction.GetResourceID("nest_ranklistcell_tv_score", "id");
            TextView scoreTextView = (TextView)_myScoreLayout.findViewById(resourceID);
            
            avatar.setImageBitmap(JCustomFunction.GetAvatarImage(_userID));
            userIDTextView.setText(JCustomFunction.GetIDWithRanking(ranking, _userID));
            scoreTextView.setText(Long.toString(_rankingInfo.score));            
        }
    }
    
    private void ClearListView()
    {      
        // Empties the data and refreshes the list so that no old rows remain while the next filter
        // loads.
        _myScoreLayout.setVisibility(View.GONE);
        _arrayRankingInfo.clear();
        UpdateData();
    }
        
    private String GetLeaderBoardString(int index)
    {        
        // Maps a button position to the label of its category; an index outside 0..3 makes
        // values() throw.
        FilterType filterType = FilterType.values()[JData.GetRankingCategoryIndex(index)];        
        if (filterType == FilterType.All)
        {
            return JCustomFunction.JGetString("ui_leaderboard_all_button");
        }
        else if (filterType == FilterType.Lastweek)
        {
            return JCustomFunction.JGetString("ui_leaderboard_lastweek_button");
        }
        else if (filterType == FilterType.National)
        {
            return JCustomFunction.JGetString("ui_leaderboard_national_button");
        }
        else if (filterType == FilterType.Friends)
        {
            return JCustomFunction.JGetString("ui_leaderboard_friends_button");
        }
        
        return "";
    }

    private void SetResources()
    {
        // The my-score panel starts hidden until a score arrives.
        int resourceID = JCustomFunction.GetResourceID("nest_main_leaderboard_layout_myrank", "id");
        _myScoreLayout = (RelativeLayout)_layout.findViewById(resourceID);
        _myScoreLayout.setVisibility(View.GONE);
        
        resourceID = JCustomFunction.GetResourceID("nest_main_leaderboard_bt1", "id");
        _button1 = (OverwrappedImageButton)_layout.findViewById(resourceID);
        _button1.SetContent(null, GetLeaderBoardString(0));
        // All four buttons share this selector drawable.
        int selectorResourceID = JCustomFunction.GetResourceID("nest_all_btn_selector", "drawable");
        _button1.SetClickImageButton(selectorResourceID);
        _button1.SetTextColor(SELECTED_COLOR);
        _button1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {  
                // Switching is refused while a request is pending, so an earlier reply cannot land
                // in the new filter's list.
                if (_requestID != 0)
                {
                    return;
                }
                
                // _isMore is reset before clearing, so the emptied list shows no more row.
                _isMore = false;
                ClearListView();
                
                _filterType = FilterType.values()[JData.GetRankingCategoryIndex(0)];
                Request();                
                SetButtonSelected();
            }
        });
        
        
        resourceID = JCustomFunction.GetResourceID("nest_main_leaderboard_bt2", "id");
        _button2 = (OverwrappedImageButton)_layout.findViewById(resourceID);
        _button2.SetContent(null, GetLeaderBoardString(1));
        _button2.SetClickImageButton(selectorResourceID);
        _button2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                if (_requestID != 0)
                {
                    return;
                }
                 
                _isMore = false;
                ClearListView();
                
                _filterType = FilterType.values()[JData.GetRankingCategoryIndex(1)];
                Request();                
                SetButtonSelected();
            }
        });
        
        resourceID = JCustomFunction.GetResourceID("nest_main_leaderboard_bt3", "id");
        _button3 = (OverwrappedImageButton)_layout.findViewById(resourceID);
        _button3.SetContent(null, GetLeaderBoardString(2));
        _button3.SetClickImageButton(selectorResourceID);
        _button3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {  
                if (_requestID != 0)
                {
                    return;
                }
                 
                _isMore = false;
                ClearListView();
                
                _filterType = FilterType.values()[JData.GetRankingCategoryIndex(2)];
                Request();                
                SetButtonSelected();
            }
        });
        
        resourceID = JCustomFunction.GetResourceID("nest_main_leaderboard_bt4", "id");
        _button4 = (OverwrappedImageButton)_layout.findViewById(resourceID);
        _button4.SetContent(null, GetLeaderBoardString(3));
        _button4.SetClickImageButton(selectorResourceID);
        _button4.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                if (_requestID != 0)
                {
                    return;
                }
                
                _isMore = false;
                ClearListView();
                
                _filterType = FilterType.values()[JData.GetRankingCategoryIndex(3)];                
                Request();                
                SetButtonSelected();
            }
        });
        
        // All four buttons get a shadow once they are set up.
        _button1.SetShadow(true);
        _button2.SetShadow(true);
        _button3.SetShadow(true);
        _button4.SetShadow(true);
    }
    
    private void Request()
    {        
        // Every new filter starts over from page zero, at position 1.
        _currentPage = 0;
        
        if (_filterType == FilterType.All)
        {
            _requestID = JRequestProcedure.GetRankings(_boardCode, 1, PAGE_COUNT);
        }
        else if (_filterType == FilterType.Lastweek)
        {
            // Last-week and Friends rankings are each fetched as one list, with no start or count.
            _requestID = JRequestProcedure.GetLastweekRankings(_boardCode);
        }
        else if (_filterType == FilterType.National)
        {
            _requestID = JRequestProcedure.GetCountryRankings(_boardCode, 1, PAGE_COUNT);
        }
        else if (_filterType == FilterType.Friends)
        {
            _requestID = JRequestProcedure.GetFriendScore(_userID, _boardCode);
        }
        
        // Loading starts after every branch, whichever request was sent.
        StartLoading();
    }
    
    private void SetButtonSelected()
    {
        // Each button is highlighted when its mapped category equals the current filter; if two
        // positions map to the same category, both are highlighted.
        _button1.SetSelected(_filterType == FilterType.values()[JData.GetRankingCategoryIndex(0)]);
        _button2.SetSelected(_filterType == FilterType.values()[JData.GetRankingCategoryIndex(1)]);
        _button3.SetSelected(_filterType == FilterType.values()[JData.GetRankingCategoryIndex(2)]);
        _button4.SetSelected(_filterType == FilterType.values()[JData.GetRankingCategoryIndex(3)]);
    }
}
