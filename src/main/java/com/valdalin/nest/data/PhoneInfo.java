package com.valdalin.nest.data;

/**
 * number is "<country code> <local number>".
 */
public class PhoneInfo
{
	public String number;
}
