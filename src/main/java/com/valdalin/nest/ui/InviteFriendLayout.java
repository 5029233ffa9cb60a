/*
 * Builds an invitation form where the user enters a sender name, a receiver name and either a
 * phone number or an email address, then sends an invite. SetResource inflates and wires every
 * widget and picks the starting channel. The send button validates the fields, locks the form and
 * issues a JRequestProcedure request whose ID is stored. Update is called from outside with an
 * event type, data and request ID; it matches responses against the stored IDs, unlocks the form,
 * and either shows a result message or, for the phone channel, composes an SMS from the returned
 * URL. Destroy releases the button bitmap and any receivers that are set.
 */
package com.valdalin.nest.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;

public class InviteFriendLayout extends RelativeLayout
{
	private TextView _senderTextView;
	private EditText _senderEditText;
	private TextView _receiverTextView;
	private EditText _receiverEditText;	
	private Button _phoneButton;
	private Button _emailButton;
	private EditText _phoneEditText;
	private EditText _emailEditText;
	private OverwrappedImageButton _sendButton;	
	private Bitmap _sendButtonBitmap;
	
	/**
	 * IDs of the last email request and the last inviting-info request. They are 0 until a request
	 * is sent, and Update acts on completion and error events only when the event's ID equals one
	 * of them.
	 */
	private long _sendInvitingEmailRequest;
	private long _invitingInfoRequest;
	/**
	 * Selected channel: true for SMS, false for email. Only OnPhoneButtonClicked and
	 * OnEmailButtonClicked set it, and the send button reads it.
	 */
	private boolean _isPhoneSelected;
	private ProgressBar _loadingIndicator;	
	
	/**
	 * Each receiver is unregistered and cleared in Destroy when it is non-null.
	 */
	private BroadcastReceiver _sentBR;
	private BroadcastReceiver _deliveredBR;
	
	public InviteFriendLayout(Context context)
	{
		super(context);
		
		Initialize(context);
	}
	
	public InviteFriendLayout(Context context, AttributeSet attrs) 	
	{
		super(context, attrs);
		
		Initialize(context);
	}
		
	private void Initialize(Context context)
	{
		_sendInvitingEmailRequest = 0;
		_invitingInfoRequest = 0;
		
		SetResource(context);		
	}
	
	/**
	 * Events are told apart by the name of the enum constant. Each handled branch calls
	 * SetClickAble(true), because sending left the form locked.
	 */
	public void Update(JTypes.EventType eventType, String[] data, long requestID)
	{
		if(eventType.toString().equals("ET_OnSentInvitingEmail"))
		{
			if(requestID == _sendInvitingEmailRequest)
			{
				SetClickAble(true);
				
				String alertText = JCustomFunction.JGetString("invitation_msg_complete");				
				JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, alertText, JTypes.OK_STRING, null, null);
			}
		}
		else if(eventType.toString().equals("ET_OnInvitingInfo"))
		{
			if(requestID == _invitingInfoRequest)
			{
				SetClickAble(true);				
				
				String url;
				if(data.length != 0)
				{
					url = data[0];
				}
				else
				{
					url = "";
				}
				
				if(!url.startsWith("http://"))
				{
					url = "http://" + url;
				}
				
				url += ' ';
				
				// The resource format receives six arguments in this order: sender name, current
				// game name, receiver name, user ID, the game name again, and the URL.
				String smsBodyFormat = JCustomFunction.JGetString("invitation_sms_body");
				String smsBody = String.format(smsBodyFormat, _senderEditText.getText().toString(), JData.GetCurrentGameInfo().name, _receiverEditText.getText().toString(), JData.GetUserID(), JData.GetCurrentGameInfo().name, url);
					
				// The number is read from the phone field when the response arrives, not when the
				// request was sent.
				SendSMS(_phoneEditText.getText().toString(), smsBody);
			}			
		}
		else if(eventType.toString().equals("ET_OnWrongResponseCode"))
		{
			// A wrong response code goes to whichever channel's request ID matches. The email
			// failure shows a network message, and the SMS failure goes through
			// ShowSMSErrorMessageBox.
			if(requestID == _sendInvitingEmailRequest)
			{
				SetClickAble(true);
				
				String alertText = JCustomFunction.JGetString("invitation_msg_erremailnet");							
				JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, alertText, JTypes.OK_STRING, null, null);
			}
			else if(requestID == _invitingInfoRequest)
			{
				SetClickAble(true);			
				
				ShowSMSErrorMessageBox();
			}
		}
		else if(eventType.toString().equals("ET_OnHaveToReConnect"))
		{
			SetClickAble(true);
		}
		else if(eventType.toString().equals("CET_OnGetContact"))
		{
			SetClickAble(true);
			
			if(!data[0].equals("null"))
			{
				_phoneEditText.setText(data[0]);
			}
		}
	}
	
	public void InitData(){}
	
	/**
	 * The bitmap and receivers are null-checked and cleared, so a second call does nothing.
	 */
	public void Destroy()
	{
		if(_sendButtonBitmap != null)
		{
			_sendButtonBitmap.recycle();
			_sendButtonBitmap = null;
		}
		
		if(_sentBR != null)
		{
			getContext().unregisterReceiver(_sentBR);
			_sentBR = null;
		}
		
		if(_deliveredBR != null)
		{
			getContext().unregisterReceiver(_deliveredBR);
			_deliveredBR = null;
		}
	}
	
	/**
	 * Looks up each view by resource name through JCustomFunction.GetResourceID, sets the
	 * localized texts and listeners, then adds the form and, after it, the loading indicator to
	 * this layout.
	 */
	private void SetResource(Context context)
	{
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup layout = (ViewGroup)inflater.inflate(JCustomFunction.GetResourceID("nest_main_addfriends_invite", "layout"), null);
		
		_senderTextView = (TextView)layout.findViewById(JCustomFunction.GetResourceID("invitation_sender_text", "id"));
		_senderTextView.setText(JCustomFunction.JGetString("invitation_sender"));		
						
		_senderEditText = (EditText)layout.findViewById(JCustomFunction.GetResourceID("invitation_sender_edit", "id"));
		// Returning true consumes the Next action, so focus stays on the sender field while it is
		// blank. Returning false lets the keyboard move on.
		_senderEditText.setOnEditorActionListener(new OnEditorActionListener() {			
			@Override
			public boolean onEditorAction(TextView arg0, int actionID, KeyEvent arg2)
			{
				boolean result = false;
				
				if(actionID == EditorInfo.IME_ACTION_NEXT)
				{
					if(!CheckSender())
					{
						result = true;
					}
				}
				
				return result;
			}
		});						
		
		_receiverTextView = (TextView)layout.findViewById(JCustomFunction.GetResourceID("invitation_receiver_text", "id"));		
		_receiverTextView.setText(JCustomFunction.JGetString("invitation_receiver"));
		
		_receiverEditText = (EditText)layout.findViewById(JCustomFunction.GetResourceID("invitation_receiver_edit", "id"));
		// Same rule for the Done action on the receiver field: a blank receiver keeps the action
		// consumed.
		_receiverEditText.setOnEditorActionListener(new OnEditorActionListener() {			
			@Override
			public boolean onEditorAction(TextView arg0, int actionID, KeyEvent arg2)
			{
				boolean result = false;
				
				if(actionID == EditorInfo.IME_ACTION_DONE)
				{
					if(!CheckReceiver())
					{
						result = true;
					}
				}
				
				return result;
			}
		});								
		
		_phoneButton = (Button)layout.findViewById(JCustomFunction.GetResourceID("invitation_phone_button", "id"));
		_phoneButton.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View arg0)
			{
				OnPhoneButtonClicked();
			}
		});
		
		_emailButton = (Button)layout.findViewById(JCustomFunction.GetResourceID("invitation_email_button", "id"));
		_emailButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view)
			{
				OnEmailButtonClicked();
			}
		});
		
		_phoneEditText = (EditText)layout.findViewById(JCustomFunction.GetResourceID("invitation_phone_edit", "id"));
		_phoneEditText.setHint(JCustomFunction.JGetString("ui_editing_phone"));
		
		// Focusing the phone field selects the SMS channel and offers the phone book. The dialog's
		// positive button launches the contact picker, and cancel leaves manual entry.
		_phoneEditText.setOnFocusChangeListener(new OnFocusChangeListener() {				
			@Override
			public void onFocusChange(View arg0, boolean hasFocus)
			{
				if(hasFocus)
				{
					OnPhoneButtonClicked();
					
					JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("invitation_select_input_method"), JCustomFunction.JGetString("invitation_phone_book"), JCustomFunction.JGetString("ui_entry_cancel_button"), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							GetAddressBook();
						}
					}, null);
				}
			}
		});
		
		// A tap on a field that already has focus raises no focus change. The click handler
		// therefore also selects SMS and shows the same dialog.
		_phoneEditText.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View arg0)
			{
				OnPhoneButtonClicked();
				
				JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("invitation_select_input_method"), JCustomFunction.JGetString("invitation_phone_book"), JCustomFunction.JGetString("ui_entry_cancel_button"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						GetAddressBook();
					}
				}, null);					
			}
		});
		
		_phoneEditText.setOnEditorActionListener(new OnEditorActionListener() {								
			@Override
			public boolean onEditorAction(TextView arg0, int actionID, KeyEvent arg2)
			{
				boolean result = false;
				
				if(actionID == EditorInfo.IME_ACTION_DONE)
				{
					if(!CheckPhone())
					{
						result = true;
					}
				}
				
				return result;
			}
		});
		
		_emailEditText = (EditText)layout.findViewById(JCustomFunction.GetResourceID("invitation_email_edit", "id"));
		_emailEditText.setHint(JCustomFunction.JGetString("ui_editing_email"));
		
		// Focusing the email field switches the channel to email, so the field being edited
		// decides where the invite goes.
		_emailEditText.setOnFocusChangeListener(new OnFocusChangeListener() {				
			@Override
			public void onFocusChange(View arg0, boolean hasFocus)
			{
				if(hasFocus)
				{
					OnEmailButtonClicked();
				}
			}
		});
		
		_emailEditText.setOnEditorActionListener(new OnEditorActionListener() {								
			@Override
			public boolean onEditorAction(TextView arg0, int actionID, KeyEvent arg2)
			{
				boolean result = false;
				
				if(actionID == EditorInfo.IME_ACTION_DONE)
				{
					if(!CheckEmail())
					{
						result = true;
					}
				}
				
				return result;
			}
		});
				
		// The bitmap is kept in a field so Destroy can recycle it.
		_sendButtonBitmap = BitmapFactory.decodeResource(getResources(), JCustomFunction.GetResourceID("nest_forgot_password_btn", "drawable"));		
		_sendButton = (OverwrappedImageButton)layout.findViewById(JCustomFunction.GetResourceID("invitation_send_button", "id"));
		_sendButton.SetContent(_sendButtonBitmap, JCustomFunction.JGetString("ui_commwriter_send"));
		_sendButton.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View view)
			{
				// Checks run in order: sender, receiver, then only the selected channel's field.
				// The first failure shows its own message and stops. For example, with email
				// selected and a blank phone field, only CheckEmail runs on the channel fields.
				if(CheckSender())
				{
					if(CheckReceiver())
					{
						if(!_isPhoneSelected || (_isPhoneSelected && CheckPhone()))
						{
							if(_isPhoneSelected || (!_isPhoneSelected && CheckEmail()))
							{								
								if(_isPhoneSelected)
								{
									SetClickAble(false);								
									
									// The phone channel first asks for invitation info. The SMS is
									// composed only when the matching ET_OnInvitingInfo event
									// reaches Update.
									_invitingInfoRequest = JRequestProcedure.InvitingInfo();
								}																			
								else
								{
									SetClickAble(false);
									
									// The email channel sends sender, receiver and address in one
									// request, and Update reports the outcome.
									_sendInvitingEmailRequest = JRequestProcedure.SendInvitingEmail(_senderEditText.getText().toString(), _receiverEditText.getText().toString(), _emailEditText.getText().toString());
								}
							}
						}
					}					
				}				
			}
		});		
		
		// IsFMate forces the email channel. After the form is added, the phone button and field
		// are also hidden, so SMS cannot be chosen.
		if(JData.IsFMate())
		{
			OnEmailButtonClicked();
		}
		else
		{
			OnPhoneButtonClicked();
		}
		
		addView(layout);
		
		// Added after the form so the RelativeLayout draws the indicator above it.
		AddLoadingIndicator();
		
		if(JData.IsFMate())
		{
			_phoneButton.setVisibility(View.GONE);
			_phoneEditText.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Started from the current activity because startActivityForResult is an Activity method, so
	 * the pick result goes to that activity.
	 */
	private void GetAddressBook()
	{
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
		// 8926 is the request code the activity uses to recognize the contact pick result
		JCustomFunction._currentActivity.startActivityForResult(intent, JTypes.CONTEXT_REQUEST_ID);
	}
	
	/**
	 * Shows the phone button as selected by swapping the two backgrounds, and records the choice
	 * for the send button.
	 */
	private void OnPhoneButtonClicked()
	{
		_phoneButton.setBackgroundResource(JCustomFunction.GetResourceID("nest_btn_gender_select", "drawable"));		
		_emailButton.setBackgroundResource(JCustomFunction.GetResourceID("nest_btn_gender_normal", "drawable"));
		
		_isPhoneSelected = true;
	}
	
	private void OnEmailButtonClicked()
	{
		_phoneButton.setBackgroundResource(JCustomFunction.GetResourceID("nest_btn_gender_normal", "drawable"));		
		_emailButton.setBackgroundResource(JCustomFunction.GetResourceID("nest_btn_gender_select", "drawable"));
		
		_isPhoneSelected = false;
	}
	
	/**
	 * Each Check method shows its own message box on failure and returns false. Callers use that
	 * result to stop or to keep focus.
	 */
	private boolean CheckSender()
	{
		if(IsOnlySpaceString(_senderEditText.getText().toString()))
		{
			String alertText = JCustomFunction.JGetString("invitation_msg_sender");			
			JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, alertText, JTypes.OK_STRING, null, null);
			return false;
		}
		
		return true;
	}
	
	private boolean CheckReceiver()
	{
		if(IsOnlySpaceString(_receiverEditText.getText().toString()))
		{
			String alertText = JCustomFunction.JGetString("invitation_msg_receiver");			
			JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, alertText, JTypes.OK_STRING, null, null);
			return false;
		}
		
		return true;
	}
	
	private boolean CheckPhone()
	{
		if(IsOnlySpaceString(_phoneEditText.getText().toString()))
		{
			String alertText = JCustomFunction.JGetString("invitation_msg_phone");			
			JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, alertText, JTypes.OK_STRING, null, null);
			return false;
		}
		
		return true;
	}
	
	private boolean CheckEmail()
	{
		// Blank input and malformed input get different messages.
		if(IsOnlySpaceString(_emailEditText.getText().toString()))
		{
			String alertText = JCustomFunction.JGetString("invitation_msg_email");			
			JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, alertText, JTypes.OK_STRING, null, null);
			return false;
		}
		else if(!IsEmailString(_emailEditText.getText().toString()))
		{
			String alertText = JCustomFunction.JGetString("invitation_msg_erremailaddr");			
			JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, alertText, JTypes.OK_STRING, null, null);
			return false;
		}
		
		return true;
	}
	
	/**
	 * Only the space character is removed, so "   " counts as empty but "\t" does not. An empty
	 * string returns true.
	 */
	private boolean IsOnlySpaceString(String string)
	{
		string = string.replaceAll(" ", "");
		
		if(string.length() == 0)
		{
			return true;
		}
		
		return false;
	}
	
	private boolean IsEmailString(String string)
	{
		// A loose test: any '@' and any '.' anywhere pass, in any order. For example, "a.b@c"
		// passes and "ab@c" fails.
		if(string.indexOf('@') == -1 || string.indexOf('.') == -1)
		{
			return false;
		}
		
		return true;
	}
	
	/**
	 * Creates a square spinner sized by GetPixel(50), centered in this layout and hidden until
	 * StartLoading.
	 */
	private void AddLoadingIndicator()
	{
		_loadingIndicator = new ProgressBar(getContext());
		
		int size = JCustomFunction.GetPixel(50);
		LayoutParams params = new LayoutParams(size, size);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		_loadingIndicator.setLayoutParams(params);
		_loadingIndicator.setVisibility(View.GONE);
		addView(_loadingIndicator);
	}
	
	private void StartLoading()
	{
		if(_loadingIndicator != null)
		{
			_loadingIndicator.setVisibility(View.VISIBLE);
		}		
	}
	
	private void EndLoading()
	{
		if(_loadingIndicator != null)
		{
			_loadingIndicator.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Locks or unlocks the whole form around a request. With false, the spinner shows and every
	 * field and button becomes disabled and unfocusable, so no edit or second send can happen.
	 * True reverses this.
	 */
	private void SetClickAble(boolean clickable)
	{
		if(clickable)
		{
			EndLoading();
		}
		else
		{
			StartLoading();
		}		
		
		_phoneEditText.setEnabled(clickable);
		_phoneEditText.setFocusable(clickable);
		_phoneEditText.setFocusableInTouchMode(clickable);
		
		_emailEditText.setEnabled(clickable);
		_emailEditText.setFocusable(clickable);
		_emailEditText.setFocusableInTouchMode(clickable);
		
		_senderEditText.setEnabled(clickable);
		_senderEditText.setFocusable(clickable);
		_senderEditText.setFocusableInTouchMode(clickable);
		
		_receiverEditText.setEnabled(clickable);
		_receiverEditText.setFocusable(clickable);
		_receiverEditText.setFocusableInTouchMode(clickable);
		
		_phoneButton.setEnabled(clickable);
		_phoneButton.setFocusable(clickable);
		_phoneButton.setFocusableInTouchMode(clickable);
		
		_emailButton.setEnabled(clickable);
		_emailButton.setFocusable(clickable);
		_emailButton.setFocusableInTouchMode(clickable);
		
		_sendButton.setEnabled(clickable);
		_sendButton.setFocusable(clickable);
		_sendButton.setFocusableInTouchMode(clickable);
	}
	
	/**
	 * Opens a messaging app through ACTION_SENDTO with an mmsto: URI, the number in the address
	 * extra and the text in sms_body. The user completes the send there, so this layout gets no
	 * result back.
	 */
	private void SendSMS(String phoneNumber, String messageText)
	{						
		String uriString = "mmsto:" + phoneNumber;

        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uriString));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.putExtra("address", phoneNumber);  
        intent.putExtra("exit_on_sent", false);
        intent.putExtra("sms_body", messageText);         
        getContext().startActivity(intent);	
	}
	
	/**
	 * The suggestion to try email is appended only when IsFMate is false. Otherwise the plain SMS
	 * error is shown.
	 */
	private void ShowSMSErrorMessageBox()
	{
		String alertText = JCustomFunction.JGetString("invitation_msg_errsms");
		
		if(!JData.IsFMate())
		{
			alertText += ' ' + JCustomFunction.JGetString("invitation_msg_tryemail");
			JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, alertText, JTypes.OK_STRING, null, null);
		}
		else
		{
			JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, alertText, JTypes.OK_STRING, null, null);
		}
	}
}
