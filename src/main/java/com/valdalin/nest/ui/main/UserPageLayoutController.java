/*
 * Builds the user page: a list view made of five section adapters inside a separated list adapter,
 * plus a password input layout that stays hidden until requested. Create must run before Update or
 * any click, because the list view, the adapters and the password layout are only looked up and
 * built there. Update passes incoming events to the section adapters and posts list refreshes to
 * the UI thread. Two nested click listeners hold a back reference to the controller: one pushes an
 * edit screen, and the other opens a web page or shows the password layout, depending on
 * JData.IsFMate.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.UserInfoDetail;
import com.valdalin.nest.data.UserInfoPrivacy;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.PasswordInputLayout;
import com.valdalin.nest.ui.SeparatedListAdapter;
import com.valdalin.nest.ui.adapter.option.OptionFootterViewAdapter;
import com.valdalin.nest.ui.adapter.option.SearchOptionViewAdapter;
import com.valdalin.nest.ui.adapter.userinfo.UserInfoChangePwdViewAdapter;
import com.valdalin.nest.ui.adapter.userinfo.UserInfoPhotosViewAdapter;
import com.valdalin.nest.ui.adapter.userinfo.UserInfoPrivacyViewAdapter;

public class UserPageLayoutController extends MainLayoutController
{
	private ListView _listView = null;
	private SeparatedListAdapter _separatedListAdapter = null;
	private UserInfoPhotosViewAdapter _userInfoPhotosViewAdapter = null;
	private UserInfoPrivacyViewAdapter _userInfoPrivacyViewAdapter = null;
	private UserInfoChangePwdViewAdapter _userInfoChangePwdViewAdapter = null;
	private SearchOptionViewAdapter _searchOptionAdapter = null;
	private OptionFootterViewAdapter _optionFootterViewAdapter = null;
	private long _requestID = 0;
	private PasswordInputLayout _pwdInputLayout = null;
	private boolean _setPassword = false;
	
	/**
	 * This constructor takes a caller-chosen navigation bar and leaves both click listeners null,
	 * so the adapters built in SetListView receive null listeners.
	 */
	public UserPageLayoutController(Activity activity,
										LayoutStackController aController,
										int navLayoutID,
										int navTitleID)
	{
		super(activity, aController,
				JCustomFunction.JGetString("ui_editingtitle"), navLayoutID, navTitleID);
	}
	
	/**
	 * Uses the home navigation bar and wires both listeners back to this instance; setPassword
	 * asks Create to open the password input at once.
	 */
	public UserPageLayoutController(Activity activity, 
										LayoutStackController aController,
										boolean setPassword)
	{
		super(activity, aController, JCustomFunction.JGetString("ui_userpagetitle"), JCustomFunction.GetResourceID("nest_main_layout_homenav", "id"), JCustomFunction.GetResourceID("nest_main_home_tv_navtitle", "id"));
		_setPassword = setPassword;
		_privacyOnClickListener = new PrivacyOnClickListener();
		_privacyOnClickListener._userPageLayoutController = this;
		_changePwdOnClickListener = new ChangePwdOnClickListener();
		_changePwdOnClickListener._userPageLayoutController = this;
	}
	
	public void Create()
	{
		super.Create();
		
		// The layout must be set before SetListView, which finds its views through _layout.
		int resourceID = JCustomFunction.GetResourceID("nest_main_home_userpage", "layout");
		SetLayoutInfo(resourceID);
		
		AddLoadingIndicator();
		AddBackButton();
		
		SetListView();			
		
		// The password input layout only exists once the list view has been set up
		if (_setPassword) {
			_pwdInputLayout.Initialize(JData.GetActivateInfo().isSetPassword);
			_pwdInputLayout.setVisibility(View.VISIBLE);
		}
	}
	
	public void Clear()
	{
		
	}
	
	public void InitData()
	{
		
	}
	
	public void Destroy()
	{
		super.Destroy();
		
		_listView.destroyDrawingCache();
		
		// A null privacy listener ends the teardown here, so a repeated Destroy call stops before
		// reaching listeners and adapters that were already set to null.
		if (_privacyOnClickListener == null)
			return;		
		
		// Clears the listener's back reference to this controller, so a view still holding the
		// listener no longer reaches it.
		_privacyOnClickListener.Destroy();
		_privacyOnClickListener = null;
		
		_changePwdOnClickListener.Destroy();
		_changePwdOnClickListener = null;
		
		_userInfoPhotosViewAdapter.Destroy();
		_userInfoPhotosViewAdapter = null;
		
		_userInfoPrivacyViewAdapter.Destroy();
		_userInfoPrivacyViewAdapter = null;
		
		_userInfoChangePwdViewAdapter.Destroy();
		_userInfoChangePwdViewAdapter = null;
		
		_searchOptionAdapter.Destroy();
		_searchOptionAdapter = null;
		
		_optionFootterViewAdapter.Destroy();	
	}
	
	public void StartLoading()
	{
		super.StartLoading();
	}
	
	public void EndLoading()
	{
		super.EndLoading();
	}
	
	public void Update(JTypes.EventType aEvent, final String[] infoArray, long requestID)
	{
		// Events that arrive before the layout is loaded are dropped, because the adapters may not
		// exist yet.
		if (_isLoaded == false)
			return;
		
		if (aEvent == JTypes.EventType.ET_OnImageUploaded) {
			// Adapter changes are posted with runOnUiThread because Android views may only be
			// touched on the UI thread, and this event can arrive on another thread.
			_activity.runOnUiThread(new Runnable() { 
				public void run() {
					_userInfoPhotosViewAdapter.notifyDataSetChanged();
				}
			});
		}
		
		// The privacy section and the password layout react only when IsFMate is false; the footer
		// and search-option adapters receive every event.
		if (JData.IsFMate() == false) {
			if (aEvent == JTypes.EventType.ET_OnReceiveUserInfo) {
				// A user info event refreshes the account section only when its first element
				// equals the current user's ID.
				if (infoArray[0].compareTo(JData.GetUserID()) == 0) {
					_activity.runOnUiThread(new Runnable() { 
						public void run() {
							_userInfoPrivacyViewAdapter.UpdateData();
							_userInfoPrivacyViewAdapter.notifyDataSetChanged();
						}
					});
				}
			} else if(aEvent == JTypes.EventType.ET_OnChangedEmail) {
				_activity.runOnUiThread(new Runnable() { 
					public void run() {
						_userInfoPrivacyViewAdapter.UpdateData();
						_userInfoPrivacyViewAdapter.notifyDataSetChanged();
					}
				});
			}
			
			// In this branch the password layout receives every event, together with the activity
			// and the request ID, so it can track its own requests.
			_pwdInputLayout.Update(aEvent, infoArray, _activity, requestID);
		}
		_optionFootterViewAdapter.Update(aEvent, infoArray, requestID);
		_searchOptionAdapter.Update(aEvent, infoArray, requestID);
	}
	
	public LayoutType GetLayoutType()
	{
		return LayoutType.UserPage;
	}
	
	/**
	 * Any visibility other than GONE counts as open, including INVISIBLE. Both listeners use this
	 * check to block other actions while the password form is up.
	 */
	private boolean IsPasswordSetting()
	{
		return (_pwdInputLayout.getVisibility() != View.GONE);
	}
	
	private void SetListView()
	{
		int lvID = JCustomFunction.GetResourceID("nest_main_userpage_lv", "id");
    	// Both views come from _layout, so SetLayoutInfo must already have run.
    	_listView = (ListView)_layout.findViewById(lvID);
		_listView.setDivider(null);
		
		int pilID = JCustomFunction.GetResourceID("nest_main_userpage_pil", "id");
		_pwdInputLayout = (PasswordInputLayout)_layout.findViewById(pilID);
		// The password layout starts GONE, so IsPasswordSetting reports false until a listener or
		// Create shows it.
		_pwdInputLayout.setVisibility(View.GONE);
		
		int sectionHeaderViewID = JCustomFunction.GetResourceID("nest_seperatedlist_header", "layout");
		_separatedListAdapter = new SeparatedListAdapter(_layout.getContext(), sectionHeaderViewID);
		
		_userInfoPhotosViewAdapter = new UserInfoPhotosViewAdapter(_activity);
		_userInfoPrivacyViewAdapter = new UserInfoPrivacyViewAdapter(_activity);
		// The listener passed in here is the one the constructor created; with the first
		// constructor it is null.
		_userInfoPrivacyViewAdapter._privacyOnClickListener = _privacyOnClickListener;
		_userInfoChangePwdViewAdapter = new UserInfoChangePwdViewAdapter(_activity);
		_userInfoChangePwdViewAdapter._changePwdOnClickListener = _changePwdOnClickListener;
		
		_searchOptionAdapter = new SearchOptionViewAdapter(_activity, this);
		_optionFootterViewAdapter = new OptionFootterViewAdapter(_activity);
		
		// The section adapter is built fresh on each call, so clear only resets an adapter that is
		// still empty.
		_separatedListAdapter.clear();
		
		// Photo section
		_separatedListAdapter.addSection(" -photos", _userInfoPhotosViewAdapter);
		// The account and search sections take their titles from JGetString lookups, while the
		// photo and change-password sections pass literal titles.
		_separatedListAdapter.addSection(JCustomFunction.JGetString("ui_userpage_myaccount"), _userInfoPrivacyViewAdapter);
		_separatedListAdapter.addSection(" -changepwd", _userInfoChangePwdViewAdapter);
		_separatedListAdapter.addSection(JCustomFunction.JGetString("ui_setting_searcharoundsection"), _searchOptionAdapter);
		_separatedListAdapter.addSection(JCustomFunction.JGetString(" -Footter"), _optionFootterViewAdapter);	    
	    
	    _separatedListAdapter.notifyDataSetChanged();
    	
    	_listView.setAdapter(_separatedListAdapter);
		
	}
	
	private native UserInfoDetail GetUserInfoDetail(String userID);
	
	private native UserInfoPrivacy GetUserInfoPrivacy(String userID);
	
	private PrivacyOnClickListener _privacyOnClickListener = null;
	/**
	 * A static nested class with an explicit back reference. The constructor sets the reference
	 * and Destroy clears it.
	 */
	public static class PrivacyOnClickListener implements View.OnClickListener
	{
		public UserPageLayoutController _userPageLayoutController = null;
		
		public void Destroy()
		{
			_userPageLayoutController = null;
		}
		
		public void onClick(View v) 
		{
			// Clicks do nothing while the page is frozen or the password form is showing.
			if (_userPageLayoutController.IsFreezing())
				return;
			if (_userPageLayoutController.IsPasswordSetting())
				return;
			
			// The edit screen inherits this page's parent layout and is created before it is
			// pushed onto the layout stack.
			EditInfoLayoutController subLayout = new EditInfoLayoutController(_userPageLayoutController._activity, _userPageLayoutController._layoutStackController);
			subLayout._parentLayout = _userPageLayoutController._parentLayout;
			subLayout.Create();			
			_userPageLayoutController._layoutStackController.PushLayoutController(subLayout);
		}
	}
	
	private ChangePwdOnClickListener _changePwdOnClickListener = null;
	public static class ChangePwdOnClickListener implements View.OnClickListener
	{
		public UserPageLayoutController _userPageLayoutController = null;
		
		public void Destroy()
		{
			_userPageLayoutController = null;
		}
		
		public void onClick(View v) 
		{
			if (_userPageLayoutController.IsFreezing())
				return;
			
			// With IsFMate set, changing the password opens a fixed web page in a
			// WebLayoutController with an empty top message and the home navigation bar. Otherwise
			// the inline password layout is used.
			if (JData.IsFMate()) {
				WebLayoutController subLayout = new WebLayoutController(_userPageLayoutController._activity,
																		_userPageLayoutController._layoutStackController,
																		"",
																		JCustomFunction.GetResourceID("nest_main_layout_homenav", "id"),
																		JCustomFunction.GetResourceID("nest_main_home_tv_navtitle", "id"),
																		"https://sp.publisher.example/support/modifypass.aspx?game=sample");
				subLayout._parentLayout = _userPageLayoutController._parentLayout;
				subLayout.Create();			
				_userPageLayoutController._layoutStackController.PushLayoutController(subLayout);
			}else {
				// A tap while the form is already visible is ignored, so Initialize does not reset
				// an open form.
				if (_userPageLayoutController.IsPasswordSetting())
					return;
				// Initialize is told whether a password is already set, taken from the activation
				// info.
				_userPageLayoutController._pwdInputLayout.Initialize(JData.GetActivateInfo().isSetPassword);
				_userPageLayoutController._pwdInputLayout.setVisibility(View.VISIBLE);
			}
		}
		
		private native UserInfoDetail GetUserInfoDetail(String userID);
		
		private native UserInfoPrivacy GetUserInfoPrivacy(String userID);
	}
}
