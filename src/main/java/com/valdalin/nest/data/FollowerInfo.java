package com.valdalin.nest.data;

/**
 * One entry of a user's friend list, as JData.GetFriendInfoFromIndex gives it: a UserInfo with no fields of its own.
 */
public class FollowerInfo extends UserInfo
{
}
