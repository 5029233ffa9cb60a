/*
 * Binds grouped-list rows that show one line of text and an optional image, supplying the cell
 * layout and background IDs that GroupViewAdapter.getView needs. SetContent puts the text in
 * place, hides the image view when the bitmap is null, and then sizes it through ResizeImage.
 */
package com.valdalin.nest.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.utility.NestDebug;

import java.util.ArrayList;

public class OneLineGroupViewAdapter extends GroupViewAdapter<OneLineGroupViewAdapter.Data> {

	public static class Data 
	{
		public String _text;
		public Object _info;
		public Bitmap _image;
		
		public Data(Bitmap image, String text)
		{
			_image = image;
			_text = text;
		}
	}
	
	public OneLineGroupViewAdapter(Context context, int textViewResourceId, ArrayList<Data> items) 	
	{
		super(context, textViewResourceId, items);
	}

	@Override
	protected int GetBackgroundID()
	{
		return JCustomFunction.GetResourceID("nest_oneline_grouplist_cell_bg", "id");
	}

	@Override
	protected int GetViewID()
	{
		return JCustomFunction.GetResourceID("nest_oneline_goruplist_cell", "layout");
	}

	@Override
	protected void SetContent(View v, Data data)
	{
		// A null row is only logged; the view keeps its old text and image.
		if (data == null)
		{
			NestDebug.Log("One-line grouplist view data is null");
			return;
		}
		
		TextView tv = (TextView)v.findViewById(JCustomFunction.GetResourceID("nest_oneline_grouplist_cell_tv", "id"));
		tv.setText(data._text);
		
		ImageView img = (ImageView)v.findViewById(JCustomFunction.GetResourceID("nest_oneline_grouplist_cell_iv", "id"));
		img.setImageBitmap(data._image);
		
		// Visibility is set in both cases, so a reused view that had hidden its image shows the
		// new one.
		if (data._image == null)
			img.setVisibility(View.GONE);
		else
			img.setVisibility(View.VISIBLE);

		ResizeImage(img);
	}
}
