package com.valdalin.nest.data;

/**
 * A friend or follower entry; callers read it as a UserInfo too (UserInfoLayoutController).
 */
public class FollowerInfo extends UserInfo
{
}
