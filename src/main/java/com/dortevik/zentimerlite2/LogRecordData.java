/*
 * Carries one logged session for display and upload. The helpers treat null and empty strings
 * alike, and an "A" anywhere in flags marks a session that did not complete.
 */
package com.dortevik.zentimerlite2;

import java.util.Date;

public class LogRecordData
{
    public int id;
    public Date startTime;
    public int    duration;
    public String activity = "";
    public String profileName = "";
    public String flags = "";
    public String notes;
    
    public static final int STATE_LEGACY         = 0;
    public static final int STATE_NEED_TO_SEND   = 1;
    public static final int STATE_ATTEMPTING_SEND= 2;
    public static final int STATE_PROCESSED      = 3;
    /**
     * A new record starts as needing to be sent, not as legacy.
     */
    public int state = STATE_NEED_TO_SEND;
    
    public boolean hasProfileName()
    {
    	return (profileName != null) && (profileName.length() > 0);
    }

    public boolean hasJournal()
    {
	    return (notes != null) && (notes.length() > 0);
    }

    public boolean wasIncomplete()
    {
	    return (flags != null) && flags.contains("A");
    }
}
