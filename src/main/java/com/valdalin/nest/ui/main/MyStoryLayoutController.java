/*
 * Shows a paged list of short story entries for one user, either the viewer's own or a friend's,
 * inside a layout stack. Create builds the list and a hidden emotion selector, and InitData sends
 * the first TodayRead request. Update receives the result, matched against _mystoryRequestID, and
 * rebuilds the rows on the UI thread. _mystoryIDContainer holds the fetched IDs in order, and
 * _mystoryDataArray holds one row per ID with stored info, plus an optional trailing "more" row.
 * Editing, deleting, changing an emotion and paging each send a request and start the loading
 * indicator, and Update's handling of the matching event ends it.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.MyStoryInfo;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.OverwrappedImageButton;
import com.valdalin.nest.ui.SeparatedListAdapter;
import com.valdalin.nest.ui.adapter.VerticalSpaceViewAdapter;
import com.valdalin.nest.ui.mystory.EmotionSelectorLayoutController;
import com.valdalin.nest.ui.mystory.MyStoryListViewAdaper;

import java.util.ArrayList;
import java.util.Vector;

public class MyStoryLayoutController extends MainLayoutController 
{
	/**
	 * Passed to UpdateMyStoryData to mean that no row is to be removed before rebuilding.
	 */
	public static int INVALID_ARRAY_INDEX = -1;
	/**
	 * Page size given to every TodayRead call.
	 */
	public static int MYSTORY_COUNT_PER_PAGE = 15;
	
	/**
	 * ID of the request whose read result Update will accept; reset to 0 once a result or
	 * completion event arrives.
	 */
	public long _mystoryRequestID = 0;
	
	/**
	 * Taken from the last value of a read result; when true, UpdateMyStoryData appends a "more"
	 * row at the end of the list.
	 */
	private boolean _moreMyStory = false;
	/**
	 * One shared flag copied into every row, so all delete buttons show or hide together.
	 */
	private boolean _bShowDelButton = false;
	
	private LayoutType _layoutType;
	private ListView _mystoryListView;
	private SeparatedListAdapter _mystoryListAdapter;
	private MyStoryListViewAdaper _mystoryListViewAdapter;
	private ArrayList<MyStoryListViewAdaper.Data> _mystoryDataArray;
	private RelativeLayout _mystoryWriteButtonLayout;
	private OverwrappedImageButton _mystoryWriteButtonBig;
	/**
	 * Story IDs in the order received; entry i matches row i of _mystoryDataArray, which
	 * UpdateMyStoryData relies on to know which IDs still need rows.
	 */
	private Vector<Integer> _mystoryIDContainer;
	private boolean _isMyStory;
	private String _userID;
	
	private Bitmap _editButtonBitmap;
	private OverwrappedImageButton _editButton;
	
	private EmotionSelectorLayoutController _emoSelLayoutController;
	/**
	 * Kept in step with the selector so that ToggleEmotionSelector can flip it.
	 */
	private boolean _isEmoSelShow;
	
	public MyStoryLayoutController(Activity activity,
								    LayoutStackController layoutStackController,
								    LayoutType type,
								    int navLayoutID,
								    int navTitleID,
								    boolean isMyStory,
								    String userid)
	{
		// Header text depends on whose stories are shown; for a friend, userid is inserted into
		// the format string.
		super(activity,
			  layoutStackController,
			  isMyStory ?
				 	  JCustomFunction.JGetString("ui_mystory_header_mine") :	//mystory info about me
				 	  String.format(JCustomFunction.JGetString("ui_mystory_header_friend"), userid),	//mystory info about others
			  navLayoutID,
			  navTitleID);
		
		_layoutType = type;
		_mystoryIDContainer = new Vector<Integer>();
		
		//////////////////////////////////////////////////////////////////
		_isMyStory = isMyStory; 
		_userID = userid;
		//////////////////////////////////////////////////////////////////
		
		_emoSelLayoutController = new EmotionSelectorLayoutController(activity);
	}
	
	@Override
	public void Clear() 
	{
		// Only the emotion selector has anything to clear here.
		_emoSelLayoutController.Clear();
	}

	@Override
	public void Create() 
	{
		super.Create();
		
		SetLayoutInfo(JCustomFunction.GetResourceID("nest_main_mystorylistview", "layout"));
		
		///////////////////////////////////////////////////////
		_isEmoSelShow = false;
		
		// The selector is attached to this controller and its layout, created, then hidden, which
		// matches _isEmoSelShow being false.
		_emoSelLayoutController._mainLayoutController = this;
		_emoSelLayoutController._parentType = EmotionSelectorLayoutController.ParentType.MyStoryListView;
		_emoSelLayoutController._parentLayout = _layout;
		_emoSelLayoutController.Create();
		_emoSelLayoutController.Show(false);
		///////////////////////////////////////////////////////
		
		AddBackButton();
		// For a friend's stories this adds nothing, leaving _editButton and _editButtonBitmap
		// null, which Destroy and OnShow check for.
		AddEditButton();
		AddLoadingIndicator();
		
		SetResources();
	}
	
	@Override
	public void Destroy()
	{
		if(_editButton != null)
		{
			// The button is detached and its content cleared before the bitmap it showed is
			// recycled below.
			_navLayout.removeView(_editButton);
			_editButton.SetContent(null, "");
		}
		
		if(_editButtonBitmap != null)
		{
			_editButtonBitmap.recycle();
			// Nulled so that a second Destroy does not recycle it again.
			_editButtonBitmap = null;
		}
		
		//////////////////////////////////////////////////////////////////
		_emoSelLayoutController.Destroy();
		//////////////////////////////////////////////////////////////////
		
		super.Destroy();
	}
	
	@Override
	public void InitData() 
	{
		StartLoading();
		
		//////////////////////////////////////////////////////////////////
		_emoSelLayoutController.InitData();
		//////////////////////////////////////////////////////////////////
		
		CleanMessageData();
		// A null index reads from offset 0 and clears both lists; _mystoryDataArray only exists
		// after Create has run SetListView.
		RequestMyStory(null);
	}
	
	@Override
	public void OnShow(boolean show)
	{
		super.OnShow(show);
		
		// The edit button sits in the navigation layout rather than in _layout, so its visibility
		// has to follow OnShow by hand.
		if(_editButton != null)
		{
			_editButton.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}
	
	@Override
	public LayoutType GetLayoutType() 
	{
		return LayoutType.MyStory;
	}
	
	private void CleanMessageData()
	{
		_mystoryIDContainer.clear();
	}
	
	private void SetListView()
	{
		int parentID = JCustomFunction.GetResourceID("nest_main_mystorylist_rl_top", "id");
		_mystoryWriteButtonLayout = (RelativeLayout)_layout.findViewById(parentID);
		
		int btnID = JCustomFunction.GetResourceID("nest_main_mystorylist_write_btn_big", "id");
		_mystoryWriteButtonBig = (OverwrappedImageButton)_layout.findViewById(btnID);
		_mystoryWriteButtonBig.SetContent(null, JCustomFunction.JGetString("ui_mystory_btn_write"));
		_mystoryWriteButtonBig.SetTextColor(Color.WHITE);
		// Opens the story writer for _userID by pushing it on the layout stack; clicks are ignored
		// while the screen is frozen.
		_mystoryWriteButtonBig.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				if(IsFreezing())
					return;	// action freeze
				
				MyStoryWriterLayoutController writerLayoutController = new MyStoryWriterLayoutController(_activity, 
																										 _layoutStackController,
																										 _navLayoutID,
																										 _navTitleID,
																										 _userID);
				writerLayoutController._parentLayout = _parentLayout;
				writerLayoutController.Create();
				_layoutStackController.PushLayoutController(writerLayoutController);
			}

		});
		
		//mystory list menu exceptional handling by layout type 
		switch(_layoutType)
		{
		case Home:
			_mystoryWriteButtonLayout.setVisibility(View.VISIBLE);
			break;
		case FriendInfo:
			_mystoryWriteButtonLayout.setVisibility(View.GONE);
			break;
		}
		
		VerticalSpaceViewAdapter spaceViewAdapter = new VerticalSpaceViewAdapter(_activity); 
		
		_mystoryDataArray = new ArrayList<MyStoryListViewAdaper.Data>();
		_mystoryListViewAdapter = new MyStoryListViewAdaper(_activity, 0, _mystoryDataArray, this);
		_mystoryListViewAdapter._mainLayoutController = this;
		_mystoryListViewAdapter._layoutStackController = this._layoutStackController;
		
		int seperatedlistHeaderID = JCustomFunction.GetResourceID("nest_seperatedlist_header", "layout");
		// The list is built from two sections, a spacer adapter followed by the story adapter, in
		// that order.
		_mystoryListAdapter = new SeparatedListAdapter(_layout.getContext(), seperatedlistHeaderID);
		_mystoryListAdapter.clear();
		_mystoryListAdapter.addSection(" -space", spaceViewAdapter);
		_mystoryListAdapter.addSection(" -mystory", _mystoryListViewAdapter);
		
		int id = JCustomFunction.GetResourceID("nest_main_mystorylist_lv_mystory", "id");
		_mystoryListView = (ListView)_layout.findViewById(id);
		_mystoryListView.setDivider(null);
		_mystoryListView.setAdapter(_mystoryListAdapter);		
		_mystoryListViewAdapter.notifyDataSetChanged();		
	}

	private void SetResources()
	{
		SetListView();
	}

	@Override
	public void Update(JTypes.EventType evt, String[] values, long requestID) 
	{
		// Events that arrive before loading has finished are dropped, including the ones meant for
		// the selector.
		if(_isLoaded == false)
			return;
		
		switch(evt)
		{
		case ET_OnTodayRead:
			// Read results for any other request are ignored.
			if(_mystoryRequestID == requestID)
			{
				// The values are story IDs followed by a final "true" or other flag. For example,
				// {"12","9","true"} gives size 2, appends IDs 12 and 9, and sets _moreMyStory.
				int size = values.length - 1;
				if(values[size].compareTo("true") == 0)
				{
					_moreMyStory = true;
				}
				else
				{
					_moreMyStory = false;
				}
				for(int i=0; i<size; ++i)
					_mystoryIDContainer.add(Integer.parseInt(values[i]));
				_mystoryRequestID = 0;
				// The rows and the adapter are only changed on the UI thread.
				_activity.runOnUiThread(new Runnable() 
				{
					@Override
					public void run()
					{
						UpdateMyStoryData(INVALID_ARRAY_INDEX);
						EndLoading();
					}
				});
			}
			break;
		case ET_OnTodayDel:
			// Delete and emotion changes were already applied to the rows locally, so only the
			// loading state ends here.
			_mystoryRequestID = 0;
			EndLoading();
			break;
		case ET_OnTodayWrite:
			// After a new story is written, the list reloads from the first page, which clears
			// both lists.
			_mystoryRequestID = 0;
			RequestMyStory(null);
			StartLoading();
			break;
		case ET_OnTodayChg:
			_mystoryRequestID = 0;
			EndLoading();
			break;
		}
		
		//////////////////////////////////////////////////////////////////
		if(_emoSelLayoutController.IsVisible())
			_emoSelLayoutController.Update(evt, values, requestID);
		//////////////////////////////////////////////////////////////////
	}

	private void RequestMyStory(Integer messageIndex)
	{
		// Cleared so that a stale flag from the previous read cannot add a "more" row before this
		// result sets it.
		_moreMyStory = false;
		_mystoryRequestID = JRequestProcedure.TodayRead(_userID,
														messageIndex != null ? messageIndex : 0, 
														MYSTORY_COUNT_PER_PAGE);
		if(messageIndex == null)
		{
			_mystoryDataArray.clear();
			_mystoryIDContainer.clear();
		}
	}
	
	private void UpdateMyStoryData(int deletedIndex)
	{
		if(deletedIndex != INVALID_ARRAY_INDEX)
		{
			_mystoryDataArray.remove(deletedIndex);
		}
		
		// The last row is dropped whatever it is. If it was the "more" row it is simply gone, and
		// if it was a story row the loop rebuilds it from the same ID. For example, 15 stories
		// plus "more" gives 16 rows, which becomes 15; with 30 IDs the loop then adds rows 15 to
		// 29.
		if(_mystoryDataArray.size() != 0)
		{
			_mystoryDataArray.remove(_mystoryDataArray.size() - 1);			
		}
		// Rows for IDs already shown are kept, and only IDs from the current row count onward get
		// new rows.
		for(int i=_mystoryDataArray.size(); i<_mystoryIDContainer.size(); ++i)
		{			
			int messageID = _mystoryIDContainer.get(i);
			
			MyStoryInfo info = new MyStoryInfo();
			// An ID with no stored info gets no row and is dropped, so IDs and rows stay aligned.
			if (JData.FillMyStoryInfo(messageID, info))
			{				
				String time = JCustomFunction.GetTimeString(info.time);				
				MyStoryListViewAdaper.Data data = new MyStoryListViewAdaper.Data(info.userID,
						 														 info.words,
						 														 info.index,
						 														 time,
						 														 info.emotionID,
						 														 MyStoryThumbnailLayout.Type.MyStory);
				_mystoryDataArray.add(data);
			}
			else
				_mystoryIDContainer.remove(i--);
		}
		
		if(_moreMyStory == true)
		{
			// A placeholder row with empty fields, whose type tells the adapter to draw it as the
			// "more" entry.
			MyStoryListViewAdaper.Data data = new MyStoryListViewAdaper.Data("",
																				"",
																				0,
																				"",
																				0,
																				MyStoryThumbnailLayout.Type.MoreMyStory);
			_mystoryDataArray.add(data);
		}
		
		_mystoryListViewAdapter.notifyDataSetChanged();
	}
	
	//////////////////////////////////////////////
	//modify or delete my_story
	private void AddEditButton()
	{
		// Editing is offered only for the viewer's own stories.
		if(_isMyStory == false)
			return;
		
		_editButton = new OverwrappedImageButton(_layout.getContext());
		int resID = JCustomFunction.GetResourceID("nest_btn_edit_normal", "drawable");
		_editButtonBitmap = BitmapFactory.decodeResource(_activity.getResources(), resID);
		_editButton.SetContent(_editButtonBitmap, 
								JCustomFunction.JGetString("ui_editbutton"));
		_editButton.SetTextColor(Color.WHITE);
		
		// The 50 by 30 size is converted by GetPixel, and the button is pinned to the right of the
		// navigation bar and centred vertically.
		int width = JCustomFunction.GetPixel(50);
		int height = JCustomFunction.GetPixel(30);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		_editButton.setLayoutParams(params);
		_editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(IsFreezing())
					return;	// action freeze
				
				ToggleAllDeleteButton();
			}
		});
		_navLayout.addView(_editButton);
	}
	
	/**
	 * Flips the shared flag and writes it into every row, including the "more" row, then redraws
	 * the list.
	 */
	public void ToggleAllDeleteButton()
	{
		_bShowDelButton = !_bShowDelButton;
		for(int i=0; i<_mystoryDataArray.size(); ++i)
		{
			MyStoryListViewAdaper.Data data = _mystoryDataArray.get(i);
			data._bShowDeleteButton = _bShowDelButton;
			_mystoryDataArray.set(i, data);
		}
		_mystoryListViewAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Ignored for a friend's stories; each call flips the selector's visibility for the given
	 * story index.
	 */
	public void ToggleEmotionSelector(int mystoryIndex)
	{
		if(_isMyStory == false)
			return;
		
		_isEmoSelShow = !_isEmoSelShow;
		_emoSelLayoutController.SetIndexAndShow(mystoryIndex, _isEmoSelShow);
	}
	
	public void HideEmotionSelector(int mystoryIndex)
	{
		if(_isMyStory == false)
			return;
		
		_isEmoSelShow = false;
		_emoSelLayoutController.SetIndexAndShow(mystoryIndex, _isEmoSelShow);
	}
	
	/**
	 * Finds the row whose _index equals the story index; when no row matches it returns 0, so
	 * callers then act on the first row.
	 */
	private int FindDataIndex(int mystoryIndex)
	{
		for(int i=0; i<_mystoryDataArray.size(); ++i)
		{
			if(_mystoryDataArray.get(i)._index == mystoryIndex)
				return i;
		}
		return 0;
	}
	/**
	 * Compares the story index against the stored IDs and returns 0 when none match.
	 */
	private int FindIdxIndex(int mystoryIndex)
	{
		for(int i=0; i<_mystoryIDContainer.size(); ++i)
		{
			if(mystoryIndex == _mystoryIDContainer.get(i))
				return i;
		}
		return 0;
	}
	
	/**
	 * The row is changed before TodayChg is sent, and Update ends the loading state on
	 * ET_OnTodayChg.
	 */
	public void ModifyEmotion(int mystoryIndex, int emotionID)
	{
		int dataIndex = FindDataIndex(mystoryIndex);
		MyStoryListViewAdaper.Data data = _mystoryDataArray.get(dataIndex);
		data._emotionID = emotionID;
		_mystoryDataArray.set(dataIndex, data);
		_mystoryRequestID = JRequestProcedure.TodayChg(_userID, mystoryIndex, emotionID);
		_mystoryListViewAdapter.notifyDataSetChanged();
		StartLoading();
	}

	/**
	 * The ID and the row are removed together so the two lists stay aligned, and then TodayDel is
	 * sent.
	 */
	public void DeleteMyStory(int mystoryIndex)
	{
		int dataIndex = FindDataIndex(mystoryIndex);
		int idxIndex = FindIdxIndex(mystoryIndex);
		_mystoryIDContainer.remove(idxIndex);
		_mystoryDataArray.remove(dataIndex);
		_mystoryRequestID = JRequestProcedure.TodayDel(_userID, mystoryIndex);
		_mystoryListViewAdapter.notifyDataSetChanged();
		StartLoading();
	}
	
	/**
	 * The next page starts at the stored index of the last fetched ID, and results are appended by
	 * Update. If that ID has no stored info, no request is sent and loading does not start. With
	 * no IDs, reading starts at 0.
	 */
	public void MoreMyStory()
	{
		MyStoryInfo info = new MyStoryInfo();
		if(_mystoryIDContainer.size() != 0)
		{
			if (JData.FillMyStoryInfo(_mystoryIDContainer.get(_mystoryIDContainer.size() - 1), info))
			{
				_mystoryRequestID = JRequestProcedure.TodayRead(_userID, info.index, MYSTORY_COUNT_PER_PAGE);
				StartLoading();
			}
		}
		else
		{
			_mystoryRequestID = JRequestProcedure.TodayRead(_userID, 0, MYSTORY_COUNT_PER_PAGE);
			StartLoading();
		}
	}
	//////////////////////////////////////////////
}
