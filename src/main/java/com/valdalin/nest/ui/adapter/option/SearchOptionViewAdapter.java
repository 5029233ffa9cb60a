/*
 * Shows a checkbox that turns location activation for nearby-friend search on or off. The checkbox
 * starts from the stored activation flag. Toggling it shows an on or off message box, sends the
 * new state to the server and starts the loading screen. When Update later receives the
 * location-activated event, it refreshes the view and ends that loading screen on the UI thread.
 * Destroy detaches the checkbox listener, so the request can no longer be sent.
 */
package com.valdalin.nest.ui.adapter.option;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.ui.adapter.SingleViewAdapter;
import com.valdalin.nest.ui.main.MainLayoutController;

public class SearchOptionViewAdapter extends SingleViewAdapter
{
    private Activity _activity;
    /**
     * Shared with the main layout: StartLoading is called in the checkbox listener and the
     * matching EndLoading only in Update.
     */
    private MainLayoutController _layoutController;
    private CheckBox _searchCheckBox;

    public SearchOptionViewAdapter(Context context, MainLayoutController layoutController)
    {
        super(context);
        _activity = (Activity)context;
        _layoutController = layoutController;
    }

    @Override
    public void Destroy()
    {
        super.Destroy();
        // The base teardown runs first, then the checkbox listener is removed.
        UnbindResource();
    }

    public void Update(JTypes.EventType event, String[] params, long requestID)
    {
        if(_view == null)
        {
            return;
        }

        // All other events are ignored, and this is the only place that closes the loading screen
        // opened when the checkbox changes.
        if(event == JTypes.EventType.ET_OnChangedLocationActivated)
        {
            // Posted to the UI thread because both the refresh and EndLoading touch views.
            _activity.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    notifyDataSetChanged();

                    _layoutController.EndLoading();
                }
            });
        }
    }

    @Override
    protected int GetViewID()
    {
        return JCustomFunction.GetResourceID("nest_option_search", "layout");
    }

    @Override
    protected void SetContent(View view)
    {
        _searchCheckBox = ((CheckBox)view.findViewById(JCustomFunction.GetResourceID("nest_option_search_cb", "id")));
        // The initial state is set before the listener is attached, so restoring the stored flag
        // does not show a message box or send a request.
        _searchCheckBox.setChecked(JData.GetActivateInfo().isActivatedLocation);

        ((TextView)view.findViewById(JCustomFunction.GetResourceID("nest_option_search_tv_caption", "id"))).setText(JCustomFunction.JGetString("ui_addfriends_find_near"));

        _searchCheckBox.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isOn)
            {
                if(isOn == true)
                {
                    JCustomFunction.ShowMessageBox(JCustomFunction.JGetString("searchfriendsaround_on"), JCustomFunction.JGetString("msg_searchfriendsaround_on"), JTypes.OK_STRING, null, null);
                }
                else
                {
                    JCustomFunction.ShowMessageBox(JCustomFunction.JGetString("searchfriendsaround_off"), JCustomFunction.JGetString("msg_searchfriendsaround_off"), JTypes.OK_STRING, null, null);
                }

                // The new checked state is sent as is, together with the current user ID, after
                // the message box has been requested.
                JRequestProcedure.UserLocateActive(JData.GetUserID(), isOn);

                // Run Loading Screen
                _layoutController.StartLoading();
            }
        });
    }

    /**
     * The null check makes repeated calls harmless, and clearing the listener stops later checkbox
     * changes from reaching the server.
     */
    private void UnbindResource()
    {
        if(_searchCheckBox != null)
        {
            _searchCheckBox.setOnCheckedChangeListener(null);
            _searchCheckBox = null;
        }
    }
}
