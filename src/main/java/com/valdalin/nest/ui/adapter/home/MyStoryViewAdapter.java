/*
 * Keeps a fixed number of story slots for one user and draws them into numbered rows of a single
 * layout, with slot i going to row i+1. Callers fill slots with the public SetMyStory and then
 * call UpdateData, which SetContent also runs once the view exists. UpdateData draws filled slots
 * through the private SetMyStory, hides empty ones, and falls back to ShowNoStory when slot 0 is
 * empty. Whether the shown user is the logged-in user decides which buttons appear. The layout
 * type picks the controller that the more and write buttons navigate through.
 */
package com.valdalin.nest.ui.adapter.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.data.MyStoryInfo;
import com.valdalin.nest.ui.OverwrappedImageButton;
import com.valdalin.nest.ui.adapter.SingleViewAdapter;
import com.valdalin.nest.ui.main.FriendInfoLayoutController;
import com.valdalin.nest.ui.main.HomeLayoutController;
import com.valdalin.nest.ui.main.MainLayoutController;
import com.valdalin.nest.ui.main.MainLayoutController.LayoutType;

public class MyStoryViewAdapter extends SingleViewAdapter
{
	/**
	 * One entry per slot, sized once to totalCount in the constructor; an entry whose index field
	 * is 0 counts as empty in UpdateData.
	 */
	private MyStoryInfo[] _myStoryInfoList;
	private int _totalCount;
	
	/**
	 * GotoMyStoryList and GotoMyStoryWrite cast this to HomeLayoutController or
	 * FriendInfoLayoutController according to _layoutType, so the caller must pass a controller of
	 * the matching class or a click throws ClassCastException.
	 */
	private MainLayoutController _superLayoutController;
	private LayoutType _layoutType;
	private String _userID;
	
	/**
	 * True only when the shown user is the logged-in user; it chooses the no-story wording,
	 * whether the write button appears and which more button appears.
	 */
	private boolean _isMyStory;
	
	/**
	 * Every slot gets a fresh MyStoryInfo with time 0, so UpdateData can read any slot before
	 * SetMyStory fills it. A totalCount of 0 leaves no slots, and UpdateData then draws nothing,
	 * not even the no-story text.
	 */
	public MyStoryViewAdapter(Context aContext, int totalCount,
			MainLayoutController superLayoutController, LayoutType layoutType, String userID)
	{
		super(aContext);
		
		_totalCount = totalCount;
		_myStoryInfoList = new MyStoryInfo[_totalCount];
		for(int i=0;i<_totalCount;i++)
		{
			_myStoryInfoList[i] = new MyStoryInfo();
			_myStoryInfoList[i].time = 0;
		}

		_layoutType = layoutType;
		_superLayoutController = superLayoutController;
		_userID = userID;
		
		// For any other user ID, _isMyStory keeps its default of false.
		if( JData.GetUserID().equals( _userID ) )
		{
			_isMyStory = true;
		}
	}

	@Override
	protected void SetContent(View v) 
	{
		// The view has only just been created, so slots stored before this point are drawn now.
		UpdateData();
	}

	@Override
	protected int GetViewID()
	{
		return JCustomFunction.GetResourceID( "nest_main_mystory" , "layout");
	}
	
	/**
	 * Only stores the values; nothing is drawn until UpdateData runs. An id outside
	 * 0..totalCount-1 is dropped silently: with totalCount 3, an id of 3 changes nothing. Passing
	 * index 0 marks the slot empty.
	 */
	public void SetMyStory(int id , int index, String storyContent, long time , int emotionID)
	{
		if( id >= 0 && id < _totalCount )
		{
			_myStoryInfoList[id].index = index;
			_myStoryInfoList[id].words = storyContent;
			_myStoryInfoList[id].time = time;
			_myStoryInfoList[id].emotionID = emotionID;
		}
	}
	
	public void UpdateData()
	{
		// Before the view exists there is nothing to draw; the stored slots are kept and are drawn
		// by the SetContent call.
		if( _view == null )
		{
			return;
		}
		
		for( int i = 0 ; i < _totalCount ; i++ )
		{
			// index 0 marks an empty slot. ShowNoStory clears slot 0's stored data and shows row
			// 1, so only an empty slot 0 calls it: hiding row 1 first is undone, and it ends up
			// showing the no-story text. An empty later slot just hides its row.
			if( _myStoryInfoList[i].index == 0 )
			{
				SetVisibleMyStory( i , false );
				if( i == 0 )
					ShowNoStory();
			}
			else
			{
				// The stored time becomes display text here, at draw time, not when SetMyStory
				// stores it.
				String timeString = JCustomFunction.GetTimeString( _myStoryInfoList[i].time );
				SetMyStory( i , _myStoryInfoList[i].words , timeString, _myStoryInfoList[i].emotionID );
				SetVisibleMyStory( i, true );
			}
		}
	}
	
	@Override
	public void Destroy() 
	{
		super.Destroy();
	}
	
	/**
	 * Resets slot 0 to empty and turns row 1 into a placeholder: the story parts of row 1 are
	 * hidden and the no-story text is shown. The stored reset happens even without a view, so a
	 * later UpdateData still finds slot 0 empty.
	 */
	public void ShowNoStory()
	{
		SetMyStory( 0 , 0 , "" , 0 , 0 );
		SetVisibleMyStory( 0 , true );
		
		if( _view == null )
		{
			return;
		}

		int mystory_button_rl_resID = JCustomFunction.GetResourceID( "nest_home_mystory_button_rl" , "id");
		RelativeLayout mystory_button_rl = (RelativeLayout) _view.findViewById(mystory_button_rl_resID);

		int mystory_bgID = JCustomFunction.GetResourceID( "nest_home_mystory_bg" , "id");
		RelativeLayout mystory_bg_rl = (RelativeLayout) _view.findViewById(mystory_bgID);

		int mystory_nostoryID = JCustomFunction.GetResourceID( "nest_home_mystory_nostory" , "id");
		TextView mystory_nostory_tv = (TextView) _view.findViewById(mystory_nostoryID);

		int mystory_iv_avatarID = JCustomFunction.GetResourceID( "nest_home_mystory_iv_avatar1" , "id");
		ImageView mystory_iv_avatar_iv = (ImageView) _view.findViewById(mystory_iv_avatarID);

		int mystory_iv_outlineID = JCustomFunction.GetResourceID( "nest_home_mystory_iv_outline1" , "id");
		ImageView mystory_iv_outline_iv = (ImageView) _view.findViewById(mystory_iv_outlineID);

		int mystory_eiv_emotionID = JCustomFunction.GetResourceID( "nest_home_mystory_eiv_emotion1" , "id");
		ImageView mystory_eiv_emotion_iv = (ImageView) _view.findViewById(mystory_eiv_emotionID);

		int mystory_contents_tv_idID = JCustomFunction.GetResourceID( "nest_home_mystory_contents_tv_id1" , "id");
		TextView mystory_contents_tv = (TextView) _view.findViewById(mystory_contents_tv_idID);

		int mystory_tv_timeID = JCustomFunction.GetResourceID( "nest_home_mystory_tv_time1" , "id");
		TextView mystory_tv_time_tv = (TextView) _view.findViewById(mystory_tv_timeID);

		int mystory_idID = JCustomFunction.GetResourceID( "nest_home_mystory_id1" , "id");
		RelativeLayout mystory_id_rl = (RelativeLayout) _view.findViewById(mystory_idID);

		int mystory_write_btn_bigID = JCustomFunction.GetResourceID( "nest_home_mystory_write_btn_big" , "id");
		OverwrappedImageButton mystory_write_btn_big_oib = (OverwrappedImageButton) _view.findViewById(mystory_write_btn_bigID);

		int mystory_v_paddingResID = JCustomFunction.GetResourceID( "nest_home_mystory_v_padding" , "id");
		View mystory_v_padding_v = _view.findViewById(mystory_v_paddingResID);

		// Clears the row background and puts the selector drawable on the shared background,
		// replacing the drawable that story drawing sets.
		mystory_id_rl.setBackgroundColor( 0x00000000 );
		mystory_bg_rl.setBackgroundResource( JCustomFunction.GetResourceID( "nest_mystory_selector" , "drawable" ) );

		// Only the logged-in user gets the big write button, and its click does nothing outside
		// the Home layout (see GotoMyStoryWrite).
		if( _isMyStory )
		{
			mystory_button_rl.setVisibility( View.VISIBLE );

			mystory_write_btn_big_oib.setVisibility( View.VISIBLE );
			mystory_write_btn_big_oib.SetContent( null , JCustomFunction.JGetString( "ui_mystory_btn_write" ) );
			mystory_write_btn_big_oib.SetTextColor(0xff888888);
			mystory_write_btn_big_oib.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					GotoMyStoryWrite();
				}
			});
		}
		else
		{
			mystory_button_rl.setVisibility( View.GONE );
		}

		mystory_iv_avatar_iv.setVisibility( View.GONE );
		mystory_iv_outline_iv.setVisibility( View.GONE );
		mystory_eiv_emotion_iv.setVisibility( View.GONE );
		mystory_contents_tv.setVisibility( View.GONE );
		mystory_tv_time_tv.setVisibility( View.GONE );
		mystory_v_padding_v.setVisibility( View.GONE );

		mystory_nostory_tv.setVisibility( View.VISIBLE );
		if( _isMyStory )
		{
			// The user ID is passed as the format argument for both wordings.
			mystory_nostory_tv.setText(String.format(JCustomFunction.JGetString("ui_mystory_nostory_mine"), _userID));
		}
		else
		{
			mystory_nostory_tv.setText(String.format(JCustomFunction.JGetString("ui_mystory_nostory_friend"), _userID));
		}
		mystory_nostory_tv.setTextColor( 0xff000000 );
	}
	
	/**
	 * Draws one slot into row id+1 and finds that row's views by appending the row number to the
	 * resource names: id 1 looks up nest_home_mystory_iv_avatar2. It uses _view without checking
	 * it, because its only caller, UpdateData, has already returned when _view is null.
	 */
	private void SetMyStory( int id , String storyContent, String time, int emotionID)
	{
		int userInfoIDMapping = id;
		++userInfoIDMapping;
		// Only an id of -1 gives 0 here, so that id is ignored.
		if( userInfoIDMapping == 0 )
		{
			return;
		}

		int mystory_nostoryID = JCustomFunction.GetResourceID( "nest_home_mystory_nostory" , "id");
		TextView mystory_nostory_tv = (TextView) _view.findViewById(mystory_nostoryID);

		int mystory_bgID = JCustomFunction.GetResourceID( "nest_home_mystory_bg" , "id");
		RelativeLayout mystory_bg_rl = (RelativeLayout) _view.findViewById(mystory_bgID);

		int mystory_iv_avatarID = JCustomFunction.GetResourceID( "nest_home_mystory_iv_avatar" + userInfoIDMapping , "id");
		ImageView mystory_iv_avatar_iv = (ImageView) _view.findViewById(mystory_iv_avatarID);
		
		int mystory_eiv_emotionID = JCustomFunction.GetResourceID( "nest_home_mystory_eiv_emotion" + userInfoIDMapping , "id");
		ImageView mystory_eiv_emotion_iv = (ImageView) _view.findViewById(mystory_eiv_emotionID);

		int mystory_contents_tv_idID = JCustomFunction.GetResourceID( "nest_home_mystory_contents_tv_id" + userInfoIDMapping , "id");
		TextView mystory_contents_tv = (TextView) _view.findViewById(mystory_contents_tv_idID);

		int mystory_tv_timeID = JCustomFunction.GetResourceID( "nest_home_mystory_tv_time" + userInfoIDMapping , "id");
		TextView mystory_tv_time_tv = (TextView) _view.findViewById(mystory_tv_timeID);
		
		int mystory_idID = JCustomFunction.GetResourceID( "nest_home_mystory_id" + userInfoIDMapping , "id");
		RelativeLayout mystory_id_rl = (RelativeLayout) _view.findViewById(mystory_idID);
		
		// If any of these views is absent from the layout, the row is left as it was.
		if( mystory_nostory_tv == null || mystory_iv_avatar_iv == null || mystory_contents_tv == null || mystory_tv_time_tv == null || mystory_id_rl == null)
		{
			return;
		}
		
		mystory_nostory_tv.setVisibility( View.GONE );
		// Every row shows the avatar of _userID, not a picture per story. The default image is set
		// first and is replaced asynchronously only when a picture name is stored.
		mystory_iv_avatar_iv.setImageBitmap( JCustomFunction.GetDefaultAvatarImage() );
		String avatarPicture = JData.GetUserInfo(_userID).avatarPicture;
		if(avatarPicture.length() != 0)
		{
			JCustomFunction.SetAvatarImageAsync(mystory_iv_avatar_iv, null, avatarPicture);
		}
		mystory_eiv_emotion_iv.setImageBitmap( JCustomFunction.GetMyStoryEmotionImage(emotionID) );

		// Long stories are cut and end with "..."
		String summaryStoryWords = storyContent;
		final int maxLength = 67;
		// Text of more than 67 characters keeps its first 67 and gets "..." added. A 67-character
		// story shows whole, and a 100-character one is cut to 67 + 3.
		if( summaryStoryWords.length() > maxLength )
		{
			summaryStoryWords = summaryStoryWords.substring(0,maxLength);
			summaryStoryWords += "...";
		}
		
		mystory_contents_tv.setText( summaryStoryWords );
		mystory_tv_time_tv.setText( time );

		// Clears the row background and switches the shared background to the story drawable,
		// reversing what ShowNoStory sets.
		mystory_id_rl.setBackgroundColor( 0x00000000 );
		mystory_bg_rl.setBackgroundResource( JCustomFunction.GetResourceID( "nest_bg_mystory" , "drawable" ) );
				
		// These four buttons are not numbered per row, so each drawn row hides all of them and
		// sets them up again. The setup depends only on _isMyStory and _layoutType, so every row
		// gives the same result.
		int mystory_more_btn_bigID = JCustomFunction.GetResourceID( "nest_home_mystory_more_btn_big" , "id");
		OverwrappedImageButton mystory_more_btn_big_oib = (OverwrappedImageButton) _view.findViewById(mystory_more_btn_bigID);

		int mystory_write_btn_bigID = JCustomFunction.GetResourceID( "nest_home_mystory_write_btn_big" , "id");
		OverwrappedImageButton mystory_write_btn_big_oib = (OverwrappedImageButton) _view.findViewById(mystory_write_btn_bigID);

		int mystory_more_btnID = JCustomFunction.GetResourceID( "nest_home_mystory_more_btn" , "id");
		OverwrappedImageButton mystory_more_btn_oib = (OverwrappedImageButton) _view.findViewById(mystory_more_btnID);

		int mystory_write_btnID = JCustomFunction.GetResourceID( "nest_home_mystory_write_btn" , "id");
		OverwrappedImageButton mystory_write_btn_oib = (OverwrappedImageButton) _view.findViewById(mystory_write_btnID);

		mystory_more_btn_big_oib.setVisibility( View.GONE );
		mystory_write_btn_big_oib.setVisibility( View.GONE );
		mystory_more_btn_oib.setVisibility( View.GONE );
		mystory_write_btn_oib.setVisibility( View.GONE );


		// Another user's stories get only the big more button. Own stories get the small more and
		// write buttons in Home, the big more button in FriendInfo, and no button in any other
		// layout.
		if( !_isMyStory )
		{
			mystory_more_btn_big_oib.setVisibility( View.VISIBLE );
			mystory_more_btn_big_oib.SetContent( null , JCustomFunction.JGetString( "ui_mystory_btn_more" ));
			mystory_more_btn_big_oib.SetTextColor(0xff888888);
			mystory_more_btn_big_oib.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					GotoMyStoryList();
				}
			});
		}
		else
		{
			switch(_layoutType)
			{
			case Home:
				{
					mystory_more_btn_oib.setVisibility( View.VISIBLE );
					mystory_more_btn_oib.SetContent( null , JCustomFunction.JGetString( "ui_mystory_btn_more" ) );
					mystory_more_btn_oib.SetTextColor(0xff888888);
					mystory_more_btn_oib.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							GotoMyStoryList();
						}
					});
					
					mystory_write_btn_oib.setVisibility( View.VISIBLE );
					mystory_write_btn_oib.SetContent( null , JCustomFunction.JGetString( "ui_mystory_btn_write" ) );
					mystory_write_btn_oib.SetTextColor(0xff888888);
					mystory_write_btn_oib.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							GotoMyStoryWrite();
						}
					});
					break;
				}
			case FriendInfo:
				{
					mystory_more_btn_big_oib.setVisibility( View.VISIBLE );
					mystory_more_btn_big_oib.SetContent( null , JCustomFunction.JGetString( "ui_mystory_btn_more" ) );
					mystory_more_btn_big_oib.SetTextColor(0xff888888);
					mystory_more_btn_big_oib.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							GotoMyStoryList();
						}
					});
					break;
				}
			default:
				{
					break;
				}
			}
		}
	}
	
	/**
	 * Shows or hides row id+1 as a whole; without a view, or if the row is missing, nothing
	 * changes.
	 */
	private void SetVisibleMyStory(int id , boolean visible)
	{
		if( _view == null )
		{
			return;
		}
		
		int mystory_idID = JCustomFunction.GetResourceID( "nest_home_mystory_id" + ( id + 1 ) , "id");
		RelativeLayout mystory_id_rl = (RelativeLayout) _view.findViewById(mystory_idID);
		
		if( mystory_id_rl == null )
		{
			return;
		}
		
		if( visible == true )
		{
			mystory_id_rl.setVisibility( View.VISIBLE );
		}
		else
		{
			mystory_id_rl.setVisibility( View.GONE );
		}
	}

	/**
	 * Opens the full story list through the controller that matches the layout type; any other
	 * layout type does nothing.
	 */
	private void GotoMyStoryList()
	{
		switch(_layoutType)
		{
			case Home :
			{
				HomeLayoutController homeController = (HomeLayoutController) _superLayoutController;
				homeController.GotoMyStoryView(_isMyStory);
				
				break;
			}
			case FriendInfo :
			{
				FriendInfoLayoutController friendInfoController = (FriendInfoLayoutController) _superLayoutController;
				friendInfoController.GotoMyStoryView(_isMyStory);
				
				break;
			}
		}
	}

	/**
	 * Writing is offered only from Home; in other layouts the click is ignored.
	 */
	private void GotoMyStoryWrite()
	{
		if( _layoutType != LayoutType.Home )
		{
			return;
		}
		HomeLayoutController homeController = (HomeLayoutController) _superLayoutController;
		
		homeController.GotoMyStoryWrite();
	}
}
