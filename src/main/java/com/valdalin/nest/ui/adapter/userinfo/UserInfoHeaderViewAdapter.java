/*
 * Shows the current user's profile header: an avatar, a greeting field the user can edit, and a
 * photos layout. SetContent stores the root view, sets up the greeting field and the photos
 * layout, then loads their data. Update handles three events, each on the UI thread: an image
 * upload refreshes the photos, while an avatar change or the user's own info arriving reloads the
 * avatar and greeting. Confirming the greeting sends it to the server, hides the keyboard and
 * moves focus away. Values come from JData and from native lookups.
 */
package com.valdalin.nest.ui.adapter.userinfo;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.UserInfoDetail;
import com.valdalin.nest.ui.PhotosLayout;
import com.valdalin.nest.ui.adapter.SingleViewAdapter;

public class UserInfoHeaderViewAdapter extends SingleViewAdapter
{
	/**
	 * Used to post work to the UI thread and to reach the input method service; it is set to null
	 * in Destroy.
	 */
	private Activity _activity;
	/**
	 * Assigned in SetPhotoLayout; the image-uploaded branch of Update dereferences it.
	 */
	private PhotosLayout _photosLayout;
	/**
	 * Looked up again by the same ID in several methods, so every method works on the same
	 * EditText as long as the view is the same.
	 */
	private EditText _greeting;
	
    public UserInfoHeaderViewAdapter(Context context)
    {
        super(context);
        _activity = (Activity)context;
    }

    @Override
    public void Destroy()
    {
        super.Destroy();

        // UnbindResource also sets _view to null, so an Update that arrives after Destroy stops at
        // its guard and never reaches the nulled activity.
        _activity = null;

        // Unbind Resources
        UnbindResource();
    }

    public void Update(JTypes.EventType event, String[] params, long requestID)
    {
        if(_view == null)
        {
            return;
        }

        // Only these three events are acted on, and each does its work inside a runnable on the UI
        // thread.
        if(event == JTypes.EventType.ET_OnImageUploaded)
        {
            _activity.runOnUiThread(new Runnable()
            {
                public void run()
                {
                	_photosLayout.UpdateData();

                    notifyDataSetChanged();
                }
            });
        }
        else if(event == JTypes.EventType.ET_OnChangedAvatar)
        {
        	_activity.runOnUiThread(new Runnable()
            {
                public void run()
                {
                	UpdateUserInfoData();

                    notifyDataSetChanged();
                }
            });
        }
        else if(event == JTypes.EventType.ET_OnReceiveUserInfo)
        {
        	// params[0] must hold a user ID, and params must be non-empty for this event. Only
        	// the current user's info refreshes this header.
        	if(params[0].compareTo(JData.GetUserID()) == 0)
            {
        		_activity.runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                    	UpdateUserInfoData();

                        notifyDataSetChanged();
                    }
                });
        	}
        }
    }

    @Override
    protected int GetViewID()
    {
        return JCustomFunction.GetResourceID("nest_userinfoheader", "layout");
    }

    @Override
    protected void SetContent(View view)
    {
        // Stored here because the helper methods below read _view rather than the parameter, and
        // SetPhotoLayout must run before _photosLayout.UpdateData.
        _view = view;

        SetGreetingEdit();
        SetPhotoLayout();
        UpdateUserInfoData();
        _photosLayout.UpdateData();
    }
    
    private void UnbindResource()
    {
        _view = null;

        if(_greeting != null)
        {
            // Detaching the listener keeps a later editor action from sending a greeting once the
            // adapter is torn down.
            _greeting.setOnEditorActionListener(null);
            _greeting = null;
        }
    }
    
    private void SetGreetingEdit()
    {
		int ResId = JCustomFunction.GetResourceID("nest_main_userinfo_et_greeting", "id");
		
		_greeting = (EditText)_view.findViewById(ResId);

		// Set Length
		InputFilter[] FilterArray = new InputFilter[1];
		// setFilters replaces any filters set in the layout, so this single length cap is the only
		// input filter on the field.
		FilterArray[0] = new InputFilter.LengthFilter(JData.GetMaxGreetingLength());
		_greeting.setFilters(FilterArray);
		
		// Set proper IME
		_greeting.setOnEditorActionListener( new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				boolean handled = false;
				
				// Handles the Done IME action and a hardware Enter key; for IME actions the key
				// event can be null, hence the null check.
				if(actionId == EditorInfo.IME_ACTION_DONE ||
					(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
				{
					EditText text = (EditText)v;
	                
					// Send it to server
					JRequestProcedure.ChangeGreeting(text.getText().toString());
					
					// The keyboard is hidden twice, once through _greeting's window token and once
					// through the editor view's token, and focus is moved to a separate layout so
					// the field loses focus.
					HideSoftKeyboard();
					
					int ResId = JCustomFunction.GetResourceID("nest_main_userinfo_focuslayout", "id");
					_view.findViewById(ResId).requestFocus();
					
					InputMethodManager imm = (InputMethodManager)_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	                imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
					
					// Returning true consumes the action, and returning false leaves other keys to
					// default handling.
					handled = true;
				}
				
				return handled;
			}
		});
    }

    private void SetPhotoLayout()
    {
    	int ResId = JCustomFunction.GetResourceID("nest_main_userinfo_photoslayout", "id");

    	_photosLayout = (PhotosLayout)_view.findViewById(ResId);
    	// The photos layout gets the activity and the header's root view before it registers its
    	// context menu.
    	_photosLayout._activity = _activity;
    	_photosLayout._userView = _view;

    	_photosLayout.SetRegisterContextMenu();
    }

    private void UpdateUserInfoData()
    {
    	// Avatar ImageView
        int ResID = JCustomFunction.GetResourceID("nest_main_userinfo_iv_avatar", "id");
        // The avatar is loaded asynchronously from the current basic user info's picture.
        JCustomFunction.SetImageAsync( (ImageView)_view.findViewById(ResID), JData.GetCurrentBasicUserInfo().avatarPicture );
        
        // Greeting
        ResID = JCustomFunction.GetResourceID("nest_main_userinfo_et_greeting", "id");
        _greeting = (EditText)_view.findViewById(ResID);
        // The greeting text comes from the native detail lookup for the current user ID, and it
        // overwrites whatever the field held.
        _greeting.setText( GetUserInfoDetail(JData.GetUserID()).greeting );
    }

    private void HideSoftKeyboard()
    {
    	int ResId = JCustomFunction.GetResourceID("nest_main_userinfo_et_greeting", "id");
		
		_greeting = (EditText)_view.findViewById(ResId);

		InputMethodManager imm = (InputMethodManager)_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(_greeting.getWindowToken(), 0);
    }
    
    /**
     * Implemented in native code.
     */
    private native UserInfoDetail GetUserInfoDetail(String userId);
}
