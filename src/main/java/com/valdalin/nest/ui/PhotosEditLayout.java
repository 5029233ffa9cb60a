/*
 * Builds an editable grid of four photo slots for the current user. It inflates a shared layout
 * and stores its four buttons, then fills the slots from the user's picture list. Each slot shows
 * the default avatar at once and then, if a picture exists, loads that file asynchronously into
 * the same button. A click records which slot was chosen, both here and on the hosting
 * MainActivity, and opens the context menu registered on _userView. _activity and _userView must
 * be assigned, and SetRegisterContextMenu called, before any button is clicked.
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
import com.valdalin.nest.data.PictureInfo;
import com.valdalin.nest.data.UserInfoPrivacy;
import com.valdalin.nest.ui.main.MainActivity;

public class PhotosEditLayout extends RelativeLayout {
	private OverwrappedImageButton _photoButton1;
	private OverwrappedImageButton _photoButton2;
	private OverwrappedImageButton _photoButton3;
	private OverwrappedImageButton _photoButton4;

	/**
	 * Must be a MainActivity, because every click listener casts it to one to pass the chosen slot
	 * number along.
	 */
	public Activity _activity;
	public View _userView = null;
	/**
	 * Holds the slot number, 1 to 4, of the last clicked button; -1 means no slot has been clicked
	 * since construction.
	 */
	public int _currentPictureIndex = -1;
	

	public PhotosEditLayout(Context context) 
	{
		super(context);
		// SetResource has to run first, because both the listener setup and the image update
		// dereference the four button fields it assigns.
		SetResource(context);
		SetButtonListeners();
		UpdateAvatarImage(false);
	}

	public PhotosEditLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		SetResource(context);
		SetButtonListeners();
		UpdateAvatarImage(false);
	}

	private void SetResource(Context context)
	{
		LayoutInflater flater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent and then added to this layout, so the inflated tree becomes
		// this view's only child.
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
	 * Registers _userView with the activity so that openContextMenu in the click handlers has a
	 * menu to show; nothing happens while _activity is null.
	 */
	public void SetRegisterContextMenu()
	{
		if(_activity != null)
			_activity.registerForContextMenu(_userView);
	}	
    private native UserInfoPrivacy GetUserInfoPrivacy(String userID);
    /**
     * Linear search for the entry whose index field equals the requested slot number; the first
     * match wins, and null means the slot is empty, for example when asking for slot 3 in a list
     * that holds only slots 1 and 2.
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
     * The isPng flag picks the PNG decoder over the general one, and a null picture falls back to
     * the default avatar bitmap.
     */
    private Bitmap GetPicture(PictureInfo pic, boolean isPng)
    {
    	if(pic != null)
    	{
    		if(isPng == true)
    			return JCustomFunction.GetPngImage(pic.file);
    		else
    			return JCustomFunction.GetImage(pic.file);
    	}
    	else
    	{
    		return JCustomFunction.GetDefaultAvatarImage();
    	}
    }
    /**
     * Slots are filled from 4 down to 1; the isPng flag chooses which asynchronous loader reads
     * each file.
     */
    public void UpdateAvatarImage(boolean isPng)
    {
	    String userID = JData.GetUserID();
		UserInfoPrivacy privacy = GetUserInfoPrivacy(userID);
		
		int pictureCount = privacy.pictureContainer.length;
		
		PictureInfo picture = GetPictureInfo(4, privacy.pictureContainer);
		// The default avatar is set before the async load so that a slot never keeps a stale image
		// while its file is loading, or when it has no picture.
		_photoButton4.SetContent(JCustomFunction.GetDefaultAvatarImage(), "");
		if(picture != null)
		{
			if(isPng == true)
			{
				JCustomFunction.SetPngImageAsync(_photoButton4.GetUnderImageView(), picture.file);
			}
			else
			{
				JCustomFunction.SetImageAsync(_photoButton4.GetUnderImageView(), picture.file);
			}
		}

		
		picture = GetPictureInfo(3, privacy.pictureContainer);
		_photoButton3.SetContent(JCustomFunction.GetDefaultAvatarImage(), "");
		if(picture != null)
		{
			if(isPng == true)
			{
				JCustomFunction.SetPngImageAsync(_photoButton3.GetUnderImageView(), picture.file);
			}
			else
			{
				JCustomFunction.SetImageAsync(_photoButton3.GetUnderImageView(), picture.file);
			}
		}
		
		picture = GetPictureInfo(2, privacy.pictureContainer);
		_photoButton2.SetContent(JCustomFunction.GetDefaultAvatarImage(), "");
		if(picture != null)
		{
			if(isPng == true)
			{
				JCustomFunction.SetPngImageAsync(_photoButton2.GetUnderImageView(), picture.file);
			}
			else
			{
				JCustomFunction.SetImageAsync(_photoButton2.GetUnderImageView(), picture.file);
			}
		}
		
		picture = GetPictureInfo(1, privacy.pictureContainer);
		_photoButton1.SetContent(JCustomFunction.GetDefaultAvatarImage(), "");
		if(picture != null)
		{
			if(isPng == true)
			{
				JCustomFunction.SetPngImageAsync(_photoButton1.GetUnderImageView(), picture.file);
			}
			else
			{
				JCustomFunction.SetImageAsync(_photoButton1.GetUnderImageView(), picture.file);
			}
		}
		
    }
	
	private void SetButtonListeners()
	{
		_photoButton1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// The slot number is copied to the activity before the menu opens, so the menu
				// handler there can tell which slot to act on.
				_currentPictureIndex = 1;
				((MainActivity)_activity)._currentPictureIndex = _currentPictureIndex;
				_activity.openContextMenu(_userView);
			}
		});
		
		_photoButton2.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v) 
			{
				_currentPictureIndex = 2;
				((MainActivity)_activity)._currentPictureIndex = _currentPictureIndex;
				_activity.openContextMenu(_userView);
			}
		});
		
		_photoButton3.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v) 
			{
				_currentPictureIndex = 3;
				((MainActivity)_activity)._currentPictureIndex = _currentPictureIndex;
				_activity.openContextMenu(_userView);
			}
		});
		
		_photoButton4.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v) 
			{
				_currentPictureIndex = 4;
				((MainActivity)_activity)._currentPictureIndex = _currentPictureIndex;
				_activity.openContextMenu(_userView);
			}
		});
	}
}
