/*
 * Holds one interval of a profile, with id and profileID at -1 on a new object.
 */
package com.dortevik.zentimerlite2;

public class ProfileIntervalData
{
	public int id = -1;
	public int profileID = -1;
	public int offset;
	public int sound;
	public int volume;
	public String flags = "";
	public int strikes = 1;
	public String label = "";
	public int type = 0;
}
