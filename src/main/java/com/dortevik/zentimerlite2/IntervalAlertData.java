/*
 * Holds one interval alert's settings, with the active state stored as the presence of an "I" in
 * flags, which isActive reads and setActive adds or strips.
 */
package com.dortevik.zentimerlite2;

public class IntervalAlertData
{
	public long id;
	public int type;
	public int offset=0;
	public int sound=0;
	public int delay=0;
	public int volume=100;
	public String flags="";
	public int strikes=1;
	public String label="";
	
	public static final int TYPE_AFTER_START   = 0;
	public static final int TYPE_BEFORE_END    = 1;
	public static final int TYPE_REPEAT_EVERY  = 2;
	public static final int TYPE_BEGINNING_BELL = 3;
	
	public boolean isActive()
	{
		return !flags.contains("I");
	}
	
	public void setActive(boolean val)
	{
		if (flags==null) flags="";
		if (val && flags.contains("I"))
			flags = flags.replace("I", "");
		if ((!val) && (!flags.contains("I")))
			flags += "I";
	}
}
