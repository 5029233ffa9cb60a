/*
 * Plain holder pairing a news ID with its title string.
 */
package com.valdalin.nest.data;

public class NewsInfo
{
	public String newsID;
	public String title;
}
