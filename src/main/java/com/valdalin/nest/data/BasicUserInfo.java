/*
 * Plain holder of a user's identity, profile text and coordinates; fields start null or 0.
 */
package com.valdalin.nest.data;

public class BasicUserInfo
{
	public String userID;
	public String firstName;
	public String lastName;
	public String todayMsg;
	public String avatarPicture;
	public String addrName;
	public float latitude;
	public float longitude;
}
