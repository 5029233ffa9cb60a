/*
 * Turns a list of Data records into MyStoryThumbnailLayout rows for a list view. A recycled row is
 * reused only when it is exactly that class; otherwise a new row is built. Each row is filled from
 * the record at its position and given an alternating background drawable. The public fields
 * _mainLayoutController and _layoutStackController must be assigned before the first row is built.
 * New rows take their parent layout, navigation IDs and stack controller from them.
 */
package com.valdalin.nest.ui.mystory;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.main.MainLayoutController;
import com.valdalin.nest.ui.main.MyStoryLayoutController;
import com.valdalin.nest.ui.main.MyStoryThumbnailLayout;

import java.util.ArrayList;

public class MyStoryListViewAdaper extends ArrayAdapter<MyStoryListViewAdaper.Data> {

    protected Context _context;
    protected ArrayList<Data> _items;
    private MyStoryLayoutController _myStoryLayoutController;
    public LayoutStackController _layoutStackController;
    public MainLayoutController _mainLayoutController;

    /**
     * Set at the start of each getView call, so that ValidateView can pass the position of the row
     * being built to a new row's constructor.
     */
    private int _currentPosition;

    public MyStoryListViewAdaper(Context context, int textViewResourceId, ArrayList<Data> objects, MyStoryLayoutController myStoryLayoutController) {
        super(context, textViewResourceId, objects);

        _items = objects;
        _context = context;
        _myStoryLayoutController = myStoryLayoutController;
    }

    public static enum BGType {
        Odd, Even, MoreEven, MoreOdd
    }

    /**
     * One story entry. _index is the story's own index, which can differ from its list position.
     * _bShowDeleteButton always starts false.
     */
    public static class Data {
        public String _userID;
        public String _content;
        public String _time;
        public MyStoryThumbnailLayout.Type _type;
        public int _emotionID;
        public boolean _bShowDeleteButton;
        public int _index;

        public Data(String userID, String content, int storyIndex, String time, int emotionID, MyStoryThumbnailLayout.Type type) {
            this._userID = userID;
            this._content = content;
            this._index = storyIndex;
            this._time = time;
            this._emotionID = emotionID;
            this._type = type;
            this._bShowDeleteButton = false;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        _currentPosition = position;

        MyStoryThumbnailLayout v = (MyStoryThumbnailLayout) ValidateView(convertView);

        Data data = _items.get(position);

        v.FillContent(data._userID, data._content, data._time, data._index, data._emotionID, data._type, data._bShowDeleteButton);

        Drawable bg;

        // Even positions (0, 2, 4…) get the "even" drawable and odd positions get the "odd" one,
        // so the first row counts as even.
        if (position % 2 == 0) {
            int bgID = JCustomFunction.GetResourceID("nest_boardlist_bg_even", "drawable");
            Resources res = _context.getResources();
            bg = res.getDrawable(bgID);
        } else {
            int bgID = JCustomFunction.GetResourceID("nest_boardlist_bg_odd", "drawable");
            Resources res = _context.getResources();
            bg = res.getDrawable(bgID);
        }
        v.SetBackground(bg);

        return v;
    }

    protected View ValidateView(View convertView) {

        // The exact-class comparison also rejects subclasses of MyStoryThumbnailLayout. A reused
        // row is not handed its new position here; only FillContent refreshes it.
        if (convertView == null || convertView.getClass() != MyStoryThumbnailLayout.class) {
            // The adapter's context is cast to Activity, so it must be one.
            return new MyStoryThumbnailLayout(_context, _mainLayoutController, (Activity) _context, _layoutStackController, _mainLayoutController.GetParentLayout(),
                    _mainLayoutController.GetNavLayoutID(), _mainLayoutController.GetNavTitleID(), _myStoryLayoutController, _currentPosition);
        }

        return convertView;
    }
}
