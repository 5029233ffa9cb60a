/*
 * Shows another user's profile as a sectioned list with a header, a story, a leaderboard entry and
 * a short friend list. Create builds the list, and then InitData sends a user-info request and
 * stores its ID in _requestID. Update accepts only events whose ID matches that field: a user-info
 * reply refreshes the header and story and chains a friend-list request into the same field, and
 * the friend-list reply rebuilds the friend rows on the UI thread. Denied, quit or blocked replies
 * show a message box whose OK pops this controller. Row taps push leaderboard, friend-list,
 * friend-info or story controllers onto the shared layout stack.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.BasicUserInfo;
import com.valdalin.nest.data.GameInfo;
import com.valdalin.nest.data.UserInfo;
import com.valdalin.nest.data.UserInfoDetail;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.SeparatedListAdapter;
import com.valdalin.nest.ui.adapter.FiveTextGroupViewAdapter;
import com.valdalin.nest.ui.adapter.OneLineGroupViewAdapter;
import com.valdalin.nest.ui.adapter.TwoLineGroupViewAdapter;
import com.valdalin.nest.ui.adapter.VerticalSpaceViewAdapter;
import com.valdalin.nest.ui.adapter.friendinfo.FriendInfoHeaderViewAdapter;
import com.valdalin.nest.ui.adapter.home.MyStoryViewAdapter;

import java.util.ArrayList;
import java.util.Vector;

public class FriendInfoLayoutController extends MainLayoutController {
    /**
     * User whose profile is shown; it is also passed to the base constructor, and every request
     * and lookup here uses it.
     */
    private String _userID;

    private SeparatedListAdapter _separatedListAdapter;

    private FriendInfoHeaderViewAdapter _friendInfoHeaderAdapter;

    /**
     * Rows behind _friendGroupViewAdapter; UpdateFriendList clears and refills this same list, so
     * the adapter sees the change after notifyDataSetChanged.
     */
    private ArrayList<FiveTextGroupViewAdapter.Data> _friendArrayList;
    private FiveTextGroupViewAdapter _friendGroupViewAdapter;
    /**
     * Decoded once in SetListView and shared by the single leaderboard row.
     */
    private Bitmap _leaderboardIcon;

    private ArrayList<OneLineGroupViewAdapter.Data> _leaderboardArrayList;
    private OneLineGroupViewAdapter _leaderboardsGroupViewAdapter;

    private ArrayList<TwoLineGroupViewAdapter.Data> _recentlyGameArrayList;
    private TwoLineGroupViewAdapter _recentlyGameGroupViewAdapter;

    private MyStoryViewAdapter _myStoryViewAdapter;
    /**
     * Set to 1 in Create before SetListView hands it to MyStoryViewAdapter, so that assignment
     * must stay ahead of the SetListView call.
     */
    private int _myStoryMaxCount;

    private ListView _listView;

    /**
     * Friend IDs from the latest friend-list reply, in reply order; row positions in the friend
     * section index into this.
     */
    private Vector<String> _friendIDContainer;

    /**
     * ID of the one request this screen is waiting for, or 0 when none is pending; Update ignores
     * events carrying any other ID, and the leaderboard tap only acts when this is 0.
     */
    private long _requestID;
    public boolean _receivedUserInfo;
    /**
     * Makes OnReceivedUserInfo change the section titles only on the first user-info reply.
     */
    private boolean _finishedLoading;
    /**
     * When true, dismissing the denied-ID message also switches the main activity to tab 0 after
     * popping.
     */
    private boolean _isDirectShow;

    /**
     * The friend request asks for one more than this, so a sixth ID shows there are more friends;
     * with 5, the request asks for 6 and row 5 becomes the all-friends link.
     */
    static public int MAX_FRIENDVIEW_COUNT = 5;
    static public int MAX_GAMEVIEW_COUNT = 5;

    /**
     * Same as the other constructor with isDirectShow false.
     */
    public FriendInfoLayoutController(Activity activity, LayoutStackController stackController,
                                      String userID, int navLayoutID, int navTitleID) {
        super(activity, stackController, userID, navLayoutID, navTitleID);
        _friendIDContainer = new Vector<String>();

        _requestID = 0;
        _receivedUserInfo = false;
        _finishedLoading = false;
        _isDirectShow = false;
        _userID = userID;
    }

    public FriendInfoLayoutController(Activity activity, LayoutStackController stackController,
                                      String userID, int navLayoutID, int navTitleID, boolean isDirectShow) {
        super(activity, stackController, userID, navLayoutID, navTitleID);
        _friendIDContainer = new Vector<String>();

        _requestID = 0;
        _receivedUserInfo = false;
        _finishedLoading = false;
        _isDirectShow = isDirectShow;
        _userID = userID;
    }

    /**
     * Must run before InitData and Update, because SetListView creates the adapters that Update,
     * Destroy and the click handler use without null checks.
     */
    public void Create() {
        super.Create();

        _myStoryMaxCount = 1;

        int layoutID = JCustomFunction.GetResourceID("nest_main_friendinfo", "layout");
        SetLayoutInfo(layoutID);
        AddLoadingIndicator();
        AddBackButton();

        SetListView();
    }

    /**
     * Clearing _myStoryViewAdapter makes the null check in Update's UI runnable skip the story
     * refresh if a reply arrives later.
     */
    public void Destroy() {
        super.Destroy();
        _friendInfoHeaderAdapter.Destroy();
        _myStoryViewAdapter.Destroy();
        _myStoryViewAdapter = null;
    }

    /**
     * Stores the request ID so that only the matching reply is handled; loading ends in Update
     * once the friend-list reply or an error reply arrives, not on the user-info reply.
     */
    public void InitData() {
        _requestID = JRequestProcedure.UserInfo(_userID);
        StartLoading();
    }

    public void Update(final JTypes.EventType eventType, String[] message, final long requestID) {
        // Events that arrive before the layout is loaded are dropped entirely, including the
        // forwarding to the header adapter at the end.
        if (!_isLoaded) {
            return;
        }

        // The runnable runs later on the UI thread, while _requestID is replaced right away with
        // the friend-list request ID so the chained reply will match.
        if (eventType == JTypes.EventType.ET_OnReceiveUserInfo && _requestID == requestID) {
            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    OnReceivedUserInfo();
                    UpdateData();
                    _friendInfoHeaderAdapter.UpdateData();

                    if (_myStoryViewAdapter != null) {
                        UserInfo userInfo = JData.GetUserInfo(_userID);
                        // An index of 0 is treated as having no story; otherwise the story goes
                        // into slot 0 with this user's message, time and emotion.
                        if (userInfo.index == 0) {
                            _myStoryViewAdapter.ShowNoStory();
                        } else {
                            _myStoryViewAdapter.SetMyStory(0, userInfo.index, userInfo.todayMsg, userInfo.time, userInfo.emotionID);
                            _myStoryViewAdapter.UpdateData();
                            _myStoryViewAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });

            // 이 사용자의 친구 목록 가져오기
            _requestID = JRequestProcedure.GetSimpleFriendListOnly(_userID, 1, MAX_FRIENDVIEW_COUNT + 1);
        } else if (eventType == JTypes.EventType.ET_OnDenyUserID && _requestID == requestID) {
            JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("msg_error_denyid"),
                    JTypes.OK_STRING, null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Both paths pop only when not freezing; the direct-show path also
                            // resets the main tab, because this screen was opened directly rather
                            // than pushed from a list.
                            if (_isDirectShow) {
                                if (!IsFreezing()) {
                                    _layoutStackController.PopLayoutController();
                                    ((MainActivity)JCustomFunction._currentActivity).SetCurrentTab(0);
                                }
                            } else {
                                if (!IsFreezing()) {
                                    _layoutStackController.PopLayoutController();
                                }
                            }
                        }
                    });
            // Resetting to 0 marks no pending request, so later replies are ignored and the
            // leaderboard tap works again.
            _requestID = 0;
            EndLoading();
        } else if (eventType == JTypes.EventType.ET_OnFriendGetsFriend && _requestID == requestID) {
            // Element 0 of the message is skipped and the rest are friend IDs; for example, {x,
            // "a", "b"} fills the container with [a, b].
            _friendIDContainer.clear();
            for (int i = 1; i < message.length; i ++) {
                _friendIDContainer.add(message[i]);
            }

            // The container is filled on the calling thread first, and the row rebuild, which
            // touches adapters, is posted to the UI thread.
            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UpdateFriendList();
                }
            });

            _requestID = 0;
            EndLoading();
        } else if (eventType == JTypes.EventType.ET_OnQuitUserID && _requestID == requestID) {
            JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("msg_quituserid"),
                    JTypes.OK_STRING, null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!IsFreezing()) {
                                _layoutStackController.PopLayoutController();
                            }
                        }
                    });
            _requestID = 0;
            EndLoading();
        } else if (eventType == JTypes.EventType.ET_OnBlockUserID && _requestID == requestID) {
            JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("msg_blockuserid"),
                    JTypes.OK_STRING, null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!IsFreezing()) {
                                _layoutStackController.PopLayoutController();
                            }
                        }
                    });
            _requestID = 0;
            EndLoading();
        }

        // The header adapter receives every event once the layout is loaded, whatever the branch
        // or request ID.
        _friendInfoHeaderAdapter.Update(eventType, message, requestID);
    }

    /**
     * The order in which sections are added fixes the indices used elsewhere: 0 is the header, 1
     * the story, 2 the leaderboard, 3 the friends and 4 the spacer. changeSectionTitle and the
     * click handler rely on indices 2 and 3.
     */
    private void SetListView() {
        int id = 0;

        // 아이콘 이미지 생성
        id = JCustomFunction.GetResourceID("nest_leaderboard_icon", "drawable");
        _leaderboardIcon = BitmapFactory.decodeResource(_activity.getResources(), id);

        // 프렌드인포 헤더
        _friendInfoHeaderAdapter = new FriendInfoHeaderViewAdapter(_activity, _userID, _isDirectShow);
        _friendInfoHeaderAdapter._friendInfoLayoutController = this;
        _friendInfoHeaderAdapter._layoutStackController = _layoutStackController;

        // 마이스토리
        _myStoryViewAdapter = new MyStoryViewAdapter(_activity, _myStoryMaxCount, this, LayoutType.FriendInfo, _userID);

        // 리더보드
        _leaderboardArrayList = new ArrayList<OneLineGroupViewAdapter.Data>();
        _leaderboardArrayList.add(new OneLineGroupViewAdapter.Data(_leaderboardIcon, JCustomFunction.JGetString("ui_leaderboardstitle")));
        _leaderboardsGroupViewAdapter = new OneLineGroupViewAdapter(_activity, 0, _leaderboardArrayList);

        // 친구 목록
        _friendArrayList = new ArrayList<FiveTextGroupViewAdapter.Data>();
        _friendGroupViewAdapter = new FiveTextGroupViewAdapter(_activity, 0, _friendArrayList);
        _friendGroupViewAdapter._imgWidth = 43;
        _friendGroupViewAdapter._imgHeight = 43;
        _friendGroupViewAdapter._cellHeight = 58;

        // 리스트 뷰 구성
        id = JCustomFunction.GetResourceID("nest_seperatedlist_header", "layout");
        _separatedListAdapter = new SeparatedListAdapter(_layout.getContext(), id);
        // Empties the adapter before the five sections are added, so the indices start at 0.
        _separatedListAdapter.clear();

        // 섹션 추가
        _separatedListAdapter.addSection(" -friendInfo", _friendInfoHeaderAdapter);
        _separatedListAdapter.addSection(
                String.format(JCustomFunction.JGetString("ui_mystory_header_friend"), _userID), _myStoryViewAdapter);
        _separatedListAdapter.addSection(" *leaderboard", _leaderboardsGroupViewAdapter);
        _separatedListAdapter.addSection(" -friendList", _friendGroupViewAdapter);
        _separatedListAdapter.addSection(" ", new VerticalSpaceViewAdapter(_activity));
        _separatedListAdapter.notifyDataSetChanged();

        id = JCustomFunction.GetResourceID("nest_main_friendinfo_lv", "id");
        _listView = (ListView)_layout.findViewById(id);
        _listView.setDivider(null);

        // 리스트 뷰 설정
        _listView.setAdapter(_separatedListAdapter);
        _listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored while the controller is freezing, which keeps it from pushing
                // another controller during that time.
                if (IsFreezing()) {
                    return;
                }

                // The flat list position is split into a section index and a position within that
                // section, so each section handles its own rows.
                int itemPosition = _separatedListAdapter.getPositionInSection(position);
                int group = _separatedListAdapter.getSectionIndex(position);

                if (group == 2) {
                    // Opening the leaderboard while a request is pending is refused, so the tap
                    // does nothing until the friend-list or error reply resets _requestID.
                    if (_requestID == 0) {
                        GameListLayoutController controller =
                                new GameListLayoutController(_activity, _layoutStackController, _userID, JData.GetCurrentGameInfo().code, _navLayoutID, _navTitleID, GameListLayoutController.Type.ForLeaderboard);
                        controller._parentLayout = _parentLayout;
                        controller.Create();
                        _layoutStackController.PushLayoutController(controller);
                    }
                } else if (group == 3) {
                    // Position 5 is the all-friends row that UpdateFriendList adds only when more
                    // than five IDs came back.
                    if (itemPosition == MAX_FRIENDVIEW_COUNT) {
                        FriendListLayoutController controller =
                                new FriendListLayoutController(_activity, _layoutStackController, _userID, _navLayoutID, _navTitleID, FriendListLayoutController.FriendListType.UserFriendList);
                        controller._parentLayout = _parentLayout;
                        controller.Create();
                        _layoutStackController.PushLayoutController(controller);
                    } else if (_friendIDContainer.size() > itemPosition) {
                        FiveTextGroupViewAdapter.Data data =
                                (FiveTextGroupViewAdapter.Data)_friendGroupViewAdapter.getItem(itemPosition);

                        FriendInfoLayoutController controller =
                                new FriendInfoLayoutController(_activity, _layoutStackController, (String)data._info, _navLayoutID, _navTitleID);
                        controller._parentLayout = _parentLayout;
                        controller.Create();
                        _layoutStackController.PushLayoutController(controller);
                    } else {
                        return;
                    }

                }
            }
        });
    }

    /**
     * Runs on every user-info reply but changes the titles only the first time; it also sets the
     * public _receivedUserInfo flag.
     */
    private void OnReceivedUserInfo() {
        if (_finishedLoading) {
            return;
        }

        _separatedListAdapter.changeSectionTitle(2, " *leaderboard");

        _separatedListAdapter.changeSectionTitle(3,
                String.format(JCustomFunction.JGetString("ui_friendinfo_friends"), _userID));

        _separatedListAdapter.notifyDataSetChanged();
        _receivedUserInfo = true;
        _finishedLoading = true;
    }

    private void UpdateData() {
        _friendInfoHeaderAdapter.UpdateData();
    }

    /**
     * Builds at most six rows; for example, 8 IDs give friendCount 6, so rows 0 to 4 are friends
     * ranked 1 to 5 and row 5 is the all-friends link, while 3 IDs give three ranked rows and no
     * link.
     */
    private void UpdateFriendList() {
        int friendCount = _friendIDContainer.size();
        boolean isMore = false;

        _friendArrayList.clear();

        // With no friends the title goes back to the placeholder; otherwise it is formatted with
        // the user ID.
        if (friendCount == 0) {
            _separatedListAdapter.changeSectionTitle(3, " -friendList");
        } else {
            _separatedListAdapter.changeSectionTitle(3,
                String.format(JCustomFunction.JGetString("ui_friendinfo_friends"), _userID));
        }

        if (friendCount > MAX_FRIENDVIEW_COUNT) {
            isMore = true;
            friendCount = MAX_FRIENDVIEW_COUNT + 1;
        }

        // j counts only friend rows, so the rank number and its suffix skip the link row; ranks 1,
        // 2 and 3 get their own suffix strings and the rest share one.
        for (int i = 0, j = 0; i < friendCount; i ++) {
            if (isMore && i == MAX_FRIENDVIEW_COUNT) {
                FiveTextGroupViewAdapter.Data viewData =
                        new FiveTextGroupViewAdapter.Data(null, JCustomFunction.JGetString("ui_allfriends"), null, null, null, null);
                _friendArrayList.add(viewData);
                continue;
            }

            j ++;

            BasicUserInfo tempBaseUserInfo = JData.GetBasicUserInfo(_friendIDContainer.get(i));
            FiveTextGroupViewAdapter.Data viewData = null;

            if (j == 1) {
                viewData = new FiveTextGroupViewAdapter.Data(tempBaseUserInfo.userID,
                        tempBaseUserInfo.firstName + " " + tempBaseUserInfo.lastName,
                        Integer.toString(j) + JCustomFunction.JGetString("ui_social_count_first"),
                        null, null);
            } else if (j == 2) {
                viewData = new FiveTextGroupViewAdapter.Data(tempBaseUserInfo.userID,
                        tempBaseUserInfo.firstName + " " + tempBaseUserInfo.lastName,
                        Integer.toString(j) + JCustomFunction.JGetString("ui_social_count_second"),
                        null, null);
            } else if (j == 3) {
                viewData = new FiveTextGroupViewAdapter.Data(tempBaseUserInfo.userID,
                        tempBaseUserInfo.firstName + " " + tempBaseUserInfo.lastName,
                        Integer.toString(j) + JCustomFunction.JGetString("ui_social_count_third"),
                        null, null);
            } else {
                viewData = new FiveTextGroupViewAdapter.Data(tempBaseUserInfo.userID,
                        tempBaseUserInfo.firstName + " " + tempBaseUserInfo.lastName,
                        Integer.toString(j) + JCustomFunction.JGetString("ui_social_count_others"),
                        null, null);
            }

            // The avatar path and _info are set after construction; the click handler reads _info
            // back as the user ID.
            viewData._avatarpath = tempBaseUserInfo.avatarPicture;
            viewData._info = tempBaseUserInfo.userID;
            _friendArrayList.add(viewData);
        }

        _friendGroupViewAdapter.notifyDataSetChanged();
    }

    /**
     * Caps the rows at MAX_GAMEVIEW_COUNT, so 8 game codes give 5 rows, and it appends to the
     * existing rows without clearing them.
     */
    private void UpdateGameData() {
        UserInfoDetail tempUserInfoDetail = GetUserInfoDetail(_userID);
        int count = tempUserInfoDetail.gameCodeContainer.length;
        if (count > MAX_GAMEVIEW_COUNT) {
            count = MAX_GAMEVIEW_COUNT;
        }

        for (int i = 0; i < count; i ++) {
            GameInfo tempGameInfo = JData.GetGameInfo(tempUserInfoDetail.gameCodeContainer[i]);

            TwoLineGroupViewAdapter.Data viewData =
                    new TwoLineGroupViewAdapter.Data(tempGameInfo.name, tempGameInfo.company);
            viewData._avatarpath = tempGameInfo.image;
            _recentlyGameArrayList.add(viewData);
        }

        _recentlyGameGroupViewAdapter.notifyDataSetChanged();
    }

    /**
     * Pushes a story screen for this user, passing isNotify through, and does nothing while the
     * controller is freezing.
     */
    public void GotoMyStoryView(boolean isNotify) {
        if (IsFreezing()) {
            return;
        }
        MyStoryLayoutController controller =
                new MyStoryLayoutController(_activity, _layoutStackController, LayoutType.FriendInfo, _navLayoutID, _navTitleID, isNotify, _userID);
        controller._parentLayout = _parentLayout;
        controller.Create();
        _layoutStackController.PushLayoutController(controller);
    }

    public void Clear() {

    }

    /**
     * Implemented in native code through JNI; UpdateGameData reads gameCodeContainer from its
     * result.
     */
    private native UserInfoDetail GetUserInfoDetail(String userID);
}
