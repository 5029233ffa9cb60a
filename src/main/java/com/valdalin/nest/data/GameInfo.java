/*
 * Plain public fields describing one game; strings start null and price at 0.
 */
package com.valdalin.nest.data;

public class GameInfo
{
	public String info;	
	public String code;
	public String name;
	public String company;
	public String summary;
	public String release;
	public String image;
	public String screen;
	public String postIcon;
	public float price;
}
