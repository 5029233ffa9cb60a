/*
 * Runs one screen in a stack of main-menu screens. It inflates the screen into a shared content
 * container, binds the shared navigation bar's title, and can add a back button and a loading
 * spinner to that bar. The owner must set _parentLayout before Create, because SetNavigation and
 * SetLayoutInfo look views up in it. Subclasses call SetLayoutInfo and the Add methods after
 * super.Create, so that _navLayout exists. Four animations drive the transitions: each start
 * method freezes the controller, the listener calls WillShow when the animation starts and Show
 * when it ends, and the pop animation ends by calling Destroy.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.ui.AndroidUIController;
import com.valdalin.nest.ui.EventObserver;
import com.valdalin.nest.ui.EventSubject;
import com.valdalin.nest.ui.LayoutController;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.OverwrappedImageButton;
import com.valdalin.nest.utility.NestDebug;

public class MainLayoutController extends LayoutController implements EventObserver {

	public enum LayoutType
	{
		Home, Option, UserInfo, UserPage, EditInfo, InterNumber, Friends, AddFriend, AddNestFriend, FriendInfo, FriendList, AddFriends, Ranking, Games, GameInfo, MoreGameInfo,	GameLeaderBoards, GameList, Leaderboard, BoardsNMsg, MyStory, MyStoryWriter, Secession, News, Web ,None
	}
	
	public static final int MAX_TITLE_LENGTH = 18;

	/**
	 * The stack that owns this controller; back presses pop it, and Destroy nulls it, so goBack
	 * does nothing afterwards.
	 */
	protected LayoutStackController _layoutStackController;
	
	/**
	 * Host view that holds the navigation bar and the content container; it is assigned outside
	 * this class and must be set before Create, since both view lookups search it.
	 */
	public ViewGroup _parentLayout;
	public ViewGroup _contentLayout;
	
	protected String _title;
	
	protected int _navLayoutID;
	protected int _navTitleID;
	protected RelativeLayout _navLayout;
	protected TextView _navTitleTextView;
	protected TextView _navShadowTextView;
	protected Bitmap _backButtonBitmap;
	protected OverwrappedImageButton _backButton = null;
	protected ProgressBar _loadingIndicator = null;
	
	/**
	 * True while a transition animation runs, and back presses do not pop the stack then. Only the
	 * show and push animations clear it when they end; after a hide it stays set until the next
	 * show or push.
	 */
	protected boolean _freezing = false;
	/**
	 * Lets OnShow and OnWillShow restore or hide the spinner around transitions; it changes only
	 * while a spinner exists.
	 */
	protected boolean _loading = false;
	
	private Animation _showAnimation = null;
	private Animation _hideAnimation = null;
	private Animation _pushAnimation = null;
	private Animation _popAnimation = null;
	
	protected boolean _isLoaded = false;

	public MainLayoutController(Activity activity, LayoutStackController layoutStackController, String title, int navigationLayoutID, int navigationTitleID) {
		super(activity);
		
		_layoutStackController = layoutStackController;

		_title = title;
		
		_navLayoutID = navigationLayoutID;
		_navTitleID = navigationTitleID;
	}
	
	public void finalize(){
		NestDebug.Log("finalize... " + getClass().getName());
	}
	
	/**
	 * Builds a button sized GetPixel(50) by GetPixel(30), vertically centred in the navigation
	 * bar. It needs _layout (for its context) and _navLayout (to attach to), so it must run after
	 * SetLayoutInfo and Create.
	 */
	protected void AddBackButton(){
		_backButton = new OverwrappedImageButton(_layout.getContext());
		
		int width = JCustomFunction.GetPixel(50);
		int height = JCustomFunction.GetPixel(30);
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		_backButton.setLayoutParams(layoutParams);
		
		int backImageResourceID = JCustomFunction.GetResourceID("nest_btn_back_normal", "drawable");
		// The decoded bitmap is kept in a field so Destroy can recycle it.
		_backButtonBitmap = BitmapFactory.decodeResource(_activity.getResources(), backImageResourceID);
		_backButton.SetContent(_backButtonBitmap, JCustomFunction.JGetString("ui_back_button"));
		_backButton.SetTextColor(Color.WHITE);
		_backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(IsFreezing() == false){
					_layoutStackController.PopLayoutController();
				}
				// The button is hidden even when the press was ignored because of a freeze; OnShow
				// makes it visible again when this screen is shown.
				_backButton.setVisibility(View.GONE);
			}
		});
		
		_navLayout.addView(_backButton);
	}
	
	/**
	 * Adds a square spinner at the right end of the navigation bar, hidden until StartLoading; it
	 * needs _layout and _navLayout, as AddBackButton does.
	 */
	protected void AddLoadingIndicator(){
		_loadingIndicator = new ProgressBar(_layout.getContext());
		
		int length = JCustomFunction.GetPixel(25);
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(length, length);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		_loadingIndicator.setLayoutParams(layoutParams);
		_loadingIndicator.setVisibility(View.GONE);
		
		_navLayout.addView(_loadingIndicator);
	}
	
	protected void RemoveLoadingIndicator(){
		if(_loadingIndicator != null){
			// After the field is nulled, StartLoading and EndLoading do nothing, and runnables
			// already queued recheck the field for null.
			_navLayout.removeView(_loadingIndicator);
			_loadingIndicator = null;
		}
	}
	
	protected void RemoveBackButton(){
		if(_backButton != null){
			_navLayout.removeView(_backButton);
			_backButton = null;
		}
	}
	
	/**
	 * Inflates the screen without a parent, then appends it to the nest_main_content container
	 * found in _parentLayout; Destroy removes it from that same container.
	 */
	protected void SetLayoutInfo(int layoutResourceID) {
		LayoutInflater inflater = (LayoutInflater)_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_layout = (ViewGroup) inflater.inflate(layoutResourceID, null);
		
		int contentResourceID = JCustomFunction.GetResourceID("nest_main_content", "id");
		_contentLayout = (ViewGroup)_parentLayout.findViewById(contentResourceID);
		
		_contentLayout.addView(_layout);
	}
	
	protected void SetNavigation() {
		_navLayout = (RelativeLayout)_parentLayout.findViewById(_navLayoutID);
		_navTitleTextView = (TextView)_parentLayout.findViewById(_navTitleID);
		
		SetNavigationTitle(_title);
	}
	
	/**
	 * The title is also stored, so OnShow can put it back each time this screen reappears, because
	 * other screens may change the title view found in the parent.
	 */
	protected void SetNavigationTitle(String title) {
		_title = title;
		
		_navTitleTextView.setText(title);
	}
	
	/**
	 * Loads each of the four animations once per instance and attaches its listener.
	 */
	protected void SetAnimation(){
		if(_showAnimation == null){
			int resourceID = JCustomFunction.GetResourceID("nest_mainlayout_translate_show", "anim");
			_showAnimation = AnimationUtils.loadAnimation(_activity, resourceID);
			
			_showAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					WillShow(true);
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					Freeze(false);
					Show(true);
				}
			});
		}
		
		if(_hideAnimation == null){
			int resourceID = JCustomFunction.GetResourceID("nest_mainlayout_translate_hide", "anim");
			_hideAnimation = AnimationUtils.loadAnimation(_activity, resourceID);
			
			_hideAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					WillShow(false);
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					Show(false);
				}
			});
		}
		
		if(_pushAnimation == null){
			int resourceID = JCustomFunction.GetResourceID("nest_mainlayout_translate_push", "anim");
			_pushAnimation = AnimationUtils.loadAnimation(_activity, resourceID);
			
			_pushAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					WillShow(true);
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// InitData runs before the freeze is lifted, so a pushed screen sends its
					// request only after sliding in and before back presses work again.
					InitData();
					Freeze(false);
					Show(true);
				}
			});
		}
		
		if(_popAnimation == null){
			int resourceID = JCustomFunction.GetResourceID("nest_mainlayout_translate_pop", "anim");
			_popAnimation = AnimationUtils.loadAnimation(_activity, resourceID);
			
			_popAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					WillShow(false);
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					Show(false);
					// Destroy detaches the view from the content container, so a popped controller
					// cannot be shown again.
					Destroy();
				}
			});
		}
	}
	
	/**
	 * Posted to the UI thread because starting an animation touches views; the animation must
	 * already be loaded by SetAnimation, which Create calls.
	 */
	public void ShowAnimation() {		
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				Freeze(true);
				_layout.startAnimation(_showAnimation);
			}
		});
	}
	
	public void HideAnimation() {
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				Freeze(true);
				_layout.startAnimation(_hideAnimation);
				
				System.gc();
			}
		});
	}
	
	public void PushAnimation() {
		 _activity.runOnUiThread(new Runnable() {
				public void run() {
					Freeze(true);
					_layout.startAnimation(_pushAnimation);
				}
			});
	}
	
	public void PopAnimation(){
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				Freeze(true);
				_layout.startAnimation(_popAnimation);
			}
		});
	}
	
	public void SetClickAble(boolean clickAble) {
		
	}

	public boolean IsFreezing(){
		return _freezing;
	}
	
	/**
	 * The flag is set on the calling thread, while the visibility change is posted to the UI
	 * thread; the runnable checks for null again because RemoveLoadingIndicator may run before it
	 * does.
	 */
	public void StartLoading(){
		if(_loadingIndicator != null){
			_activity.runOnUiThread(new Runnable() {
				public void run() {
					if(_loadingIndicator != null){
						_loadingIndicator.setVisibility(View.VISIBLE);
					}
				}
			});
			_loading = true;
		}
	}
	
	public void EndLoading(){
		if(_loadingIndicator != null){
			_activity.runOnUiThread(new Runnable() {
				public void run() {
					if(_loadingIndicator != null){
						_loadingIndicator.setVisibility(View.GONE);
					}
				}
			});
			_loading = false;
		}
	}

	public void OnPause() {
	}
	
	public void OnResume() {
	}

	/**
	 * When the screen starts to leave, hides its back button and any active spinner so they do not
	 * stay on the bar during the transition.
	 */
	@Override
	protected void OnWillShow(boolean will) {
		if(!will){
			if(_backButton != null){
				_backButton.setVisibility(View.GONE);
			}
			
			if(_loading){
				if(_loadingIndicator != null){
					_loadingIndicator.setVisibility(View.GONE);
				}
			}
		}
	}
	
	@Override
	protected void OnShow(boolean show) {
		if(show){
			SetNavigationTitle(_title);
			
			if(_backButton != null){
				_backButton.setVisibility(View.VISIBLE);
			}
			
			if(_loading){
				if(_loadingIndicator != null){
					_loadingIndicator.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	@Override
	public void Create() {
		// Registers for main-UI events first, so Update starts receiving them; Destroy removes
		// this registration.
		EventSubject.SharedInstance().registerObserver(AndroidUIController.UIType.UT_Main, this);
		
		SetNavigation();
		SetAnimation();
		
		_isLoaded = true;
	}

	// Destroy is called for removing the layout explicitly
	@Override
	public void Destroy() {
		// Recycled before RemoveBackButton drops the button that draws it; the field is nulled so
		// a second Destroy skips this step.
		if(_backButtonBitmap != null){
			_backButtonBitmap.recycle();
			_backButtonBitmap = null;
		}
		
		EventSubject.SharedInstance().removeObserver(AndroidUIController.UIType.UT_Main, this);
		
		_contentLayout.removeView(_layout);
		
		RemoveBackButton();
		RemoveLoadingIndicator();
		
		// _contentLayout and _parentLayout are kept, but later calls that need the navigation
		// views or the stack controller will find them null.
		_layoutStackController = null;
		_title = null;
		_navLayout = null;
		_navTitleTextView = null;
		
		_isLoaded = false;
	}

	@Override
	public void Clear() {
		
	}
	
	@Override
	public void InitData() {
		
	}

	@Override
	public void Update(JTypes.EventType type, String[] parameters, long requestID) {
		NestDebug.Log("UpdateEvent2 - " + type.toString());
	}
	
	public void Freeze(boolean freeze) {
		_freezing = freeze;
	}
	
	/**
	 * Subclasses override this to name their screen type; the base controller reports None.
	 */
	public LayoutType GetLayoutType() {
		return LayoutType.None;
	}
	
	public int GetNavLayoutID()
	{
		return _navLayoutID;
	}
	
	public int GetNavTitleID()
	{
		return _navTitleID;
	}

	public ViewGroup GetParentLayout() {
		return _parentLayout;
	}
	
	public void goBack(){
		// Returns at once after Destroy, because the stack reference is null then.
		if(_layoutStackController == null){
			return;
		}
		if(IsFreezing() == false){
			_layoutStackController.PopLayoutController();
		}
		if(_backButton != null){
			_backButton.setVisibility(View.GONE);
		}
	}
}
