/*
 * Plain holder for a banner's weight, image URL and link URL.
 */
package com.valdalin.nest.data;

public class BannerInfo
{
	public int weight;
	public String imageUrl;
	public String linkUrl;
}
