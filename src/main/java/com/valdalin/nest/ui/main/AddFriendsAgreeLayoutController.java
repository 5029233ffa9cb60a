/*
 * Shows the contacts-permission consent screen: it fills the texts from string resources, links a
 * detail text and button to the privacy policy web page, and swaps the confirm button's look when
 * the agree box is toggled. Confirming with the box checked marks contacts as linked through
 * ContactsService and pushes the contacts list screen. Without the check, it only shows an alert.
 * The first confirmation of each calendar day also shows a dialog explaining the collected data,
 * tracked by a yyyyMMdd string in shared preferences.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.service.ContactsService;
import com.valdalin.nest.ui.LayoutStackCallback;
import com.valdalin.nest.ui.LayoutStackController;

import java.text.SimpleDateFormat;
import java.util.Date;

/*******************************************************
 * Class Summary : 친구찾기 > 연락처 권한 동의
 ******************************************************/
public class AddFriendsAgreeLayoutController extends MainLayoutController 
{
	private TextView topContentsText = null;
	private TextView bottomTitleText = null;
	private TextView bottomContentsText = null;
	private TextView bottomDetailText = null;
	private ImageButton bottomDetailBtn = null;
	private TextView bottomAgreeText = null;
	private CheckBox checkBox = null;
	private TextView agreeBtnText = null;
	private ImageButton confirmBtn = null;
	private ContactsService contactsService = null;
	
	public AddFriendsAgreeLayoutController(Activity targetActivity, LayoutStackController layoutStackController) 
	{
		// The nav layout and nav title ids passed here are the same ones given to the detail web
		// screen and the contacts list, so the pushed screens reuse this navigation bar.
		super(targetActivity, layoutStackController, JCustomFunction.JGetString("ui_addfriends_agree_nav_title"), JCustomFunction.GetResourceID("nest_main_layout_addfriendsnav", "id"), JCustomFunction.GetResourceID("nest_main_addfriends_tv_navtitle", "id"));
	}	
	
	@Override
	public void Create()
	{
		super.Create();
		SetLayoutInfo(JCustomFunction.GetResourceID("nest_addfriends_contatcs_agree", "layout"));
		// setAgreeForm must run after SetLayoutInfo, because every view lookup in it reads from
		// _layout.
		setAgreeForm();
		AddBackButton();
	}
	
	@Override
	public void Destroy()
	{
		super.Destroy();
		// Removes the back button that Create added.
		RemoveBackButton();
		confirmBtn = null;
	}
	
	@Override
	public void Update(JTypes.EventType eventType, String[] params, long requestID) 
	{
		// This event, like the confirm button, marks contacts as linked and opens the list. pushBefore calls finish()
		// on the stack controller, and pushAfter destroys this consent screen.
		if(eventType == JTypes.EventType.ET_OnReceivedCollected)
		{
			// 연락처 연동 여부를 true로 설정
			contactsService = ContactsService.getInstance();
			contactsService.setCertedStatus(true);
			
			AddFriendsContactsListLayoutController nextLayoutController = new AddFriendsContactsListLayoutController(_activity, _layoutStackController);
			// The next screen gets this screen's _parentLayout before Create, as in every push in
			// this class.
			nextLayoutController._parentLayout = _parentLayout;
			nextLayoutController.Create();
			_layoutStackController.PushLayoutController(nextLayoutController, new LayoutStackCallback() {
				
				@Override
				public void pushBefore() 
				{
					_layoutStackController.finish();
				}
				
				@Override
				public void pushAfter() 
				{
					Destroy();
				}
			});
		}
	}
	
	private void setAgreeForm()
	{
		// findViewById returns null for an id not in the inflated layout, so each setText below
		// assumes the layout defines that id.
		topContentsText = (TextView) _layout.findViewById(JCustomFunction.GetResourceID("contacts_agree_content_title", "id"));
		topContentsText.setText(JCustomFunction.JGetString("ui_addfriends_agree_top_contents"));
		
		bottomTitleText = (TextView) _layout.findViewById(JCustomFunction.GetResourceID("contacts_agree_content_bottom_title", "id"));
		bottomTitleText.setText(JCustomFunction.JGetString("ui_addfriends_agree_bottom_title"));
		
		bottomContentsText = (TextView) _layout.findViewById(JCustomFunction.GetResourceID("contacts_agree_content", "id"));
		bottomContentsText.setText(JCustomFunction.JGetString("ui_addfriends_agree_bottom_contents"));
		
		bottomDetailText = (TextView) _layout.findViewById(JCustomFunction.GetResourceID("contacts_agree_content_bottom_detail_text", "id"));
		bottomDetailText.setText(JCustomFunction.JGetString("ui_addfriends_agree_bottom_detail_text"));
		
		// The detail button gets no text; it only shares the detail click listener with
		// bottomDetailText.
		bottomDetailBtn = (ImageButton) _layout.findViewById(JCustomFunction.GetResourceID("contacts_agree_content_bottom_detail_btn", "id"));
		
		bottomAgreeText = (TextView) _layout.findViewById(JCustomFunction.GetResourceID("contacts_agree_checkbox_text", "id"));
		bottomAgreeText.setText(JCustomFunction.JGetString("ui_addfriends_agree_bottom_agree_text"));

		agreeBtnText = (TextView) _layout.findViewById(JCustomFunction.GetResourceID("contacts_agree_btn_area_text", "id"));
		agreeBtnText.setText(JCustomFunction.JGetString("ui_addfriends_agree_btn_text"));
		
		checkBox = (CheckBox) _layout.findViewById(JCustomFunction.GetResourceID("contacts_agree_checkbox", "id"));
		// The checkbox and confirm button get no text; the checkbox state decides what the confirm
		// click does.
		confirmBtn = (ImageButton) _layout.findViewById(JCustomFunction.GetResourceID("contacts_agree_btn", "id"));
		
		// 상세보기 클릭
		View.OnClickListener onClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// Opens the privacy policy page through JGetTermsUrl under the same navigation
				// bar, titled with the detail string.
				WebLayoutController nextLayoutController = new WebLayoutController(_activity, _layoutStackController, JCustomFunction.JGetString("ui_addfriends_agree_detail_title"),
			   	   		JCustomFunction.GetResourceID("nest_main_layout_addfriendsnav", "id"), JCustomFunction.GetResourceID("nest_main_addfriends_tv_navtitle", "id"), JCustomFunction.JGetTermsUrl("/terms/privacypolicy.html"));
				nextLayoutController._parentLayout = _parentLayout;
				nextLayoutController.Create();
			
				// Pushed without a callback, so this consent screen stays alive under the web page
				// and is shown again on back.
				_layoutStackController.PushLayoutController(nextLayoutController);
			}
		};
		// The text and the button share one listener, so tapping either opens the same page.
		bottomDetailText.setOnClickListener(onClickListener);
		bottomDetailBtn.setOnClickListener(onClickListener);
		
		
		// 연락처 연동 동의 체크 - 버튼 컬러 변경
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
		    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
		    {
		        // The button bitmap is decoded from application resources on every toggle. Until
		        // the first toggle, the button keeps whatever image the layout gives it.
		        if(isChecked)
		        {
		        	agreeBtnText.setTextColor(Color.parseColor("#5a3f20"));
		        	confirmBtn.setImageBitmap(BitmapFactory.decodeResource(_activity.getApplicationContext().getResources(), JCustomFunction.GetResourceID("contacts_agree_confirm_btn_on", "drawable")));
		        }
		        else
		        {
		        	agreeBtnText.setTextColor(Color.parseColor("#ffffff"));
		        	confirmBtn.setImageBitmap(BitmapFactory.decodeResource(_activity.getApplicationContext().getResources(), JCustomFunction.GetResourceID("contacts_agree_confirm_btn_off", "drawable")));
		        }
		    }
		});
		
//		정보 수집 및 초대하기 > 확인 클릭
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// The checkbox is the only gate. No permission or contact data is checked before
				// linking.
				if(checkBox.isChecked())
				{
					SharedPreferences pref = _activity.getSharedPreferences("pref", Activity.MODE_PRIVATE);
					// The default "" never equals an eight-digit date string, so the very first
					// confirmation always shows the dialog.
					String nowPrefer = pref.getString("contacts_invite_now", "");
					
					long now = System.currentTimeMillis();
					Date date = new Date(now);
					// The format uses the device's default time zone and locale and yields a
					// string like 20240131, so the day rolls over at local midnight.
					SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMdd");
					String today = sdfNow.format(date);
					
					// Example: if the stored value equals today's string, a second confirmation on
					// the same day skips both the write and the dialog and goes straight to the
					// list.
					if(!nowPrefer.equals(today))
					{
						//오늘 기록 업데이트하고 preferece
						SharedPreferences.Editor editor = pref.edit(); 
						editor.putString("contacts_invite_now", today);
						// commit writes synchronously, so the day is recorded before the dialog
						// appears.
						editor.commit();
						
						//수집정보 예시 다이얼로그
						JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("ui_addfriends_contacts_invite_explain"), JTypes.OK_STRING, null, null);
					}
					
					// This is the same linking step as the ET_OnReceivedCollected path. Here the
					// push uses false and no callback, so this screen is not finished or
					// destroyed.
					ContactsService.getInstance().setCertedStatus(true);
					AddFriendsContactsListLayoutController nextLayoutController = new AddFriendsContactsListLayoutController(_activity, _layoutStackController);
					nextLayoutController._parentLayout = _parentLayout;
					nextLayoutController.Create();
				
					_layoutStackController.PushLayoutController(nextLayoutController, false);
				}
				else
				{
					// With the box unchecked, nothing is linked and no screen is pushed; only this
					// alert appears.
					JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("ui_addfriends_agree_alert_text"), JTypes.OK_STRING, null, null);
				}
			}
		});
	}

	/**
	 * Clear and InitData do nothing for this screen.
	 */
	@Override
	public void Clear() 
	{
		
	}

	@Override
	public void InitData() 
	{
		
	}
	
}
