package com.valdalin.nest;

/**
 * Out-parameter types of NestSocial.FillFollowerInfo and FillSocialScore, carrying the fields of
 * the data classes of the same names.
 */
public class NestType {
	public static class FollowerInfo extends com.valdalin.nest.data.FollowerInfo {
	}
	
	public static class SocialScore extends com.valdalin.nest.data.SocialScore {
	}
}
