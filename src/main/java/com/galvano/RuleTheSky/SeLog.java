/*
 * Keeps two global text buffers that callers append to and read back. ClearString resets both to
 * "W"; appending before any reset starts from null and gives a "null" prefix.
 */
package com.galvano.RuleTheSky;

public class SeLog
{
	public static String LogString;
	public static String LogString2;

	public static void AddString(String NewLog)
	{
		LogString += NewLog;
	}

	public static void ClearString()
	{
		LogString = "W";
		LogString2 = "W";
	}

	public static String PrintString()
	{
		return LogString;
	}

	public static void AddString2(String NewLog)
	{
		LogString2 += NewLog;
	}

	public static String PrintString2()
	{
		return LogString2;
	}

}
