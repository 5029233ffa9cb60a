/*
 * Binds rows of a grouped list that show up to five texts plus either a bitmap or an avatar loaded
 * asynchronously. GroupViewAdapter.getView inflates or reuses the cell, sets its background, then
 * calls SetContent with the row's Data. SetContent looks up each child view, hides any text or
 * image whose value is null, and then sizes the image and matches the progress bar to it. The
 * Holder field is replaced on every bind, so it only refers to the most recently bound row.
 */
package com.valdalin.nest.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.utility.NestDebug;

import java.util.ArrayList;

public class FiveTextGroupViewAdapter extends GroupViewAdapter<FiveTextGroupViewAdapter.Data> {

	/**
	 * A plain row record. The constructors leave _info and _avatarpath null, so callers set those
	 * fields directly, and a non-null _avatarpath takes precedence over _image.
	 */
	public static class Data 
	{
		public String _text;
		public String _detailText;
		public String _rightTopText1;
		public String _rightTopText2;
		public String _rightBottomText;
		public Object _info;
		public Bitmap _image;
		public String _avatarpath;
		
		public Data(Bitmap image, String text, String detailText, String rightTopText1, String rightTopText2, String rightBottomText)
		{
			_image = image;
			_text = text;
			_detailText = detailText;
			_rightTopText1 = rightTopText1;
			_rightTopText2 = rightTopText2;
			_rightBottomText = rightBottomText;
		}
		
		/**
		 * Leaves _image null, so the image view is hidden unless _avatarpath is also set.
		 */
		public Data(String text, String detailText, String rightTopText1, String rightTopText2, String rightBottomText)
		{
			_text = text;
			_detailText = detailText;
			_rightTopText1 = rightTopText1;
			_rightTopText2 = rightTopText2;
			_rightBottomText = rightBottomText;
		}
	}
	
	public FiveTextGroupViewAdapter(Context context, int textViewResourceId, ArrayList<Data> items) 	
	{
		super(context, textViewResourceId, items);
	}
	
	@Override
	protected int GetBackgroundID()
	{
		return JCustomFunction.GetResourceID("nest_fivetext_grouplist_cell_bg", "id");
	}

	@Override
	protected int GetViewID()
	{
		return JCustomFunction.GetResourceID("nest_fivetext_grouplist_cell", "layout");
	}

	@Override
	protected void SetContent(View v, Data data)
	{
		// A null row is logged and its view keeps whatever content it already had; the base
		// getView has already set its background.
		if (data == null)
		{
			NestDebug.Log("Five-text grouplist view data is null");
			return;
		}
		h = new Holder();
		h.text = (TextView)v.findViewById(JCustomFunction.GetResourceID("nest_fivetext_grouplist_cell_tv1", "id"));
		h.detailText = (TextView)v.findViewById(JCustomFunction.GetResourceID("nest_fivetext_grouplist_cell_tv2", "id"));
		h.rightTopText1 = (TextView)v.findViewById(JCustomFunction.GetResourceID("nest_fivetext_grouplist_cell_tv3", "id"));
		h.rightTopText2 = (TextView)v.findViewById(JCustomFunction.GetResourceID("nest_fivetext_grouplist_cell_tv4", "id"));
		h.rightBottomText = (TextView)v.findViewById(JCustomFunction.GetResourceID("nest_fivetext_grouplist_cell_tv5", "id"));
		h.img = (ImageView)v.findViewById(JCustomFunction.GetResourceID("nest_fivetext_grouplist_cell_iv", "id"));
		h.pb = (ProgressBar)v.findViewById(JCustomFunction.GetResourceID("nest_fivetext_grouplist_cell_pb", "id"));

		h.text.setText(data._text);
		// Each optional text follows the same rule. Null hides the view with GONE so it takes no
		// space; any other value sets the text and makes the view visible again, which a reused
		// cell needs.
		if (data._detailText == null)
			h.detailText.setVisibility(View.GONE);
		else
		{
			h.detailText.setText(data._detailText);
			h.detailText.setVisibility(View.VISIBLE);
		}
		if (data._rightTopText1 == null)
			h.rightTopText1.setVisibility(View.GONE);
		else
		{
			h.rightTopText1.setText(data._rightTopText1);
			h.rightTopText1.setVisibility(View.VISIBLE);
		}
		if (data._rightTopText2 == null)
			h.rightTopText2.setVisibility(View.GONE);
		else
		{
			h.rightTopText2.setText(data._rightTopText2);
			h.rightTopText2.setVisibility(View.VISIBLE);
		}
		if (data._rightBottomText == null)
			h.rightBottomText.setVisibility(View.GONE);
		else
		{
			h.rightBottomText.setText(data._rightBottomText);
			h.rightBottomText.setVisibility(View.VISIBLE);
			
			// When the bottom text equals the string that JCustomFunction.JGetString returns for
			// ui_social_ran, the first right-top text gets a fixed color. No branch here sets any
			// other color.
			if( data._rightBottomText.equals(JCustomFunction.JGetString("ui_social_ran")) )
			{
				h.rightTopText1.setTextColor(Color.parseColor("#37a600"));
			}
		}
		// Without an avatar path, the bitmap is shown directly and the progress bar is hidden.
		// With a path, the progress bar is shown and the image view, progress bar and path are
		// handed to SetAvatarImageAsync.
		if (data._avatarpath == null)
		{
			h.img.setImageBitmap(data._image);
			if (data._image == null)
				h.img.setVisibility(View.GONE);
			else
				h.img.setVisibility(View.VISIBLE);
			
			h.pb.setVisibility(View.GONE);
		}
		else
		{
			h.pb.setVisibility(View.VISIBLE);
			JCustomFunction.SetAvatarImageAsync(h.img, h.pb, data._avatarpath);
		}
 
		// ResizeImage must run first because ResizeProgressBar copies the image's layout width and
		// height. For example, 40x40 dip image fields give a bar of the same pixel size, and unset
		// fields make both wrap content.
		ResizeImage(h.img);
		ResizeProgressBar(h.pb, h.img);
	}
	
	/**
	 * Expects both views to already have layout params; only the width and height are copied.
	 */
	private void ResizeProgressBar(ProgressBar pb, ImageView iv)
	{
		pb.getLayoutParams().width = iv.getLayoutParams().width;
		pb.getLayoutParams().height = iv.getLayoutParams().height;
	}

	private class Holder 
	{
		TextView text;
		TextView detailText;
		TextView rightTopText1;
		TextView rightTopText2;
		TextView rightBottomText;
		ImageView img;
		ProgressBar pb;
	}
	
	Holder h;
}
