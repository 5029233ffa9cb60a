/*
 * Empty class with no fields or methods of its own.
 */
package com.valdalin.nest.data;

public class SNSUserInfo
{
}
