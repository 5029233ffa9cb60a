/*
 * Produces a spacer row from the nest_verticalspace layout and sets its height indirectly, through
 * the text size of its TextView, to _height converted by GetPixel. SetHeight only stores the
 * value, which takes effect the next time SetContent runs.
 */
package com.valdalin.nest.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;

public class VerticalSpaceViewAdapter extends SingleViewAdapter {

	private int _height = 10;
	
	public VerticalSpaceViewAdapter(Context context) {
		super(context);
	}

	@Override
	protected int GetViewID() {
		return JCustomFunction.GetResourceID("nest_verticalspace", "layout");
	}

	@Override
	protected void SetContent(View view) {
		TextView tv = (TextView) view.findViewById(JCustomFunction.GetResourceID("nest_verticalspace_tv", "id"));
		tv.setTextSize(JCustomFunction.GetPixel(_height));
	}

	public void SetHeight(int height) {
		_height = height;
	}
}
