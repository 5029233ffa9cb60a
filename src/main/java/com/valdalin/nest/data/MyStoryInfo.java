/*
 * One story entry; userID starts as "", other fields at defaults.
 */
package com.valdalin.nest.data;

public class MyStoryInfo
{
	public String userID = "";
	public int index;
	public String words;
	public long time;
	public int emotionID;
}
