/*
 * Shows one game's icon, name and company, looked up by the game code fixed at construction.
 * SetContent only delegates to UpdateData, which can also be called later to refresh the same view
 * with whatever JData holds for that code at the time.
 */
package com.valdalin.nest.ui.adapter.gameinfo;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.data.GameInfo;
import com.valdalin.nest.ui.adapter.SingleViewAdapter;

public class GameInfoViewAdapter extends SingleViewAdapter{
	
	private String _gameCode;
	
	public GameInfoViewAdapter(Context context, String gameCode){
		super(context);
		_gameCode = gameCode;
	}
	@Override
	protected int GetViewID(){
		return JCustomFunction.GetResourceID("nest_gameinfo", "layout");
	}
	
	@Override
	protected void SetContent(View view){
		UpdateData();
	}
	
	public void UpdateData(){
		// Before a view exists there is nothing to fill, so the call does nothing instead of
		// dereferencing null.
		if(this._view == null) return;
		
		int resourceID = JCustomFunction.GetResourceID("nest_gameinfo_iv_icon", "id");
		ImageView imageView = (ImageView)this._view.findViewById(resourceID);
		
		resourceID = JCustomFunction.GetResourceID("nest_gameinfo_tv_gamename", "id");
		TextView gameNameTextView = (TextView)this._view.findViewById(resourceID);
		
		resourceID = JCustomFunction.GetResourceID("nest_gameinfo_tv_company", "id");
		TextView companyTextView = (TextView)this._view.findViewById(resourceID);
		
		GameInfo gameInfo = JData.GetGameInfo(_gameCode);
		
		// The icon goes to the asynchronous loader, while the two text fields below are set
		// directly.
		JCustomFunction.SetImageAsync(imageView, gameInfo.image);
		
		gameNameTextView.setText(gameInfo.name);
		
		companyTextView.setText(gameInfo.company);
	}
}
