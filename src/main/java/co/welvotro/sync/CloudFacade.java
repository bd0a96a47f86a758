package co.welvotro.sync;

import android.content.Context;

import co.welvotro.android.InsightApplication;

import com.dortevik.zentimerlite2.LogRecordData;
import com.dortevik.zentimerlite2.ZtConnect;
import com.dortevik.zentimerlite2.ZtDbAdapter;
import com.dortevik.zentimerlite2.ZtHttpRequestDelegate;

import java.util.ArrayList;

import unnamed.Logger2;
import unnamed.SyncProgressListener;

/**
 * The connect cloud of the timer's log (the lite timer's service): the account's token, and
 * the upload of the log records not sent yet, as ZtSendDataUtil sends them, with its progress.
 */
public final class CloudFacade {
    private CloudFacade() {
    }

    private static Context context() {
        return InsightApplication.getAppContext();
    }

    /** Keeps the account's Connect token, as the lite timer's sign-in does ("sk_token"). */
    public static void setToken(String token, Context context) {
        context.getSharedPreferences("ZenTimerPrefs", Context.MODE_PRIVATE).edit().putString("sk_token", token).apply();
    }

    /** Keeps the token and sends the records not sent yet. */
    public static void startSync(Context context, String userId, String token, String account, SyncProgressListener listener) {
        setToken(token, context);
        sync(account, listener);
    }

    /**
     * Sends the log records not sent yet for the signed-in account (none without an account or a
     * token): the listener hears 0 of n before, and n of n (or 0 on failure) after.
     */
    public static void sync(String account, final SyncProgressListener listener) {
        if (account == null) return;
        Context context = context();
        String token = context.getSharedPreferences("ZenTimerPrefs", Context.MODE_PRIVATE).getString("sk_token", "");
        if (token.isEmpty()) return;
        final ZtDbAdapter db = new ZtDbAdapter(context).open();
        final ArrayList records = db.getLogRecordsToSend();
        final int count = records.size();
        if (count == 0) {
            db.close();
            return;
        }
        if (listener != null) listener.onSyncProgress(0, count, count);
        for (Object record : records) ((LogRecordData) record).state = 2;
        db.updateLogRecords(records);
        ZtConnect.uploadLogData(records, token, null, new ZtHttpRequestDelegate() {
            @Override
            public void onComplete(String reply) {
                done(true);
            }

            @Override
            public void onError(String errorMessage) {
                Logger2.error("cloud sync failed: %s", errorMessage);
                done(false);
            }

            private void done(boolean sent) {
                ArrayList sending = db.getLogRecordsBeingSent();
                for (Object record : sending) ((LogRecordData) record).state = sent ? 3 : 1;
                db.updateLogRecords(sending);
                db.close();
                if (listener != null) listener.onSyncProgress(sent ? count : 0, count, 0);
            }
        });
    }
}
