/*
 * Fills one two-line list cell from a Data row: the first text view shows _text, and the second is
 * hidden whenever _detailText is null. The image slot shows either a fixed bitmap or, when
 * _avatarpath is set, an avatar loaded through SetAvatarImageAsync while a progress bar is
 * visible. An optional arrow bitmap is decoded once in the constructor and applied to every cell.
 * After the content is set, the image is resized and the progress bar is given the same box.
 */
package com.valdalin.nest.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.utility.NestDebug;

import java.util.ArrayList;

public class TwoLineGroupViewAdapter extends GroupViewAdapter<TwoLineGroupViewAdapter.Data> {
	public static class Data {
		public Bitmap _image = null;
		public String _text = null, _detailText = null;
		public String _avatarpath = null;
		public Object _info = null;

		public Data(Bitmap image, String text, String detailText) {
			_image = image;
			_text = text;
			_detailText = detailText;
		}

		public Data(String text, String detailText) {
			_text = text;
			_detailText = detailText;
		}
	}

	Bitmap _arrowBitmap = null;

	public TwoLineGroupViewAdapter(Context context, int gourpListResID, ArrayList<Data> dataSet) {
		super(context, gourpListResID, dataSet);
	}

	public TwoLineGroupViewAdapter(Context context, int gourpListResID, ArrayList<Data> dataSet, int arrowImageResID) {
		super(context, gourpListResID, dataSet);

		// Decoding here, once per adapter, lets SetContent reuse one bitmap for every row. With
		// the other constructor _arrowBitmap stays null and the arrow view is left untouched.
		_arrowBitmap = BitmapFactory.decodeResource(_context.getResources(), arrowImageResID);
	}

	@Override
	protected int GetBackgroundID() {
		return JCustomFunction.GetResourceID("nest_twoline_grouplist_cell_bg", "id");
	}

	@Override
	protected int GetViewID() {
		return JCustomFunction.GetResourceID("nest_twoline_goruplist_cell", "layout");
	}

	@Override
	protected void SetContent(View view, Data data) {
		if (data == null) {
			NestDebug.Log("Two-line grouplist view data is null");
			return;
		}

		TextView tv = (TextView) view.findViewById(JCustomFunction.GetResourceID("nest_twoline_grouplist_cell_tv1", "id"));
		tv.setText(data._text);

		tv = (TextView) view.findViewById(JCustomFunction.GetResourceID("nest_twoline_grouplist_cell_tv2", "id"));

		if (data._detailText == null) {
			tv.setVisibility(View.GONE);
		}
		else {
			tv.setText(data._detailText);
			tv.setVisibility(View.VISIBLE);
		}

		ImageView imgV = (ImageView) view.findViewById(JCustomFunction.GetResourceID("nest_twoline_grouplist_cell_iv", "id"));
		ProgressBar progressBar = (ProgressBar) view.findViewById(JCustomFunction.GetResourceID("nest_twoline_grouplist_cell_pb", "id"));

		// A non-null avatar path takes precedence, and _image is ignored. Loading is handed to
		// SetAvatarImageAsync together with the progress bar shown here.
		if (data._avatarpath == null) {
			imgV.setImageBitmap(data._image);

			// A null bitmap collapses the image so the text lines take its space.
			if (data._image == null) {
				imgV.setVisibility(View.GONE);
			}
			else {
				imgV.setVisibility(View.VISIBLE);
			}

			progressBar.setVisibility(View.GONE);
		}
		else {
			progressBar.setVisibility(View.VISIBLE);
			JCustomFunction.SetAvatarImageAsync(imgV, progressBar, data._avatarpath);
		}

		if (_arrowBitmap != null) {
			ImageView arrowImageView = (ImageView) view.findViewById(JCustomFunction.GetResourceID("nest_twoline_iv_arrow", "id"));
			arrowImageView.setImageBitmap(_arrowBitmap);
		}

		// ResizeImage must run first, because ResizeProgressBar copies the image's layout size as
		// it stands afterwards.
		ResizeImage(imgV);
		ResizeProgressBar(progressBar, imgV);
	}

	/**
	 * Copies width and height from the image's layout params, so the spinner covers exactly the
	 * box the avatar will fill.
	 */
	private void ResizeProgressBar(ProgressBar progressBar, ImageView imgV) {
		progressBar.getLayoutParams().width = imgV.getLayoutParams().width;
		progressBar.getLayoutParams().height = imgV.getLayoutParams().height;
	}
}
