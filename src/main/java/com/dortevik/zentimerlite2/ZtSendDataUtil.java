package com.dortevik.zentimerlite2;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Uploads unsent log records when a token is stored, and tracks each record's send state.
 */
public class ZtSendDataUtil
{
    private class SendPendingDataListener implements ZtHttpRequestDelegate
    {
        private ZtDbAdapter mDbHelper;
        
        public SendPendingDataListener(ZtDbAdapter dbAdapter)
        {
            mDbHelper = dbAdapter;
        }
        
        public void onComplete(String rval)
        {
            // The data was successfully sent, mark as complete
            sendPendingDataDone(mDbHelper, true);
        }
        
        public void onError(String errorMessage)
        {
            Log.i("22ZenTimer", "sendPendingData failed: " + errorMessage);
            sendPendingDataDone(mDbHelper, false);
        }
    }
    
    /**
     * After the upload finishes, every record in state 2 moves to 3 on success or back to 1 on
     * failure.
     */
    private void sendPendingDataDone(ZtDbAdapter dbHelper, boolean success)
    {
        try
        {
            // Update all of the log records that were flagged as "being sent" to "sent" or back to "not sent"
            if (dbHelper != null)
            {
                ArrayList records = dbHelper.getLogRecordsBeingSent();
                Iterator<LogRecordData> i = records.iterator();
                while (i.hasNext())
                {
                    LogRecordData lr = i.next();
                    lr.state = success ? 3 : 1;
                }
                dbHelper.updateLogRecords(records);
            }
        }
        catch (Exception e)
        {
            Log.i("22ZenTimer", "sendPendingDataDone exception: " + e);
        }
    }
    
    public void sendPendingData(Context c, ZtDbAdapter dbHelper)
    {
        try
        {
            // Check for a reference code
            SharedPreferences settings = c.getSharedPreferences("ZenTimerPrefs", Context.MODE_PRIVATE);
            // A missing "sk_token" reads as empty, and then nothing is read or sent.
            String refCode = settings.getString("sk_token", "");
            
            // Only send if there is a reference code
            if (refCode.length() != 0)
            {
                // Get all log records that need to be sent
                ArrayList records = dbHelper.getLogRecordsToSend();
                
                // If there are log records to send, send them
                if (records.size() != 0)
                {
                    ZtConnect.uploadLogData(records, refCode, null, new SendPendingDataListener(dbHelper));
                    
                    // All of the records were included, mark as "being sent"
                    Iterator<LogRecordData> i = records.iterator();
                    // State 2 marks these records as in flight. The listener later finds them
                    // through getLogRecordsBeingSent.
                    while (i.hasNext())
                    {
                        LogRecordData lr = i.next();
                        lr.state = 2;
                    }
                    dbHelper.updateLogRecords(records);
                }
            }
        }
        catch (Exception e)
        {
            // Any failure is only logged and never reaches the caller.
            Log.i("22ZenTimer", "sendPendingDataDone exception: " + e);
        }
    }
}
