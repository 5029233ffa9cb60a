/*
 * Plain holder pairing a picture index with its file string.
 */
package com.valdalin.nest.data;

public class PictureInfo
{
	public int index;
	public String file;
}
