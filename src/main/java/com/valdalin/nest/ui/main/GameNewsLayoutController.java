/*
 * Shows one game's news titles as a single-section list and opens a news detail screen when a row
 * is tapped. Create loads the layout, decodes the shared icon the first time it is needed and
 * builds the list. InitData sends a news request, remembers its ID and fills the list at once from
 * what JData already holds. When Update sees ET_OnReceivedAllNews with that same ID, it rebuilds
 * the rows on the UI thread. UpdateData adds to _newsArray, the list the row adapter was built
 * with, so SetListView must run before any UpdateData.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.NewsInfo;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.SeparatedListAdapter;
import com.valdalin.nest.ui.adapter.OneLineGroupViewAdapter;

import java.util.ArrayList;

public class GameNewsLayoutController extends MainLayoutController {
    private ListView _listView;
    private SeparatedListAdapter _separatedListAdapter;

    private OneLineGroupViewAdapter _newsViewGroupAdapter;
    private ArrayList<OneLineGroupViewAdapter.Data> _newsArray;
    /**
     * Static, so it is decoded once by the first Create and reused by every later instance.
     */
    private static Bitmap _newsIconBitmap = null;

    private String _gameCode = null;

    /**
     * ID of the pending news request; 0 means none is pending, so replies to other requests leave
     * the list alone.
     */
    private long _requestID = 0;

    public GameNewsLayoutController(Activity activity, LayoutStackController layoutStackController,
                             String gameCode, int navLayoutID, int navTitleID) {
        super(activity, layoutStackController, "Game News", navLayoutID, navTitleID);
        this._gameCode = gameCode;
    }

    @Override
    public void Create() {
        super.Create();

        SetLayoutInfo(JCustomFunction.GetResourceID("nest_main_allnews", "layout"));
        AddBackButton();
        AddLoadingIndicator();

        if(_newsIconBitmap == null) {
            int id = JCustomFunction.GetResourceID("nest_news_icon", "drawable");
            _newsIconBitmap = BitmapFactory.decodeResource(_activity.getResources(), id);
        }
        SetListView();

    }
    @Override
    public void Destroy() {
        super.Destroy();
        _separatedListAdapter.clear();
        _separatedListAdapter = null;
        _listView = null;

    }
    @Override
    public void Clear() {

    }
    @Override
    public void InitData() {
        // The request goes out first, and UpdateData then shows what JData holds now; Update
        // refreshes the rows when the matching reply arrives.
        _requestID = JRequestProcedure.GetGameNews(_gameCode, 0, 0);
        UpdateData();
    }
    @Override
    public void Update(JTypes.EventType eventType, String[] param, long requestID) {
        // Events that arrive before the layout is loaded are dropped.
        if(!_isLoaded)
            return;
        switch(eventType) {
        case ET_OnReceivedAllNews:
            if(_requestID == requestID) {
                // Resetting to 0 makes later events with the same ID rebuild nothing.
                _requestID = 0;
                // The rebuild is posted to the UI thread because it changes an adapter bound to a
                // ListView.
                _activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() { UpdateData();}
                });
            }
            break;
        }
    }
    @Override
    public LayoutType GetLayoutType() {
        return LayoutType.Games;
    }

    void SetListView() {
        _newsArray = new ArrayList<>();
        _newsViewGroupAdapter = new OneLineGroupViewAdapter(_activity, 0, _newsArray);
        // Fixed row height the adapter uses for every news cell.
        _newsViewGroupAdapter._cellHeight = 45;

        int listViewID = JCustomFunction.GetResourceID("nest_main_allnews_lv_news", "id");
        _listView = (ListView)_layout.findViewById(listViewID);
        _listView.setDivider(null); //remove divider of list in group


        int headerLayoutID = JCustomFunction.GetResourceID("nest_seperatedlist_header", "layout");
        _separatedListAdapter = new SeparatedListAdapter(_layout.getContext(), headerLayoutID);
        _separatedListAdapter.addSection("All News", _newsViewGroupAdapter);

        _listView.setAdapter(_separatedListAdapter);
        _listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                //note : separated list header view trigger
                if(index == 0)
                    return;

                if (IsFreezing())
                    return;

                // _info holds the news ID string that UpdateData stored on the row.
                OneLineGroupViewAdapter.Data data = (OneLineGroupViewAdapter.Data)_separatedListAdapter.getItem(index);
                NewsLayoutController controller = new NewsLayoutController(_activity, _layoutStackController, (String)data._info,
                                                                            _navLayoutID, _navTitleID);
                // The detail screen keeps the same parent layout as this list.
                controller._parentLayout = _parentLayout;
                controller.Create();

                _layoutStackController.PushLayoutController(controller);
            }
        });
    }
    private void UpdateData() {
        // Clearing first keeps repeated calls from duplicating rows.
        _newsViewGroupAdapter.clear();
        String[] newsIDs = JData.GetGameNews(_gameCode);
        for(int i = 0; i < newsIDs.length; i++) {
            NewsInfo info = JData.GetNewsInfo(newsIDs[i]);
            OneLineGroupViewAdapter.Data data = new OneLineGroupViewAdapter.Data(_newsIconBitmap, info.title);
            data._info = info.newsID;
            _newsArray.add(data);
        }
        _newsViewGroupAdapter.notifyDataSetChanged();
    }
}
