package com.valdalin.nest.service;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.TelephonyManager;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.data.ContactsNestInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The device address book matched against Nest users. setContactsInfo reads it on the caller's
 * (background) thread; updateContactsInfo takes the server's reply as 4-tuples
 * (phone number as sent, user ID, avatar URL, "1" if already a friend).
 */
public class ContactsService
{
	private static ContactsService _instance;
	
	private boolean _certed = false;
	private List<ContactsNestInfo> _contactsList = new ArrayList<ContactsNestInfo>();
	
	public static synchronized ContactsService getInstance()
	{
		if(_instance == null)
			_instance = new ContactsService();
		
		return _instance;
	}
	
	/**
	 * This device's own number, or "" when it is unknown or may not be read.
	 */
	public String getPhoneNumber()
	{
		TelephonyManager telephonyManager = (TelephonyManager)JCustomFunction._superActivity.getSystemService(Context.TELEPHONY_SERVICE);
		String number = null;
		try
		{
			number = telephonyManager.getLine1Number();
		}
		catch(SecurityException e)
		{
		}
		return (number == null) ? "" : number;
	}
	
	public void setCertedStatus(boolean certed)
	{
		_certed = certed;
	}
	
	public boolean isCerted()
	{
		return _certed;
	}
	
	/**
	 * Reads every phone entry, keeps its digits (and a leading '+'), and orders the list by name.
	 */
	public void setContactsInfo(ContentResolver resolver)
	{
		List<ContactsNestInfo> contactsList = new ArrayList<ContactsNestInfo>();
		Cursor cursor = resolver.query(Phone.CONTENT_URI, new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, null);
		if(cursor != null)
		{
			while(cursor.moveToNext())
			{
				String number = cursor.getString(1);
				if(number == null)
					continue;
				number = number.replaceAll("[^0-9+]", "");
				if(number.length() == 0)
					continue;
				String name = cursor.getString(0);
				contactsList.add(new ContactsNestInfo((name == null) ? number : name, number));
			}
			cursor.close();
		}
		Collections.sort(contactsList, new Comparator<ContactsNestInfo>() {
			@Override
			public int compare(ContactsNestInfo a, ContactsNestInfo b)
			{
				return a.compareTo(b);
			}
		});
		_contactsList = contactsList;
	}
	
	public boolean isEmpty()
	{
		return _contactsList.isEmpty();
	}
	
	public String[] getPhoneNumberArray()
	{
		String[] numbers = new String[_contactsList.size()];
		for(int i = 0; i < numbers.length; i++)
			numbers[i] = _contactsList.get(i).phoneNumber;
		
		return numbers;
	}
	
	/**
	 * Every contact whose number the server names becomes a Nest user entry under the same name;
	 * friends get no add button.
	 */
	public void updateContactsInfo(String[] params)
	{
		for(int i = 0; i + 3 < params.length; i += 4)
		{
			for(int j = 0; j < _contactsList.size(); j++)
			{
				ContactsNestInfo contact = _contactsList.get(j);
				if(!contact.phoneNumber.equals(params[i]))
					continue;
				
				ContactsNestInfo nestInfo = new ContactsNestInfo(params[i], params[i + 1], params[i + 2], params[i + 3]);
				nestInfo.userName = contact.userName;
				nestInfo.hasButton = !nestInfo.isFriend;
				_contactsList.set(j, nestInfo);
			}
		}
	}
	
	public List<ContactsNestInfo> getContactsList()
	{
		return _contactsList;
	}
}
