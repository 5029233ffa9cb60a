/*
 * A composite button that layers a clickable image button over a background image, with a caption
 * and a second shadow caption. The layout and its four child views are looked up by resource name
 * through JCustomFunction.GetResourceID during construction and kept in fields. Every public
 * method forwards to one or more of those children. Click listeners go to the top image button,
 * and caption text and size are written to both text views so the shadow stays in step with the
 * caption.
 */
package com.valdalin.nest.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;

public class OverwrappedImageButton extends FrameLayout{
	
	private ImageButton _overImageButton;
	private ImageView _underImageView;
	private TextView _captionTextView;
	private TextView _shadowTextView;
	
	public OverwrappedImageButton(Context context) {
		super(context);
		SetResource(context);
	}
	
	public OverwrappedImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		SetResource(context);
	}

	/**
	 * Runs from both constructors, so the four view fields are set before any other method can use
	 * them. The layout is inflated with a null root, so layout_ attributes on its root element are
	 * not applied. addView then attaches it as the only child of this frame.
	 */
	private void SetResource(Context context){
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int resID = JCustomFunction.GetResourceID("nest_overwrapped_ib", "layout");
		ViewGroup layout = (ViewGroup)inflater.inflate(resID, null);
		
		resID = JCustomFunction.GetResourceID("nest_overrappedimgbutt_ib_over", "id");
		_overImageButton = (ImageButton)layout.findViewById(resID);
		
		resID = JCustomFunction.GetResourceID("nest_overrappedimgbutt_iv_under", "id");
		_underImageView = (ImageView)layout.findViewById(resID);
		
		resID = JCustomFunction.GetResourceID("nest_overrappedimgbutt_tv_caption", "id");
		_captionTextView = (TextView)layout.findViewById(resID);
		
		resID = JCustomFunction.GetResourceID("nest_overrappedimgbutt_tv_caption_shadow", "id");
		_shadowTextView = (TextView)layout.findViewById(resID);
		
		addView(layout);
	}

	public ImageView GetUnderImageView(){
		return _underImageView;
	}
	
	public String returnString()
	{
		// Reads back the caption as last written through SetContent, cast from the CharSequence
		// that getText returns.
		return (String)_captionTextView.getText();
	}
	
	/**
	 * Sets both flags so the button neither takes clicks nor draws in its enabled state.
	 */
	public void SetClickAble(boolean able)
	{
		_overImageButton.setClickable(able);
		_overImageButton.setEnabled(able);
	}
	/**
	 * The bitmap goes only to the background view, and a null bitmap (as PhonePopup passes) leaves
	 * just the caption. The same caption is written to both text views.
	 */
	public void SetContent(Bitmap bitmap, String caption )
	{	
		_underImageView.setImageBitmap(bitmap);
		_captionTextView.setText(caption);
		_shadowTextView.setText(caption);
	}

	public void SetClickImageButton(Drawable drawable)
	{
		_overImageButton.setImageDrawable(drawable);
	}

	public void SetClickImageButton(int resid)
	{
		Log.i("drawable", "error check 1");
		Drawable d = getContext().getResources().getDrawable(resid);
		Log.i("drawable", "error check 2");
		_overImageButton.setImageDrawable(d);
	}

	public void SetShadow(boolean use){
		if(use)
		{
			_shadowTextView.setVisibility(VISIBLE);
		}
		else
		{
			// INVISIBLE rather than GONE keeps the shadow's space in the layout, so the caption
			// does not shift when the shadow is turned off.
			_shadowTextView.setVisibility(INVISIBLE);
		}
	}
	
	public void SetShadowColor(int color)
	{
		_shadowTextView.setTextColor(color);
	}
	
	public void SetTextColor(int color)
	{
		// Only the caption's color changes here; the shadow keeps its own color, set through
		// SetShadowColor.
		_captionTextView.setTextColor(color);
	}
	
	public void SetTextSize(int size)
	{
		// Size goes to both text views so the shadow stays aligned under the caption, while
		// SetTextStyle changes only the caption.
		_captionTextView.setTextSize(size);
		_shadowTextView.setTextSize(size);
	}
	public void SetSelected(boolean select)
	{
		_overImageButton.setSelected(select);
	}
	public void SetTextStyle(Typeface typeface)
	{
		_captionTextView.setTypeface(typeface);
	}

	/**
	 * Replaces the under image's params with new RelativeLayout params that fill the parent. Only
	 * the top margin is set, from topMargin converted by GetPixel.
	 */
	public void SetBackgroundTopMargin(int topMargin)
	{
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    	params.setMargins(0, JCustomFunction.GetPixel(topMargin), 0, 0);
		_underImageView.setLayoutParams(params);
	}
	/**
	 * Replaces View.setOnClickListener so any listener set on this view is attached to the inner
	 * image button. The frame itself gets no listener.
	 */
	public void setOnClickListener(View.OnClickListener clickListener)
	{
		_overImageButton.setOnClickListener(clickListener);
		
	}
	/**
	 * Only drops the child references and does not remove the views, so any method that touches a
	 * child afterwards throws NullPointerException.
	 */
	public void Destroy(){		
		_overImageButton = null;
		_underImageView = null;
		_captionTextView = null;
		_shadowTextView = null;
	}
}
