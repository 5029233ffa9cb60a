/*
 * One leaderboard entry: user, avatar, rank, score, coordinates and country.
 */
package com.valdalin.nest.data;

public class RankingInfo
{
	public String userID;
	public String avatar;
	public int ranking;
	public long score;
	public float latitude;
	public float longitude;
	public String country;
}
