/*
 * Builds the change-password row: the same localized caption goes on two text views, and the image
 * button gets a click listener that the owner supplies from outside.
 */
package com.valdalin.nest.ui.adapter.userinfo;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.ui.adapter.SingleViewAdapter;
import com.valdalin.nest.ui.main.UserPageLayoutController;

public class UserInfoChangePwdViewAdapter extends SingleViewAdapter
{
	/**
	 * Read only once, when SetContent runs, so it must be assigned before the view is built;
	 * assigning it later does not rewire an existing button.
	 */
	public UserPageLayoutController.ChangePwdOnClickListener _changePwdOnClickListener;
	
	public UserInfoChangePwdViewAdapter(Context context)
	{
		super(context);
	}
	
	@Override
    public void Destroy()
    {
		// The listener reference is dropped before the base teardown runs.
		_changePwdOnClickListener = null;
    	
    	super.Destroy();
    }

	@Override
	protected int GetViewID()
	{
		return JCustomFunction.GetResourceID("nest_main_home_userpage_changepwd", "layout");
	}

	@Override
	protected void SetContent(View view)
	{
		TextView tvChangePwd1 = (TextView)view.findViewById(JCustomFunction.GetResourceID("ui_userpage_chgpwd1", "id"));
		TextView tvChangePwd2 = (TextView)view.findViewById(JCustomFunction.GetResourceID("ui_userpage_chgpwd2", "id"));
		
		tvChangePwd1.setText( JCustomFunction.JGetString("ui_userpage_changepwd_button") );
		tvChangePwd2.setText( JCustomFunction.JGetString("ui_userpage_changepwd_button") );
		
		ImageButton ibChangePwd = (ImageButton)view.findViewById(JCustomFunction.GetResourceID("nest_main_userpage_ib_chgpwd","id"));
        
		ibChangePwd.setOnClickListener(_changePwdOnClickListener);
	}
}
