/*
 * Hosts web pages for a chosen game in a WebView, with a navigation bar holding a game picker and
 * three tabs: game info, notice and customer center. The constructor requests the game list. When
 * Update receives ET_OnReceiveGameList, it builds parallel arrays of codes and names, finds the
 * current game's index, inflates the filter bar into _navLayout and sets up the WebView. After
 * that, a tab click sets viewType and the picker sets _selectedGameArrayIndex. Both then call
 * reloadWebView, which builds the URL from those two fields. The event must come after Create,
 * because both setup methods read views from the layout that Create sets.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.UserInfoDetail;
import com.valdalin.nest.service.NestCustomWebClient;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.utility.NestDebug;

public class GamesLayoutController extends MainLayoutController implements View.OnClickListener {
    private RelativeLayout _filterLayout;
    private ImageButton _noticeButton;
    private ImageButton _gameInfoButton;
    private ImageButton _customerButton;

    private ImageView _categoryImage;
    private TextView _categoryText;

    /**
     * Static, so it keeps the WebView's upload callback after openFileChooser returns; it is
     * stored just before the chooser activity starts.
     */
    public static ValueCallback<Uri> fileUploadMessage;


    private WebView webView;


    private AlertDialog _categorySelector;

    private LayoutStackController _layoutStackController;
    /**
     * Parallel arrays in which entry i of the names is the display name of game code i.
     */
    private String[] _gameCodeArray;
    private String[] _gameNameArray;
    /**
     * Stays at its last value, 0 at first, if the current game's code is not in the list.
     */
    private int _selectedGameArrayIndex = 0;

    /**
     * Starts as INTRODUCE, which matches the game-info button being selected first.
     */
    private ViewType viewType = ViewType.INTRODUCE;

    public GamesLayoutController(Activity activity, LayoutStackController layoutStackController) {
        super(activity, layoutStackController, "", JCustomFunction.GetResourceID("nest_main_layout_gamesnav", "id"),
                JCustomFunction.GetResourceID("nest_main_games_tv_navtitle", "id"));
        // Only the request is sent here; its reply is handled in Update.
        JRequestProcedure.GetGameList();

        this._layoutStackController = layoutStackController;
    }

    @Override
    public void Update(JTypes.EventType eventType, String[] param, long requestID) {
        switch(eventType) {
            case ET_OnReceiveGameList: {
                _gameCodeArray = JData.GetGameCodeContainer();
                // Example: codes {A, B, C} with current game B give names for A, B and C, and
                // index 1.
                _gameNameArray = new String[_gameCodeArray.length];
                for(int i = 0; i < _gameCodeArray.length; i++)
                {
                    _gameNameArray[i] = JData.GetGameInfo(_gameCodeArray[i]).name;
                    if(JData.GetCurrentGameInfo().code.equals(_gameCodeArray[i]))
                        _selectedGameArrayIndex = i;
                }

                SetFilterButtonData();
                SetWebView();

                // The indicator shows while the first page loads, and onPageFinished ends it.
                AddLoadingIndicator();
                break;
            }
        }
    }
    @Override
    public void Create() {
        super.Create();
        SetLayoutInfo(JCustomFunction.GetResourceID("nest_main_games", "layout"));
        // The controller pushes itself onto the stack as the last step of Create.
        _layoutStackController.PushLayoutController(this, false);
    }

    @Override
    public void InitData() {

    }

    @Override
    public void Destroy() {
        super.Destroy();

        _categorySelector = null;
        _categoryImage = null;
        _categoryText = null;
        _filterLayout = null;

        _noticeButton = null;
        _gameInfoButton = null;
        _customerButton = null;

        webView = null;
    }
    @Override
    public void Clear() {}

    @Override
    protected void OnShow(boolean isShow) {
        super.OnShow(isShow);

        // The filter bar lives in the shared navigation layout, so it is hidden whenever this
        // screen is not shown.
        if(isShow)
            _filterLayout.setVisibility(View.VISIBLE);
        else
            _filterLayout.setVisibility(View.GONE);
    }

    @Override
    public LayoutType GetLayoutType() {
        return LayoutType.Games;
    }


    private void SetFilterButtonData() {
        LayoutInflater inflater = (LayoutInflater) _activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        _filterLayout = (RelativeLayout) inflater.inflate(JCustomFunction.GetResourceID("nest_gamesfilterlayout", "layout"), null);

        RelativeLayout.LayoutParams filterLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,  RelativeLayout.LayoutParams.WRAP_CONTENT);
        filterLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        filterLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);

        //category image, title
        int categoryid = JCustomFunction.GetResourceID("nest_gamescategory", "id");
        _categoryImage = (ImageView)_filterLayout.findViewById(categoryid);
        _categoryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedCategory();
            }
        });

        int categoryTitleID = JCustomFunction.GetResourceID("nest_gamescategory_title", "id");
        _categoryText = (TextView)_filterLayout.findViewById(categoryTitleID);
        // The label starts on the game that Update picked as current.
        _categoryText.setText(JData.GetGameInfo(_gameCodeArray[_selectedGameArrayIndex]).name);

        //notice button, text
        int noticeButtonID= JCustomFunction.GetResourceID("nest_gamesfilter_bt_notice", "id");
        _noticeButton = (ImageButton)_filterLayout.findViewById(noticeButtonID);
        _noticeButton.setTag(ViewType.NOTICE);
        _noticeButton.setOnClickListener(this);

        int noticeTVID = JCustomFunction.GetResourceID("nest_gamesfilter_tv_notice", "id");
        TextView noticeTV = (TextView)_filterLayout.findViewById(noticeTVID);
        noticeTV.setText(JCustomFunction.JGetString("ui_games_category_button2"));

        //gameinfo button, text
        int gameInfoButtonID = JCustomFunction.GetResourceID("nest_gamesfilter_bt_info", "id");
        _gameInfoButton = (ImageButton)_filterLayout.findViewById(gameInfoButtonID);
        _gameInfoButton.setTag(ViewType.INTRODUCE);
        _gameInfoButton.setOnClickListener(this);

        //initial value
        _gameInfoButton.setSelected(true);

        int gameInfoTVID = JCustomFunction.GetResourceID("nest_gamesfilter_tv_info", "id");
        TextView gameInfoTV = (TextView)_filterLayout.findViewById(gameInfoTVID);
        gameInfoTV.setText(JCustomFunction.JGetString("ui_games_category_button1"));

        //customer center button, text
        int customerButtonID = JCustomFunction.GetResourceID("nest_gamesfilter_bt_customer", "id");
        _customerButton = (ImageButton)_filterLayout.findViewById(customerButtonID);
        _customerButton.setTag(ViewType.CUSTOMER);
        _customerButton.setOnClickListener(this);


        int customerTVID = JCustomFunction.GetResourceID("nest_gamesfilter_tv_customer", "id");
        TextView customerTV = (TextView)_filterLayout.findViewById(customerTVID);
        customerTV.setText(JCustomFunction.JGetString("ui_games_category_button3"));

        _filterLayout.setLayoutParams(filterLayoutParam);

        // These wrap-content parameters are applied to the navigation layout itself, not to the
        // filter bar.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,  LinearLayout.LayoutParams.WRAP_CONTENT);
        filterLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        filterLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);

        _navLayout.setLayoutParams(param);
        _navLayout.addView(_filterLayout);
    }

    private void SetWebView() {
        //Set WebView
        int id = JCustomFunction.GetResourceID("nest_main_games_wv", "id");
        webView =  (WebView)_layout.findViewById(id);
        // The first page is built from the current game's code and not from the array. This gives
        // the same game whenever that code was found in the list.
        webView.loadUrl(getWebViewUrl(JData.GetCurrentGameInfo().code));

        //scroll bar, cache set.
        webView.clearCache(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        //webview setting
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        //Set own WebViewClient to manage web contents.
        webView.setWebViewClient(new NestCustomWebClient(_activity){
            @Override
            public void onPageFinished(WebView view, String url) {
                // Ends the loading indicator started by AddLoadingIndicator or reloadWebView after
                // each page loads.
                EndLoading();
            }
        });

        webView.setWebChromeClient(new WebChromeClient()
        {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result)
			{
				// Alerts and confirms keep the default WebChromeClient handling.
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, JsResult result)
			{
				return super.onJsConfirm(view, url, message, result);
			}

			//Add file upload
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)
			{
				// The overloads with accept type and capture ignore those arguments and pass to
				// the one-argument version.
				openFileChooser(uploadMsg);
			}
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType)
			{
				openFileChooser(uploadMsg);
			}
			public void openFileChooser(ValueCallback<Uri> uploadMsg)
			{
				// Opens a system chooser that only offers openable image content.
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				GamesLayoutController.fileUploadMessage = uploadMsg;
				// The request code lets the activity's result handler recognize this upload when
				// the chooser returns.
				_activity.startActivityForResult(Intent.createChooser(i,"NEST"), JTypes.WEBVIEW_FILEUPLOAD_REQUEST);
			}
        });
    }


    @Override
    public void onClick(View view)
    {
        // Each tab button's tag was set to its ViewType in SetFilterButtonData. The three
        // setSelected calls then leave only the clicked tab highlighted.
        viewType = (ViewType)view.getTag();
        _noticeButton.setSelected(ViewType.NOTICE.equals(viewType));
        _gameInfoButton.setSelected(ViewType.INTRODUCE.equals(viewType));
        _customerButton.setSelected(ViewType.CUSTOMER.equals(viewType));

        reloadWebView();
    }


    private void selectedCategory()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
        // The dialog opens with the current game checked; which indexes both the name and code
        // arrays, since they share order.
        builder.setSingleChoiceItems(_gameNameArray, _selectedGameArrayIndex ,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                _categoryText.setText(JData.GetGameInfo(_gameCodeArray[which]).name);
                _selectedGameArrayIndex = which;
                // The dialog is hidden, not dismissed. A new one is built on each open.
                _categorySelector.hide();

                reloadWebView();
            }
        });

        _categorySelector= builder.create();
        _categorySelector.show();
    }

    private void reloadWebView() {
        StartLoading();
        String url = getWebViewUrl();
        webView.loadUrl(url);
        NestDebug.Log("GamesLayout reload Webview URL:" +  url);
    }



    /**
     * Example: viewType NOTICE and index 2 give the notice URL for _gameCodeArray[2]. Any viewType
     * other than NOTICE or INTRODUCE falls to the customer-center URL.
     */
    private String getWebViewUrl() {
        if(viewType == ViewType.NOTICE) {
            return JCustomFunction.JGetWebNoticeUrl(_gameCodeArray[_selectedGameArrayIndex]);
        }
        else if(viewType == ViewType.INTRODUCE) {
            return JCustomFunction.JGetWebGameinfoUrl(_gameCodeArray[_selectedGameArrayIndex]);
        }
        else {
            return JCustomFunction.JGetCustomerCenterUrlByCode(_gameCodeArray[_selectedGameArrayIndex]);
        }
    }

    /**
     * Same choice of URL as the method above, but for an explicit game code. It is used for the
     * first load before any selection.
     */
    private String getWebViewUrl(String gameCode)
    {
        if(viewType == ViewType.NOTICE)
            return JCustomFunction.JGetWebNoticeUrl(gameCode);
        else if(viewType == ViewType.INTRODUCE)
            return JCustomFunction.JGetWebGameinfoUrl(gameCode);
        else
            return JCustomFunction.JGetCustomerCenterUrlByCode(gameCode);
    }

    private native UserInfoDetail GetUserInfoDetail(String userID);

    /**
     * Values stored as the three tab buttons' tags; they decide which URL getWebViewUrl builds.
     */
    enum ViewType
    {
        INTRODUCE, NOTICE, CUSTOMER
    }
}
