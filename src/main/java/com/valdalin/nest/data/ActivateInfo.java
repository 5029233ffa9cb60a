/*
 * Plain holder of boolean flags; each starts false until other code assigns it.
 */
package com.valdalin.nest.data;

public class ActivateInfo
{
	public boolean isGuestLogin;
	public boolean isSetEmail;
	public boolean isSetPassword;
	public boolean isGameFeed;
	public boolean isMessage;
	public boolean isNewFriend;
    public boolean isActivatedLocation;
}
