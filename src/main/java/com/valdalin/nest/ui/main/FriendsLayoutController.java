/*
 * Runs a three-tab social screen (friends, followers, blocked users) that shares one ListView and
 * swaps a SeparatedListAdapter per tab. Friend rows are built from what JData already holds,
 * ordered either by social score or in JData's list order, while follower and block IDs come from
 * JRequestProcedure requests whose replies arrive in Update and are matched by request ID. The
 * search EditText filters every list by lowercase user-ID substring, and each keystroke rebuilds
 * the current view from page one. Long lists show pages of 20 with a trailing "more" row whose
 * _info is null. Create must run before InitData, Update or any tab switch, because it builds
 * every view and adapter those methods use.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdalin.nest.JNestManager;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.BasicUserInfo;
import com.valdalin.nest.data.FollowerInfo;
import com.valdalin.nest.data.SocialScore;
import com.valdalin.nest.data.UserInfo;
import com.valdalin.nest.data.UserInfoDetail;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.SeparatedListAdapter;
import com.valdalin.nest.ui.adapter.FiveTextGroupViewAdapter;
import com.valdalin.nest.ui.adapter.TwoLineGroupViewAdapter;
import com.valdalin.nest.ui.adapter.addfriends.AddFriendGroupViewAdapter;
import com.valdalin.nest.utility.NestDebug;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

/**
 * Registered as the search field's TextWatcher in SetSubMenu, so each edit reaches onTextChanged
 * and redraws the current tab.
 */
public class FriendsLayoutController extends MainLayoutController implements TextWatcher {
    /**
     * Sort button for list order: it switches the mode, rebuilds the current tab from page one,
     * then marks the tapped button selected.
     */
    public class RecentlySortingCellOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            _currentSortingType = SortingType.RECENTLY;
            loadFriendsListView();
            ((ImageButton) view).setSelected(true);
        }
    }

    /**
     * Sort button for social score: same steps as the recent-order listener, but with the score
     * mode.
     */
    public class SocialScoreSortingCellOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            _currentSortingType = SortingType.SOCIAL_SCORE;
            loadFriendsListView();
            ((ImageButton) view).setSelected(true);
        }
    }

    /**
     * Records the open tab. Friend, Follower and Block set it; loadFriendsListView and the
     * ET_OnDenyAdd branch of Update read it.
     */
    enum Category {
        FRIENDS,
        FOLLOWERS,
        BLOCK
    }

    /**
     * Decides which builder draws the friend and follower tabs: SOCIAL_SCORE sorts by score,
     * RECENTLY keeps the order the data comes in.
     */
    enum SortingType {
        SOCIAL_SCORE,
        RECENTLY,
        NONE
    }

    /**
     * One row waiting to be sorted. score and socialTime stay 0 when JData has no SocialScore for
     * the user, and ranking is assigned only after sorting.
     */
    public static class SocialScoreData implements Comparable<SocialScoreData> {
        public int ranking;
        public long score;
        public long socialTime;
        public String userID;

        @Override
        public int compareTo(SocialScoreData another) {
            long first = score;
            long second = another.score;
            long firstTime = socialTime;
            long secondTime = another.socialTime;
            if (first > second) {
                return -1;
            } else if (first == second) {
                if (firstTime > secondTime) {
                    return -1;
                } else if (firstTime < secondTime) {
                    return 1;
                }
                return 0;
            }
            return 1;
        }
    }

    /**
     * Page size sent with each follower request. A reply with more than this many elements sets
     * _moreFollower, so the follower list then ends in a "more" row.
     */
    static final int MAX_PAGE_FOLLOWERCOUNT = 20;
    /**
     * Friend rows per page. The game-friend section shows up to _friendPage times this, and the
     * other-friend section up to _otherFriendPage times this.
     */
    static final int MAX_PAGE_FRIENDCOUNT = 20;
    private ViewGroup _badgeView;
    private ArrayList<TwoLineGroupViewAdapter.Data> _blockArray;
    private ImageButton _blockButton;
    private TwoLineGroupViewAdapter _blockGroupViewAdapter;
    private SeparatedListAdapter _blockSeparatedListAdapter;
    private ImageButton _followerButton;
    private AddFriendGroupViewAdapter _followerGroupViewAdapter;
    private SeparatedListAdapter _followerSeparatedListAdapter;
    private ImageButton _friendButton;
    private FiveTextGroupViewAdapter _friendGroupViewAdapter;
    private SeparatedListAdapter _friendSeparatedListAdapter;
    private ListView _listView;
    /**
     * New-follower badge count. Update caps it at 99, and UpdateNewFollower shows it.
     */
    private int _newFollowerCount;
    private TwoLineGroupViewAdapter _otherFriendGroupViewAdapter;

    private RelativeLayout _filterLayout;
    private ArrayList<AddFriendGroupViewAdapter.Data> _followerArray;
    private ArrayList<FiveTextGroupViewAdapter.Data> _friendArray;
    private ArrayList<TwoLineGroupViewAdapter.Data> _otherFriendArray;

    /**
     * Starts on the friends tab, matching the friend button that SetFilterButtonData selects.
     */
    private Category _currentCategory = Category.FRIENDS;
    private SortingType _currentSortingType = SortingType.SOCIAL_SCORE;

    private ImageButton socialButton;
    private TextView socialBtnText;
    private EditText searchEditText;
    private ImageButton recentlyButton;
    private TextView recentlyBtnText;
    /**
     * Page counters for the two friend sections. ResetFriendPage sets both to 1, and a tap on a
     * "more" row adds one. In the social-score builder a _friendPage of 0 removes the row cap.
     */
    private int _friendPage = 0;
    private int _otherFriendPage = 0;
    /**
     * Score of the rank-1 row in the latest social-score draw; every other row's "steps away"
     * number is measured from it.
     */
    private boolean checkGetFirstGrade;
    private long theFirstGradeScore;

    /**
     * In the friend builders this holds the current game's friend IDs. In the follower builders it
     * is either the very same Vector as _followerIDContainer or a filtered copy. Builders give it
     * a new Vector instead of clearing it, because clearing would empty the loaded followers while
     * the two are shared.
     */
    private Vector<String> _searchIDContainer = new Vector<>();
    /**
     * Follower IDs built up page by page from ET_OnFriendGetsFollower replies. It is cleared only
     * by ResetFollowerPage and by the first match in the ET_OnFollowerAdded branch.
     */
    private Vector<String> _followerIDContainer = new Vector<>();
    /**
     * Blocked IDs. Each matching ET_OnDenyList reply replaces the whole contents.
     */
    private Vector<String> _blockIDContainer = new Vector<>();
    /**
     * True when the last follower reply was a full page, so another page may exist.
     */
    private boolean _moreFollower = false;
    private int _followerPage = 0;

    /**
     * ID of the latest follower request. Update uses only the reply that carries this ID.
     */
    private long _followerRequestID = 0;
    /**
     * ID of the pending deny-list or deny-remove request. It goes back to 0 when the reply
     * arrives, and rows on the block tab respond to taps only while it is 0.
     */
    private long _blockRequestID = 0;

    /**
     * The blocked user picked in the list, kept in a field so the confirm dialog's OK listener can
     * read it later.
     */
    private String blockUserID;
    /**
     * Search field and sort sub-menu. Both are shown on the friend and follower tabs and hidden on
     * the block tab.
     */
    private View searchView;
    private View subMenuView;

    /**
     * Passes an empty title and the resource IDs of the friends navigation bar and its title text
     * to MainLayoutController.
     */
    public FriendsLayoutController(Activity activity, LayoutStackController layoutStackController) {
        super(activity, layoutStackController, "", JCustomFunction.GetResourceID("nest_main_layout_friendsnav", "id"), JCustomFunction.GetResourceID("nest_main_friends_tv_navtitle", "id"));
    }

    /**
     * SetLayoutInfo must run first, because every later step looks its views up in _layout.
     * SetBadge must follow SetFilterButtonData, because the badge lives inside _filterLayout. The
     * sort mode set here matches the field's starting value, so the buttons that SetSubMenu
     * selected stay correct. ResetFriendPage opens the first friend page before the controller is
     * pushed onto the layout stack.
     */
    public void Create() {
        super.Create();

        SetLayoutInfo(JCustomFunction.GetResourceID("nest_main_friends", "layout"));
        AddLoadingIndicator();
        SetSubMenu();
        SetListView();
        SetFilterButtonData();
        SetBadge();

        _currentSortingType = SortingType.SOCIAL_SCORE;
        _newFollowerCount = 0;
        ResetFriendPage();

        _layoutStackController.PushLayoutController(this, false);
    }

    /**
     * Asks for the friend list and the game friend list, then draws the social-score view at once
     * from whatever JData already holds. The loading indicator started here is ended when the
     * ET_OnGameFriendListN reply arrives.
     */
    public void InitData() {
        JRequestProcedure.GetFriendListOnly(JData.GetUserID());
        JRequestProcedure.GetGameFriendListN(JData.GetUserID(), JData.GetCurrentGameInfo().code, 0, 0);
        UpdateSocicalScoreFriendData();
        JNestManager.NotifyNewFollowerInfo();
        StartLoading();
    }

    /**
     * Entry point for server and data events. idArray and requestID mean different things for each
     * event type. Events that arrive before the layout has loaded are dropped.
     */
    public void Update(JTypes.EventType eventType, String[] idArray, long requestID) {
        if (!_isLoaded) {
            return;
        }

        int itemIndex;

        // With the follower tab open, the first matching ID is removed from the loaded followers
        // and the list is redrawn; if the ID is not loaded, nothing changes. The block tab loads
        // its list again. Otherwise the friend list is redrawn in the current order.
        if (eventType == JTypes.EventType.ET_OnFollowerAdded) {
            if (this._followerButton.isSelected()) {
                for (itemIndex = 0; itemIndex < this._followerIDContainer.size(); itemIndex++) {
                    // The match is exact and case-sensitive, unlike the lowercase comparisons the
                    // builders use.
                    if (idArray[0].compareTo(this._followerIDContainer.get(itemIndex)) == 0) {
                        this._followerIDContainer.remove(itemIndex);
                        UpdateFollowerData();
                        return;
                    }
                }
            } else if (this._blockButton.isSelected()) {
                this._blockRequestID = JRequestProcedure.DenyList();
            } else if (this._currentSortingType == SortingType.RECENTLY) {
                UpdateFriendData();
            } else {
                UpdateSocicalScoreFriendData();
            }
        } else if (eventType == JTypes.EventType.ET_OnFollowerRemoved ||
                eventType == JTypes.EventType.ET_OnSNSFindFriend ||
                eventType == JTypes.EventType.ET_OnFoundPhoneFriend ||
                eventType == JTypes.EventType.ET_OnFriendGetsFriend ||
                eventType == JTypes.EventType.ET_OnFriendGetFriend) {
            // Refreshes the new-follower count, which reaches the badge through the
            // ET_OnNotifiedNewFollowerCount branch.
            JNestManager.NotifyNewFollowerInfo();

            if (this._followerButton.isSelected()) {
                // On the follower tab only a removal reloads anything. The loaded IDs are cleared,
                // the list is redrawn empty, and page 1 is requested again, so the reply does not
                // add duplicates.
                if (eventType == JTypes.EventType.ET_OnFollowerRemoved) {
                    StartLoading();
                    ResetFollowerPage();
                    UpdateFollowerData();
                    this._followerRequestID = JRequestProcedure.GetSimpleFollowerListOnly(JData.GetUserID(), 1, MAX_PAGE_FOLLOWERCOUNT);
                }
            } else if (this._blockButton.isSelected()) {
                this._blockRequestID = JRequestProcedure.DenyList();
            } else if (this._currentSortingType == SortingType.RECENTLY) {
                UpdateFriendData();
            } else {
                UpdateSocicalScoreFriendData();
            }
        } else if (eventType == JTypes.EventType.ET_OnFriendGetsFollower) {
            // Replies to older follower requests are ignored. Elements from index 1 onward are
            // added to the list. For example, a 21-element reply adds 20 IDs and sets
            // _moreFollower, while a 15-element reply adds 14 IDs and clears it.
            if (this._followerRequestID == requestID) {
                if (idArray.length >= 1) {
                    this._moreFollower = idArray.length > MAX_PAGE_FOLLOWERCOUNT;
                    for (itemIndex = 1; itemIndex < idArray.length; itemIndex++) {
                        this._followerIDContainer.add(idArray[itemIndex]);
                    }
                    this._activity.runOnUiThread(new Runnable() {
                        public void run() {
                            if (_followerButton.isSelected()) {
                                UpdateFollowerData();
                            }
                        }
                    });
                    EndLoading();
                }
            }
        } else if (eventType == JTypes.EventType.ET_OnNotifiedNewFollowerCount) {
            // Takes the count from the native user detail and caps it at 99. For example, 150 is
            // shown as 99.
            this._newFollowerCount = GetUserInfoDetail(JData.GetUserID()).newFollowerCount;

            if (99 < this._newFollowerCount) {
                this._newFollowerCount = 99;
            }
            this._activity.runOnUiThread(new Runnable() {
                public void run() {
                    UpdateNewFollower();
                }
            });
        } else if (eventType == JTypes.EventType.ET_OnGameFriendListN) {
            // The game friend list has arrived. Loading ends, and the friends tab is redrawn in
            // its current sort mode, but only if it is the open tab.
            this._activity.runOnUiThread(new Runnable() {
                public void run() {
                    EndLoading();

                    if (_friendButton.isSelected()) {
                        if (_currentSortingType == SortingType.RECENTLY) {
                            UpdateFriendData();
                        } else {
                            UpdateSocicalScoreFriendData();
                        }
                    }
                }
            });
        } else if (eventType == JTypes.EventType.ET_OnFriendGetFriend) {
            if (this._followerButton.isSelected()) {
                return;
            }
            this._activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (!_followerButton.isSelected()) {
                        if (_currentSortingType == SortingType.RECENTLY) {
                            UpdateFriendData();
                        } else {
                            UpdateSocicalScoreFriendData();
                        }
                    }
                }
            });
        } else if (requestID == this._blockRequestID && eventType == JTypes.EventType.ET_OnDenyList) {
            // Setting this back to 0 lets taps on the block tab work again. The blocked IDs are
            // then replaced with the full reply.
            this._blockRequestID = 0;
            this._blockIDContainer.clear();
            for (itemIndex = 0; itemIndex < idArray.length; itemIndex++) {
                this._blockIDContainer.add(idArray[itemIndex]);
            }
            this._activity.runOnUiThread(new Runnable() {
                public void run() {
                    // The tab may have been switched while the list loaded; its list stays.
                    if (_blockButton.isSelected()) {
                        UpdateBlockData();
                    }
                    EndLoading();
                    // Shows the layout again after Block hid it while the list was loading.
                    _layout.setVisibility(View.VISIBLE);
                }
            });
        } else if (requestID == this._blockRequestID && eventType == JTypes.EventType.ET_OnDenyRemove) {
            // After a user is unblocked, Block runs again. It fetches a fresh deny list, so the
            // removed user drops out of the list.
            this._blockRequestID = 0;
            this._activity.runOnUiThread(new Runnable() {
                public void run() {
                    EndLoading();
                    Block();
                }
            });
        } else if (eventType == JTypes.EventType.ET_OnDenyAdd && this._currentCategory == Category.FOLLOWERS) {
            // A block made while the followers tab is open reloads that tab from page 1.
            Follower();
        }
    }

    /**
     * Empties and drops the adapters, views and ID lists. Methods that use these fields must not
     * be called after Destroy, because the fields are now null.
     */
    public void Destroy() {
        super.Destroy();

        this._friendSeparatedListAdapter.clear();
        this._friendSeparatedListAdapter = null;

        this._followerSeparatedListAdapter.clear();
        this._followerSeparatedListAdapter = null;

        this._listView = null;
        this._filterLayout = null;
        this._followerButton = null;
        this._friendButton = null;
        this._blockButton = null;
        this._badgeView = null;

        this._followerIDContainer.clear();
        this._followerIDContainer = null;
        this._blockIDContainer.clear();
        this._blockIDContainer = null;
    }

    /**
     * The filter tabs sit in the navigation bar, outside _layout, so their visibility is set here
     * to match.
     */
    protected void OnShow(boolean doShow) {
        super.OnShow(doShow);

        if (doShow) {
            this._filterLayout.setVisibility(View.VISIBLE);
        } else {
            this._filterLayout.setVisibility(View.GONE);
        }
    }

    public LayoutType GetLayoutType() {
        return LayoutType.FriendInfo;
    }

    /**
     * Only the score builder's _friendPage is used in social-score mode. The list-order mode uses
     * both counters.
     */
    public void ResetFriendPage() {
        _friendPage = 1;
        _otherFriendPage = 1;
    }

    /**
     * Must run before page 1 is requested, because replies add to _followerIDContainer instead of
     * replacing it.
     */
    public void ResetFollowerPage() {
        this._followerIDContainer.clear();
        this._moreFollower = false;
        this._followerPage = 1;
    }

    /**
     * Block lists have no paging, so resetting only clears the IDs.
     */
    public void ResetBlockPage() {
        this._blockIDContainer.clear();
    }

    private void setSubMenuVisible(boolean visible) {
        subMenuView.setVisibility(visible ? View.VISIBLE : View.GONE);
        searchView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Looks up the sort buttons and search field in _layout, sets their text from string
     * resources, and selects the sort button that matches the current mode.
     */
    private void SetSubMenu() {
        subMenuView = _layout.findViewById(JCustomFunction.GetResourceID("nest_main_friends_submenu", "id"));
        searchView = _layout.findViewById(JCustomFunction.GetResourceID("nest_main_friends_search_area", "id"));
        socialButton = (ImageButton) subMenuView.findViewById(JCustomFunction.GetResourceID("nest_main_friends_submenu_bt_social", "id"));
        socialBtnText = (TextView) subMenuView.findViewById(JCustomFunction.GetResourceID("nest_main_friends_submenu_tv_social", "id"));
        socialBtnText.setText(JCustomFunction.JGetString("ui_friends_social_filter"));
        socialButton.setOnClickListener(new SocialScoreSortingCellOnClickListener());

        this.recentlyButton = (ImageButton) subMenuView.findViewById(JCustomFunction.GetResourceID("nest_main_friends_submenu_bt_recently", "id"));
        this.recentlyBtnText = (TextView) subMenuView.findViewById(JCustomFunction.GetResourceID("nest_main_friends_submenu_tv_recently", "id"));
        this.recentlyBtnText.setText(JCustomFunction.JGetString("ui_friends_recently_filter"));
        this.recentlyButton.setOnClickListener(new RecentlySortingCellOnClickListener());

        socialButton.setSelected(_currentSortingType == SortingType.SOCIAL_SCORE);
        recentlyButton.setSelected(_currentSortingType == SortingType.RECENTLY);

        searchEditText = (EditText) _layout.findViewById(JCustomFunction.GetResourceID("nest_main_friends_et_social", "id"));
        searchEditText.setHint(JCustomFunction.JGetString("ui_nestuser_search_hint"));
        searchEditText.addTextChangedListener(this);
    }

    /**
     * Builds three adapter stacks. The friend adapter has two sections: game friends as five-text
     * rows and other friends as two-line rows. The follower adapter and the block adapter have one
     * section each. Only the friend adapter is attached at first, and the builders swap the others
     * in. All cells share the same image and cell sizes.
     */
    private void SetListView() {
        this._friendArray = new ArrayList<>();
        this._friendGroupViewAdapter = new FiveTextGroupViewAdapter(this._activity, 0, this._friendArray);
        this._friendGroupViewAdapter._imgWidth = 43;
        this._friendGroupViewAdapter._imgHeight = 43;
        this._friendGroupViewAdapter._cellHeight = 58;

        this._otherFriendArray = new ArrayList<>();
        this._otherFriendGroupViewAdapter = new TwoLineGroupViewAdapter(this._activity, 0, this._otherFriendArray);
        this._otherFriendGroupViewAdapter._imgWidth = 43;
        this._otherFriendGroupViewAdapter._imgHeight = 43;
        this._otherFriendGroupViewAdapter._cellHeight = 58;

        this._friendSeparatedListAdapter = new SeparatedListAdapter(this._layout.getContext(), JCustomFunction.GetResourceID("nest_seperatedlist_header", "layout"));
        this._friendSeparatedListAdapter.addSection(" -gamefriends", this._friendGroupViewAdapter);
        this._friendSeparatedListAdapter.addSection(" -othergamefriends", this._otherFriendGroupViewAdapter);

        this._listView = (ListView) this._layout.findViewById(JCustomFunction.GetResourceID("nest_main_friends_lv_friends", "id"));
        this._listView.setDivider(null);
        this._listView.setAdapter(this._friendSeparatedListAdapter);
        this._listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Taps are ignored while the controller is freezing. Otherwise the keyboard is
                // hidden first, and the action depends on the open tab and the sort mode.
                if (!IsFreezing()) {

                    HideSoftKeyboard();

                    if (_friendButton.isSelected() && _currentSortingType == SortingType.SOCIAL_SCORE) {
                        FriendInfoLayoutController layoutController;
                        FiveTextGroupViewAdapter.Data data = (FiveTextGroupViewAdapter.Data) _friendSeparatedListAdapter.getItem(position);
                        // A null _info marks the "more" row. Tapping it adds one page and redraws.
                        // For example, page 1 shows 20 rows plus "more", and page 2 shows up to
                        // 40.
                        if (data._info == null) {
                            _friendPage++;
                            UpdateSocicalScoreFriendData();
                        } else {
                            layoutController = new FriendInfoLayoutController(_activity, _layoutStackController, (String) data._info, JCustomFunction.GetResourceID("nest_main_layout_friendsnav", "id"), JCustomFunction.GetResourceID("nest_main_friends_tv_navtitle", "id"));
                            layoutController._parentLayout = _parentLayout;
                            layoutController.Create();
                            _layoutStackController.PushLayoutController(layoutController);
                        }
                    } else if (_friendButton.isSelected() && _currentSortingType == SortingType.RECENTLY) {
                        // In list-order mode, section 0 holds game friends and section 1 other
                        // friends, and each section has its own page counter for its "more" row.
                        switch (_friendSeparatedListAdapter.getSectionIndex(position)) {
                            case 0:
                                FiveTextGroupViewAdapter.Data data = (FiveTextGroupViewAdapter.Data) _friendSeparatedListAdapter.getItem(position);
                                if (data._info == null) {
                                    _friendPage++;
                                    UpdateFriendData();
                                    return;
                                }
                                FriendInfoLayoutController layoutController = new FriendInfoLayoutController(_activity,
                                        _layoutStackController, (String) data._info, JCustomFunction.GetResourceID("nest_main_layout_friendsnav", "id"),
                                        JCustomFunction.GetResourceID("nest_main_friends_tv_navtitle", "id"));
                                layoutController._parentLayout = _parentLayout;
                                layoutController.Create();
                                _layoutStackController.PushLayoutController(layoutController);
                                return;
                            case 1:
                                TwoLineGroupViewAdapter.Data data1 = (TwoLineGroupViewAdapter.Data) _friendSeparatedListAdapter.getItem(position);
                                if (data1._info == null) {
                                    _otherFriendPage++;
                                    UpdateFriendData();
                                    return;
                                }
                                FriendInfoLayoutController otherLayoutController = new FriendInfoLayoutController(_activity,
                                        _layoutStackController, (String) data1._info, JCustomFunction.GetResourceID("nest_main_layout_friendsnav", "id"),
                                        JCustomFunction.GetResourceID("nest_main_friends_tv_navtitle", "id"));
                                otherLayoutController._parentLayout = _parentLayout;
                                otherLayoutController.Create();
                                _layoutStackController.PushLayoutController(otherLayoutController);
                                return;
                            default:
                                return;
                        }
                    } else if (_followerButton.isSelected()) {
                        FriendInfoLayoutController layoutController = null;

                        // Without a pending next page, every row opens a profile. Otherwise
                        // positions up to the number of loaded IDs open a profile, and positions
                        // past it take the next-page branch. For example, with 20 IDs loaded and
                        // more available, position 21 requests page 2.
                        if (!_moreFollower || _followerIDContainer.size() >= position) {
                            AddFriendGroupViewAdapter.Data data2 = (AddFriendGroupViewAdapter.Data) _followerSeparatedListAdapter.getItem(position);
                            layoutController = new FriendInfoLayoutController(_activity, _layoutStackController, (String) data2._info, JCustomFunction.GetResourceID("nest_main_layout_friendsnav", "id"), JCustomFunction.GetResourceID("nest_main_friends_tv_navtitle", "id"));
                            layoutController._parentLayout = _parentLayout;
                            layoutController.Create();
                            _layoutStackController.PushLayoutController(layoutController);
                        } else if (_followerRequestID != 0) {
                            // the "more" cell requests the next follower page
                            _followerRequestID = JRequestProcedure.GetSimpleFollowerListOnly(JData.GetUserID(), ++_followerPage, MAX_PAGE_FOLLOWERCOUNT);
                            StartLoading();
                        }
                    } else if (_blockButton.isSelected() && _blockRequestID == 0) {
                        TwoLineGroupViewAdapter.Data data3 = (TwoLineGroupViewAdapter.Data) _blockSeparatedListAdapter.getItem(position);
                        blockUserID = (String) data3._info;
                        JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("msg_block_remove_confirm"), JTypes.OK_STRING, JCustomFunction.JGetString("ui_entry_cancel_button"), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                _blockRequestID = JRequestProcedure.DenyRemove(blockUserID);
                                StartLoading();
                            }
                        });
                    }
                }
            }
        });

        this._followerArray = new ArrayList<>();
        this._followerGroupViewAdapter = new AddFriendGroupViewAdapter(this._activity, 0, this._followerArray);
        this._followerGroupViewAdapter._imgWidth = 43;
        this._followerGroupViewAdapter._imgHeight = 43;
        this._followerGroupViewAdapter._cellHeight = 58;
        this._followerSeparatedListAdapter = new SeparatedListAdapter(this._layout.getContext(), JCustomFunction.GetResourceID("nest_seperatedlist_header", "layout"));
        this._followerSeparatedListAdapter.clear();
        this._followerSeparatedListAdapter.addSection(" -follower", this._followerGroupViewAdapter);

        this._blockArray = new ArrayList<>();
        this._blockGroupViewAdapter = new TwoLineGroupViewAdapter(this._activity, 0, this._blockArray, JCustomFunction.GetResourceID("nest_btn_mystory_delete_normal", "drawable"));
        this._blockGroupViewAdapter._imgWidth = 43;
        this._blockGroupViewAdapter._imgHeight = 43;
        this._blockGroupViewAdapter._cellHeight = 58;
        this._blockSeparatedListAdapter = new SeparatedListAdapter(this._layout.getContext(), JCustomFunction.GetResourceID("nest_seperatedlist_header", "layout"));
        this._blockSeparatedListAdapter.clear();
        this._blockSeparatedListAdapter.addSection(" +BlockSection", this._blockGroupViewAdapter);
    }

    /**
     * Inflates the three-tab filter, adds it to the navigation bar, and wires each tab button to
     * Friend, Follower or Block. The friends tab starts selected.
     */
    private void SetFilterButtonData() {
        LayoutInflater inflater = (LayoutInflater) this._activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this._filterLayout = (RelativeLayout) inflater.inflate(JCustomFunction.GetResourceID("nest_friendfilterlayout", "layout"), null);
        // The filter wraps its content and is centred in the navigation bar.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        this._filterLayout.setLayoutParams(layoutParams);
        this._navLayout.addView(this._filterLayout);

        TextView friendText = (TextView) this._filterLayout.findViewById(JCustomFunction.GetResourceID("nest_friendfilter_tv_friend", "id"));
        TextView followerText = (TextView) this._filterLayout.findViewById(JCustomFunction.GetResourceID("nest_friendfilter_tv_follower", "id"));
        TextView blockText = (TextView) this._filterLayout.findViewById(JCustomFunction.GetResourceID("nest_friendfilter_tv_block", "id"));

        friendText.setText(JCustomFunction.JGetString("ui_friends_friendsfilter"));
        followerText.setText(JCustomFunction.JGetString("ui_friends_followerfilter"));
        blockText.setText(JCustomFunction.JGetString("ui_friends_denyfilter"));

        this._friendButton = (ImageButton) this._filterLayout.findViewById(JCustomFunction.GetResourceID("nest_friendfilter_bt_friend", "id"));
        this._friendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Friend();
            }
        });
        this._followerButton = (ImageButton) this._filterLayout.findViewById(JCustomFunction.GetResourceID("nest_friendfilter_bt_follower", "id"));
        this._followerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Follower();
            }
        });
        this._blockButton = (ImageButton) this._filterLayout.findViewById(JCustomFunction.GetResourceID("nest_friendfilter_bt_block", "id"));
        this._blockButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Block();
            }
        });

        this._friendButton.setSelected(true);
    }

    /**
     * The IDs are cleared before drawing, so the follower list first appears empty, with no "more"
     * row. The page-1 reply then fills it through Update.
     */
    public void Follower() {
        _currentCategory = Category.FOLLOWERS;
        setSubMenuVisible(true);

        StartLoading();
        ResetFollowerPage();
        this._friendButton.setSelected(false);
        this._followerButton.setSelected(true);
        this._blockButton.setSelected(false);

        JNestManager.UpdateNewFollowerInfo();
        UpdateFollowerSocialData();
        this._followerRequestID = JRequestProcedure.GetSimpleFollowerListOnly(JData.GetUserID(), 1, MAX_PAGE_FOLLOWERCOUNT);
    }

    /**
     * Sends no request. The friend rows are redrawn in the current sort mode from the data already
     * in JData.
     */
    public void Friend() {
        _currentCategory = Category.FRIENDS;

        setSubMenuVisible(true);
        this._followerButton.setSelected(false);
        this._friendButton.setSelected(true);
        this._blockButton.setSelected(false);

        if (_currentSortingType == SortingType.SOCIAL_SCORE) {
            UpdateSocicalScoreFriendData();
        } else {
            UpdateFriendData();
        }
    }

    /**
     * Hides the whole layout and the sub-menu until the ET_OnDenyList reply draws the blocked
     * users and shows the layout again.
     */
    public void Block() {
        _currentCategory = Category.BLOCK;

        setSubMenuVisible(false);
        StartLoading();
        ResetBlockPage();
        this._followerButton.setSelected(false);
        this._friendButton.setSelected(false);
        this._blockButton.setSelected(true);
        this._layout.setVisibility(View.INVISIBLE);
        this._blockRequestID = JRequestProcedure.DenyList();
    }

    /**
     * The badge starts hidden and appears once a nonzero count arrives.
     */
    private void SetBadge() {
        this._badgeView = (ViewGroup) this._filterLayout.findViewById(JCustomFunction.GetResourceID("nest_friendfilter_badge", "id"));
        this._badgeView.setVisibility(View.GONE);
    }

    /**
     * Goes back to page one, syncs both sort buttons to the mode, then runs at most one builder
     * for the current tab and mode. The block tab is not redrawn. Both sort buttons and every
     * search edit call this.
     */
    private void loadFriendsListView() {
        ResetFriendPage();
        socialButton.setSelected(_currentSortingType == SortingType.SOCIAL_SCORE);
        recentlyButton.setSelected(_currentSortingType == SortingType.RECENTLY);
        if (_currentSortingType == SortingType.SOCIAL_SCORE && _currentCategory == Category.FRIENDS) {
            UpdateSocicalScoreFriendData();
        }
        if (_currentSortingType == SortingType.SOCIAL_SCORE && _currentCategory == Category.FOLLOWERS) {
            UpdateFollowerSocialData();
        }
        if (_currentSortingType == SortingType.RECENTLY && _currentCategory == Category.FRIENDS) {
            UpdateFriendData();
        }
        if (_currentSortingType == SortingType.RECENTLY && _currentCategory == Category.FOLLOWERS) {
            UpdateFollowerData();
        }
    }

    /**
     * Draws the game-friend section in score order. A friend is listed only if their ID contains
     * the keyword and also appears in the current game's space-separated friend list; both checks
     * ignore case. The other-friend section stays empty in this mode.
     */
    private void UpdateSocicalScoreFriendData() {
        if (this._listView.getAdapter() != this._friendSeparatedListAdapter) {
            this._listView.setAdapter(this._friendSeparatedListAdapter);
        }
        this._friendArray.clear();
        this._otherFriendArray.clear();

        ArrayList<SocialScoreData> scoreList = new ArrayList<>();
        String gameFriendIDs = JData.GetGameFriends(JData.GetCurrentGameInfo().code);
        String[] gameFriendIDArray = new String[0];
        // Splitting an empty string would give one blank ID, so an empty list stays a zero-length
        // array.
        if (gameFriendIDs.length() != 0) {
            gameFriendIDArray = gameFriendIDs.split(" ");
        }
        this._searchIDContainer = new Vector<>();
        for (String gameFriend : gameFriendIDArray) {
            this._searchIDContainer.add(gameFriend);
        }

        boolean isExist = false;
        for (int friendIndex = 0; friendIndex < JData.GetFriendCount(JData.GetUserID()); friendIndex++) {
            FollowerInfo friendInfo = JData.GetFriendInfoFromIndex(JData.GetUserID(), friendIndex);
            String targetID = friendInfo.userID.toLowerCase();
            if (TextUtils.isEmpty(getSearchKeyword()) || targetID.contains(getSearchKeyword())) {
                isExist = false;
                for (String gameFriendID : this._searchIDContainer) {
                    if (gameFriendID.toLowerCase().compareTo(targetID) == 0) {
                        isExist = true;
                        break;
                    }
                }
                if (isExist) {
                    SocialScore socialScore = JData.GetSocialScore(friendInfo.userID);
                    SocialScoreData socialScoreData = new SocialScoreData();
                    if (socialScore != null) {
                        socialScoreData.socialTime = socialScore.socialTime;
                        socialScoreData.score = socialScore.socialScore;
                    }
                    socialScoreData.userID = friendInfo.userID;
                    scoreList.add(socialScoreData);
                }
            }
        }
        Collections.sort(scoreList);
        isExist = false;
        int size = scoreList.size();
        // Caps the rows at the current page. For example, with 45 matches, page 1 shows 20 rows
        // and a "more" row, while page 3 (60 ≥ 45) shows all 45 and no "more" row. A _friendPage
        // of 0 shows everything.
        if (!(this._friendPage == 0 || size <= this._friendPage * MAX_PAGE_FRIENDCOUNT)) {
            size = this._friendPage * MAX_PAGE_FRIENDCOUNT;
            isExist = true;
        }
        int ranking = 0;
        // Each draw takes the top score again, as scores and the search keyword may have changed.
        this.checkGetFirstGrade = false;
        for (int i = 0; i < size; i++) {
            SocialScoreData savedData = scoreList.get(i);
            ranking++;
            // Ranks follow sort order and are never shared, so tied scores still get 1, 2, 3.
            savedData.ranking = ranking;

            if (savedData.ranking == 1 && !this.checkGetFirstGrade) {
                this.theFirstGradeScore = savedData.score;
                this.checkGetFirstGrade = true;
            }
            // Steps away is the gap to the first-ranked score plus one. With a top score of 120, a
            // friend at 100 shows 21 and the leader shows 1. theFirstGradeScore is taken from this
            // draw's rank-1 row.
            long totalAway = (this.theFirstGradeScore - savedData.score) + 1;
            BasicUserInfo basicUserInfo = JData.GetBasicUserInfo(savedData.userID);
            String addrName = "";
            // Puts a non-empty address name in brackets in front of the full name. An address
            // "Home" gives "[Home] first last".
            if (basicUserInfo.addrName != null && !basicUserInfo.addrName.equals("")) {
                addrName = "[" + basicUserInfo.addrName + "]";
            }
            FiveTextGroupViewAdapter.Data friendData = new FiveTextGroupViewAdapter.Data(Integer.toString(savedData.ranking) + ". " + savedData.userID,
                    addrName + " " + basicUserInfo.firstName + " " + basicUserInfo.lastName, Long.toString(totalAway), JCustomFunction.JGetString("ui_social_steps"), JCustomFunction.JGetString("ui_social_away"));

            friendData._avatarpath = basicUserInfo.avatarPicture;
            friendData._info = savedData.userID;
            this._friendArray.add(friendData);
        }
        if (isExist) {
            // Gets no _info here, so the click handler treats it as the "more" row.
            FiveTextGroupViewAdapter.Data moreData = new FiveTextGroupViewAdapter.Data(null, JTypes.MORE_STRING, null, null, null, null);
            this._friendArray.add(moreData);
        }
        this._friendSeparatedListAdapter.changeSectionTitle(1, " +" + JCustomFunction.JGetString("ui_friends_otherfriendssection"));
        this._friendSeparatedListAdapter.notifyDataSetChanged();
    }

    private void HideSoftKeyboard() {
        if (this.searchEditText != null) {
            ((InputMethodManager) this._activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.searchEditText.getWindowToken(), 0);
        }
    }

    /**
     * Makes one pass over the friends that match the keyword. Game friends go to section 0, up to
     * _friendPage times 20; all others go to section 1, up to _otherFriendPage times 20. A
     * section's flag is set only when a row arrives after the section is already full. For
     * example, 25 game friends on page 1 give 20 rows plus "more", but exactly 20 give no "more"
     * row.
     */
    private void UpdateFriendData() {
        if (this._listView.getAdapter() != this._friendSeparatedListAdapter) {
            this._listView.setAdapter(this._friendSeparatedListAdapter);
        }
        this._friendArray.clear();
        this._otherFriendArray.clear();

        UserInfo userInfo = JData.GetCurrentUserInfo();
        String gameFriendIDs = JData.GetGameFriends(JData.GetCurrentGameInfo().code);
        String[] gameFriendIDArray = new String[0];
        if (gameFriendIDs.length() != 0) {
            gameFriendIDArray = gameFriendIDs.split(" ");
        }
        this._searchIDContainer = new Vector<>();
        for (String gameFriend : gameFriendIDArray) {
            this._searchIDContainer.add(gameFriend);
        }

        boolean gameFriendFull = false;
        boolean friendFull = false;
        boolean isExist = false;
        for (int friendIndex = 0; friendIndex < JData.GetFriendCount(userInfo.userID); friendIndex++) {
            FollowerInfo friendInfo = JData.GetFriendInfoFromIndex(userInfo.userID, friendIndex);
            String targetID = friendInfo.userID.toLowerCase();
            if (TextUtils.isEmpty(getSearchKeyword()) || targetID.contains(getSearchKeyword())) {
                isExist = false;
                for (String gameFriendID : this._searchIDContainer) {
                    if (gameFriendID.toLowerCase().compareTo(targetID) == 0) {
                        isExist = true;
                        break;
                    }
                }

                FiveTextGroupViewAdapter.Data friendData;
                if (isExist) {
                    if (!friendFull) {
                        if (this._friendArray.size() < this._friendPage * MAX_PAGE_FRIENDCOUNT) {
                            BasicUserInfo basicUserInfo = JData.GetBasicUserInfo(friendInfo.userID);
                            String addrName = "";
                            if (basicUserInfo.addrName != null && !basicUserInfo.addrName.equals("")) {
                                addrName = "[" + basicUserInfo.addrName + "]";
                            }
                            friendData = new FiveTextGroupViewAdapter.Data(friendInfo.userID,
                                    addrName + " " + basicUserInfo.firstName + " " + basicUserInfo.lastName, null, null, null);
                            friendData._avatarpath = basicUserInfo.avatarPicture;
                            friendData._info = friendInfo.userID;
                            this._friendArray.add(friendData);
                        } else {
                            // Once full, further game friends are skipped while the loop keeps
                            // filling the other section.
                            friendFull = true;
                        }
                    }
                } else if (gameFriendFull) {
                    continue;
                } else if (this._otherFriendArray.size() < this._otherFriendPage * MAX_PAGE_FRIENDCOUNT) {
                    BasicUserInfo userData = JData.GetBasicUserInfo(friendInfo.userID);
                    TwoLineGroupViewAdapter.Data otherFriendData = new TwoLineGroupViewAdapter.Data(friendInfo.userID,
                            userData.firstName + " " + userData.lastName);
                    otherFriendData._avatarpath = userData.avatarPicture;
                    otherFriendData._info = friendInfo.userID;
                    this._otherFriendArray.add(otherFriendData);
                } else {
                    // gameFriendFull is set when the other-friend section overflows, and it ends
                    // that section's filling.
                    gameFriendFull = true;
                }
            }
        }
        if (friendFull) {
            FiveTextGroupViewAdapter.Data moreData = new FiveTextGroupViewAdapter.Data(null, JTypes.MORE_STRING, null, null, null, null);
            this._friendArray.add(moreData);
        }
        if (gameFriendFull) {
            TwoLineGroupViewAdapter.Data otherFriendData = new TwoLineGroupViewAdapter.Data(null, JTypes.MORE_STRING, null);
            this._otherFriendArray.add(otherFriendData);
        }
        // The title of section 1 changes depending on whether any other-friend rows were added.
        if (this._otherFriendArray.size() != 0) {
            this._friendSeparatedListAdapter.changeSectionTitle(1, JCustomFunction.JGetString("ui_friends_otherfriendssection"));
        } else {
            this._friendSeparatedListAdapter.changeSectionTitle(1, " +" + JCustomFunction.JGetString("ui_friends_otherfriendssection"));
        }
        this._friendSeparatedListAdapter.notifyDataSetChanged();
    }

    /**
     * In list-order mode this hands off to UpdateFollowerData, and that method hands social mode
     * back here. The two checks test opposite modes, so the calls cannot loop. Otherwise followers
     * are sorted by score without ranks. The "more" row appears only when no keyword is typed.
     */
    private void UpdateFollowerSocialData() {
        if (_currentSortingType == SortingType.RECENTLY) {
            UpdateFollowerData();
        } else {
            if (this._listView.getAdapter() != this._followerSeparatedListAdapter) {
                this._listView.setAdapter(this._followerSeparatedListAdapter);
            }
            this._followerArray.clear();
            ArrayList<SocialScoreData> scoreList = new ArrayList<>();
            if (TextUtils.isEmpty(getSearchKeyword())) {
                // Shares the Vector with _followerIDContainer rather than copying it.
                this._searchIDContainer = this._followerIDContainer;
            } else {
                updateFollowerSearchContainer();
            }

            for (int i = 0; i < this._searchIDContainer.size(); i++) {
                SocialScore savedData = JData.GetSocialScore(this._searchIDContainer.get(i));
                SocialScoreData socialScoreData = new SocialScoreData();
                if (savedData != null) {
                    socialScoreData.socialTime = savedData.socialTime;
                    socialScoreData.score = savedData.socialScore;
                }
                socialScoreData.userID = this._searchIDContainer.get(i);
                scoreList.add(socialScoreData);
            }
            Collections.sort(scoreList);
            int size = scoreList.size();

            for (int i = 0; i < size; i++) {
                SocialScoreData savedData = scoreList.get(i);
                BasicUserInfo userData = new BasicUserInfo();
                JData.FillBasicUserInfo(savedData.userID, userData);
                AddFriendGroupViewAdapter.Data followerData = new AddFriendGroupViewAdapter.Data(savedData.userID,
                        userData.firstName + " " + userData.lastName, JCustomFunction.JGetString("ui_friendinfo_addfriend"));
                followerData._avatarpath = userData.avatarPicture;
                followerData._info = savedData.userID;
                this._followerArray.add(followerData);
            }
            if (this._moreFollower && TextUtils.isEmpty(getSearchKeyword())) {
                AddFriendGroupViewAdapter.Data data = new AddFriendGroupViewAdapter.Data(null, JTypes.MORE_STRING, null, null);
                data._info = null;
                this._followerArray.add(data);
            }
            this._followerGroupViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Lists followers in the order they were received. Otherwise it follows the same filtering and
     * "more" rule as the score version.
     */
    private void UpdateFollowerData() {
        if (_currentSortingType == SortingType.SOCIAL_SCORE) {
            UpdateFollowerSocialData();
            return;
        }
        if (this._listView.getAdapter() != this._followerSeparatedListAdapter) {
            this._listView.setAdapter(this._followerSeparatedListAdapter);
        }

        this._followerArray.clear();
        if (TextUtils.isEmpty(getSearchKeyword())) {
            this._searchIDContainer = this._followerIDContainer;
        } else {
            updateFollowerSearchContainer();
        }
        for (int i = 0; i < this._searchIDContainer.size(); i++) {
            BasicUserInfo userData = new BasicUserInfo();
            JData.FillBasicUserInfo(this._searchIDContainer.get(i), userData);
            AddFriendGroupViewAdapter.Data followerData = new AddFriendGroupViewAdapter.Data(this._searchIDContainer.get(i),
                    userData.firstName + " " + userData.lastName, JCustomFunction.JGetString("ui_friendinfo_addfriend"));

            followerData._avatarpath = userData.avatarPicture;
            followerData._info = this._searchIDContainer.get(i);
            this._followerArray.add(followerData);
        }
        if (this._moreFollower && TextUtils.isEmpty(getSearchKeyword())) {
            AddFriendGroupViewAdapter.Data data = new AddFriendGroupViewAdapter.Data(null, JTypes.MORE_STRING, null, null);
            data._info = null;
            this._followerArray.add(data);
        }
        this._followerGroupViewAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the field text in lowercase, or an empty string. It is logged and read again on each
     * call, so a single redraw reads it many times.
     */
    private String getSearchKeyword() {
        String searchVal = this.searchEditText.getText().toString();
        if (TextUtils.isEmpty(searchVal)) {
            searchVal = "";
        } else {
            searchVal = searchVal.toLowerCase();
        }
        NestDebug.Log("search keyword:" + searchVal);
        return searchVal;
    }

    /**
     * Builds a new Vector of the loaded follower IDs whose lowercase form contains the keyword,
     * leaving _followerIDContainer as it was. The keyword "an" matches "Anna".
     */
    private void updateFollowerSearchContainer() {
        this._searchIDContainer = new Vector<>();
        for (String followerID : this._followerIDContainer) {
            if (followerID.toLowerCase().contains(getSearchKeyword())) {
                this._searchIDContainer.add(followerID);
            }
        }
    }

    /**
     * Attaches the block adapter if needed and rebuilds every row from the blocked IDs, without
     * paging or keyword filtering.
     */
    private void UpdateBlockData() {
        if (this._listView.getAdapter() != this._blockSeparatedListAdapter) {
            this._listView.setAdapter(this._blockSeparatedListAdapter);
        }
        this._blockArray.clear();
        for (int i = 0; i < this._blockIDContainer.size(); i++) {
            BasicUserInfo userData = new BasicUserInfo();
            JData.FillBasicUserInfo(this._blockIDContainer.get(i), userData);
            TwoLineGroupViewAdapter.Data blockData = new TwoLineGroupViewAdapter.Data(this._blockIDContainer.get(i),
                    userData.firstName + " " + userData.lastName);
            blockData._avatarpath = userData.avatarPicture;
            blockData._info = this._blockIDContainer.get(i);
            this._blockArray.add(blockData);
        }
        this._blockSeparatedListAdapter.notifyDataSetChanged();
    }

    private void UpdateNewFollower() {
        ((TextView) this._badgeView.findViewById(JCustomFunction.GetResourceID("nest_badge_number", "id"))).setText(Integer.toString(this._newFollowerCount));
        // One-digit counts use the first background and two-digit counts the second. For example,
        // 7 shows on nest_bg_number01, 12 on nest_bg_number02, and 0 hides the badge.
        if (this._newFollowerCount < 10) {
            this._badgeView.setBackgroundResource(JCustomFunction.GetResourceID("nest_bg_number01", "drawable"));
        } else {
            this._badgeView.setBackgroundResource(JCustomFunction.GetResourceID("nest_bg_number02", "drawable"));
        }
        if (this._newFollowerCount == 0) {
            this._badgeView.setVisibility(View.GONE);
        } else {
            this._badgeView.setVisibility(View.VISIBLE);
        }
    }

    public void Clear() {
    }

    public void afterTextChanged(Editable editable) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    /**
     * Each text change redraws the open tab from page one.
     */
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        doSearch(s.toString());
    }

    /**
     * The keyword argument is not used here, because the builders read the text straight from
     * searchEditText.
     */
    private void doSearch(String keyword) {
        loadFriendsListView();
    }

    /**
     * Implemented in native code. Update reads only newFollowerCount from its result.
     */
    private native UserInfoDetail GetUserInfoDetail(String userID);
}
