/*
 * Builds one row of a contacts list for adding friends: it inflates a layout found by resource
 * name, binds a ContactsNestInfo to it, and shows a thumbnail from the contact's cached bitmap,
 * from a background download with rounded corners, or from a default drawable. setViewInfo stores
 * the contact, fills the texts and wires the button: for Nest users it sends a friend request, and
 * for other contacts it asks first and then sends an SMS invitation. reInflateView switches the
 * row between the Nest-user arrangement (id row shown, name below it, add icon) and the
 * phone-contact arrangement (id row hidden, name at top, invite icon). The downloaded bitmap is
 * written back onto the ContactsNestInfo, so later binds of the same object reuse it instead of
 * downloading again.
 */
package com.valdalin.nest.ui.adapter.addfriends;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.ContactsNestInfo;
import com.valdalin.nest.service.BitmapAsyncTask;
import com.valdalin.nest.service.ContactsService;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class ContactsNestInfoView extends RelativeLayout  
{
	/**
	 * Corner radius passed to GetRoundedCornerBitmap for downloaded avatars.
	 */
	private final int IMAGE_ROUND_VALUE = 10;

	private Context _context;

	private RelativeLayout userIdLayout;

	private TextView userId;
	private TextView userName;
	private ImageView thumbnail;
	private ProgressBar loadingBar;
			
	private RelativeLayout btnArea;
	private ImageButton btn;
	private ImageView btnIco;
	private TextView btnText;
	
	/**
	 * The contact currently bound; onPostExecute compares against it to drop a finished download
	 * whose row has since been rebound.
	 */
	private ContactsNestInfo userInfo;
	
	private BitmapAsyncTask task = null;	
	
	public ContactsNestInfoView(Context context)
	{
		super(context);

		_context = context;
	}
	
	/**
	 * Every child view is found by a name resolved at runtime through GetResourceID, so the
	 * inflated layout must contain each of these ids.
	 */
	public ContactsNestInfoView(Context context, final ContactsNestInfo userInfo)
	{
		super(context);

		_context = context;
		
		LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vi.inflate(JCustomFunction.GetResourceID("nest_addfriends_contacts_view", "layout"), this, true);
       
    	thumbnail = (ImageView)findViewById(JCustomFunction.GetResourceID("contacts_view_thumbnail", "id"));
    	loadingBar = (ProgressBar)findViewById(JCustomFunction.GetResourceID("nest_twoline_grouplist_cell_pb", "id"));	
    	
    	userIdLayout = (RelativeLayout)findViewById(JCustomFunction.GetResourceID("contacts_view_id_area", "id"));
    	
    	userId = (TextView)findViewById(JCustomFunction.GetResourceID("contacts_view_nest_id", "id"));   
    	userName = (TextView)findViewById(JCustomFunction.GetResourceID("contacts_view_name", "id"));  
    	
    	btnArea = (RelativeLayout)findViewById(JCustomFunction.GetResourceID("contacts_view_btn_area", "id"));
    	
    	btn = (ImageButton)findViewById(JCustomFunction.GetResourceID("contacts_view_btn", "id"));
    	
    	btnIco = (ImageView)findViewById(JCustomFunction.GetResourceID("contacts_view_ico", "id"));
    	btnText = (TextView)findViewById(JCustomFunction.GetResourceID("contacts_view_btn_text", "id"));

		// Passing true here makes the first bind also set the arrangement that matches the contact
		// type.
		setViewInfo(userInfo, true);
	}
	
	/**
	 * With reInflate false the id row, name position and button icon stay as they were, so a
	 * recycled row switching between a Nest user and a phone contact needs true.
	 */
	public void setViewInfo(final ContactsNestInfo userInfo, boolean reInflate)
	{		
    	this.userInfo = userInfo;
    	if(userInfo.isNestUser)
    	{
    		// A null or empty avatar URL goes straight to the default drawable without starting a
    		// download.
    		if(userInfo.avatarPicture != null && !userInfo.avatarPicture.equals(""))
    		{    			
    			// A null thumbnail means no download has finished yet; once doInBackground stores
    			// one, later binds of this object take the else branch.
    			if(userInfo.thumbnail == null)
    			{
    				loadingBar.setVisibility(View.VISIBLE);
    				task = new BitmapAsyncTask()
    				{
    					@Override
    					protected Bitmap doInBackground(Void... arg0) 
    					{        					        			        				
    						// Runs on the background thread, so the network call does not block
    						// the UI.
    						Bitmap image = getImageFromURL(userInfo.avatarPicture);
    						// Stored on the shared ContactsNestInfo, which is what lets the else
    						// branch above reuse it.
    						userInfo.thumbnail = JCustomFunction.GetRoundedCornerBitmap(image, IMAGE_ROUND_VALUE);    						
    						
    						return userInfo.thumbnail;
    					}
    					@Override
    					protected void onPostExecute(Bitmap image) 
    					{
    						// onPostExecute runs on the UI thread, so the views can be updated
    						// here. A row rebound to another contact meanwhile keeps that
    						// contact's picture.
    						if(ContactsNestInfoView.this.userInfo == userInfo)
    						{
    							thumbnail.setImageBitmap(image);
    						}

    						// The loading bar is hidden whether or not the image was applied.
    						loadingBar.setVisibility(View.GONE);
    					}
    					@Override
    					protected void onCancelled() 
    					{        					
    						task = null;
    					}
    				};
    				task.execute((Void)null);
    				
    				task = null;
    			}
    			else
    			{
    				thumbnail.setImageBitmap(userInfo.thumbnail);
    			}
    		}
    		else
    		{    			
        		thumbnail.setImageBitmap(BitmapFactory.decodeResource(_context.getResources(), 
        				JCustomFunction.GetResourceID("contacts_list_default_thumbnail", "drawable")));
    		}   			
    		userId.setText(userInfo.userId);
    	}
    	else
    	{
    		// Phone contacts keep no thumbnail; the phone icon is set by reInflateView when
    		// reInflate is true.
    		userInfo.thumbnail = null;
    		loadingBar.setVisibility(View.GONE);
    	}
    	userName.setText(userInfo.userName);

    	if(userInfo.hasButton)
    	{
    		btnArea.setVisibility(View.VISIBLE);
    	}
    	else
    	{
    		// INVISIBLE keeps the button area's space, so the row layout does not shift.
    		btnArea.setVisibility(View.INVISIBLE);
    	}
    	
    	// The listener captures the userInfo of this call, so each rebind replaces it with one for
    	// the new contact.
    	btn.setOnClickListener(new View.OnClickListener()
    	{
   			public void onClick(View v) 
   			{   				
   				if(userInfo.isNestUser)
   				{
	   				// Tapping the button on your own entry does nothing.
	   				if(userInfo.userId.equals(JData.GetUserID()))
	   				{
	   					return;
	   				}
	   				
	   				JRequestProcedure.AddFriend(userInfo.userId);
	   				// Clearing hasButton on the shared object keeps the button hidden when this
	   				// contact is bound again.
	   				userInfo.hasButton = false;
	   				btnArea.setVisibility(View.INVISIBLE);
   				}
   				else
   				{
   					JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, 
   							JCustomFunction.JGetString("ui_addfriends_contacts_invite_question"), 
   							JTypes.YES_STRING, JTypes.NO_STRING, 
   							new DialogInterface.OnClickListener()
   							{
								@Override
								public void onClick(DialogInterface dialog, int which) 
								{
									// This listener is passed with YES_STRING; the other choice
									// gets null.
									JRequestProcedure.SmsInvitation(userInfo.phoneNumber, ContactsService.getInstance().getPhoneNumber(), 
											JData.GetCurrentGameInfo().code);
								}
   							}
   							, null);
   				}
   			}
    	});
		
		if(reInflate)
		{
			reInflateView(userInfo.isNestUser);
		}    	
	}
	
	/**
	 * Each branch builds new layout params for userName, dropping any rule left by the other
	 * arrangement.
	 */
	public void reInflateView(boolean isNestUser)
	{		
    	if(isNestUser)
    	{
    		userIdLayout.setVisibility(View.VISIBLE);
    		
    		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				    RelativeLayout.LayoutParams.WRAP_CONTENT, 
				    RelativeLayout.LayoutParams.WRAP_CONTENT);
    		// With the id row shown, the name sits below it.
    		params.addRule(RelativeLayout.BELOW, JCustomFunction.GetResourceID("contacts_view_id_area", "id"));
    		userName.setLayoutParams(params);
    		
    		btnIco.setImageBitmap(BitmapFactory.decodeResource(_context.getResources(), 
    				JCustomFunction.GetResourceID("contacts_add_ico", "drawable")));
    		btnText.setText(JCustomFunction.JGetString("ui_addfriends_contacts_add_text"));
    	}
    	else
    	{    		
    		thumbnail.setImageBitmap(BitmapFactory.decodeResource(_context.getResources(), 
    				JCustomFunction.GetResourceID("contacts_list_phone_ico", "drawable")));
    		
    		userIdLayout.setVisibility(View.INVISIBLE);
    		
    		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				    RelativeLayout.LayoutParams.WRAP_CONTENT, 
				    RelativeLayout.LayoutParams.WRAP_CONTENT);
    		// With the id row hidden, the name moves to the top of the row.
    		params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    		userName.setLayoutParams(params);
    		
    		btnIco.setImageBitmap(BitmapFactory.decodeResource(_context.getResources(), 
    				JCustomFunction.GetResourceID("contacts_invite_ico", "drawable")));
    		btnText.setText(JCustomFunction.JGetString("ui_addfriends_contacts_invite_text"));

    		// Phone-contact rows get no row click listener.
    		setOnClickListener(null);
    	}
	}
	
	// 비트맵 이미지 가져오기
	public static Bitmap getImageFromURL(String bitmapURL)
	{        
	    // Downloads and decodes one image; any exception is logged and null is returned, as it
	    // also is when the data cannot be decoded.
	    URL url;
	    HttpURLConnection conn = null;
	    Bitmap bm = null;
	    BufferedInputStream bis = null;
	    
	    try
	    {
	        url = new URL(bitmapURL);	        
	        conn = (HttpURLConnection) url.openConnection();
	        
	        conn.connect();
	        
	        // When the length is known the buffer is sized to the whole body, e.g. 4096 bytes for
	        // a 4096-byte image.
	        int nSize = conn.getContentLength();
	        // content length is -1 when the server does not send it
	        bis = nSize > 0 ? new BufferedInputStream(conn.getInputStream(), nSize)
	        		: new BufferedInputStream(conn.getInputStream());

	        bm = BitmapFactory.decodeStream(bis);
	    }
	    catch (Exception e)
	    {
	    	Log.e("Error", e.getMessage());
	    }
	    finally
	    {
	        // Closing in finally releases the stream and connection on both success and failure.
	        if(bis != null)
	        {
	            try
	            {
	            	bis.close();
	            }
	            catch (IOException e)
	            {	
	            }
	        }
	        
	        if(conn != null)
	        {
	            conn.disconnect();
	        }
	    }
	    
	    return bm;
	}

	public ContactsNestInfo getUserInfo() 
	{
		return userInfo;
	}
	
}
