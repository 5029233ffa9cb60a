/*
 * Holds one address-book contact for display, either a plain phone contact or a Nest user with an
 * avatar and a friend flag; the constructor that is used decides which.
 */
package com.valdalin.nest.data;

import android.graphics.Bitmap;

public class ContactsNestInfo
{
	public String userName;
	public String phoneNumber;
	
	public String userId;
	public String avatarPicture;

	public boolean isNestUser;
	public boolean isFriend;
	
	public boolean hasButton;
	public Bitmap thumbnail;
	
	public ContactsNestInfo ()
	{
		
	}

	public ContactsNestInfo(String userName, String phoneNumber)
	{
		this.isNestUser = false;
		this.isFriend = false;
		
		this.userName = userName;
		this.phoneNumber = phoneNumber;
		
		this.thumbnail = null;
		this.hasButton = true;
		
	}
	
	public ContactsNestInfo(String userPhoneNumber, String userID, String imageURL, String isFriend)
	{
		this.isNestUser = true;
		// Only the exact string "1" makes isFriend true; "0", "true" or "" give false, and a null
		// argument throws NullPointerException.
		this.isFriend = (isFriend.equals("1") == true) ? true : false;
		
		this.phoneNumber = userPhoneNumber;
		this.userId = userID;
		
		this.avatarPicture = imageURL;
		
		this.thumbnail = null;
		this.hasButton = true;
		
	}
	
	/**
	 * Orders by case-sensitive String.compareTo on userName, so "Zed" sorts before "bob". Both
	 * userName values must be non-null, and the Nest-user constructor does not set one.
	 */
	public int compareTo(ContactsNestInfo target)
	{
		String myUserName = this.userName;
		String targetUserName = target.userName;
		
		return myUserName.compareTo(targetUserName);
	}
}
