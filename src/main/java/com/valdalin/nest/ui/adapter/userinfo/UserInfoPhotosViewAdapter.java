/*
 * Builds the user page photos section: it finds the PhotosEditLayout in the inflated view, gives
 * it the activity and root view, registers its context menu, then refreshes the avatar image with
 * false. Destroy drops this adapter's own activity reference.
 */
package com.valdalin.nest.ui.adapter.userinfo;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.ui.PhotosEditLayout;
import com.valdalin.nest.ui.adapter.SingleViewAdapter;

public class UserInfoPhotosViewAdapter extends SingleViewAdapter
{
	private PhotosEditLayout _photosLayout;
	private Activity _activity;

    public UserInfoPhotosViewAdapter(Context context)
    {
        super(context);
        _activity = (Activity)context;
    }

    @Override
    public void Destroy()
    {
        super.Destroy();

        _activity = null;
    }
    
	@Override
	protected int GetViewID()
	{
		return JCustomFunction.GetResourceID("nest_main_home_userpage_photos", "layout");
	}

	@Override
	protected void SetContent(View view)
	{
		// Stored first because SetPhotoLayout reads _view, and the layout must be found before
		// UpdateAvatarImage is called.
		_view = view;
		
		SetPhotoLayout();
		_photosLayout.UpdateAvatarImage(false);
	}
	
	private void SetPhotoLayout()
    {
    	int ResId = JCustomFunction.GetResourceID("nest_main_home_userpage_photoslayout", "id");

    	_photosLayout = (PhotosEditLayout)_view.findViewById(ResId);
    	_photosLayout._activity = _activity;
    	_photosLayout._userView = _view;

    	_photosLayout.SetRegisterContextMenu();
    }
}
