/*
 * Runs the message board screen. It builds a list with a spacer section and a message section,
 * requests pages of message IDs, and turns those IDs into rows. The pending request is tracked in
 * _messageRequestID. Update accepts read, delete and error events only for the matching ID, then
 * resets it to 0, which this class and BoardThumbnailLayout both treat as idle.
 * _messageIDContainer and _messageDataArray stay aligned index by index, and the row list may end
 * with one extra "more" row. Create must run before InitData, because InitData uses _layout and
 * the list.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.MessageInfo;
import com.valdalin.nest.data.UserInfoDetail;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.SeparatedListAdapter;
import com.valdalin.nest.ui.adapter.VerticalSpaceViewAdapter;
import com.valdalin.nest.ui.adapter.boardnmsg.BoardMsgGroupViewAdapter;

import java.util.ArrayList;
import java.util.Vector;

public class BoardsNMsgLayoutController extends MainLayoutController
{

	/**
	 * Number of messages asked for per MessageRead call.
	 */
	public static int MESSAGE_COUNT_PER_PAGE = 25;
	
	/**
	 * Sentinel meaning "no row to remove" when passed to UpdateMsgsData.
	 */
	public static int INVALID_ARRAY_INDEX = -1;
	
	public enum Mode
	{
		Messages,
	}
	
	private Mode layoutMode = Mode.Messages;

	private TextView _titleTextView;
	private ListView _messageListView;
	
	private SeparatedListAdapter _messageListAdapter;
	private ArrayList<BoardMsgGroupViewAdapter.Data> _messageDataArray;
	private BoardMsgGroupViewAdapter _messageGroupViewAdapter;
	
	/**
	 * Public so that rows can start read and delete requests and mark them pending.
	 */
	public long _messageRequestID = 0;
	/**
	 * Taken from the last parameter of a read response. When true, UpdateMsgsData appends a more
	 * row.
	 */
	private boolean _moreMessage = false;
	private Vector<View> _messageViewGroupContainer = new Vector<View>();
	/**
	 * Message IDs in display order. The entry at index i belongs to row i of _messageDataArray.
	 */
	private Vector<Integer> _messageIDContainer = new Vector<Integer>();
	
	public BoardsNMsgLayoutController(
			Activity activity,
			LayoutStackController layoutStackController)
	{
		super(
				activity,
				layoutStackController,
				JCustomFunction.JGetString("ui_boardnmsgtitle"),
				JCustomFunction.GetResourceID("nest_main_layout_homenav", "id"),
				JCustomFunction.GetResourceID("nest_main_home_tv_navtitle", "id"));
	}
	
	public BoardsNMsgLayoutController(
			Activity activity,
			LayoutStackController layoutStackController,
			Mode mode)
	{
		super(
				activity,
				layoutStackController,
				JCustomFunction.JGetString("ui_boardnmsgtitle"),
				JCustomFunction.GetResourceID("nest_main_layout_homenav", "id"),
				JCustomFunction.GetResourceID("nest_main_home_tv_navtitle", "id"));
		
		layoutMode = mode;
	}

	/**
	 * SetListView looks up the list inside _layout, so it must come after SetLayoutInfo.
	 */
	@Override
	public void Create()
	{
		super.Create();
		
		SetLayoutInfo(JCustomFunction.GetResourceID("nest_main_boardsnmsg", "layout"));
		AddBackButton();
		AddLoadingIndicator();
		SetListView();
	}
	
	private void SetListView()
	{
		// The spacer section is added first, so the messages appear below it.
		VerticalSpaceViewAdapter spaceView = new VerticalSpaceViewAdapter(_activity);
		
		_messageDataArray = new ArrayList<BoardMsgGroupViewAdapter.Data>();
		
		_messageGroupViewAdapter = new BoardMsgGroupViewAdapter(_activity, 0, _messageDataArray);
		// Back references let the adapter reach this controller and the layout stack.
		_messageGroupViewAdapter._mainLayoutController = this;
		_messageGroupViewAdapter._layoutStackController = _layoutStackController;
		
		int headerlayoutID = JCustomFunction.GetResourceID("nest_seperatedlist_header", "layout");
		_messageListAdapter = new SeparatedListAdapter(_layout.getContext(), headerlayoutID);
		_messageListAdapter.clear();
		_messageListAdapter.addSection(" -space", spaceView);
		_messageListAdapter.addSection(" -message", _messageGroupViewAdapter);
		
		int listViewID = JCustomFunction.GetResourceID("nest_main_boardnmsg_lv_message", "id");
		_messageListView = (ListView)_layout.findViewById(listViewID);
		_messageListView.setDivider(null);
		_messageListView.setAdapter(_messageListAdapter);
	    
		_messageListAdapter.notifyDataSetChanged();
	}
	
	private void CleanMessageData()
	{
		_messageIDContainer.clear();
		_messageViewGroupContainer.clear();
	}

	@Override
	public void Destroy()
	{
		super.Destroy();
	}


	/**
	 * Shows the current user's ID as the title and, in Messages mode, starts loading the first
	 * page.
	 */
	@Override
	public void InitData()
	{
		int titleViewID = JCustomFunction.GetResourceID("nest_main_boardsnmsg_tv_bartitle", "id");
		_titleTextView = (TextView)_layout.findViewById(titleViewID);
		_titleTextView.setText(JData.GetUserID());
		
		if (layoutMode == Mode.Messages)
			goMessage();

	}
	
	/**
	 * Carries the index of the deleted row onto the UI thread, where the rows are rebuilt and
	 * loading ends.
	 */
	public class UpdateMsgDataRunnable implements Runnable
	{
		private int _index;
		
		UpdateMsgDataRunnable(int index)
		{
			_index = index;
		}
		
		public void run()
		{
			UpdateMsgsData(_index);
			EndLoading();
		}
	}

	@Override
	public void Update(JTypes.EventType type, String[] params, long requestID)
	{
		// Events arriving before the screen is loaded are dropped.
		if (!_isLoaded)
			return;
			
		if (type == JTypes.EventType.ET_OnReceiveUserInfo)
		{
			_activity.runOnUiThread(new Runnable()
			{
				public void run()
				{
				}
			});
		}
		else if (type == JTypes.EventType.ET_OnMsgRead && _messageRequestID == requestID)
		{
			// The parameters are message IDs as decimal strings, followed by a "true" or "false"
			// flag. For example, ["12","15","true"] appends 12 and 15 and sets _moreMessage, and
			// successive pages keep appending.
			int len = params.length;
			int start = 0;
			
			// The last parameter tells whether more messages are available
			if (params[len - 1].compareTo("true") == 0)
				_moreMessage = true;
			else
				_moreMessage = false;
			
			for(int i = start; i < len - 1; i++)
				_messageIDContainer.add(new Integer(Integer.parseInt(params[i])));
			
			// Cleared before the UI update, so the next request can start.
			_messageRequestID = 0;
			
			_activity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					UpdateMsgsData(INVALID_ARRAY_INDEX);
					EndLoading();
				}
			});		

		}
		else if (type == JTypes.EventType.ET_OnMsgSend)
		{
			// Any sent message, whatever its request ID, reloads from the first page.
			// RequestMsg(null) also clears the rows so that everything is rebuilt.
			CleanMessageData();
			RequestMsg(null);
			
			_activity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					StartLoading();
				}
			});
		}
		else if (type == JTypes.EventType.ET_OnMsgDel)
		{
			if (_messageRequestID != requestID)
				return;

			// The first parameter is the deleted message's ID, and its position in the ID list is
			// the row to drop. If it is not found, the index stays -1 and the rows are only
			// refreshed.
			final int msgDelIndex = Integer.parseInt(params[0]);
			int arrayIndex =  INVALID_ARRAY_INDEX;
			
			for (int i = 0; i < _messageIDContainer.size(); i++)
				if (_messageIDContainer.get(i) == msgDelIndex)
				{
					_messageIDContainer.remove(i);
					arrayIndex = i;
					break;
				}
			
			_messageRequestID = 0;
			
			_activity.runOnUiThread(new UpdateMsgDataRunnable(arrayIndex));
		}
		else if(type == JTypes.EventType.ET_OnWrongResponseCode && _messageRequestID == requestID)
		{
			// On an error response only the spinner stops, and the data is left unchanged.
			_activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					EndLoading();
				}
			});
			
			_messageRequestID = 0;
		}
	}

	@Override
	public void Clear()
	{
		
	}
	
	@Override
	public LayoutType GetLayoutType()
	{
		return LayoutType.BoardsNMsg;
	}
	
	
	
	private void SetMode(Mode mode)
	{

		if (mode == Mode.Messages)
		{
			_messageListView.setVisibility(ListView.VISIBLE);
		}
		else
		{
			_messageListView.setVisibility(ListView.GONE);
		}
	}
	
	/**
	 * A null start means the first page from index 0 and clears the existing rows. A non-null
	 * start keeps the rows, so the new IDs are appended.
	 */
	private void RequestMsg(Integer startIndex)
	{
		_moreMessage = false;
		_messageRequestID = JRequestProcedure.MessageRead(JData.GetUserID(), startIndex != null ? startIndex : 0, MESSAGE_COUNT_PER_PAGE);

		if (startIndex == null)
			_messageDataArray.clear();
	}
	
	/**
	 * Ignored while a request is pending, so that two loads never overlap.
	 */
	private void goMessage()
	{	
		if (_messageRequestID != 0)
			return;
		
		CleanMessageData();
		
		RequestMsg(null);
		SetMode(Mode.Messages);
		
		StartLoading();

		_titleTextView.setText(JData.GetUserID());
	}
	
	/**
	 * Removes the deleted row, drops the last row, then builds rows for every ID past the current
	 * row count and appends a more row if needed. For example, with 25 IDs and 26 rows, 25
	 * messages plus a more row, a second page gives 50 IDs. Dropping the more row leaves 25 rows,
	 * and the loop adds rows 25 to 49.
	 */
	private void UpdateMsgsData(int deleteViewIndex)
	{
		if (deleteViewIndex != INVALID_ARRAY_INDEX)
			_messageDataArray.remove(deleteViewIndex);
		
		
		// The last row is dropped whether it is a more row or a message. A dropped message row is
		// rebuilt by the loop, because its ID is still in the list.
		if (_messageDataArray.size() != 0)
			_messageDataArray.remove(_messageDataArray.size() - 1);
		
		for(int i = _messageDataArray.size(); i < _messageIDContainer.size(); i++)
		{
			Integer idx = _messageIDContainer.get(i);
			MessageInfo msgInfo = new MessageInfo();
			
			// An ID with no stored info gets no row and is dropped, so IDs and rows stay aligned.
			if (JData.FillMessageInfo(idx, msgInfo))
			{
				BoardMsgGroupViewAdapter.Data data = null;
				
				String time;
				time = JCustomFunction.GetTimeString(msgInfo.time);
				
				data = new BoardMsgGroupViewAdapter.Data(msgInfo.senderID, 
								 msgInfo.message,
								 msgInfo.index, 
								 time, 
								 (msgInfo.isNew == 1 ? true : false), 
								 (msgInfo.isRecv == 1 ? true : false), 
								 BoardThumbnailLayout.Type.Messages, 
								 0,
								 false);

				_messageDataArray.add(data);			
			}
			else
				_messageIDContainer.remove(i--);
		}

		if (_moreMessage)
		{
			BoardMsgGroupViewAdapter.Data data = null;
			
			MessageInfo msgInfo = new MessageInfo();
			// The more row carries the index of the last loaded message, which the row later sends
			// as the start of the next page.
			if (_messageIDContainer.size() != 0 && JData.FillMessageInfo(_messageIDContainer.lastElement(), msgInfo))
			{
				data = new BoardMsgGroupViewAdapter.Data("", 
						 "", 
						 msgInfo.index, 
						 "", 
						 false, 
						 false,
						 BoardThumbnailLayout.Type.MoreMessage,
						 0,
						 false);
				
				_messageDataArray.add(data);
			}
		}

		_messageListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * A native method with no Java body, implemented outside Java.
	 */
	private native UserInfoDetail GetUserInfoDetail(String userID);
	
	// Opens the friend info of a user picked on the web board.
	private class AndroidBridge
	{
		/**
		 * Switches to the UI thread to push the friend info screen. When IsFMate is true, the ID
		 * first goes through JWebBoardDecodedString.
		 */
		public void UserAvatar(final String userID)
		{
			_activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					String userID_str = userID;
					if (JData.IsFMate().booleanValue() == true)
						userID_str = JCustomFunction.JWebBoardDecodedString(userID_str);
					
					FriendInfoLayoutController layoutController;
					layoutController = new FriendInfoLayoutController(_activity, _layoutStackController, userID_str, _navLayoutID, _navTitleID);
					layoutController._parentLayout = _parentLayout;
					layoutController.Create();
					_layoutStackController.PushLayoutController(layoutController);
				}
			});
		}
	}
}
