/*
 * Binds a two-button sort bar for the friends screen: GetViewID names the layout, and SetContent
 * finds the social-score and recently buttons in the view it is given, sets each one's selector
 * drawable and attaches the matching listener. The listeners are public fields that the caller
 * assigns. SetContent reads them when it runs, so they have to be set before then or the buttons
 * get null listeners. Destroy drops the listener, controller, map and context references after the
 * base cleanup.
 */
package com.valdalin.nest.ui.adapter.friends;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.ui.OverwrappedImageButton;
import com.valdalin.nest.ui.adapter.SingleViewAdapter;
import com.valdalin.nest.ui.main.FriendsLayoutController;

import java.util.Map;

public class SortingFilterViewAdapter extends SingleViewAdapter{
	

	public StateListDrawable _socialFilter;
	public StateListDrawable _recentlyFilter;
	
	public FriendsLayoutController.SocialScoreSortingCellOnClickListener _socialScoreButtonListener;
	public FriendsLayoutController.RecentlySortingCellOnClickListener _recentlyButtonListener;
	public FriendsLayoutController _friendsLayoutController;
	public Map<String, String> _snsNameMap;
	
	public SortingFilterViewAdapter(Context context){
		super(context);
		_context = context;
		// Both selectors are built once in the constructor from named drawable resources and
		// reused whenever SetContent binds the buttons.
		_socialFilter = JCustomFunction.LocalizingButtonSelector("nest_social_score_btn", "nest_social_score_btn_c", "nest_social_score_btn_c");
		_recentlyFilter = JCustomFunction.LocalizingButtonSelector("nest_recently_btn", "nest_recently_btn_c", "nest_recently_btn_c");
	}
	
	public void Destroy(){
		super.Destroy();
		
		_socialScoreButtonListener = null; 
	    _recentlyButtonListener = null;
	    _friendsLayoutController = null;
	    _snsNameMap =null;
	    _context = null;
	}
	
	@Override
	protected int GetViewID(){
		return JCustomFunction.GetResourceID("nest_socialfilterlayout", "layout");
	}
	
	@Override
	protected void SetContent(View view){
		OverwrappedImageButton socialButton = (OverwrappedImageButton)view.findViewById(JCustomFunction.GetResourceID("nest_socialfilterlayout_socialbt", "id"));
		
		socialButton.SetClickImageButton(_socialFilter);
		socialButton.SetContent(null, "");
		socialButton.setOnClickListener(this._socialScoreButtonListener);
		
		OverwrappedImageButton recentlyButton = (OverwrappedImageButton)view.findViewById(JCustomFunction.GetResourceID("nest_socialfilterlayout_recentlybt", "id"));
		
		recentlyButton.SetClickImageButton(_recentlyFilter);
		recentlyButton.SetContent(null, "");
		recentlyButton.setOnClickListener(this._recentlyButtonListener);
	}
}
