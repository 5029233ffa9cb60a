/*
 * Shows the current user's four photo slots and lets the user act on them by tapping. It uses the
 * same inflated layout as the editable grid and fills each slot first with the default avatar,
 * then asynchronously with the picture file if one exists. A tap re-reads the user's picture list
 * through the native call. An empty slot records its number on this view and on the hosting
 * MainActivity, then opens the context menu on _userView. A filled slot instead requests that
 * picture's index as the new avatar.
 */
package com.valdalin.nest.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.data.PictureInfo;
import com.valdalin.nest.data.UserInfoPrivacy;
import com.valdalin.nest.ui.main.MainActivity;

public class PhotosLayout extends RelativeLayout {
	private OverwrappedImageButton _photoButton1;
	private OverwrappedImageButton _photoButton2;
	private OverwrappedImageButton _photoButton3;
	private OverwrappedImageButton _photoButton4;

	public Activity _activity;
	public View _userView = null;
	/**
	 * Unlike the editable grid, this starts at 0 rather than -1, and it is only set when an empty
	 * slot is tapped.
	 */
	public int _currentPictureIndex;
	
	public PhotosLayout(Context context) 
	{
		super(context);
		SetResource(context);
		SetButtonListeners();
		// Runs after SetResource and SetButtonListeners because it writes to the four button
		// fields that SetResource assigns.
		UpdateData();
	}

	public PhotosLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		SetResource(context);
		SetButtonListeners();
		UpdateData();
	}

	private void SetResource(Context context)
	{
		LayoutInflater flater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup layout = (ViewGroup)flater.inflate(JCustomFunction.GetResourceID("nest_photoslayout", "layout"), null);

		TextView tv_photos = (TextView)layout.findViewById(JCustomFunction.GetResourceID("nest_photoslayout_tv_photos", "id"));
		TextView tv_photos2 = (TextView)layout.findViewById(JCustomFunction.GetResourceID("nest_photoslayout_tv_photos2", "id"));
		tv_photos.setText(JCustomFunction.JGetString("ui_userinfo_photos"));
		tv_photos2.setText(JCustomFunction.JGetString("ui_userinfo_photos"));

		_photoButton1 = (OverwrappedImageButton)layout.findViewById(JCustomFunction.GetResourceID("nest_photoslayout_oib_photo1", "id"));
		_photoButton2 = (OverwrappedImageButton)layout.findViewById(JCustomFunction.GetResourceID("nest_photoslayout_oib_photo2", "id"));
		_photoButton3 = (OverwrappedImageButton)layout.findViewById(JCustomFunction.GetResourceID("nest_photoslayout_oib_photo3", "id"));
		_photoButton4 = (OverwrappedImageButton)layout.findViewById(JCustomFunction.GetResourceID("nest_photoslayout_oib_photo4", "id"));
		
		this.addView(layout);
	}
	
	/**
	 * _userView has to be registered here before an empty slot is tapped, or openContextMenu has
	 * no menu to show.
	 */
	public void SetRegisterContextMenu()
	{
		if(_activity != null)
			_activity.registerForContextMenu(_userView);
	}	
    private native UserInfoPrivacy GetUserInfoPrivacy(String userID);
    /**
     * Returns the first entry whose index field matches the slot number, or null when none
     * matches.
     */
    private PictureInfo GetPictureInfo(int index, PictureInfo[] pictureContainer)
    {
    	for(int i=0; i < pictureContainer.length; i++)
    	{
    		if(pictureContainer[i].index == index)
    			return pictureContainer[i];
    	}
    	return null;
    }
    /**
     * A null picture yields the default avatar instead of a decoded file.
     */
    private Bitmap GetPicture(PictureInfo pic)
    {
    	if(pic != null)
    	{
    		return JCustomFunction.GetImage(pic.file);
    	}
    	else
    	{
    		return JCustomFunction.GetDefaultAvatarImage();
    	}
    }
    
    public void UpdateData()
    {
		// The user's privacy data is fetched once, and all four slots are read from that same
		// snapshot.
		UserInfoPrivacy privacy = GetUserInfoPrivacy(JData.GetUserID());
		
		PictureInfo picture = GetPictureInfo(4, privacy.pictureContainer);
		_photoButton4.SetContent(JCustomFunction.GetDefaultAvatarImage(), "");
		if(picture != null)
		{
			JCustomFunction.SetImageAsync(_photoButton4.GetUnderImageView(), picture.file);
		}

		
		picture = GetPictureInfo(3, privacy.pictureContainer);
		_photoButton3.SetContent(JCustomFunction.GetDefaultAvatarImage(), "");
		if(picture != null)
		{
			JCustomFunction.SetImageAsync(_photoButton3.GetUnderImageView(), picture.file);
		}
		
		picture = GetPictureInfo(2, privacy.pictureContainer);
		_photoButton2.SetContent(JCustomFunction.GetDefaultAvatarImage(), "");
		if(picture != null)
		{
			JCustomFunction.SetImageAsync(_photoButton2.GetUnderImageView(), picture.file);
		}
		
		picture = GetPictureInfo(1, privacy.pictureContainer);
		_photoButton1.SetContent(JCustomFunction.GetDefaultAvatarImage(), "");
		if(picture != null)
		{
			JCustomFunction.SetImageAsync(_photoButton1.GetUnderImageView(), picture.file);
		}
		
		// Refreshes drawable state after all four slots have been reset.
		this.refreshDrawableState();
    }
	
	private void SetButtonListeners()
	{	
		_photoButton1.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v) 
			{				
    			// The list is fetched again on every tap rather than cached, so the choice
    			// reflects any change made since UpdateData ran.
    			PictureInfo picture = GetPictureInfo(1, GetUserInfoPrivacy(JData.GetUserID()).pictureContainer);

				// An empty slot opens the menu to add a picture; a filled one never opens the menu
				// and sends the avatar change request directly.
				if(picture == null)
				{
					_currentPictureIndex = 1;
					((MainActivity)_activity)._currentPictureIndex = _currentPictureIndex;
					_activity.openContextMenu(_userView);
				}
				else
				{
					// Passes the picture's own index field, which equals the slot number because
					// the lookup matched on it.
					JRequestProcedure.ChangeUserAvator(picture.index);
				}
			}
		});

		_photoButton2.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v) 
			{
	    		PictureInfo picture = GetPictureInfo(2, GetUserInfoPrivacy(JData.GetUserID()).pictureContainer);
				if(picture == null)
				{
					_currentPictureIndex = 2;
					((MainActivity)_activity)._currentPictureIndex = _currentPictureIndex;
					_activity.openContextMenu(_userView);
				}
				else
				{
					JRequestProcedure.ChangeUserAvator(picture.index);
				}
			}
		});
		
		_photoButton3.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v) 
			{
	    		PictureInfo picture = GetPictureInfo(3, GetUserInfoPrivacy(JData.GetUserID()).pictureContainer);
				if(picture == null)
				{
					_currentPictureIndex = 3;
					((MainActivity)_activity)._currentPictureIndex = _currentPictureIndex;
					_activity.openContextMenu(_userView);
				}
				else
				{
					JRequestProcedure.ChangeUserAvator(picture.index);
				}
			}
		});
		
		_photoButton4.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v) 
			{
	    		PictureInfo picture = GetPictureInfo(4, GetUserInfoPrivacy(JData.GetUserID()).pictureContainer);
				if(picture == null)
				{
					_currentPictureIndex = 4;
					((MainActivity)_activity)._currentPictureIndex = _currentPictureIndex;
					_activity.openContextMenu(_userView);
				}
				else
				{
					JRequestProcedure.ChangeUserAvator(picture.index);
				}
			}
		});
	}
}
