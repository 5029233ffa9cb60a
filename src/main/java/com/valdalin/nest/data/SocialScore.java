/*
 * Three public longs: a social score, its time, and the previous score.
 */
package com.valdalin.nest.data;

public class SocialScore
{
	public long socialScore;
	public long socialTime;
	public long lastSocialScore;
}
