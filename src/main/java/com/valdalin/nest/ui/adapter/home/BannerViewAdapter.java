/*
 * Displays the promotional banner chosen by _bannerIndex and opens its link when tapped.
 * SetContent caches the progress bar and image view, wires the button and calls Update, which
 * fetches the banner's image URL from JData and loads it together with the progress indicator. The
 * index is a public field whose constructor value, -1, means no banner, and Update and the click
 * handler do nothing until a caller assigns a real index.
 */
package com.valdalin.nest.ui.adapter.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.data.BannerInfo;
import com.valdalin.nest.ui.adapter.SingleViewAdapter;
import com.valdalin.nest.utility.NestDebug;

public class BannerViewAdapter extends SingleViewAdapter{

	public int _bannerIndex;
	private ImageView _imageView;
	private ProgressBar _indicator;
	private Context _context;

	public BannerViewAdapter(Context context){
		super(context);
		_context = context;
		_bannerIndex = -1;
	}
	
	@Override
	protected int GetViewID(){
		return JCustomFunction.GetResourceID("nest_banner", "layout");
	}

	@Override
    protected void SetContent(View view){
		int resourceID = JCustomFunction.GetResourceID("nest_banner_pb", "id");
		_indicator = (ProgressBar)view.findViewById(resourceID);
		
		resourceID = JCustomFunction.GetResourceID("nest_banner_iv", "id");
		_imageView = (ImageView)view.findViewById(resourceID);
		
		resourceID = JCustomFunction.GetResourceID("nest_banner_ib", "id");
		ImageButton button = (ImageButton)view.findViewById(resourceID);
		
		button.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Link data is read from JData at click time, so an index changed after binding
				// opens the new banner's link.
				if(_bannerIndex == -1) return;
				// Any exception while building or starting the ACTION_VIEW intent, such as an
				// ActivityNotFoundException when nothing handles the URL, is logged and swallowed
				// so the tap cannot crash the screen.
				try
				{
					BannerInfo bannerInfo = new BannerInfo();
					JData.FillBannerInfo(_bannerIndex, bannerInfo);
					String uriString = bannerInfo.linkUrl;    				
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(uriString));
					_context.startActivity(intent);
				}
				catch(Exception e)
				{
					NestDebug.Log("Can't Open Tstore");
				}
			}
		});
		
		Update();
	}
	
	@Override
	protected void Destroy(){
		if(_view != null){
			int resourceID = JCustomFunction.GetResourceID("nest_banner_iv", "id");
			ImageView profileView = (ImageView)_view.findViewById(resourceID);
		
			profileView.destroyDrawingCache();
		}
		super.Destroy();
	}
	
	public void Update(){
		// _indicator stays null until SetContent has run, so calling Update after setting the
		// index but before binding just returns, and SetContent's own call to Update covers it
		// later.
		if(_bannerIndex == -1 || _indicator == null) return;
		
		BannerInfo bannerInfo = new BannerInfo();
		JData.FillBannerInfo(_bannerIndex, bannerInfo);
		
		String imageURL = bannerInfo.imageUrl;
		
		JCustomFunction.SetAvatarImageAsync(_imageView, _indicator, imageURL, false);
	}
}
