/*
 * Holds a timer profile: its duration, flags, strike count, an untyped list of intervals and the
 * starting-bell settings grouped under the bb prefix.
 */
package com.dortevik.zentimerlite2;

import java.util.ArrayList;

public class ProfileData
{ 
    public int id;
    public String name;
    public int duration;
    public String flags = "";
    public int strikes = 1;
    public ArrayList intervals = new ArrayList();
    
    // Starting bell settings
    public boolean bbOn = false;
    public int bbVolume = 100;
    public int bbSound = 0;
    public int bbDelay = 0;
    public int bbStrikes = 1;
    
    public int sound;
    
    public int sequence = -1;

}
