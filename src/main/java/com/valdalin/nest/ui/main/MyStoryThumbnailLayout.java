/*
 * Shows one cell of a story list as a RelativeLayout whose only child is an inflated layout:
 * SetResource looks up the child views by resource name, hides the buttons and wires their click
 * handlers, and FillContent later picks which views to show based on a Type. Avatar, delete and
 * more clicks are routed to the shared MyStoryLayoutController using the story number kept in
 * _index, while write clicks push a new MyStoryWriterLayoutController onto the
 * LayoutStackController. The listeners read fields at click time, so they act on whatever the most
 * recent FillContent call stored. Any touch that reaches the cell itself hides the emotion
 * selector.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.OverwrappedImageButton;

public class MyStoryThumbnailLayout extends RelativeLayout
{
	/**
	 * Chooses which views FillContent shows: story content for MyStory, or a mix of write and more
	 * buttons for the other three values, with NONE hiding everything it touches.
	 */
	public enum Type
	{
		NONE,
		MyStory,
		MoreMyStory,
		WriteMyStory,
		MoreWriteMyStory
	}
	
	/**
	 * Picks the suffix that toFileName appends: "a" for EI_NEST and "b" for EI_GAME.
	 */
	public enum EmotionIconUse
	{
		EI_NEST,
		EI_GAME
	}

	/**
	 * Each constant's ordinal equals the integer that fromInteger maps to it (EN_EMO_NONE is 0,
	 * EN_EMO_DOG_SAD is 16); EN_EMO_MAX is never returned by fromInteger.
	 */
	public enum EmotionList
	{
		EN_EMO_NONE,
		EN_EMO_RABBIT_NORMAL,
		EN_EMO_RABBIT_SMILE,
		EN_EMO_RABBIT_SHOCK,
		EN_EMO_RABBIT_SAD,
		EN_EMO_CAT_NORMAL,
		EN_EMO_CAT_SMILE,
		EN_EMO_CAT_SHOCK,
		EN_EMO_CAT_SAD,
		EN_EMO_PANDA_NORMAL,
		EN_EMO_PANDA_SMILE,
		EN_EMO_PANDA_SHOCK,
		EN_EMO_PANDA_SAD,
		EN_EMO_DOG_NORMAL,
		EN_EMO_DOG_SMILE,
		EN_EMO_DOG_SHOCK,
		EN_EMO_DOG_SAD,
		EN_EMO_MAX;

		/**
		 * Builds a resource base name from animal, mood and use, for example EN_EMO_CAT_SMILE with
		 * EI_GAME gives "nest_mystoryicon_cat_smile_b"; a null type leaves the suffix empty, and a
		 * null number throws NullPointerException at the switch.
		 */
		static public String toFileName(EmotionList number, EmotionIconUse type)
		{
			String use = "";
			if(type == EmotionIconUse.EI_NEST)
				use = "a";
			else if(type == EmotionIconUse.EI_GAME)
				use = "b";
			
			switch(number)
			{
			case EN_EMO_RABBIT_NORMAL:			return "nest_mystoryicon_rabbit_normal_" + use;
			case EN_EMO_RABBIT_SMILE:				return "nest_mystoryicon_rabbit_smile_" + use;
			case EN_EMO_RABBIT_SHOCK:			return "nest_mystoryicon_rabbit_shock_" + use;
			case EN_EMO_RABBIT_SAD:				return "nest_mystoryicon_rabbit_sad_" + use;
			case EN_EMO_CAT_NORMAL:				return "nest_mystoryicon_cat_normal_" + use;
			case EN_EMO_CAT_SMILE:				return "nest_mystoryicon_cat_smile_" + use;
			case EN_EMO_CAT_SHOCK:				return "nest_mystoryicon_cat_shock_" + use;
			case EN_EMO_CAT_SAD:					return "nest_mystoryicon_cat_sad_" + use;
			case EN_EMO_PANDA_NORMAL:			return "nest_mystoryicon_panda_normal_" + use;
			case EN_EMO_PANDA_SMILE:			return "nest_mystoryicon_panda_smile_" + use;
			case EN_EMO_PANDA_SHOCK:			return "nest_mystoryicon_panda_shock_" + use;
			case EN_EMO_PANDA_SAD:				return "nest_mystoryicon_panda_sad_" + use;
			case EN_EMO_DOG_NORMAL:				return "nest_mystoryicon_dog_normal_" + use;
			case EN_EMO_DOG_SMILE:				return "nest_mystoryicon_dog_smile_" + use;
			case EN_EMO_DOG_SHOCK:				return "nest_mystoryicon_dog_shock_" + use;
			case EN_EMO_DOG_SAD:					return "nest_mystoryicon_dog_sad_" + use;
			case EN_EMO_NONE:					
			// EN_EMO_NONE and EN_EMO_MAX have no icon, so callers must handle a null name.
			default:								return null;
			}
		}
		
		/**
		 * Inverse of the ordinal order, for example 5 gives EN_EMO_CAT_NORMAL; 0 and anything
		 * outside 1 to 16 give null rather than EN_EMO_NONE.
		 */
		static public EmotionList fromInteger(int number)
		{
			switch(number)
			{
			case 1:					return EN_EMO_RABBIT_NORMAL;
			case 2:					return EN_EMO_RABBIT_SMILE;
			case 3:					return EN_EMO_RABBIT_SHOCK;
			case 4:					return EN_EMO_RABBIT_SAD;
			case 5:					return EN_EMO_CAT_NORMAL;
			case 6:					return EN_EMO_CAT_SMILE;
			case 7:					return EN_EMO_CAT_SHOCK;
			case 8:					return EN_EMO_CAT_SAD;
			case 9:					return EN_EMO_PANDA_NORMAL;
			case 10:					return EN_EMO_PANDA_SMILE;
			case 11:					return EN_EMO_PANDA_SHOCK;
			case 12:					return EN_EMO_PANDA_SAD;
			case 13:					return EN_EMO_DOG_NORMAL;
			case 14:					return EN_EMO_DOG_SMILE;
			case 15:					return EN_EMO_DOG_SHOCK;
			case 16:					return EN_EMO_DOG_SAD;
			case 0:
			default:					return null;
			}
		}
	}

	private OverwrappedImageButton _avatarImage;
	private ImageView _emotionImage;
	private TextView _contentText;
	private TextView _timeText;
	private ImageView _outlineImageView;
	private OverwrappedImageButton _deleteButton;
	private OverwrappedImageButton _writeButton;
	private OverwrappedImageButton _bigwriteButton;
	private OverwrappedImageButton _moreButton;
	private OverwrappedImageButton _bigmoreButton;
	
	private RelativeLayout _contentLayout;
	private RelativeLayout _moreLayout;
	
	private MyStoryLayoutController _myStoryLayoutController;
	
	private String _userID;
	/**
	 * Story number from the latest FillContent, passed to the controller on avatar and delete
	 * clicks; it is 0 until FillContent runs.
	 */
	private int _index;
	/**
	 * Kept alongside _emotionID, but the emotion image is drawn from the raw integer, so an
	 * unknown id still reaches GetMyStoryEmotionImage while this field is null.
	 */
	private EmotionList _emotion;
	private int _emotionID;
	/**
	 * Read only by the MyStory branch of FillContent; ShowDeleteButton changes it without touching
	 * the button.
	 */
	private boolean _showDeleteBtn;
	
	private Type _type;

	/**
	 * Root of the inflated layout and the only child added to this view; SetBackground paints it
	 * rather than this view.
	 */
	public ViewGroup _mainView;
	
//상위 컨트롤러
	private MainLayoutController _layoutController;
	private Activity _activity;
	private LayoutStackController _layoutStackController;
	
//상속받을 부모 레이아웃
	private ViewGroup _parentLayout;
	
//다음 레이아웃 아이디
	private int _navLayoutID;
	private int _navTitleID;
	/**
	 * Stored but not read by any method in this class.
	 */
	private int	_listIndex;
	
	/**
	 * The collaborators are stored before SetResource runs so that the listeners it creates find
	 * them set; FillContent must still be called before the cell shows anything meaningful.
	 */
	public MyStoryThumbnailLayout(Context context,
											MainLayoutController layoutController,
											Activity activity,
											LayoutStackController layoutStackController,
											ViewGroup parentLayout,
											int navLayoutID,
											int navTitleID,
											MyStoryLayoutController myStoryLayoutController,
											int listIndex)
	{
		super(context);
		
		_layoutController = layoutController;
		_activity = activity;
		_layoutStackController = layoutStackController;
		_parentLayout = parentLayout;
		_navLayoutID = navLayoutID;
		_navTitleID = navTitleID;
		_myStoryLayoutController = myStoryLayoutController;
		_listIndex = listIndex;
		
		SetResource(getContext());
	}
	
	/**
	 * Stores the story data first, so later clicks use this userID and story number, and then sets
	 * the visibility of each view for the given type.
	 */
	public void FillContent(String userID, String content, String time, int myStoryNo, int emotionId, Type type, boolean showDeleteBtn)
	{
		_userID = userID;
		_type = type;
		_index = myStoryNo;
		_emotion = EmotionList.fromInteger(emotionId);
		_emotionID = emotionId;
		_showDeleteBtn = showDeleteBtn;

		// A null type throws NullPointerException here, because a switch on an enum dereferences
		// it.
		switch(_type)
		{
		case NONE:
			_moreLayout.setVisibility(GONE);
			_bigwriteButton.setVisibility(GONE);
			_bigmoreButton.setVisibility(GONE);
			_moreButton.setVisibility(GONE);
			_writeButton.setVisibility(GONE);
			_contentLayout.setVisibility(GONE);
			
			break;
			
		// Only this branch fills the avatar, emotion, text and time views and decides whether the
		// delete button shows.
		case MyStory:
			_moreLayout.setVisibility(GONE);
			_contentLayout.setVisibility(VISIBLE);
			
			// The default avatar is set first so that a reused cell does not keep the previous
			// user's picture while the asynchronous load runs, or when there is no picture at all.
			_avatarImage.SetContent(JCustomFunction.GetDefaultAvatarImage(), null);
			
			String imageFile = JData.GetUserInfo(userID).avatarPicture;
			// An empty picture name skips the load and leaves the default avatar in place.
			if(imageFile.length() != 0)
				JCustomFunction.SetAvatarImageAsync(_avatarImage.GetUnderImageView(), null, imageFile);
			
			_emotionImage.setImageBitmap(JCustomFunction.GetMyStoryEmotionImage(_emotionID));
			_contentText.setText(content);
			_timeText.setText(time);
			
			if(_showDeleteBtn)
				_deleteButton.setVisibility(VISIBLE);
			else
				_deleteButton.setVisibility(GONE);
				
			break;
			
		// More-only mode: the large more button is the single visible button.
		case MoreMyStory:
			_moreLayout.setVisibility(VISIBLE);
			_bigwriteButton.setVisibility(GONE);
			_bigmoreButton.setVisibility(VISIBLE);
			_moreButton.setVisibility(GONE);
			_writeButton.setVisibility(GONE);
			_contentLayout.setVisibility(GONE);
			
			break;
			
		// Write-only mode: the large write button is the single visible button.
		case WriteMyStory:
			_moreLayout.setVisibility(VISIBLE);
			_bigwriteButton.setVisibility(VISIBLE);
			_bigmoreButton.setVisibility(GONE);
			_moreButton.setVisibility(GONE);
			_writeButton.setVisibility(GONE);
			_contentLayout.setVisibility(GONE);
			
			break;
			
		// Both small buttons show together in place of a single large one.
		case MoreWriteMyStory:
			_moreLayout.setVisibility(VISIBLE);
			_bigwriteButton.setVisibility(GONE);
			_bigmoreButton.setVisibility(GONE);
			_moreButton.setVisibility(VISIBLE);
			_writeButton.setVisibility(VISIBLE);
			_contentLayout.setVisibility(GONE);
			
			break;
		}
	}
	
	/**
	 * Only records the flag; the button's visibility changes on the next FillContent with
	 * Type.MyStory.
	 */
	public void ShowDeleteButton(boolean show)
	{
		_showDeleteBtn = show;
	}
	
	/**
	 * Every layout and id is resolved by name at runtime through GetResourceID, so renaming a
	 * resource breaks the lookup here rather than at compile time.
	 */
	private void SetResource(Context context)
	{
		LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null parent means the layout_ attributes on the XML root are not
		// applied; the view gets default parameters when addView attaches it.
		_mainView = (ViewGroup)li.inflate(JCustomFunction.GetResourceID("nest_mystorythumbnail", "layout"), null);
		_contentLayout = (RelativeLayout)_mainView.findViewById(JCustomFunction.GetResourceID("nest_mystorythumbnail_rl_contents", "id"));
		_moreLayout = (RelativeLayout)_mainView.findViewById(JCustomFunction.GetResourceID("nest_mystorythumbnail_rl_more", "id"));
		_avatarImage = (OverwrappedImageButton)_mainView.findViewById(JCustomFunction.GetResourceID("nest_mystorythumbnail_iv_avatar", "id"));
		_emotionImage = (ImageView)_mainView.findViewById(JCustomFunction.GetResourceID("nest_mystorythumbnail_iv_emotion", "id"));
		_contentText = (TextView)_mainView.findViewById(JCustomFunction.GetResourceID("nest_mystorythumbnail_contents_tv_id", "id"));
		_timeText = (TextView)_mainView.findViewById(JCustomFunction.GetResourceID("nest_mystorythumbnail_tv_time", "id"));
		_outlineImageView = (ImageView)_mainView.findViewById(JCustomFunction.GetResourceID("nest_mystorythumbnail_iv_outline", "id"));
		_deleteButton = (OverwrappedImageButton)_mainView.findViewById(JCustomFunction.GetResourceID("nest_mystorythumbnail_bt_delete", "id"));
		_bigmoreButton = (OverwrappedImageButton)_mainView.findViewById(JCustomFunction.GetResourceID("nest_mystorythumbnail_more_btn_big", "id"));
		_bigwriteButton = (OverwrappedImageButton)_mainView.findViewById(JCustomFunction.GetResourceID("nest_mystorythumbnail_write_btn_big", "id"));
		_moreButton = (OverwrappedImageButton)_mainView.findViewById(JCustomFunction.GetResourceID("nest_mystorythumbnail_more_btn", "id"));
		_writeButton = (OverwrappedImageButton)_mainView.findViewById(JCustomFunction.GetResourceID("nest_mystorythumbnail_write_btn", "id"));

		// Clicking the avatar toggles the emotion selector for this cell's story number.
		_avatarImage.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				_myStoryLayoutController.ToggleEmotionSelector(_index);
			}
		});
		
		_deleteButton.SetContent(null, JCustomFunction.JGetString("ui_boardnmsg_delete"));
		_deleteButton.SetTextColor(Color.WHITE);
		// Hidden until FillContent shows it for a MyStory cell with the flag set.
		_deleteButton.setVisibility(GONE);
		_deleteButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// Asks for confirmation before deleting: the positive choice deletes this story by
				// number, and the negative choice calls ToggleAllDeleteButton on the controller.
				JCustomFunction.ShowMessageBox(JTypes.NEST_NAME,
						JCustomFunction.JGetString("ui_mystory_del_msg"),
						JCustomFunction.JGetString("ui_mystory_del_ok"),
						JCustomFunction.JGetString("ui_mystory_del_no"),
						new DialogInterface.OnClickListener(){
			    		public void onClick(DialogInterface dialog, int which) {

			    			_myStoryLayoutController.DeleteMyStory(_index);
			    		}
			
			        			},
						new DialogInterface.OnClickListener(){
					    		public void onClick(DialogInterface dialog, int which) {

					    			_myStoryLayoutController.ToggleAllDeleteButton();
					    		}
					
					        			}
				        			);
			}
		});
		
		_writeButton.SetContent(null, JCustomFunction.JGetString("ui_mystory_btn_write"));
		_writeButton.SetTextColor(Color.GRAY);
		_writeButton.setVisibility(GONE);
		_bigwriteButton.SetContent(null, JCustomFunction.JGetString("ui_mystory_btn_write"));
		_bigwriteButton.SetTextColor(Color.GRAY);
		_bigwriteButton.setVisibility(GONE);
		
		// One listener is shared by the small and large write buttons, so both open the same
		// writer.
		OnClickListener writeListener = new OnClickListener()
		{
			public void onClick(View v)
			{
				// Clicks are ignored while the main layout controller reports that it is freezing.
				if(_layoutController.IsFreezing())
					return;
				
				// The writer gets the user ID from the last FillContent, and its parent layout is
				// assigned before Create so that Create can use it.
				MyStoryWriterLayoutController layoutC = new MyStoryWriterLayoutController(_activity,
																													_layoutStackController,
																													_navLayoutID,
																													_navTitleID,
																													_userID);
					layoutC._parentLayout = _parentLayout;
					layoutC.Create();
					
					_layoutStackController.PushLayoutController(layoutC);
			}
		};
		
		_writeButton.setOnClickListener(writeListener);
		_bigwriteButton.setOnClickListener(writeListener);
		
		_moreButton.SetContent(null, JCustomFunction.JGetString("ui_mystory_btn_more"));
		_moreButton.SetTextColor(Color.GRAY);
		_moreButton.setVisibility(GONE);
		_bigmoreButton.SetContent(null, JCustomFunction.JGetString("ui_mystory_btn_more"));
		_bigmoreButton.SetTextColor(Color.GRAY);
		_bigmoreButton.setVisibility(GONE);
		
		// The small and large more buttons share this listener, which asks the controller to load
		// more stories.
		OnClickListener moreListener = new OnClickListener()
		{
			public void onClick(View v)
			{
				_myStoryLayoutController.MoreMyStory();
			}
		};
		
		_moreButton.setOnClickListener(moreListener);
		_bigmoreButton.setOnClickListener(moreListener);
		
		// Attaching the inflated tree last means it becomes visible only after every view has been
		// configured.
		addView(_mainView);
	}
	
	public void SetBackground(Drawable image)
	{
		_mainView.setBackgroundDrawable(image);
	}

	/**
	 * Every touch that reaches the cell hides the emotion selector with -1; returning true
	 * consumes the event, so the rest of that gesture is also delivered here.
	 */
	public boolean onTouchEvent(MotionEvent ev)
	{
		_myStoryLayoutController.HideEmotionSelector(-1);
		return true;
	}
}
