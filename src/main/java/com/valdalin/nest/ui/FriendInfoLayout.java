/*
 * Inflates a fixed child layout and adds it full width inside this LinearLayout. It keeps
 * references to the avatar image and four text views so that UpdateData can fill them later.
 * Resource ids are looked up by name through JCustomFunction.GetResourceID. UpdateData combines
 * two sources: JData for the name and avatar, and the native GetUserInfoDetail for the greeting
 * and address.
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

/**
 * Shows one user's avatar, id, full name, greeting and address, with a write-message button that
 * its owner shows and handles.
 */
public class FriendInfoLayout extends LinearLayout {
	ImageView _avatar;
	TextView _id;
	TextView _name;
	TextView _greeting;
	TextView _country;

	public FriendInfoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater flater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The inflated tree has a null parent, so its root's own layout params are not applied.
		// The addView call at the end supplies MATCH_PARENT width and WRAP_CONTENT height instead.
		ViewGroup layout = (ViewGroup)flater.inflate(JCustomFunction.GetResourceID("nest_friendinfolayout", "layout"), null);
		_avatar    = (ImageView)layout.findViewById(JCustomFunction.GetResourceID("nest_friendinfolayout_iv_avatar", "id"));
		_id        = (TextView)layout.findViewById(JCustomFunction.GetResourceID("nest_friendinfolayout_tv_id", "id"));
		_name      = (TextView)layout.findViewById(JCustomFunction.GetResourceID("nest_friendinfolayout_tv_name", "id"));
		_greeting  = (TextView)layout.findViewById(JCustomFunction.GetResourceID("nest_friendinfolayout_tv_greeting", "id"));
		_country   = (TextView)layout.findViewById(JCustomFunction.GetResourceID("nest_friendinfolayout_tv_country", "id"));
		OverwrappedImageButton writeButton = (OverwrappedImageButton)layout.findViewById(JCustomFunction.GetResourceID("nest_friendinfolayout_bt_write", "id"));
		// The button only gets its title here, with null as the first SetContent argument; this
		// class attaches no click handling to it.
		writeButton.SetContent(null, JCustomFunction.JGetString("ui_commwritertitle_message"));

		this.addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Until the user's info has arrived only the id is shown.
	 */
	public void UpdateData(String userID)
	{
		_id.setText(userID);
		UserInfo userInfo = JData.GetUserInfo(userID);
		// Both lookups run even when the first returns null.
		UserInfoDetail userInfoDetail = GetUserInfoDetail(userID);
		// If either lookup is missing, only the id has been set. Name, greeting, address and
		// avatar keep whatever an earlier call put there.
		if(userInfo == null || userInfoDetail == null)
			return;
		
		JCustomFunction.SetImageAsync(_avatar, userInfo.avatarPicture);
		// First name "Jo" and last name "Kim" show as "Jo Kim". Because this is string
		// concatenation, a null part appears as the text "null".
		_name.setText(userInfo.firstName + " " + userInfo.lastName);
		_greeting.setText(userInfoDetail.greeting);
		_country.setText(userInfoDetail.address);
	}
	
	/**
	 * Implemented through JNI. UpdateData treats a null return the same as a missing UserInfo.
	 */
	private native UserInfoDetail GetUserInfoDetail(String userID);
}
