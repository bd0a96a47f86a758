/*
 * Plain holder for a selectable sound; refId starts at -1 and isShort at false.
 */
package com.dortevik.zentimerlite2;

/** Describes a selectable sound */

public class ZtSoundItem 
{	   
	public int refId;
	public String name;
	public String description;
	public boolean isShort;
	
	/**
	 * Construction
	 */
	public ZtSoundItem()
	{
	    refId   = -1;
	    isShort = false;
	}
}
