/*
 * Shows the current user's name, email and phone with localized labels, plus an edit button wired
 * to a listener the owner supplies. UpdateData is public and can be called again to refresh the
 * text, but it does nothing until _view exists. When JData.IsFMate() is true, the whole info group
 * is hidden instead of filled. The values come from the current user info and two native lookups.
 */
package com.valdalin.nest.ui.adapter.userinfo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.data.UserInfo;
import com.valdalin.nest.data.UserInfoDetail;
import com.valdalin.nest.data.UserInfoPrivacy;
import com.valdalin.nest.ui.adapter.SingleViewAdapter;
import com.valdalin.nest.ui.main.UserPageLayoutController;

public class UserInfoPrivacyViewAdapter extends SingleViewAdapter
{
	/**
	 * Read once in SetContent, so it must be assigned before the view is built.
	 */
	public UserPageLayoutController.PrivacyOnClickListener _privacyOnClickListener;
	
	public UserInfoPrivacyViewAdapter(Context context)
	{
		super(context);
	}

	@Override
    public void Destroy()
	{
		_privacyOnClickListener = null;
		
		super.Destroy();
    }

	@Override
	protected int GetViewID()
	{
		return JCustomFunction.GetResourceID("nest_main_home_userpage_userinfo", "layout");
	}

	@Override
    protected void SetContent(View view)
    {
		ImageButton ibEdit = (ImageButton)view.findViewById(JCustomFunction.GetResourceID("nest_main_userpage_ib_edit","id"));
        
		ibEdit.setOnClickListener(_privacyOnClickListener);
        
        // UpdateData reads _view, not the view parameter, so it fills nothing if _view has not
        // been set by this point.
        UpdateData();
    }

	public void UpdateData()
	{
		if(_view == null)
		{
			return;
		}
		
		if( !JData.IsFMate() )
		{
			// Get Labels
			TextView tvName = (TextView)_view.findViewById(JCustomFunction.GetResourceID("nest_main_userpage_tv_name", "id"));
			TextView tvEmail = (TextView)_view.findViewById(JCustomFunction.GetResourceID("nest_main_userpage_tv_email", "id"));
			TextView tvPhone = (TextView)_view.findViewById(JCustomFunction.GetResourceID("nest_main_userpage_tv_phone", "id"));

			// Set Text
			tvName.setText( JCustomFunction.JGetString("ui_userpage_name") );
			tvEmail.setText( JCustomFunction.JGetString("ui_userpage_email") );
			tvPhone.setText( JCustomFunction.JGetString("ui_userpage_phone") );

			// Get Labels
			TextView tvNameData = (TextView)_view.findViewById(JCustomFunction.GetResourceID("nest_main_userpage_tv_namedata", "id"));
			TextView tvPhoneData = (TextView)_view.findViewById(JCustomFunction.GetResourceID("nest_main_userpage_tv_phonedata", "id"));
			TextView tvEmailData = (TextView)_view.findViewById(JCustomFunction.GetResourceID("nest_main_userpage_tv_emaildata", "id"));

			UserInfo _userinfo = JData.GetCurrentUserInfo();

			// The phone text is only set when at least one number exists; otherwise the phone data
			// view keeps its previous text. The native lookup runs twice when a number is present.
			if(GetUserInfoPrivacy(JData.GetUserID()).phoneContainer.length > 0)
			{
				tvPhoneData.setText( GetUserInfoPrivacy(JData.GetUserID()).phoneContainer[0].number );
			}

			// First and last name are joined with one space, for example "Ann" and "Lee" give "Ann
			// Lee".
			tvNameData.setText( _userinfo.firstName + " " + _userinfo.lastName );
			tvEmailData.setText( GetUserInfoDetail(JData.GetUserID()).email );
		}
		else
		{
			((ViewGroup)_view.findViewById(JCustomFunction.GetResourceID("nest_userpage_userinfo", "id"))).setVisibility(View.GONE); 
		}
	}
	
	/**
	 * Both lookups are implemented in native code and are keyed by the current user ID.
	 */
	private native UserInfoPrivacy GetUserInfoPrivacy(String userId);
	private native UserInfoDetail GetUserInfoDetail(String userId);
}
