/*
 * Runs the main screen as four tabs (friends, add friends, ranking, home), each with a content
 * view group, a root layout controller and a LayoutStackController that stacks further screens
 * over that root. onCreate finds the views, builds the controllers and opens the tab given by the
 * "tabindex" extra. It may also push one screen chosen by entry 1 of the "params" extra, then
 * registers for main-UI events. Update refreshes the tab badges from the native GetUserInfoDetail
 * and opens screens on some events. onActivityResult chains a gallery pick or camera shot through
 * a crop into a 64x64 PNG upload for the slot in _currentPictureIndex, and it also answers contact
 * picks and web file-chooser requests.
 */
package com.valdalin.nest.ui.main;

import static com.valdalin.nest.core.JTypes.NEST_NAME;
import static com.valdalin.nest.core.JTypes.OK_STRING;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valdalin.nest.JNestManager;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.core.JTypes.EventType;
import com.valdalin.nest.data.UserInfoDetail;
import com.valdalin.nest.ui.AndroidUIController.UIType;
import com.valdalin.nest.ui.EventObserver;
import com.valdalin.nest.ui.EventSubject;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.main.MainLayoutController.LayoutType;
import com.valdalin.nest.utility.NestDebug;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The activity is registered with EventSubject under UT_Main from the end of onCreate until
 * onDestroy; _isLoaded marks that window so Update ignores events outside it.
 */
public class MainActivity extends Activity implements EventObserver
{
	/**
	 * Buttons, badge containers and content views come in matching sets of four, found by resource
	 * name in SetTabButtons and SetContentViewGroup; SetCurrentTab and the badge updaters use them
	 * without null checks.
	 */
	private ImageButton _hometabButton, _friendstabButton, _addFriendstabButton, _rankingtabButton;
	private ViewGroup _homeBadgeView, _friendsBadgeView, _addFriendsBadgeView, _rankingBadgeView;
	private ViewGroup _homeContentView, _friendsContentView, _addFriendsContentView, _rankingContentView;;
	private HomeLayoutController _homeLayoutController;
	private FriendsLayoutController _friendsLayoutController;
	private AddFriendsLayoutController _addFriendsLayoutController;
	private RankingLayoutController _rankingLayoutController;
	/**
	 * Each stack holds the screens pushed over one tab's root controller; onDestroy pops all four.
	 */
	private LayoutStackController _homeLayoutStackController, _friendsLayoutStackController, _addFriendsLayoutStackController, _rankingLayoutStackController;
	private Context context;
	/**
	 * Public slot index read when the cropped picture is uploaded and again when
	 * ET_OnImageUploaded calls ChangeUserAvator, so it must keep the same value between those two
	 * steps.
	 */
	public int _currentPictureIndex;
	/**
	 * Set by the camera menu item to the file the camera writes, or by a gallery result to the
	 * picked image; the camera result reads it back, and after a bitmap crop the file at its path
	 * is deleted.
	 */
	private Uri _imageCaptureUri;
	/**
	 * Becomes true only once onCreate has finished wiring everything, and false again at the start
	 * of onDestroy.
	 */
	private boolean _isLoaded = false;
	//Button
	private static final int FRIENDS_INDEX = 0;
	private static final int FIND_FRIENDS_INDEX = 1;
	private static final int RANKING_INDEX = 2;
	private static final int MYINFO_INDEX = 3;
	//Intent
	private static final String FRIENDS_FOLLOWERS_VIEW_KEY = "followerlist";
	/**
	 * These keys are compared with entry 1 of the launch "params" list, and MESSAGE_WRITE_VIEW_KEY
	 * and MYINFO_EDIT_VIEW_KEY also with entry 2; compareTo == 0 makes every match exact and
	 * case-sensitive.
	 */
	private static final String MESSAGE_WRITE_VIEW_KEY = "message";
	private static final String MYINFO_EDIT_VIEW_KEY = "edit";
	private static final String AGREEMENT_VIEW_KEY = "agreement";
	private static final String RANKING_VIEW_KEY = "leaderboards";
	private static final String FRIENDS_INFO_VIEW_KEY = "friendinfo";
	private static final String MYINFO_VIEW_KEY = "myinfo";
	private static final String MESSAGE_LIST_VIEW_KEY = "mymessage";

	/**
	 * The tab last passed to SetCurrentTab, starting from the intent's "tabindex";
	 * CheckVerification reads it before prompting for email verification.
	 */
	private int tabIndex = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView adds content, so this line has
		// to stay ahead of the layout call.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// The layout, like every id and drawable in this class, is looked up by name through
		// GetResourceID instead of a generated constant.
		this.setContentView(JCustomFunction.GetResourceID("nest_main", "layout"));
		// Static hooks that let other code reach this activity; _currentActivity is set back to
		// _superActivity in onDestroy.
		MainUIController._mainActivity = this;
		context = this;
		// Views must be found before MakeLayoutControllers gives each root controller its content
		// view as _parentLayout, and before SetCurrentTab toggles them.
		SetTabButtons();
		SetContentViewGroup();
        ImageButton ibtClose = (ImageButton) this.findViewById(JCustomFunction.GetResourceID("nest_main_ibt_exit", "id"));
        // The close button hides the main dialog the same way the back key does.
        ibtClose.setOnClickListener(new Button.OnClickListener()
        {
        	public void onClick(View v)
        	{
        		JNestManager.ShowMainDlg(false);
        	}
    	});
        
        MakeLayoutControllers();
        JCustomFunction._currentActivity = this;
        
		Intent intent = getIntent();
		// With no extra the index defaults to 0, the friends tab.
		tabIndex = intent.getIntExtra("tabindex", 0);
		ArrayList<String> params = intent.getStringArrayListExtra("params");
		// The tab is switched before any deep-link screen is pushed, so a pushed screen sits on a
		// stack whose tab is already chosen.
		SetCurrentTab(tabIndex);
		// A missing "params" list leaves just the root screens; entry 0 is never read here.
		if( null != params )
		{
			// For example ["x", "friendinfo", id], with size checked to be at least 3 so entry 2
			// exists, pushes a friend-info screen for that id onto the friends stack.
			if(params.size() >= 3 && params.get(1).compareTo(FRIENDS_INFO_VIEW_KEY) == 0)
			{
				// Each pushed controller follows one pattern: build it with its stack, give it the
				// tab root's _parentLayout, call Create, then push it.
				FriendInfoLayoutController friendInfoLayoutController = new FriendInfoLayoutController(
						this, 
						_friendsLayoutStackController, 
						params.get(2),
						JCustomFunction.GetResourceID("nest_main_layout_friendsnav", "id"),
						JCustomFunction.GetResourceID("nest_main_friends_tv_navtitle", "id"),
						true);
				friendInfoLayoutController._parentLayout = _friendsLayoutController._parentLayout;
				friendInfoLayoutController.Create();
				_friendsLayoutStackController.PushLayoutController(friendInfoLayoutController, false);
			}
			else if(params.size() >= 2 && params.get(1).compareTo(AGREEMENT_VIEW_KEY) == 0)
			{
				// The agreement page goes on the home stack with a localized title and a fixed
				// page address.
				WebLayoutController webLayoutController = new WebLayoutController(
						this, 
						_homeLayoutStackController, 
						JCustomFunction.JGetString("ui_entry_termsncashpolicy_button"),
						JCustomFunction.GetResourceID("nest_main_layout_homenav", "id"),
						JCustomFunction.GetResourceID("nest_main_home_tv_navtitle", "id"),
						"http://portal.example/regist/agreement.aspx");
				webLayoutController._parentLayout = _homeLayoutController._parentLayout;
				webLayoutController.Create();
				_homeLayoutStackController.PushLayoutController(webLayoutController);
			}
			else if(params.size() >= 2 && params.get(1).compareTo(RANKING_VIEW_KEY) == 0)
			{
				
			}
			else if(params.size() >= 2 && params.get(1).compareTo(FRIENDS_FOLLOWERS_VIEW_KEY) == 0)
			{
				// The follower list is shown by the friends root controller itself, so nothing is
				// pushed.
				_friendsLayoutController.Follower();
			}
			else if(params.size() >= 3 && params.get(1).compareTo(MESSAGE_WRITE_VIEW_KEY) == 0)
			{
				// Entry 2 holds the recipient id handed to the message writer.
				String toId = params.get(2); 
				CommWriterLayoutController commWriterLayoutController = new CommWriterLayoutController(
						this, 
						_homeLayoutStackController, 
						CommWriterLayoutController.Type.Messages, 
						JCustomFunction.GetResourceID("nest_main_layout_homenav", "id"),
						JCustomFunction.GetResourceID("nest_main_home_tv_navtitle", "id"),
						toId);
				commWriterLayoutController._parentLayout = _homeLayoutController._parentLayout;
				commWriterLayoutController.Create();
				_homeLayoutStackController.PushLayoutController(commWriterLayoutController, false);
			}
			else if(params.size() >= 3 && params.get(1).compareTo(MESSAGE_LIST_VIEW_KEY) == 0 && params.get(2).compareTo(MESSAGE_WRITE_VIEW_KEY) == 0)
			{
				BoardsNMsgLayoutController boardsMsgLayoutController = new BoardsNMsgLayoutController(this, _homeLayoutStackController, BoardsNMsgLayoutController.Mode.Messages);
				boardsMsgLayoutController._parentLayout = _homeLayoutController._parentLayout;
				boardsMsgLayoutController.Create();
				_homeLayoutStackController.PushLayoutController(boardsMsgLayoutController, false);
			}
			else if(params.size() >= 3 && params.get(1).compareTo(MYINFO_VIEW_KEY) == 0 && params.get(2).compareTo(MYINFO_EDIT_VIEW_KEY) == 0)
			{
				UserPageLayoutController userPageLayoutController = new UserPageLayoutController(this, _homeLayoutStackController, false);
				userPageLayoutController._parentLayout = _homeLayoutController._parentLayout;
				userPageLayoutController.Create();
				_homeLayoutStackController.PushLayoutController(userPageLayoutController, false);
			}
		}
		
		// Registration comes after every controller exists, and _isLoaded is set right after, so
		// Update never sees a half-built activity.
		EventSubject.SharedInstance().registerObserver(UIType.UT_Main, this);
		_isLoaded = true;
	}

	/**
	 * Native lookup of a user's details; the badge updaters and CheckVerification read counts and
	 * the email from its result without a null check.
	 */
	private native UserInfoDetail GetUserInfoDetail(String userid);
	/**
	 * Badge refreshes are posted through runOnUiThread, but ChangeUserAvator and ShowEmailVerified
	 * run on whatever thread delivers the event.
	 */
	@Override
	public void Update(EventType type, String[] params, long requestID)
	{
		if(!_isLoaded)return;
		
		if(type == EventType.ET_OnImageUploaded)
		{
			// Once the upload finishes, the avatar is switched to the same slot index that was
			// uploaded.
			JRequestProcedure.ChangeUserAvator(_currentPictureIndex);
		}
		else if(type == EventType.ET_OnReceiveUserInfo && params[0].compareTo(JData.GetUserID()) == 0)
		{
			UpdateMessageCount();
		}
		else if(type == EventType.ET_OnNotifiedNewFollowerCount)
		{
			UpdateNewFollowerCount();
		}
		else if(type == EventType.ET_OnRenewUserNews || type == EventType.ET_OnNewBDComment || type == EventType.ET_OnConfirmNewBDComment)
		{
			UpdateMessageCount();
		}
		else if(type == EventType.ET_OnDoEmailVerify)
		{
			ShowEmailVerified();
		}
	}
	
	/**
	 * Switches to the home tab and pushes a new EditInfoLayoutController on the home stack; each
	 * call pushes another one.
	 */
	public void ShowEmailVerified()
	{
		NestDebug.Log("ShowEmail");
		SetCurrentTab(MYINFO_INDEX);
		EditInfoLayoutController editInfoLayoutController = new EditInfoLayoutController(this, _homeLayoutStackController);
		editInfoLayoutController._parentLayout = _homeLayoutController._parentLayout;
		editInfoLayoutController.Create();
		_homeLayoutStackController.PushLayoutController(editInfoLayoutController);
	}
	
	/**
	 * Observation stops and _isLoaded is cleared before the stacks are popped, so events arriving
	 * during teardown are ignored; the image map is cleared both before and after the controllers
	 * are released.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		_isLoaded = false;
		EventSubject.SharedInstance().removeObserver(UIType.UT_Main, this);
		JCustomFunction.ClearImageMap();
		// Hands the shared current-activity pointer back to the activity that was current before
		// this one.
		JCustomFunction._currentActivity = JCustomFunction._superActivity;
		_homeLayoutStackController.PopAllLayoutControllers();
		_friendsLayoutStackController.PopAllLayoutControllers();
		_addFriendsLayoutStackController.PopAllLayoutControllers();
		_rankingLayoutStackController.PopAllLayoutControllers();
		_homeLayoutController = null;
		_friendsLayoutController = null;
		_addFriendsLayoutController = null;
		_rankingLayoutController = null;
		JCustomFunction.ClearImageMap();
        System.gc(); 
	}
	
     @Override 
	public void onStart()
	{
		super.onStart(); 
	}
     
     @Override
    public void onStop() 
    {
		super.onStop(); 
    }
     
     @Override 
	public void onResume()
	{
		super.onResume(); 
		// The network loop runs only while this activity is in the foreground; onPause turns it
		// off.
		JRequestProcedure.OnNetworkLoop(true);
	}
     
     @Override
    public void onPause() 
    {
		super.onPause(); 
		JRequestProcedure.OnNetworkLoop(false);
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg)
	{
		// Back hides the main dialog instead of going to super; every other key goes to the
		// default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			JNestManager.ShowMainDlg(false);
			
			return false;
		}
		return super.onKeyDown(keyCode, msg);
	}
	
	/**
	 * The home badge shows newMsgCount plus newCommentCount, fetched through two native calls. For
	 * example 3 plus 8 gives "11" on the wide nest_bg_number02 background; any count below 10 uses
	 * nest_bg_number01, and a count of 0 hides the badge.
	 */
	private void UpdateMessageCount()
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
		        int resId = JCustomFunction.GetResourceID("nest_main_tab_badge_home_number", "id");
		        TextView homeTextView = (TextView)_homeBadgeView.findViewById(resId);
				int count = GetUserInfoDetail(JData.GetUserID()).newMsgCount + GetUserInfoDetail(JData.GetUserID()).newCommentCount;
				String countNumber = Integer.toString(count);
				homeTextView.setText(countNumber);
				if(count < 10)
				{
					int dr_resid = JCustomFunction.GetResourceID("nest_bg_number01", "drawable");
					_homeBadgeView.setBackgroundResource(dr_resid);
				}
				else
				{
					int dr_resid = JCustomFunction.GetResourceID("nest_bg_number02", "drawable");
					_homeBadgeView.setBackgroundResource(dr_resid);
				}
				
 				if(count == 0)
				{
					_homeBadgeView.setVisibility(View.GONE);
				}
				else
				{
					_homeBadgeView.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	/**
	 * Same display rules as the home badge, driven by newFollowerCount alone: for example 4 shows
	 * "4" on nest_bg_number01, 12 uses nest_bg_number02 and 0 hides it.
	 */
	private void UpdateNewFollowerCount()
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
		        int resId = JCustomFunction.GetResourceID("nest_main_tab_badge_friends_number", "id");
		        TextView friendsTextView = (TextView)_friendsBadgeView.findViewById(resId);
		        UserInfoDetail ui = GetUserInfoDetail(JData.GetUserID()); 
				int count = ui.newFollowerCount;
				String countNumber = Integer.toString(count);
				friendsTextView.setText(countNumber);
				if(count < 10)
				{
					int dr_resid = JCustomFunction.GetResourceID("nest_bg_number01", "drawable");
					_friendsBadgeView.setBackgroundResource(dr_resid);
				}
				else
				{
					int dr_resid = JCustomFunction.GetResourceID("nest_bg_number02", "drawable");
					_friendsBadgeView.setBackgroundResource(dr_resid);
				}
				
 				if(count == 0)
				{
					_friendsBadgeView.setVisibility(View.GONE);
				}
				else
				{
					_friendsBadgeView.setVisibility(View.VISIBLE);
				}
			}
		});
	}


	
	
	
	
	
	
	/**
	 * Finds the four tab buttons and badges, gives each button a localized selector, and sets the
	 * click rule: tapping the current tab pops its stack back to the root screen, and tapping
	 * another tab switches to it.
	 */
	private void SetTabButtons()
	{
		_hometabButton = (ImageButton)this.findViewById(JCustomFunction.GetResourceID("nest_main_tab_bt_home", "id"));
		_friendstabButton = (ImageButton)this.findViewById(JCustomFunction.GetResourceID("nest_main_tab_bt_friends", "id"));
		_addFriendstabButton = (ImageButton)this.findViewById(JCustomFunction.GetResourceID("nest_main_tab_bt_addfriends", "id"));
		_rankingtabButton = (ImageButton)this.findViewById(JCustomFunction.GetResourceID("nest_main_tab_bt_ranking", "id"));
		
        // Each selector is built from three drawable names, the second and third being the same
        // hit image.
        _hometabButton.setImageDrawable(JCustomFunction.LocalizingButtonSelector("nest_home_tab_icon", "nest_home_tab_icon_hit", "nest_home_tab_icon_hit"));
        _friendstabButton.setImageDrawable(JCustomFunction.LocalizingButtonSelector("nest_friends_tab_icon", "nest_friends_tab_icon_hit", "nest_friends_tab_icon_hit"));
        _addFriendstabButton.setImageDrawable(JCustomFunction.LocalizingButtonSelector("nest_addfriends_tab_icon", "nest_addfriends_tab_icon_hit", "nest_addfriends_tab_icon_hit"));
        _rankingtabButton.setImageDrawable(JCustomFunction.LocalizingButtonSelector("nest_ranking_tab_icon", "nest_ranking_tab_icon_hit", "nest_ranking_tab_icon_hit"));
		
		_homeBadgeView = (ViewGroup)this.findViewById(JCustomFunction.GetResourceID("nest_main_tab_badge_home", "id"));
		_friendsBadgeView = (ViewGroup)this.findViewById(JCustomFunction.GetResourceID("nest_main_tab_badge_friends", "id"));
		_addFriendsBadgeView = (ViewGroup)this.findViewById(JCustomFunction.GetResourceID("nest_main_tab_badge_addfriends", "id"));
		_rankingBadgeView = (ViewGroup)this.findViewById(JCustomFunction.GetResourceID("nest_main_tab_badge_ranking", "id"));
		
		//클릭 이벤트 등록
        _friendstabButton.setOnClickListener(new Button.OnClickListener()
        {
        	public void onClick(View v)
        	{
        		// isSelected is read before SetCurrentTab changes it, so it tells whether this tab
        		// was already current.
        		if(_friendstabButton.isSelected())
        		{
        			_friendsLayoutStackController.PopToTop();
        		}
        		SetCurrentTab(FRIENDS_INDEX);
        	}
    	});
        
        _addFriendstabButton.setOnClickListener(new Button.OnClickListener()
        {
        	public void onClick(View v)
        	{
        		if(_addFriendstabButton.isSelected())
        		{
        			_addFriendsLayoutStackController.PopToTop();
        		}
        		SetCurrentTab(FIND_FRIENDS_INDEX);
        	}
    	});
        
        _rankingtabButton.setOnClickListener(new Button.OnClickListener()
        {
        	public void onClick(View v)
        	{
        		if(_rankingtabButton.isSelected())
        		{
        			_rankingLayoutStackController.PopToTop();
        		}
        		SetCurrentTab(RANKING_INDEX);
        	}
    	});
        
        _hometabButton.setOnClickListener(new Button.OnClickListener()
        {
        	public void onClick(View v)
        	{
        		// Guest logins get a message and never reach the home tab.
        		if(JData.GetActivateInfo().isGuestLogin)
        		{
        			NestDebug.Log("MainActivity GuestLogin!!!!!");
        			JCustomFunction.ShowMessageBox(NEST_NAME,
        										JCustomFunction.JGetString("guest_not_used"),
												OK_STRING,
												null,
												null);
        		}
        		else
        		{
	        			if(_hometabButton.isSelected())
	               		{
	               			_homeLayoutStackController.PopToTop();
	               		}
	               		else
	               		{
	               			SetCurrentTab(MYINFO_INDEX);
	               		}
	               		// Runs on every non-guest tap of home, whether the tap switched tabs or
	               		// popped the stack.
	               		CheckVerification();
        		}
        	}
    	});
	}
	
	private void SetContentViewGroup()
	{
		_homeContentView = (ViewGroup)findViewById(JCustomFunction.GetResourceID("nest_main_home", "id"));
		_friendsContentView = (ViewGroup)findViewById(JCustomFunction.GetResourceID("nest_main_friends", "id"));
		_addFriendsContentView = (ViewGroup)findViewById(JCustomFunction.GetResourceID("nest_main_addfriends", "id"));
		_rankingContentView = (ViewGroup)findViewById(JCustomFunction.GetResourceID("nest_main_ranking", "id"));
	}
	
	/**
	 * Tab indices: 0 friends, 1 add friends, 2 ranking, 3 home, as the *_INDEX constants name
	 * them. Exactly one content view stays visible.
	 */
	public void SetCurrentTab(int tabIndex)
	{
		// Each flag compares against one constant, so an index outside 0 to 3 deselects every
		// button and hides every content view.
		_friendstabButton.setSelected(tabIndex == FRIENDS_INDEX);
		_addFriendstabButton.setSelected(tabIndex == FIND_FRIENDS_INDEX);
		_rankingtabButton.setSelected(tabIndex == RANKING_INDEX);
		_hometabButton.setSelected(tabIndex == MYINFO_INDEX);
		
		_friendsContentView.setVisibility(tabIndex == FRIENDS_INDEX ? View.VISIBLE : View.GONE);
          // OnvisibleView runs each time the add-friends tab is chosen, re-taps included, before
          // its view is made visible.
          if(tabIndex == FIND_FRIENDS_INDEX)
               _addFriendsLayoutController.OnvisibleView();
		_addFriendsContentView.setVisibility(tabIndex == FIND_FRIENDS_INDEX ? View.VISIBLE : View.GONE);
		_rankingContentView.setVisibility(tabIndex == RANKING_INDEX ? View.VISIBLE : View.GONE);
		_homeContentView.setVisibility(tabIndex == MYINFO_INDEX ? View.VISIBLE : View.GONE);
		this.tabIndex = tabIndex;
	}
	
	/**
	 * For each tab a stack is created and its root controller is built on it; _parentLayout must
	 * be set before Create, and the content views must already be found by SetContentViewGroup.
	 */
	private void MakeLayoutControllers()
	{
		_friendsLayoutStackController = new LayoutStackController(this);
        _friendsLayoutController = new FriendsLayoutController(this, _friendsLayoutStackController);
        _friendsLayoutController._parentLayout = _friendsContentView;
        _friendsLayoutController.Create();
        
        _addFriendsLayoutStackController = new LayoutStackController(this);
        _addFriendsLayoutController = new AddFriendsLayoutController(this, _addFriendsLayoutStackController);
        _addFriendsLayoutController._parentLayout = _addFriendsContentView;
        _addFriendsLayoutController.Create();
        
        _rankingLayoutStackController = new LayoutStackController(this);
        _rankingLayoutController = new RankingLayoutController(this, _rankingLayoutStackController);
        _rankingLayoutController._parentLayout = _rankingContentView;
        _rankingLayoutController.Create();
        
        _homeLayoutStackController = new LayoutStackController(this);
        _homeLayoutController = new HomeLayoutController(this, _homeLayoutStackController);
        _homeLayoutController._parentLayout = _homeContentView;
        _homeLayoutController.Create();
	}
	
	
	/**
	 * Walks the picked contact's rows, and for each contact whose HAS_PHONE_NUMBER is "1" it
	 * queries that contact's phones and keeps the last mobile number seen. The number, held in the
	 * variable name, is sent with a trailing space; when none is found the text becomes "null "
	 * because concatenating a null string yields "null".
	 */
	private void contactPick(Uri uri) 
	{
    	// managedQuery leaves the outer cursor's lifetime to the activity, so only the per-contact
    	// phones cursor is closed here.
    	Cursor cursor = this.managedQuery(uri, null, null, null, null);
    	String name = null;
    	while (cursor.moveToNext()) 
        {
    		String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
    		String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
    		if (Boolean.parseBoolean(hasPhone.equalsIgnoreCase("1") ? "true" : "false")) 
    		{
    			Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
    	            		ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { id }, null);
            
    			while (phones.moveToNext()) 
            	{
    				int type = phones.getInt(phones.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.TYPE));
    				if(type == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
    				{
    					name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
    				}
            	}
            	phones.close();
        	}
    	}
    	
    	JNestManager.OnEventS(EventType.CET_OnGetContact.ordinal(), name + " ", 0);
	}
	
    /**
     * Camera and gallery results each lead to a crop request, and the crop result leads to an
     * upload. The web file-upload check is a separate if, so it is tested for every request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
    	if(requestCode == JTypes.CONTEXT_REQUEST_ID) 
    	{
        	if(resultCode == RESULT_OK) 
        	{
	            Uri result = data.getData();             
	            contactPick(result);                 
        	} 
    	}
    	else if(requestCode == JTypes.CAMERA_PIC_REQUEST)
    	{
    		Uri uri = null;
        	if (resultCode == RESULT_OK) 
        	{
        		int osVer = android.os.Build.VERSION.SDK_INT;
        			try 
        			{
        				// The full-size photo the camera wrote to _imageCaptureUri is loaded
        				// before it is handed to the crop.
        				Bitmap imagAttached = MediaStore.Images.Media.getBitmap(getContentResolver(), _imageCaptureUri);
        				// insertImage copies the bitmap into the media store and returns the new
        				// entry's URI as a string, and the crop is then pointed at that entry.
        				String path = MediaStore.Images.Media.insertImage(getContentResolver(), imagAttached,"", "");
        				uri = Uri.parse(path);
        				Intent it = new Intent("com.android.camera.action.CROP");
        				
        				it.setDataAndType(uri, "image/*");                   
        	            
        	            NestDebug.Log("CGLMessage1 CROP_PIC1");
        	            
        	            // The crop is asked for a square 90 by 90 result, scaled, returned as a
        	            // bitmap in the result extras; the crop branch later scales it to 64 by
        	            // 64.
        	            it.putExtra("outputX", 90);
    				    it.putExtra("outputY", 90);
    				    it.putExtra("aspectX", 1);
    				    it.putExtra("aspectY", 1);
    				    it.putExtra("scale", true);
    				    it.putExtra("return-data", true);
        	            
        	        	startActivityForResult(it, JTypes.CROP_PIC_REQUEST);
        	        	
        	        	NestDebug.Log("CGLMessage1 CROP_PIC2");
        			} catch (FileNotFoundException e) {
        				e.printStackTrace();
        			} catch (IOException e) {
        				e.printStackTrace();
        			}
        	}
    	}
    	else if(requestCode == JTypes.GALLERY_PIC_REQUEST)
    	{
    		if(resultCode == RESULT_OK)
    		{
    			// The picked image's URI replaces any earlier capture URI; a result without one
    			// ends the handling.
    			_imageCaptureUri = data.getData();
    			
    			if(_imageCaptureUri == null)
    			{
    				return;
    			}
    			
    			try 
    			{
    				Bitmap imagAttached = MediaStore.Images.Media.getBitmap(getContentResolver(), _imageCaptureUri);
    				String path = MediaStore.Images.Media.insertImage(getContentResolver(), imagAttached,"", "");
    				Uri uri = Uri.parse(path);
    				Intent it = new Intent("com.android.camera.action.CROP");
    				
    				it.setDataAndType(uri, "image/*");                   
    	            
    	            NestDebug.Log("CGLMessage1 CROP_PIC1");
    	            
    	            it.putExtra("outputX", 90);
				    it.putExtra("outputY", 90);
				    it.putExtra("aspectX", 1);
				    it.putExtra("aspectY", 1);
				    it.putExtra("scale", true);
				    it.putExtra("return-data", true);
    	            
    	        	startActivityForResult(it, JTypes.CROP_PIC_REQUEST);
    	        	
    	        	NestDebug.Log("CGLMessage1 CROP_PIC2");
    			} catch (FileNotFoundException e) {
    				e.printStackTrace();
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
    		}
    	}
    	else if(requestCode == JTypes.CROP_PIC_REQUEST)
	    {
	        NestDebug.Log("CGLMessage-1 OKK");
	        // A crop result without data, as when the crop is cancelled, ends the handling here.
	        if(data == null)
    		{
    			return;
    		}
	        
	        Bundle bundle = data.getExtras();
	        
	        if(bundle != null && bundle.get("data") != null)
	        {
	        	// A crop that returns the bitmap carries it in the extras under "data". It is scaled to
	        	// 64x64 and sent as lossless PNG; the quality value 100 has no effect for PNG.
	        	Drawable dr = new BitmapDrawable((Bitmap)bundle.get("data"));
		        Bitmap mainImage = ((BitmapDrawable)dr).getBitmap();
		        
		        Bitmap mainImage2 = JCustomFunction.GetScaledImage(mainImage, 64, 64);
		        ByteArrayOutputStream stream = new ByteArrayOutputStream();
		        mainImage2.compress(Bitmap.CompressFormat.PNG, 100, stream);
		        
		        mainImage2.recycle();
		        
		        byte[] imageInByte = stream.toByteArray();
	        	
	        	JRequestProcedure.UploadImage(_currentPictureIndex, imageInByte, imageInByte.length);
	        	
	        	// Only a file that actually exists at _imageCaptureUri's path is deleted.
	        	File f = new File(_imageCaptureUri.getPath());            
		        if (f.exists()) 
		        { 
		        	f.delete(); 
		        }
		        return;
	        }
	        
	    	// Handles a crop result that comes back as a URI only: the image is loaded, scaled to
	    	// 64x64 and uploaded the same way.
	    	Uri _uri = data.getData();
	 
	     	if (_uri != null) 
	        {	
	        	Bitmap mainImage = null; 
	        	NestDebug.Log("CGLMessage0 OKK"); 	    	     
				try 
				{																			
		             NestDebug.Log("CGLMessage1 OKK");
		             mainImage = MediaStore.Images.Media.getBitmap(getContentResolver(), _uri);
		             mainImage = JCustomFunction.GetScaledImage(mainImage, 64, 64);
		             // The scaled image is also added to the media store before it is compressed.
		             String s = MediaStore.Images.Media.insertImage(getContentResolver(), mainImage, "","");
		             NestDebug.Log("CGLMessage2 OKK");
		             ByteArrayOutputStream stream = new ByteArrayOutputStream();
		             mainImage.compress(Bitmap.CompressFormat.PNG, 100, stream);
		             
		             // The bitmap is recycled only after compress has written all its bytes to the
		             // stream.
		             mainImage.recycle();
		             
		             byte[] imageInByte = stream.toByteArray();
		         	
		             JRequestProcedure.UploadImage(_currentPictureIndex, imageInByte, imageInByte.length);
				} 
	        	catch (FileNotFoundException e) 
	             {
	            	 NestDebug.Log("CGLMessage3 OKK");
	                 e.printStackTrace();
	             }
	             catch (IOException e) 
	             {
	                 e.printStackTrace();
	                 NestDebug.Log("CGLMessage4 OKK");
	             }
	         }
	     } 
    	 

    	if (requestCode == JTypes.WEBVIEW_FILEUPLOAD_REQUEST)
    	{ 				
		    // With no pending file-chooser callback there is nothing to answer.
		    if (GamesLayoutController.fileUploadMessage == null)
		    return;
		 
		    Uri result = null;
		    // A cancelled or empty pick still answers the callback, with null, so the web view
		    // does not wait forever.
		    if (data != null && resultCode == Activity.RESULT_OK) 
		    {
		         result = data.getData();
		    }
		 
		    GamesLayoutController.fileUploadMessage.onReceiveValue(result);
		    // The callback is cleared once used, so each chooser request is answered exactly once.
		    GamesLayoutController.fileUploadMessage = null;
		 
		}
    }

    /**
     * Items 1 and 2 use the same ids as the context menu, so both menus are handled by
     * itemCallback.
     */
    @Override 
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getMenuInflater ();
        inflater.inflate(JCustomFunction.GetResourceID("photomenu", "menu"),menu);
        menu.add (0, 1, 0, JCustomFunction.JGetString("ui_select_photo_choose"));        
        menu.add (0, 2, 0, JCustomFunction.JGetString("ui_select_photo_usecamera"));
        
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo)
    {
    	menu.add(0, 1, 0, JCustomFunction.JGetString("ui_select_photo_choose"));
        menu.add(0, 2, 0, JCustomFunction.JGetString("ui_select_photo_usecamera"));
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    
    
    /**
     * The options menu appears only while the top of the home stack is the user info or user page
     * screen; the cast assumes that top is a MainLayoutController.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
    	MainLayoutController layoutController = (MainLayoutController)_homeLayoutStackController.GetTopLayoutController();
    	LayoutType layoutType = layoutController.GetLayoutType();
    	return layoutType == LayoutType.UserInfo || layoutType == LayoutType.UserPage;
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) 
    {
    	return itemCallback(item) || super.onOptionsItemSelected(item);        
    }
    
    @Override 
    public boolean onOptionsItemSelected(MenuItem item) 
    {
    	return itemCallback(item) || super.onOptionsItemSelected(item);        
    }
    
    private boolean itemCallback(MenuItem item) 
    {
    	NestDebug.Log("Debug====!!" + item.toString());

		// The menu item ids: 1 opens the gallery and 2 the camera. Other ids fall through. Because
		// false is always returned, the caller's super handler also runs.
		switch (item.getItemId()) 
		{
			case 1:{
	    			Intent it = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	    			it.setType("image/*");
    				startActivityForResult(it, JTypes.GALLERY_PIC_REQUEST);
    				break;
    			}
 
    			case 2:{    				
    				Intent it = new Intent("android.media.action.IMAGE_CAPTURE");
    			    
    			    // The current time in milliseconds makes each temporary capture file name
    			    // unique per shot.
    			    String url = "tmp_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
    			    
    			    // From Android N a plain file URI may not be passed to another app, so a
    			    // FileProvider content URI is used there; its authority must match the
    			    // provider declared for the app.
    			    if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
    			    	_imageCaptureUri = FileProvider.getUriForFile(context, "com.galvano.rulethesky.provider", new File(JCustomFunction.GetExternalDir(), url));
    			    else
						_imageCaptureUri = Uri.fromFile(new File(JCustomFunction.GetExternalDir(), url));
					// The camera writes the full image to this URI, which the CAMERA_PIC_REQUEST
					// result then reads back.
					it.putExtra(MediaStore.EXTRA_OUTPUT, _imageCaptureUri);	    
 					startActivityForResult(it, JTypes.CAMERA_PIC_REQUEST);
     
    				break;
    			}
    		}	

    	return false;
    }
    
    /**
     * Only the first unmet step is handled, in this order: password not set, then no email on
     * record when CheckEmail allows the prompt, then email not verified while the home tab is
     * current and CheckEmailVeri allows it. Each step shows a message, switches to home and pushes
     * the screen where the step is done; IsFMate skips all checks.
     */
    private void CheckVerification()
    {
    	if(JData.IsFMate())
    		return;
    	boolean bSetPass = JData.GetActivateInfo().isSetPassword;
        boolean bEmailAuth = JData.GetActivateInfo().isSetEmail;
    	if(bSetPass == false)
    	{
    		JCustomFunction.ShowMessageBox(NEST_NAME,
										JCustomFunction.JGetString("pwd_havetoset"),
									OK_STRING,
									null,
									null);
    		SetCurrentTab(MYINFO_INDEX);
    		// The flag true here opens the user page for setting the password, unlike the false
    		// used for the "myinfo" deep link.
    		UserPageLayoutController userPageLayoutController = new UserPageLayoutController(MainActivity.this, _homeLayoutStackController, true);
    		userPageLayoutController._parentLayout = _homeLayoutController._parentLayout;
    		userPageLayoutController.Create();
    		_homeLayoutStackController.PushLayoutController(userPageLayoutController);
    	}
    	else if(GetUserInfoDetail(JData.GetUserID()).email.length() == 0)
    	{
    		if(JCustomFunction.CheckEmail())
    		{
	    		JCustomFunction.ShowMessageBox(  NEST_NAME,
				                                JCustomFunction.JGetString("reqmsg_email"),
				                                OK_STRING,
				                                null,
				                                null);
	    		SetCurrentTab(MYINFO_INDEX);
	    		EditInfoLayoutController editInfoLayoutController = new EditInfoLayoutController(this, _homeLayoutStackController);
	    		editInfoLayoutController._parentLayout = _homeLayoutController._parentLayout;
	    		editInfoLayoutController.Create();
	    		_homeLayoutStackController.PushLayoutController(editInfoLayoutController);
    		}
    	}
        else if(!bEmailAuth)
        {
        	// On a home tap SetCurrentTab has already run, so tabIndex is normally MYINFO_INDEX by
        	// this point.
        	if(JCustomFunction.CheckEmailVeri() && tabIndex == MYINFO_INDEX)
        	{
        		JCustomFunction.ShowMessageBox(  NEST_NAME,
				                                JCustomFunction.JGetString("reqmsg_emailveri"),
				                                OK_STRING,
				                                null,
				                                null);
    	    		SetCurrentTab(MYINFO_INDEX);
        		EditInfoLayoutController editInfoLayoutController = new EditInfoLayoutController(this, _homeLayoutStackController);
	    		editInfoLayoutController._parentLayout = _homeLayoutController._parentLayout;
	    		editInfoLayoutController.Create();
	    		_homeLayoutStackController.PushLayoutController(editInfoLayoutController);
        	}
        }
    }
}
