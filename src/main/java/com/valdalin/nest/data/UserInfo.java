/*
 * Plain public record of one user; isFriend is a String here, while ContactsNestInfo keeps a
 * boolean.
 */
package com.valdalin.nest.data;

public class UserInfo
{
	public int index;
	public String userID;
	public String firstName;
	public String lastName;
	public String avatarPicture;
	public String todayMsg;
	public String phoneNumber;
	public String isFriend;
	public int pushOption;
    public int emotionID;
    public long time;
    public float latitude;
    public float longitude;
}
