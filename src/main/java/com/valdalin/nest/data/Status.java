/*
 * Holds a single didLogin flag, false until something sets it.
 */
package com.valdalin.nest.data;

public class Status
{
	public boolean didLogin;
}
