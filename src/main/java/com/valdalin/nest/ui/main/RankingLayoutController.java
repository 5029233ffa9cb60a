/*
 * Shows a ranking screen that lists players by one of two categories (distance or exp) and one of
 * two sortings (friends or all), and shows the current user's own score in a separate panel.
 * Create builds the views and pushes the controller onto the layout stack. InitData first asks for
 * the game's leaderboard list. When Update receives that list it stores the exp board code and
 * calls Request, which issues the list request for the current category and sorting and keeps its
 * id in _requestID. Update accepts list results only when the event key matches that id. It
 * appends the rows to _arrayRankingInfo and then rebuilds the view rows and the score panel on the
 * UI thread. The filter buttons, the sub-menu buttons and the trailing "more" row each reset or
 * extend the list and issue a new request.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.RankingInfo;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.SeparatedListAdapter;
import com.valdalin.nest.ui.adapter.FiveTextGroupViewAdapter;
import com.valdalin.nest.utility.NestDebug;

import java.util.ArrayList;

public class RankingLayoutController extends MainLayoutController {
    private static final String TAG = "RankingLayoutController:";
    private View 			subMenuView;
    private TextView 		friendBtnText;
    private ImageButton 	friendButton;
    private TextView 		allBtnText;
    private ImageButton 	allButton;

    /**
     * Page size for the paged "all" requests. A page of exactly 20 rows is taken to mean more may
     * follow, and the next page starts at size + 1; for example, after 20 loaded rows the next
     * request starts at 21.
     */
    static final int MAX_PAGE_COUNT = 20;

    /**
     * DISTANCE reads the fixed board "2" through the social ranking calls, while EXP reads the
     * board whose code is taken from the first entry of the game's leaderboard list.
     */
    enum Category {
        DISTANCE,
        EXP,
    }
    /**
     * FRIEND and ALL choose between the friends ranking and the global, paged ranking; Request
     * maps each category/sorting pair to one request call.
     */
    enum SortingType {
        FRIEND,
        ALL,
        NONE,
    }

    private Category 	_currentCategory;
    private SortingType _currentSortingType;

    private ListView _listView;
    private RankingInfo _rankingInfo;
    private RelativeLayout _myScoreLayout;
    private RelativeLayout _filterLayout;
    private ImageButton _distanceButton;
    private ImageButton _expButton;

    /**
     * Stays null until ET_OnReceivedGameLeaderBoards has been handled, so any exp request made
     * before then uses a null board code.
     */
    private String _expBoardCode;
    /**
     * True when the last page was full, which makes UpdateData append a "more" row at the end of
     * the list.
     */
    private boolean _isMore;
    /**
     * Set in UpdateData to the 1-based list position of the current user.
     */
    private int myRanking;

    /**
     * Id of the pending list request, where 0 means none is pending. Update ignores list events
     * whose key differs, and the "more" row will not start a new page while this is nonzero.
     */
    private long _requestID;

    /**
     * Score text colours: orange for exp scores, green for distance scores.
     */
    private final String ORANGE = "#ffaa00";
    private final String GREEN = "#37a600";
    private final String _distanceBoardCode = "2";
    private String _gameCode;
    private String _userID;

    /**
     * Rows accumulate here across pages and are cleared only by ClearListView.
     */
    private ArrayList<RankingInfo> _arrayRankingInfo; //real data
    private ArrayList<FiveTextGroupViewAdapter.Data> _userRankingInfoArray; // view data
    private FiveTextGroupViewAdapter _userRankingInfoViewAdapter;
    private SeparatedListAdapter _separatedListAdapter;

    /**
     * Passes the navigation layout and title ids to the base class and reads the game code and
     * user id once, so later requests all use these values.
     */
    public RankingLayoutController(Activity activity, LayoutStackController manager) {
        super(activity, manager, "", JCustomFunction.GetResourceID("nest_main_layout_rankingnav", "id"), JCustomFunction.GetResourceID("nest_main_ranking_tv_navtitle", "id"));
        _isMore = false;
        _currentCategory = Category.DISTANCE;
        _currentSortingType = SortingType.FRIEND;
        _requestID = 0;

        _gameCode = JData.GetCurrentGameInfo().code;
        _userID = JData.GetUserID();
        _arrayRankingInfo = new ArrayList<RankingInfo>();
    }

    @Override
    public void Clear() {
        super.Clear();
    }

    @Override
    public void Create() {
        super.Create();
        // The layout must be set before the helpers below look up views in it. The controller is
        // pushed onto the stack only after all its views exist.
        SetLayoutInfo(JCustomFunction.GetResourceID("nest_main_ranking", "layout"));
        AddLoadingIndicator();
        SetSubMenu();
        SetListView();
        SetMyInfoResource();
        SetFilterButtonData();
        _layoutStackController.PushLayoutController(this, false);
    }

    @Override
    public void InitData() {
        // The id is kept so that Update can match the leaderboard-list event. The first ranking
        // request waits for that event because the exp board code comes from it. The social score
        // result arrives as ET_OnReceivedSocialScore and fills the score panel for the distance
        // board.
        _requestID = JRequestProcedure.GetLeaderBoardList(_gameCode);
        _currentCategory = Category.DISTANCE;
        _currentSortingType = SortingType.FRIEND;
        JRequestProcedure.GetSocialScore(_userID);
    }

    @Override
    public void Update(JTypes.EventType eventType, String[] extra, long key) {
        // Events that arrive before the layout is loaded are dropped.
        if (!_isLoaded) {
            return;
        }

        NestDebug.Log(TAG + " Update(), eventType : " + eventType.name());
        if (eventType == JTypes.EventType.ET_OnReceivedGameLeaderBoards && _requestID == key) {
            // The first leaderboard is used as the exp board. Request then asks for the default
            // pair, distance with friends.
            _expBoardCode = JData.GetGameLeaderBoards(_gameCode)[0].code;
            Request();
            EndLoading();
        }
        else if (eventType == JTypes.EventType.ET_OnReceivedRankings && _requestID == key) {
            // Exp/all page: rows are appended rather than replaced, so a "more" request extends
            // the list. A null result clears the pending id so that a later tap can retry.
            RankingInfo[] dataList = JData.GetRankings(_expBoardCode);
            if (dataList == null) {
                _isMore = false;
                _requestID = 0;
                EndLoading();
                return;
            }

            // if size of data list is equal max count , we can have more.
            _isMore = (dataList.length != MAX_PAGE_COUNT) ? false : true;

            for (RankingInfo data : dataList) {
                _arrayRankingInfo.add(data);
            }

            // View changes must run on the UI thread; RunnableUpdateData rebuilds the rows and the
            // score panel there.
            _activity.runOnUiThread(new RunnableUpdateData());
            EndLoading();
            // Clearing the id allows the next "more" request to start.
            _requestID = 0;
        }
        else if (eventType == JTypes.EventType.ET_OnReceivedFriendRankings && _requestID == key) {
            RankingInfo[] dataList = JData.GetFriendsRanking(_userID, _expBoardCode);
            if (dataList == null) {
                _requestID = 0;
                EndLoading();
                return;
            }

            _isMore = false;
            for (RankingInfo data : dataList) {
                _arrayRankingInfo.add(data);
            }

            _activity.runOnUiThread(new RunnableUpdateData());
            EndLoading();
            _requestID = 0;
        }
        else if (eventType == JTypes.EventType.ET_OnReceivedSocialRankingTotal && _requestID == key) {
            RankingInfo[] dataList = JData.GetRankings(_distanceBoardCode);
            if (dataList == null) {
                _isMore = false;
                _requestID = 0;
                EndLoading();
                return;
            }

            // if size of data list is equal max count , we can have more.
            _isMore = (dataList.length != MAX_PAGE_COUNT) ? false : true;

            for (RankingInfo data : dataList) {
                _arrayRankingInfo.add(data);
            }

            _activity.runOnUiThread(new RunnableUpdateData());
            EndLoading();
            _requestID = 0;
        }
        else if (eventType == JTypes.EventType.ET_OnReceivedSocialRankingFriend && _requestID == key) {
            RankingInfo[] dataList = JData.GetFriendsRanking(_userID, _distanceBoardCode);
            if (dataList == null) {
                _requestID = 0;
                EndLoading();
                return;
            }

            _isMore = false;
            for (RankingInfo data : dataList) {
                _arrayRankingInfo.add(data);
            }

            _activity.runOnUiThread(new RunnableUpdateData());
            EndLoading();
            _requestID = 0;
        }
        else if (eventType == JTypes.EventType.ET_OnReceivedScore) {
            _rankingInfo = JData.GetUserRankingInfo(_userID, _expBoardCode);
           _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UpdateMyScore();
                }
            });
        }
        else if (eventType == JTypes.EventType.ET_OnReceivedSocialScore) {
            _rankingInfo = JData.GetUserRankingInfo(_userID, _distanceBoardCode);
            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UpdateMyScore();
                }
            });
        }
    }

    @Override
    public void Destroy() {
        super.Destroy();
        // The adapter is cleared before its reference is dropped, and the view references are
        // nulled with it.
        _separatedListAdapter.clear();
        _separatedListAdapter = null;
        _listView = null;
        _filterLayout = null;
        _distanceButton = null;
        _expButton = null;
    }

    @Override
    protected void OnShow(boolean isShow) {
        super.OnShow(isShow);
        if (isShow) {
            _filterLayout.setVisibility(View.VISIBLE);
        }
        else {
            _filterLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public LayoutType GetLayoutType() { return LayoutType.Ranking; }

    private void setSubMenuVisible(boolean isShow) {
        subMenuView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }
    /**
     * Looks up the friend/all buttons in the sub-menu, sets their labels and listeners, and marks
     * the button that matches the current sorting as selected.
     */
    private void SetSubMenu()
    {
        subMenuView = _layout.findViewById(JCustomFunction.GetResourceID("nest_main_ranking_submenu", "id"));
        friendButton 	= (ImageButton)subMenuView.findViewById(JCustomFunction.GetResourceID("nest_main_ranking_submenu_bt_friend", "id"));
        friendBtnText 	= (TextView)subMenuView.findViewById(JCustomFunction.GetResourceID("nest_main_ranking_submenu_tv_friend", "id"));
        friendBtnText.setText(JCustomFunction.JGetString("ui_leaderboard_friends_button"));
        /* set onclick listener */
        FriendSortingCellOnClickListener friendListener = new FriendSortingCellOnClickListener();
        friendButton.setOnClickListener(friendListener);

        allButton 	= (ImageButton)subMenuView.findViewById(JCustomFunction.GetResourceID("nest_main_ranking_submenu_bt_all", "id"));
        allBtnText 	= (TextView)subMenuView.findViewById(JCustomFunction.GetResourceID("nest_main_ranking_submenu_tv_all", "id"));
        allBtnText.setText(JCustomFunction.JGetString("ui_leaderboard_all_button"));
        /* set onclick listener */
        AllSortingCellOnClickListener allListener = new AllSortingCellOnClickListener();
        allButton.setOnClickListener(allListener);

        /* set selected */
        friendButton.setSelected(_currentSortingType == SortingType.FRIEND);
        allButton.setSelected(_currentSortingType == SortingType.ALL);
    }

    /**
     * Builds one list section backed by _userRankingInfoArray. UpdateData refills that list and
     * then notifies _userRankingInfoViewAdapter.
     */
    private void SetListView()
    {
        _userRankingInfoArray = new ArrayList<FiveTextGroupViewAdapter.Data>();
        _userRankingInfoViewAdapter = new FiveTextGroupViewAdapter(_activity, 0, _userRankingInfoArray);
        _userRankingInfoViewAdapter._imgWidth = 43;
        _userRankingInfoViewAdapter._imgHeight = 43;
        _userRankingInfoViewAdapter._cellHeight = 58;

        _listView = (ListView)_layout.findViewById(JCustomFunction.GetResourceID("nest_main_ranking_lv_users", "id"));
        _listView.setDivider(null);

        int resourceID = JCustomFunction.GetResourceID("nest_seperatedlist_header", "layout");
        _separatedListAdapter = new SeparatedListAdapter(_layout.getContext(), resourceID);
        _separatedListAdapter.addSection(" &ranking", _userRankingInfoViewAdapter);
        _listView.setAdapter(_separatedListAdapter);
        _listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                FiveTextGroupViewAdapter.Data data = (FiveTextGroupViewAdapter.Data)_separatedListAdapter.getItem(pos);

                // User rows carry the user id in _info, while the "more" row has a null _info.
                if (data._info != null) {
                    if (IsFreezing()) {
                        return;
                    }

                    // Opens the friend info screen for the tapped user id and gives it the same
                    // navigation ids and parent layout.
                    FriendInfoLayoutController friendInfoLayout = new FriendInfoLayoutController(_activity, _layoutStackController, (String)data._info, _navLayoutID, _navTitleID);
                    friendInfoLayout._parentLayout = _parentLayout;
                    friendInfoLayout.Create();

                    _layoutStackController.PushLayoutController(friendInfoLayout);
                }
                else {
                    // A second page is not requested while one is still pending.
                    if (_requestID != 0) {
                        return;
                    }

                    // Only the "all" sortings are paged. The start index follows the rows already
                    // held, so with 40 rows the request covers 41 to 60.
                    if (_currentSortingType == SortingType.ALL && _currentCategory == Category.EXP) {
                        _requestID = JRequestProcedure.GetRankings(_expBoardCode, (_arrayRankingInfo.size() + 1), MAX_PAGE_COUNT);
                    }
                    if (_currentSortingType == SortingType.ALL && _currentCategory == Category.DISTANCE) {
                        _requestID = JRequestProcedure.GetSocialRankingTotal((_arrayRankingInfo.size() + 1), MAX_PAGE_COUNT);
                    }
                    StartLoading();
                }
            }
        });

    }

    /**
     * The score panel stays hidden until a score event fills it.
     */
    private void SetMyInfoResource() {
        int resourceID = JCustomFunction.GetResourceID("nest_main_ranking_layout_myrank", "id");
        _myScoreLayout = (RelativeLayout)_layout.findViewById(resourceID);
        _myScoreLayout.setVisibility(View.GONE);
    }

    /**
     * Inflates the distance/exp filter, centres it in the navigation layout and wires its buttons.
     * Distance starts selected to match the default category.
     */
    private void SetFilterButtonData() {
        LayoutInflater layoutInflater = (LayoutInflater)_activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        int resourceID = JCustomFunction.GetResourceID("nest_rankingfilterlayout", "layout");
        _filterLayout = (RelativeLayout)layoutInflater.inflate(resourceID, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        _filterLayout.setLayoutParams(params);

        _navLayout.addView(_filterLayout);

        TextView distance = (TextView)_filterLayout.findViewById(JCustomFunction.GetResourceID("nest_rankingfilter_tv_distance", "id"));
        TextView exp = (TextView)_filterLayout.findViewById(JCustomFunction.GetResourceID("nest_rankingfilter_tv_exp", "id"));

        distance.setText(JCustomFunction.JGetString("ui_ranking_distance"));
        exp.setText(JCustomFunction.JGetString("ui_ranking_exp"));

        _distanceButton = (ImageButton)_filterLayout.findViewById(JCustomFunction.GetResourceID("nest_rankingfilter_bt_distance", "id"));
        _distanceButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                DistanceRanking();
            }
        });

        _expButton = (ImageButton)_filterLayout.findViewById(JCustomFunction.GetResourceID("nest_rankingfilter_bt_exp", "id"));
        _expButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ExpRanking();
            }
        });

        _distanceButton.setSelected(true);
    }

    /**
     * Switches to distance with friends sorting. The score is cleared and requested again so the
     * panel is refilled by ET_OnReceivedSocialScore, and then the list is emptied and requested
     * again.
     */
    public void DistanceRanking() {
        _rankingInfo = null;
        JRequestProcedure.GetSocialScore(_userID);
        NestDebug.Log(TAG + "DistanceRanking(), JRequestProcedure.GetSocialScore()");
        _currentCategory = Category.DISTANCE;
        _currentSortingType = SortingType.FRIEND;
        setSubMenuVisible(true);
        _distanceButton.setSelected(true);
        _expButton.setSelected(false);

        ClearListView();
        Request();
    }

    /**
     * Switches to exp with all sorting. The score request and Request both use _expBoardCode, so
     * they depend on the leaderboard list having arrived.
     */
    public void ExpRanking() {
        _rankingInfo = null;
        JRequestProcedure.GetScore(_userID, _expBoardCode);
        NestDebug.Log(TAG + "ExpRanking(), JRequestProcedure.GetScore()");
        _currentCategory = Category.EXP;
        _currentSortingType = SortingType.ALL;
        setSubMenuVisible(true);
        _expButton.setSelected(true);
        _distanceButton.setSelected(false);

        ClearListView();
        Request();
    }

    /**
     * The sub-menu selection is synchronised with _currentSortingType before the request is sent.
     * Paged requests always start at index 1, and StartLoading runs even if no branch matched.
     */
    private void Request() {
        /* set selected */
        friendButton.setSelected(_currentSortingType == SortingType.FRIEND);
        allButton.setSelected(_currentSortingType == SortingType.ALL);

        if (_currentSortingType == SortingType.FRIEND && _currentCategory == Category.DISTANCE) {
            _requestID = JRequestProcedure.GetSocialRankingFriend(_userID);
        }
        else if (_currentSortingType == SortingType.FRIEND && _currentCategory == Category.EXP) {
            _requestID = JRequestProcedure.GetFriendScore(_userID, _expBoardCode);
        }
        else if (_currentSortingType == SortingType.ALL && _currentCategory == Category.DISTANCE) {
            _requestID = JRequestProcedure.GetSocialRankingTotal(1,  MAX_PAGE_COUNT);
        }
        else if (_currentSortingType == SortingType.ALL && _currentCategory == Category.EXP) {
            _requestID = JRequestProcedure.GetRankings(_expBoardCode, 1, MAX_PAGE_COUNT);
        }

        StartLoading();
    }

    /**
     * Hides the panel when no score is known. Otherwise it shows the score and a rank taken from
     * _rankingInfo in "all" mode, or from the user's entry in the cached friends ranking in
     * "friend" mode.
     */
    private void UpdateMyScore() {
        if (_rankingInfo == null) {
            _myScoreLayout.setVisibility(View.GONE);
            return;
        }
        _myScoreLayout.setVisibility(View.VISIBLE);
        // Default rank. In friend mode, if the user is missing from the friends list or that list
        // is null, the rank shown stays 1.
        int rank = 1;

        if (_currentSortingType == SortingType.ALL) {
            rank = _rankingInfo.ranking;
        }
        else if (_currentSortingType == SortingType.FRIEND) {
            RankingInfo[] friends = null;
            if (_currentCategory == Category.DISTANCE) {
                friends = JData.GetFriendsRanking(_userID, _distanceBoardCode);
            }
            else if(_currentCategory == Category.EXP) {
                friends = JData.GetFriendsRanking(_userID, _expBoardCode);
            }

            if (friends != null) {
                for (RankingInfo data : friends) {
                    if (data.userID.compareTo(_userID) == 0) {
                        rank = data.ranking;
                        break;
                    }
                }
            }
        }

        if (_myScoreLayout.getVisibility() == View.VISIBLE) {
            ImageView imageView = (ImageView)_myScoreLayout.findViewById(JCustomFunction.GetResourceID("nest_main_ranking_iv_avatar", "id"));
            TextView userIDTextView = (TextView)_myScoreLayout.findViewById(JCustomFunction.GetResourceID("nest_main_ranking_tv_id", "id"));
            TextView scoreTextView = (TextView)_myScoreLayout.findViewById(JCustomFunction.GetResourceID("nest_ranklistcell_tv_score", "id"));

            imageView.setImageBitmap(JCustomFunction.GetAvatarImage(_userID));
            scoreTextView.setText(Long.toString(_rankingInfo.score));
            // Colour follows the category: orange for exp and green for distance.
            if (_currentCategory == Category.EXP) {
                scoreTextView.setTextColor(Color.parseColor(ORANGE));
            }
            else if (_currentCategory == Category.DISTANCE) {
                scoreTextView.setTextColor(Color.parseColor(GREEN));
            }

            // In friend mode the shown rank is the one found in the friends ranking above.
            if (_currentSortingType == SortingType.FRIEND) {
                userIDTextView.setText(JCustomFunction.GetIDWithRanking(rank, _userID));
            }
            else if (_currentSortingType == SortingType.ALL) {
                userIDTextView.setText(JCustomFunction.GetIDWithRanking(rank, _userID));
            }
        }
    }

    /**
     * Rebuilds every view row from _arrayRankingInfo. Rows are numbered by list position (i + 1),
     * not by RankingInfo.ranking.
     */
    private void UpdateData() {
        _userRankingInfoArray.clear();

        String country = "";
        for (int i = 0; i < _arrayRankingInfo.size(); ++i) {
            // The first three characters of the country are dropped: a 5-character value keeps its
            // last 2 characters, and a value of 3 or fewer characters shows as empty.
            if (_arrayRankingInfo.get(i).country.length() > 3) {
                country = _arrayRankingInfo.get(i).country.substring(3);
            }
            else {
                country = "";
            }
            FiveTextGroupViewAdapter.Data data = null;
            if (_currentCategory == Category.EXP) {
                if (_arrayRankingInfo.get(i).userID.equals(JData.GetUserID())) {
                    myRanking = i + 1;
                }
                data = new FiveTextGroupViewAdapter.Data(Integer.toString(i + 1) + ". " + _arrayRankingInfo.get(i).userID,
                        country,
                        Long.toString(_arrayRankingInfo.get(i).score), null, null);
            }
            else if (_currentCategory == Category.DISTANCE) {
                if (_arrayRankingInfo.get(i).userID.equals(JData.GetUserID())) {
                    myRanking = i + 1;
                }
                // Distance rows add the two localised step/ran labels that exp rows leave null.
                data = new FiveTextGroupViewAdapter.Data(Integer.toString(i + 1) + ". " + _arrayRankingInfo.get(i).userID,
                        country,
                        Long.toString(_arrayRankingInfo.get(i).score), JCustomFunction.JGetString("ui_social_steps"), JCustomFunction.JGetString("ui_social_ran"));
            }
            data._avatarpath = _arrayRankingInfo.get(i).avatar;
            // The user id stored here is what the item click handler passes to the friend info
            // screen.
            data._info = _arrayRankingInfo.get(i).userID;
            _userRankingInfoArray.add(data);
        }

        // The "more" row is added last and has a null _info, which is how the click handler
        // recognises it.
        if (_isMore) {
            FiveTextGroupViewAdapter.Data moreData = new FiveTextGroupViewAdapter.Data(null, JTypes.MORE_STRING, null, null, null, null);
            _userRankingInfoArray.add(moreData);
        }

        _userRankingInfoViewAdapter.notifyDataSetChanged();
    }

    /**
     * Hides the score panel and empties the data before rebuilding, so the list shows no rows from
     * the previous mode; a "more" row still appears if _isMore is true.
     */
    private void ClearListView() {
        _myScoreLayout.setVisibility(View.GONE);
        _arrayRankingInfo.clear();
        UpdateData();
    }

    /**
     * Runs on the UI thread after a list result and refreshes the rows, the score panel and the
     * loading state in that order.
     */
    private class RunnableUpdateData implements Runnable {
        @Override
        public void run() {
            UpdateData();
            UpdateMyScore();
            EndLoading();
        }
    }

    /**
     * Switches to the friends sorting and reloads the list from the start. Request has already
     * updated the selection of both sub-menu buttons.
     */
    public class FriendSortingCellOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            _currentSortingType = SortingType.FRIEND;
            ClearListView();
            Request();
            ((ImageButton)v).setSelected(true);
        }
    }

    /**
     * Switches to the "all" sorting and reloads the list from page one.
     */
    public class AllSortingCellOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            _currentSortingType = SortingType.ALL;
            ClearListView();
            Request();
            ((ImageButton)v).setSelected(true);
        }
    }
}
