/*
 * Shows one row of a message list: either a single message with its sender or recipient, avatar,
 * text, time and new marker, or a "more" row that loads the next page. The constructors inflate
 * the row and install its click handlers through SetResource, and FillContent then binds data; the
 * handlers and the touch logic read _type, _index and _userID, which FillContent sets. Every
 * action goes through the owning controller, cast to BoardsNMsgLayoutController, whose
 * _messageRequestID of 0 means no request is pending. A rightward swipe on a message row reveals
 * its delete button.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.UserInfo;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.OverwrappedImageButton;

public class BoardThumbnailLayout extends RelativeLayout
{
	/**
	 * Minimum rightward travel in pixels, measured from the last reference x, before a message row
	 * shows its delete button. For example, a touch down at x=100 and a move to x=171 gives diff
	 * 71, which is greater than 70, so the button appears and the reference becomes 171.
	 */
	public static final int REMOVEABLE_GAP = 70;
	
	public enum Type
	{
		Messages,
		MoreMessage,
	}
	
	/**
	 * The click and touch paths cast this to BoardsNMsgLayoutController to read and set its
	 * _messageRequestID, so it must be that type.
	 */
	private MainLayoutController _layoutController;
	private LayoutStackController _layoutStackController;
	private Activity _activity;
	public ViewGroup _mainView;
	private TextView _contentTextView;
	private TextView _titleTextView;
	private TextView _time;
	private TextView _moreTextView;
	private OverwrappedImageButton _msgButton;
	private ViewGroup _newViewGroup;
	private ViewGroup _parentLayout;
	/**
	 * These navigation ids are passed unchanged to the friend info and message writer controllers
	 * that this row opens.
	 */
	private int _navLayoutID;
	private int _navTitleID;
	
	private ImageView _outlineImageView;
	private OverwrappedImageButton _iconImageButton;
	private ProgressBar _pbLoading;
	
	private OverwrappedImageButton _deleteButton;
	private Type _type;
	private int _index;
	private String _userID;
	
	/**
	 * Only x is used. It holds the x of the last ACTION_DOWN, or of the last move that revealed
	 * the delete button.
	 */
	private Point _oldPoint = new Point();
	/**
	 * Set on ACTION_DOWN and cleared on ACTION_UP, so an UP that has no DOWN before it sends no
	 * page request.
	 */
	private boolean _onTouch = false;

	public BoardThumbnailLayout(
			Context context,
			AttributeSet attrs,
			MainLayoutController layoutController,
			Activity activity,
			LayoutStackController layoutStackController,
			ViewGroup parentLayout,
			int navLayoutID,
			int navTitleID)
	{
		super(context, attrs);
		
		_layoutController = layoutController;
		_activity = activity;
		_layoutStackController = layoutStackController;
		_parentLayout = parentLayout;
		_navLayoutID = navLayoutID;
		_navTitleID = navTitleID;
		
		SetResource(getContext());
	}

	public BoardThumbnailLayout(
			Context context,
			MainLayoutController layoutController,
			Activity activity,
			LayoutStackController layoutStackController,
			ViewGroup parentLayout,
			int navLayoutID,
			int navTitleID)
	{
		super(context);
		
		_layoutController = layoutController;
		_activity = activity;
		_layoutStackController = layoutStackController;
		_parentLayout = parentLayout;
		_navLayoutID = navLayoutID;
		_navTitleID = navTitleID;
		
		SetResource(getContext());
	}
	
	/**
	 * Rebinds the row for either type. The message button and the delete button are hidden first,
	 * so a reused row does not keep the state of its previous content.
	 */
	public void FillContent(
			String title,
			String content,
			String time,
			boolean isnew,
			boolean isRecv,
			int index,
			Type type)
	{
		_index = index;
		_type = type;
		_msgButton.setVisibility(View.INVISIBLE);
		OffEditButton();
		
		if (_type == Type.MoreMessage)
		{
			_titleTextView.setText(title);
			_iconImageButton.setVisibility(View.GONE);
			_pbLoading.setVisibility(View.GONE);
			_outlineImageView.setVisibility(View.GONE);
			_moreTextView.setVisibility(View.VISIBLE);
			_moreTextView.setText(JTypes.MORE_STRING);
		}
		else
		{
			_moreTextView.setVisibility(View.GONE);
			
			if (isRecv)
				_titleTextView.setText("From " + title);
			else
				_titleTextView.setText("To " + title);
			
			// Stores the bare title without the From/To prefix, because the avatar and message
			// handlers pass it on as a user ID.
			_userID = title;
			
			// The message button appears only on received messages from a user whose follow type
			// is FT_Friend.
			boolean isFollow = JData.GetFollowType(title) == JTypes.FollowType.FT_Friend.ordinal() ? true : false;
			_msgButton.setVisibility((isFollow && isRecv) ? View.VISIBLE : View.INVISIBLE);
			_outlineImageView.setVisibility(View.VISIBLE);
			
			// The default avatar is set first, so the button shows something while the async load
			// runs or when there is no picture.
			Bitmap image = JCustomFunction.GetDefaultAvatarImage();
			_iconImageButton.SetContent(image, null);
			
			String picture;
			
			UserInfo userInfo = JData.GetUserInfo(title);
			// A received message shows the other user's avatar, and a sent one shows the current
			// user's own avatar.
			picture = isRecv ? userInfo.avatarPicture : JData.GetCurrentUserInfo().avatarPicture;
		
			// An empty picture string starts no async load, so the spinner is hidden straight
			// away.
			if (picture.length() == 0)
				_pbLoading.setVisibility(View.GONE);
			else
			{
				_pbLoading.setVisibility(View.VISIBLE);
				JCustomFunction.SetAvatarImageAsync(_iconImageButton.GetUnderImageView(), _pbLoading, picture);
			}
		
			_iconImageButton.setVisibility(View.VISIBLE);
		}
	
		_contentTextView.setText(content);
		_time.setText(time);
		_newViewGroup.setVisibility(isnew ? View.VISIBLE : View.GONE);
	}
	
	public void OffEditButton()
	{
		_deleteButton.setVisibility(View.GONE);
	}

	/**
	 * Inflates the row layout by resource name, caches its child views and installs the click
	 * handlers. The inflated view is added as this layout's only child and kept in _mainView.
	 */
	private void SetResource(Context context)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup mainView = (ViewGroup) inflater.inflate(JCustomFunction.GetResourceID("nest_boardthumbnail", "layout"), null);
		_iconImageButton = (OverwrappedImageButton)mainView.findViewById(JCustomFunction.GetResourceID("nest_boardthumbnail_bt_avartar", "id"));
		_time = (TextView) mainView.findViewById(JCustomFunction.GetResourceID("nest_boardthumbnail_tv_time", "id"));
		_titleTextView = (TextView) mainView.findViewById(JCustomFunction.GetResourceID("nest_boardthumbnail_tv_title", "id"));
		_contentTextView = (TextView) mainView.findViewById(JCustomFunction.GetResourceID("nest_boardthumbnail_tv_content", "id"));
		_moreTextView = (TextView) mainView.findViewById(JCustomFunction.GetResourceID("nest_boardthumbnail_tv_more", "id"));
		_msgButton = (OverwrappedImageButton) mainView.findViewById(JCustomFunction.GetResourceID("nest_main_boardthumbnail_bt_msg", "id"));
		_deleteButton = (OverwrappedImageButton) mainView.findViewById(JCustomFunction.GetResourceID("nest_main_boardthumbnail_bt_delete", "id"));
		_newViewGroup = (ViewGroup) mainView.findViewById(JCustomFunction.GetResourceID("nest_boardthumbnail_layout_new", "id"));
		_pbLoading = (ProgressBar) mainView.findViewById(JCustomFunction.GetResourceID("nest_boardthumbnail_pb_loading", "id"));
		_outlineImageView = (ImageView) mainView.findViewById(JCustomFunction.GetResourceID("nest_boardthumbnail_iv_outline", "id"));
		

		_iconImageButton.setOnClickListener(new OnClickListener()
		{	
			@Override
			public void onClick(View v)
			{
				// While the controller is freezing, the tap is ignored.
				if (_layoutController.IsFreezing())
					return;
				
				// Tapping your own avatar does nothing.
				if (_userID.compareTo(JData.GetUserID()) == 0)
					return;

				// On a more row, this asks for the next page starting at _index and stores the
				// returned request ID, so the controller's Update accepts only the matching
				// response.
				if (_type == Type.MoreMessage)
				{
					((BoardsNMsgLayoutController)_layoutController)._messageRequestID = JRequestProcedure.MessageRead(JData.GetUserID(), _index, BoardsNMsgLayoutController.MESSAGE_COUNT_PER_PAGE);
					_layoutController.StartLoading();
				}
				else
				{

					FriendInfoLayoutController layoutController;
					layoutController = new FriendInfoLayoutController(_activity, _layoutStackController, _userID, _navLayoutID, _navTitleID);
				    layoutController._parentLayout = _parentLayout;
				    layoutController.Create();
				    _layoutStackController.PushLayoutController(layoutController);
				}	
			}
		});
		
		// Opens the writer in Messages mode, addressed to this row's user.
		_msgButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (_layoutController.IsFreezing())
					return;
				
				CommWriterLayoutController  layoutController;
			    layoutController = new CommWriterLayoutController(_activity, _layoutStackController, CommWriterLayoutController.Type.Messages, _navLayoutID, _navTitleID, _userID);
			    layoutController._parentLayout = _parentLayout;
			    layoutController.Create();
			    _layoutStackController.PushLayoutController(layoutController);	
			}
		});
		
		// The button gets a text label and no image, and it stays hidden until a swipe reveals it.
		_deleteButton.SetContent(null, JCustomFunction.JGetString("ui_boardnmsg_delete"));
		_deleteButton.SetTextColor(Color.WHITE);
		_deleteButton.setVisibility(View.GONE);
		_deleteButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (_layoutController.IsFreezing())
					return;
				
				if (_type == Type.Messages)
				{
					// A delete is sent only while no other request is pending. The button is
					// hidden either way.
					if (((BoardsNMsgLayoutController) _layoutController)._messageRequestID == 0)
					{
						((BoardsNMsgLayoutController) _layoutController)._messageRequestID = JRequestProcedure.MessageDel(JData.GetUserID(), _index);
						_layoutController.StartLoading();
					}
				}
				
				_deleteButton.setVisibility(View.GONE);
			}
		});
		
		_mainView = mainView;
		addView(mainView);
	}
	
	public void SetBackground(Drawable bg)
	{
		// The background goes on the inflated child rather than on this layout.
		_mainView.setBackgroundDrawable(bg);
	}
	
	/**
	 * Always returns true, which consumes every event so that this row keeps receiving the MOVE
	 * and UP events that follow a DOWN.
	 */
	public boolean onTouchEvent(MotionEvent event)
	{		
	      switch (event.getAction())
	      {
	      case MotionEvent.ACTION_DOWN : 
	    	  // Any new touch hides a delete button that an earlier swipe revealed.
	    	  OffEditButton();
	    	  
	    	  _onTouch = true;
	    	  _oldPoint.x = (int) event.getX();
	    	  
	    	  break;
	      case MotionEvent.ACTION_MOVE :  
	    	  // Only rightward movement counts, since a negative diff never exceeds the gap.
	    	  int diffX = (int) event.getX() - _oldPoint.x;
	    	  
	    	  // A horizontal swipe wider than the gap reveals the delete button
	    	  if (REMOVEABLE_GAP < diffX && _type == Type.Messages)
	    	  {
	    		  _deleteButton.setVisibility(VISIBLE); 
	    		  // Moving the reference means a further reveal needs another 70-pixel swipe from
	    		  // this point.
	    		  _oldPoint.x = (int) event.getX();
	    	  }
	    	  
	    	  break;
	         
	      case MotionEvent.ACTION_UP :
	    	  if (_onTouch)
	    	  {
	    		  _onTouch = false;
	    		  
	    		  // Releasing a more row asks for the next page, as its icon tap does, but only
	    		  // when no request is pending.
	    		  if (_type == Type.MoreMessage)
	    		  {
	    			  if(((BoardsNMsgLayoutController)_layoutController)._messageRequestID == 0)
	    			  {
	    				  ((BoardsNMsgLayoutController)_layoutController)._messageRequestID = JRequestProcedure.MessageRead(JData.GetUserID(), _index, BoardsNMsgLayoutController.MESSAGE_COUNT_PER_PAGE);
	    				  _layoutController.StartLoading();
	    			  }
	    		  }   
	    	  }
	         
	    	  break;
	      }
		  return true;
    }

}
