/*
 * Profile details; birth fields start as "0", gender and email as "", and gameCodeContainer as an
 * empty array.
 */
package com.valdalin.nest.data;

public class UserInfoDetail
{
	public int point;
	public String birthYear = "0";
	public String birthMonth = "0";
	public String birthDay = "0";
	public String gender = "";
	public String email = "";
	public String address;
	public String greeting;
	public int newMsgCount;
	public int newCommentCount;
	public int newFollowerCount;
	public int followerCount;
	public String[] gameCodeContainer = new String[0];
}
