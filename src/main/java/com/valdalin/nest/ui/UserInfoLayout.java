/*
 * Shows the current user's profile card: avatar, ID, full name, greeting and address. The
 * constructors inflate the layout and keep references to its five views, then fill them at once.
 * UpdateData reads the basic user record from JData and the detail record through a native call.
 * Destroy drops the view references, so UpdateData must not be called after it.
 */
package com.valdalin.nest.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.data.UserInfo;
import com.valdalin.nest.data.UserInfoDetail;

public class UserInfoLayout extends LinearLayout {
	ImageView _avatar;
	TextView _id;
	TextView _name;
	TextView _greeting;
	TextView _country;

	public UserInfoLayout(Context context) 
	{
		super(context);
		SetResource(context);
		// Needs the view fields that SetResource assigns, so it has to come second.
		UpdateData();
	}

	public UserInfoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		SetResource(context);
		UpdateData();
	}
	
	/**
	 * Clears all five view references; any later UpdateData call would dereference null fields.
	 */
	public void Destroy()
	{
		_avatar = null;
		_id     = null;
		_name   = null;
		_greeting = null;
		_country = null;
	}
	private void SetResource(Context context)
	{
		LayoutInflater flater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent and then added as this layout's child, as in the photo
		// layouts.
		ViewGroup layout = (ViewGroup)flater.inflate(JCustomFunction.GetResourceID("nest_userprofile", "layout"), null);
		_avatar    = (ImageView)layout.findViewById(JCustomFunction.GetResourceID("nest_userprofile_iv_avatar", "id"));
		_id        = (TextView)layout.findViewById(JCustomFunction.GetResourceID("nest_userprofile_tv_id", "id"));
		_name      = (TextView)layout.findViewById(JCustomFunction.GetResourceID("nest_userprofile_tv_name", "id"));
		_greeting  = (TextView)layout.findViewById(JCustomFunction.GetResourceID("nest_userprofile_tv_greeting", "id"));
		_country   = (TextView)layout.findViewById(JCustomFunction.GetResourceID("nest_userprofile_tv_country", "id"));

		this.addView(layout);
	}
	
    private native UserInfoDetail GetUserInfoDetail(String userID);
    public void UpdateData()
    {
		UserInfo userInfo = JData.GetCurrentUserInfo();
		UserInfoDetail userInfoDetail = GetUserInfoDetail(JData.GetUserID());
		// The avatar bitmap comes from JCustomFunction and not from either user record read above.
		_avatar.setImageBitmap(JCustomFunction.GetAvatarImage());
		_id.setText(userInfo.userID);
		// Joins the two names with one space; by Java string concatenation a null part appears as
		// the text "null".
		_name.setText(userInfo.firstName + " " + userInfo.lastName);
		_greeting.setText(userInfoDetail.greeting);
		// The country view is filled from the detail record's address field.
		_country.setText(userInfoDetail.address);
    }
}
