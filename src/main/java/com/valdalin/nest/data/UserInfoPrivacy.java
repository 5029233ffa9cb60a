/*
 * Privacy data; both arrays start empty rather than null, level at 0.
 */
package com.valdalin.nest.data;

public class UserInfoPrivacy
{
	public PictureInfo[] pictureContainer = new PictureInfo[0];
	public PhoneInfo[] phoneContainer = new PhoneInfo[0];
	public int level;
}
