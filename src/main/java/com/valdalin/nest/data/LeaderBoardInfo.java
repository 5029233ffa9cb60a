/*
 * Plain holder of a leaderboard's code, name and icon strings.
 */
package com.valdalin.nest.data;

public class LeaderBoardInfo
{
	public String code;
	public String name;
	public String icon;
}
