/*
 * ArrayAdapter that shows board posts as BoardThumbnailLayout rows, filling each row from a Data
 * item and giving alternating rows an even or odd background drawable. getView reuses a recycled
 * row only when it is exactly a BoardThumbnailLayout and otherwise builds a new one. The public
 * controller fields must be set before the first row is built, because ValidateView reads them.
 */
package com.valdalin.nest.ui.adapter.boardnmsg;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.main.BoardThumbnailLayout;
import com.valdalin.nest.ui.main.MainLayoutController;

import java.util.ArrayList;

public class BoardMsgGroupViewAdapter extends ArrayAdapter<BoardMsgGroupViewAdapter.Data>
{
	public MainLayoutController _mainLayoutController;
	public LayoutStackController _layoutStackController;

	protected Context _context;
	protected ArrayList<Data> _items;

	public static class Data 	// 게시글 정보
	{
		public String _userID;
		String _content;
		public int _index;
		public String _time;
		public boolean _isNew;
		public boolean _isRecv;
		public BoardThumbnailLayout.Type _type;

		public Data(String userID, String content, int index, String time, boolean isNew, boolean isRecv, BoardThumbnailLayout.Type type, int iconIndex,
				boolean lock)
		{
			_userID = userID;
			_content = content;
			_index = index;
			_time = time;
			_isNew = isNew;
			_isRecv = isRecv;
			_type = type;
		}
	}

	public BoardMsgGroupViewAdapter(Context context, int resource, ArrayList<Data> items)
	{
		super(context, resource, items);
		// Keeps the same list that is passed to super, so getView reads the items the adapter
		// displays.
		_items = items;
		_context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		v = ValidateView(v);
		Data data = _items.get(position);
		((BoardThumbnailLayout) v).FillContent(data._userID, data._content, data._time, data._isNew, data._isRecv, data._index, data._type);

		Drawable d = null;
		// Positions 0, 2, 4 get the even background and 1, 3, 5 the odd one.
		if ((position % 2) == 0)
		{
			int bgID = JCustomFunction.GetResourceID("nest_boardlist_bg_even", "drawable");
			d = _context.getResources().getDrawable(bgID);
		}
		else
		{
			int bgID = JCustomFunction.GetResourceID("nest_boardlist_bg_odd", "drawable");
			d = _context.getResources().getDrawable(bgID);
		}

		((BoardThumbnailLayout) v).SetBackground(d);

		return v;
	}

	protected View ValidateView(View v)
	{
		// The exact class compare means a subclass of BoardThumbnailLayout is replaced, not
		// reused; the cast requires the adapter's context to be an Activity.
		if (v == null || v.getClass() != BoardThumbnailLayout.class)
			return new BoardThumbnailLayout(_context, _mainLayoutController, (Activity) _context, _layoutStackController,
					_mainLayoutController.GetParentLayout(), _mainLayoutController.GetNavLayoutID(), _mainLayoutController.GetNavTitleID());

		return v;
	}

	public enum BGType
	{
		Odd,Even, MoreEven,MoreOdd;		
	}
}
