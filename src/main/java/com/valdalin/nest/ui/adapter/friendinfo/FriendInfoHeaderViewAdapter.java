/*
 * Drives the header of a friend-info screen. It binds the header views, shows or hides the friend,
 * deny, function and message controls for the viewed user, and sends add, remove and deny
 * requests. Each request stores its returned ID in _requestID. Update compares incoming events
 * against that ID, so only replies to this adapter's own request end loading, and a nonzero ID
 * blocks further friend and deny clicks. SetContent binds the views through SetResourceInfo before
 * SetButtonStatus may run. The public controller fields must be assigned before SetContent, any
 * event or any click, because all of these dereference them.
 */
package com.valdalin.nest.ui.adapter.friendinfo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdalin.nest.JNestManager;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.ui.FriendInfoLayout;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.OverwrappedImageButton;
import com.valdalin.nest.ui.adapter.SingleViewAdapter;
import com.valdalin.nest.ui.main.CommWriterLayoutController;
import com.valdalin.nest.ui.main.FriendInfoLayoutController;
import com.valdalin.nest.ui.main.MainActivity;

public class FriendInfoHeaderViewAdapter extends SingleViewAdapter
{
	//============================Instance Variables========================
	
	private boolean _functionClicked = false;
	
	/**
	 * When true, the OK handler of a successful deny also switches the main activity to tab 0
	 * after popping the layout.
	 */
	private boolean _isDirectShow = false;
	
	public FriendInfoLayoutController _friendInfoLayoutController;
	
	public LayoutStackController _layoutStackController;
	
	private Activity	_activity;
	
	private String _userID;
	
	/**
	 * ID of the pending add, remove or deny request, with 0 meaning none is pending.
	 */
	private long _requestID = 0;
	
	/**
	 * The friend button's mode is inferred by comparing _friendText with these two strings, so the
	 * text set in SetFriendButtonStatus and the checks in SetButtonStatus must use the same
	 * values.
	 */
	public static final String ADDFRIEND_STRING = JCustomFunction.JGetString("ui_friendinfo_addfriend");
	
	public static final String REMOVEFRIEND_STRING = JCustomFunction.JGetString("ui_friendinfo_removefriend");
	
	private ImageButton _functionButton;
	
	private ImageButton _friendButton;
	
	private ImageButton _denyButton;
	
	private TextView _functionText;
	
	private TextView _friendText;
	
	private TextView _denyText;
	
	private FriendInfoLayout _friendInfoLayout;
	
	private OverwrappedImageButton _msgImageButton;
	
	private ImageView _addFriendImageView;
	
	private ImageView _removeFriendImageView;
	
	//==================================Constructor==========================
	
	public FriendInfoHeaderViewAdapter(Context context, String userID, boolean isDirectShow)
	{
		super(context);
		// The context must be an Activity; any other Context throws ClassCastException here.
		_activity = (Activity)context;
		_userID = userID;
		_isDirectShow = isDirectShow;
	}
	
	@Override
	public void Destroy()
	{
		super.Destroy();
		
		_activity = null;
		
		UnbindResource();
	}
	
	//==================================Public Methods===========================
	
	public void Update(JTypes.EventType eventType, String[] msg, long requestID)
	{
		// Events are dropped until the view exists, because the button helpers dereference fields
		// bound in SetResourceInfo.
		if(_view == null)
		{
			return;
		}
		
		// runOnUiThread lets Update be called from any thread. When it is called off the UI
		// thread, the ID reset and EndLoading below run before the posted refresh does.
		if (eventType == JTypes.EventType.ET_OnFollowerAdded && _requestID == requestID)
		{
			_activity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					SetFriendButtonStatus();
					notifyDataSetChanged();
				}
			});
			
			_requestID = 0;
			_friendInfoLayoutController.EndLoading();
		}
		else if (eventType == JTypes.EventType.ET_OnFollowerRemoved && _requestID == requestID)
		{
			_activity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					SetFriendButtonStatus();
					notifyDataSetChanged();
				}
			});
			
			_requestID = 0;
			_friendInfoLayoutController.EndLoading();
		}
		else if (eventType == JTypes.EventType.ET_OnGameFriendListN)
		{
			_activity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					SetFunctionButtonStatus();
					notifyDataSetChanged();
				}
			});
		}
		else if (eventType == JTypes.EventType.ET_OnDenyAdd)
		{
			// A deny matching our request shows a confirmation whose OK pops this screen. A deny
			// for any other request pops the screen only when msg[0] equals the viewed user, so
			// msg must hold at least one element here.
			if (_requestID == requestID)
			{
				_requestID = 0;
				
				String msgString = String.format(JCustomFunction.JGetString("msg_deny_success"), _userID);
				JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, msgString, JTypes.OK_STRING, null, 
						new DialogInterface.OnClickListener() 
						{
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{
								// Both branches pop the layout. Direct show also assumes the
								// current activity is a MainActivity.
								if( _isDirectShow)
								{
									_layoutStackController.PopLayoutController();
									((MainActivity) JCustomFunction._currentActivity).SetCurrentTab(0);
								}
								else
								{
									_layoutStackController.PopLayoutController();
								}
							}
						});
				
				_friendInfoLayoutController.EndLoading();
			}
			else
			{
				if (msg[0].compareTo(_userID) == 0)
				{
					_layoutStackController.PopLayoutController();
				}
			}
		}
		else if (eventType == JTypes.EventType.ET_OnDenyCountLimitError && _requestID == requestID)
		{
			_requestID = 0;
			
			JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("msg_deny_countlimit"), JTypes.OK_STRING, null, null);
			
			_friendInfoLayoutController.EndLoading();
		}
		else if (eventType == JTypes.EventType.ET_OnQuitUserID && _requestID == requestID)
		{
			// OK pops this screen unless the controller is freezing at that moment.
			JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("msg_quituserid"), JTypes.OK_STRING, null, 
			new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					if(_friendInfoLayoutController.IsFreezing() == true)
					{
						return ; 
					}
					
					_layoutStackController.PopLayoutController();
				}
			});
			
			_requestID = 0;
			_friendInfoLayoutController.EndLoading();
		}
	}
	
	/**
	 * Re-reads the viewed user into the layout and recomputes all buttons, attaching fresh click
	 * listeners on each call.
	 */
	public void UpdateData()
	{
		if(_view == null)
		{
			return;
		}
		
		_friendInfoLayout.UpdateData(_userID);
		SetButtonStatus();
		notifyDataSetChanged();
	}
	
	//======================================Protected Methods==================

	@Override
	protected int GetViewID()
	{
		return JCustomFunction.GetResourceID("nest_friendinfoheader", "layout");
	}

	@Override
	protected void SetContent(View view)
	{
		SetResourceInfo();
		
		// Button state depends on user data. Until it arrives, the controls stay as
		// SetResourceInfo left them, and UpdateData applies them later.
		if (_friendInfoLayoutController._receivedUserInfo == true)
		{
			SetButtonStatus();
		}
	}
	
	//======================================Private Methods==================
	
	void SetResourceInfo()
	{
		int viewID;
		
		viewID = JCustomFunction.GetResourceID("nest_main_friendinfo_friendinfolayout", "id");
		_friendInfoLayout = (FriendInfoLayout) _view.findViewById(viewID);
		_friendInfoLayout.UpdateData(_userID);
		
		viewID = JCustomFunction.GetResourceID("nest_friendinfoheader_tv_function", "id");
		_functionText = (TextView) _view.findViewById(viewID);
		viewID = JCustomFunction.GetResourceID("nest_friendinfoheader_tv_friend", "id");
		_friendText = (TextView) _view.findViewById(viewID);
		viewID = JCustomFunction.GetResourceID("nest_friendinfoheader_tv_deny", "id");
		_denyText = (TextView) _view.findViewById(viewID);
		
		viewID = JCustomFunction.GetResourceID("nest_friendinfoheader_ib_function", "id");
		_functionButton = (ImageButton) _view.findViewById(viewID);
		viewID = JCustomFunction.GetResourceID("nest_friendinfoheader_ib_friend", "id");
		_friendButton = (ImageButton) _view.findViewById(viewID);
		viewID = JCustomFunction.GetResourceID("nest_friendinfoheader_ib_deny", "id");
		_denyButton = (ImageButton) _view.findViewById(viewID);
		
		// Set before SetFunctionButtonStatus reads its length; an empty string keeps the function
		// controls hidden.
		_functionText.setText(JNestManager.GetFunctionString());
		
		viewID = JCustomFunction.GetResourceID("nest_friendinfoheader_iv_addfriend", "id");
		_addFriendImageView = (ImageView) _view.findViewById(viewID);
		viewID = JCustomFunction.GetResourceID("nest_friendinfoheader_iv_removefriend", "id");
		_removeFriendImageView = (ImageView) _view.findViewById(viewID);
		_addFriendImageView.setVisibility(View.GONE);
		_removeFriendImageView.setVisibility(View.GONE);
		
		_functionText.setVisibility(View.GONE);
		_functionButton.setVisibility(View.GONE);
		
		viewID = JCustomFunction.GetResourceID("nest_friendinfoheader_iv_function", "id");
		ImageView iv = (ImageView) _view.findViewById(viewID);
		iv.setVisibility(View.GONE);
		
		_denyText.setVisibility(View.GONE);
		_denyButton.setVisibility(View.GONE); 
		
		viewID = JCustomFunction.GetResourceID("nest_friendinfoheader_iv_deny", "id");
		iv = (ImageView) _view.findViewById(viewID);
		iv.setVisibility(View.GONE);
		
		viewID = JCustomFunction.GetResourceID("nest_friendinfolayout_bt_write", "id");
		// The write button lives inside the friend-info layout, so it is looked up there rather
		// than in the header root.
		_msgImageButton = (OverwrappedImageButton)_friendInfoLayout.findViewById(viewID);
		_msgImageButton.setVisibility(View.GONE);
		
		_msgImageButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Taps are ignored while frozen. Otherwise the message writer is built with the
				// controller's navigation IDs, created, then pushed.
				if(_friendInfoLayoutController.IsFreezing() == true)
				{
					return;
				}
				
				CommWriterLayoutController commWriterLayoutController = new CommWriterLayoutController(_activity, _layoutStackController, CommWriterLayoutController.Type.Messages, _friendInfoLayoutController.GetNavLayoutID(), _friendInfoLayoutController.GetNavTitleID(), _userID);
				commWriterLayoutController._parentLayout = _friendInfoLayoutController.GetParentLayout();
				commWriterLayoutController.Create();
				_layoutStackController.PushLayoutController(commWriterLayoutController);
			}
		});
	}
	
	private void UnbindResource()
	{
		_friendInfoLayoutController = null;
		_layoutStackController = null;
		_activity = null;
		_functionClicked = false;
		_userID = null;
		
		_functionButton = null;
		_friendButton = null;
		_functionText = null;
		_friendText = null;
		_friendInfoLayout = null;
		_msgImageButton = null;
	}
	
	/**
	 * SetFriendButtonStatus runs first because it sets _friendText, which is read below to choose
	 * the add or remove icon.
	 */
	private void SetButtonStatus()
	{
		SetFriendButtonStatus();
		SetFunctionButtonStatus();
		
		_functionButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if(_functionClicked == true)
				{
					return ;
				}
				
				_functionClicked = true;
				
				JNestManager.OnFunction(_userID);
			}
		});
		
		// On the user's own profile only the deny controls are hidden, and no friend or deny
		// listeners are attached.
		if (_userID.compareTo(JData.GetUserID()) == 0)
		{
			SetDenyButtonStatus(false);
		}
		else
		{
			boolean isAddButton = false;
			if (_friendText.getText().toString().compareTo(ADDFRIEND_STRING) == 0)
			{
				isAddButton = true;
			}
			
			_addFriendImageView.setVisibility(isAddButton ? View.VISIBLE : View.GONE);
			_removeFriendImageView.setVisibility(isAddButton ? View.GONE : View.VISIBLE);
			_friendButton.setVisibility(View.VISIBLE);
			
			_friendButton.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// A pending request blocks a new one. The text is re-read at click time
					// because Update may have changed it since this listener was attached.
					if (_requestID != 0)
					{
						return;
					}
					
					boolean isAddButton = false;
					if (_friendText.getText().toString().compareTo(ADDFRIEND_STRING) == 0)
					{
						isAddButton = true;
					}
					
					if (isAddButton == true)
					{
						JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("msg_add_confirm"), JTypes.OK_STRING, JCustomFunction.JGetString("ui_entry_cancel_button"), 
						new DialogInterface.OnClickListener() 
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// The request is sent only on OK. Its ID is stored so Update can
								// match the reply, and loading starts until that reply ends it.
								_requestID = JRequestProcedure.AddFriend(_userID);
								_friendInfoLayoutController.StartLoading();
							}
						});
					}
					else
					{
						JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("msg_remove_confirm"), JTypes.OK_STRING, JCustomFunction.JGetString("ui_entry_cancel_button"), 
						new DialogInterface.OnClickListener() 
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								_requestID = JRequestProcedure.RemoveFriend(_userID);
								_friendInfoLayoutController.StartLoading();
							}
						});
					}
				}
			});
			
			SetDenyButtonStatus(true);
			
			_denyButton.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					if (_requestID != 0)
					{
						return;
					}
					
					JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("msg_deny_confirm"), JTypes.OK_STRING, JCustomFunction.JGetString("ui_entry_cancel_button"), 
					new DialogInterface.OnClickListener() 
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// The deny request follows the same pattern. Its reply is ET_OnDenyAdd
							// or ET_OnDenyCountLimitError, handled in Update.
							_requestID = JRequestProcedure.DenyAdd(_userID);
							_friendInfoLayoutController.StartLoading();
						}
					});
				}
			});
		}
	}
	
	/**
	 * Hides the friend label on the user's own profile and labels it remove or add from the
	 * current friend list. The message button depends separately on follow type being FT_Friend.
	 */
	private void SetFriendButtonStatus()
	{
		int fVisibility = View.VISIBLE;
		
		if (_userID.compareTo(JData.GetUserID()) == 0)
		{
			fVisibility = View.GONE;
		}
		
		_friendText.setVisibility(fVisibility);
		_friendText.setText(IsFriend() ? REMOVEFRIEND_STRING : ADDFRIEND_STRING);
		
		int followType = JData.GetFollowType(_userID);
		_msgImageButton.setVisibility(followType == JTypes.FollowType.FT_Friend.ordinal() ? View.VISIBLE : View.GONE);
	}
	
	private void SetFunctionButtonStatus()
	{
		// The button is visible only when the function text is non-empty and the viewed user is a
		// game friend. The label and icon copy the button's resulting visibility.
		_functionButton.setVisibility(_functionText.getText().toString().length() == 0 ? View.GONE : IsGameFriend() == true ? View.VISIBLE : View.GONE);
		_functionButton.setEnabled(IsGameFriend());
		_functionText.setVisibility(_functionButton.getVisibility());
		
		int viewID = JCustomFunction.GetResourceID("nest_friendinfoheader_iv_function", "id");
		ImageView iv = (ImageView) _view.findViewById(viewID);
		iv.setVisibility(_functionButton.getVisibility());
	}
	
	private void SetDenyButtonStatus(boolean visible)
	{
		// The label and icon copy the button's visibility. The label text is reset on every call.
		_denyButton.setVisibility(visible == true ? View.VISIBLE : View.GONE);
		_denyText.setVisibility(_denyButton.getVisibility());
		
		_denyText.setText(JCustomFunction.JGetString("ui_friendinfo_deny"));
		
		int viewID = JCustomFunction.GetResourceID("nest_friendinfoheader_iv_deny", "id");
		ImageView iv = (ImageView) _view.findViewById(viewID);
		iv.setVisibility(_denyButton.getVisibility());
	}
	
	/**
	 * Linear scan of the current user's friend list by index, matching on exact user ID.
	 */
	private boolean IsFriend()
	{
		int friendCount = JData.GetFriendCount(JData.GetUserID());
		
		for (int i = 0; i < friendCount; i++)
		{
			if (JData.GetFriendInfoFromIndex(JData.GetUserID(), i).userID.compareTo(_userID) == 0)
			{
				return true;
			}
		}
			
		return false;
	}
	
	private boolean IsGameFriend()
	{
		// Game friends for the current game come as one space-separated string, for example "a b"
		// becomes ["a", "b"]. The empty case is skipped, and matching is exact per token.
		String gf = JData.GetGameFriends(JData.GetCurrentGameInfo().code);
		String [] friends = new String[0];
		
		if (gf.compareTo("") != 0)
		{
			friends = gf.split(" ");
		}
		
		for (int i = 0; i < friends.length; i++)
		{
			if (friends[i].compareTo(_userID) == 0)
			{
				return true;
			}
		}
		
		return false;
	}
}
