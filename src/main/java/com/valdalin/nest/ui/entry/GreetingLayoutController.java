/*
 * Shows a greeting banner for the signed-in user that slides in, holds, then slides out through
 * three animations loaded once in the constructor. Create runs after _parentLayout is set, finds
 * the message and avatar views, and hides the layout. setUser fills the message from JData's user
 * ID and starts loading the avatar, and ShowAnimation shows the layout and chains in to hold to
 * out, hiding it when the last one ends. Update and InitData only log.
 */
package com.valdalin.nest.ui.entry;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.UserInfo;
import com.valdalin.nest.ui.LayoutController;
import com.valdalin.nest.utility.NestDebug;

public class GreetingLayoutController  extends LayoutController {
	
	Animation _inAnimation;
	Animation _holdAnimation;
	Animation _outAnimation;
	private TextView _greetingMessage = null;
	private ImageView _memberImage = null;
	
	public ViewGroup _parentLayout = null;

	
	public GreetingLayoutController(Activity activity) {
		super(activity);
		
		// Loaded once per controller; every ShowAnimation call reuses these same three Animation
		// objects.
		_inAnimation = AnimationUtils.loadAnimation(activity, JCustomFunction.GetResourceID("nest_greeting_translate","anim"));
        _holdAnimation = AnimationUtils.loadAnimation(activity, JCustomFunction.GetResourceID("nest_greeting_translate_none","anim"));
        _outAnimation = AnimationUtils.loadAnimation(activity, JCustomFunction.GetResourceID("nest_greeting_translate_out","anim"));
	}
	
	@Override
	public void finalize() throws Throwable {
		NestDebug.Log("GreetingLayoutController finalize!!!");
	}
	
	@Override
	public void Create() {
		NestDebug.Log("LoginLayoutController => Create");
		
		int resId = JCustomFunction.GetResourceID("greeting_layout","id");
		_layout = (ViewGroup) _parentLayout.findViewById(resId);
		
		resId = JCustomFunction.GetResourceID("greeting_message","id");
		_greetingMessage =(TextView) _parentLayout.findViewById(resId);
		
		resId = JCustomFunction.GetResourceID("greeting_member_image","id");
		_memberImage =(ImageView) _parentLayout.findViewById(resId);
		
    	Show(false);
	}
	
	public void setUser(){
		
		  NestDebug.Log("Greeting => Set User");
		  // Call setUser before ShowAnimation so the greeting text is already in place when the
		  // banner slides in.
		  _greetingMessage.setText(String.format(JCustomFunction.JGetString("ui_entry_greetings"), JData.GetUserID()));  
		  UserInfo info = JData.GetCurrentUserInfo();
		  // The avatar is set asynchronously, so the image can arrive after the animation has
		  // begun.
		  JCustomFunction.SetImageAsync(_memberImage, info.avatarPicture);
	 }
	
	public void ShowAnimation()
	{
		Show(true);
		_layout.startAnimation(_inAnimation);
		
		// The listeners are assigned again on each call, so each replaces the one set by the
		// previous run instead of adding to it.
		_inAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				// When the slide-in ends, the hold animation starts; its end in turn starts the
				// slide-out, forming the chain.
				_layout.startAnimation(_holdAnimation);
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		});

		_holdAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				_layout.startAnimation(_outAnimation);
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		});

		_outAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				// Hiding only after the slide-out ends keeps the banner on screen for the full
				// exit.
				Show(false);
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		});
	}
	
	 @Override
    protected void OnWillShow(boolean isShow) {
    }

    @Override
    protected void OnShow(boolean isShow) {
    }
	
	/**
	 * Also sets _parentLayout to null, so Create can't run again until the parent is assigned
	 * anew.
	 */
	@Override
	public void Clear() {
		_greetingMessage.setText("");
		_parentLayout =null;
	}

	@Override
	public void InitData() {
		NestDebug.Log("EntryLayoutController => InitData");
	}

	@Override
	public void Update(JTypes.EventType eventMsg, String[] optionParams, long requestId) {
		NestDebug.Log("GreetingLayoutController update => " + eventMsg.toString());
	}

	@Override
	public void Destroy() {
		// An animation still attached is removed and the layout hidden before the base class tears
		// down.
		if(_layout != null && _layout.getAnimation() != null)
		{
			_layout.setAnimation(null);
			_layout.setVisibility(View.GONE);
		}
		
		super.Destroy();
		_parentLayout = null;
	}
	
	private void HideSoftKeyboard(){
		InputMethodManager imm = (InputMethodManager)_activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
	}
	
}
