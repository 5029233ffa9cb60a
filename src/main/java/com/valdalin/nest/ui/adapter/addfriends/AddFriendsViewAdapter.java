/*
 * Shows one cell with an image and a coloured line of text. SetContent(Bitmap, String) and
 * SetColor only store values. UpdateData pushes them into the view once it exists, through the
 * protected SetContent(View) overload.
 */
package com.valdalin.nest.ui.adapter.addfriends;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.ui.adapter.SingleViewAdapter;

public class AddFriendsViewAdapter extends SingleViewAdapter {
	private Bitmap	_bitmap;
	private String	_content;
	/**
	 * Until SetColor is called this is 0, which Android treats as a fully transparent colour.
	 */
	private int	_contentColor;
	
	public AddFriendsViewAdapter(Context context) {
		super(context);
	}

	@Override
	public void Destroy() {
		super.Destroy();
	}

	public void SetContent(Bitmap bitmap, String content) { 
		_bitmap = bitmap;
		_content = content;
	}
	
	public void SetColor(int color) { _contentColor = color; }

	/**
	 * Does nothing while _view is null, so values stored before the view exists appear only when
	 * content is next bound.
	 */
	public void UpdateData() {
		if (_view == null)
			return;
		
		SetContent(_view);
	}
	
	@Override
	protected int GetViewID() {
		return JCustomFunction.GetResourceID("nest_addfriendscell", "layout");
	}
	
	@Override
	protected void SetContent(View view) {
		ImageView imgView = (ImageView) view.findViewById(JCustomFunction.GetResourceID("nest_addfriendscell_image", "id"));
		imgView.setImageBitmap(_bitmap);
		
		TextView textView = (TextView) view.findViewById(JCustomFunction.GetResourceID("nest_addfriendscell_content", "id"));
		textView.setText(_content);
		textView.setTextColor(_contentColor);
	}
}
