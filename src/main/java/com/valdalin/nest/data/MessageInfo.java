/*
 * Plain record of one message; isNew and isRecv are ints, not booleans.
 */
package com.valdalin.nest.data;

public class MessageInfo
{
	public int index;
	public String senderID;
 	public long time;
 	public int isNew;
 	public int isRecv;
 	public String message;
 	public String linkGameCode;
 	
 	public String msgType;
}
