/*
 * Shows the logged-in user's profile card (avatar, ID, full name, greeting and address) inside a
 * clickable button of fixed height. SetContent sizes the button, attaches _profileOnClickListener
 * and fills the fields through UpdateData, which can be called again later to refresh them. The
 * greeting and address come from a native method and the rest from JData.
 */
package com.valdalin.nest.ui.adapter.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.data.UserInfo;
import com.valdalin.nest.data.UserInfoDetail;
import com.valdalin.nest.ui.adapter.SingleViewAdapter;
import com.valdalin.nest.ui.main.HomeLayoutController;

public class UserProfileViewAdapter extends SingleViewAdapter
{
	/**
	 * Must be set before SetContent runs: it is attached only there, so assigning it later does
	 * not change an already built view. Destroy clears it.
	 */
	public HomeLayoutController.ProfileOnClickListener _profileOnClickListener;

	/**
	 * Height of the profile button, converted by JCustomFunction.GetPixel before use.
	 */
	private static final int HEIGHT = 120; 

	public UserProfileViewAdapter(Context aContext) 
	{
		super(aContext);
	}
	
	@Override
	public void Destroy() 
	{
		_profileOnClickListener = null;

		super.Destroy();
	}
	
	@Override
	protected int GetViewID() 
	{
		return JCustomFunction.GetResourceID( "nest_userprofile" , "layout");
	}

	@Override
	protected void SetContent(View v) 
	{
		int resID = JCustomFunction.GetResourceID( "nest_userprofile_ib" , "id" );
		ImageButton ib = (ImageButton) v.findViewById(resID);
		// The button spans the full width, with a fixed height taken from HEIGHT.
		ib.setLayoutParams( new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT , JCustomFunction.GetPixel(HEIGHT) ));
		
		ib.setOnClickListener( _profileOnClickListener );
		
		UpdateData();
	}

	public void UpdateData()
	{
		if( _view == null )
		{
			return;
		}
		
		int resID = JCustomFunction.GetResourceID( "nest_userprofile_iv_avatar" , "id" );
		ImageView img = (ImageView) _view.findViewById(resID);

		resID = JCustomFunction.GetResourceID( "nest_userprofile_tv_id" , "id" );
		TextView id = (TextView) _view.findViewById(resID);

		resID = JCustomFunction.GetResourceID( "nest_userprofile_tv_name" , "id" );
		TextView name = (TextView) _view.findViewById(resID);

		resID = JCustomFunction.GetResourceID( "nest_userprofile_tv_greeting" , "id" );
		TextView greeting = (TextView) _view.findViewById(resID);

		resID = JCustomFunction.GetResourceID( "nest_userprofile_tv_country" , "id" );
		TextView country = (TextView) _view.findViewById(resID);

		UserInfo userinfo = JData.GetCurrentUserInfo();
		UserInfoDetail userDetail = GetUserInfoDetail(JData.GetUserID());
		
		JCustomFunction.SetImageAsync( img , userinfo.avatarPicture );
		id.setText( userinfo.userID );
		// First and last name are joined with one space.
		name.setText( userinfo.firstName + " " + userinfo.lastName );

		greeting.setText(userDetail.greeting);
		
		country.setText(userDetail.address);
	}
	
	/**
	 * Implemented in native code through JNI, so its library must be loaded before UpdateData
	 * calls it.
	 */
	private native UserInfoDetail GetUserInfoDetail( String userID );
}
