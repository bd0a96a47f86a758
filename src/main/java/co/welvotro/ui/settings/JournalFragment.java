/*
 * Runs the journal settings screen: JournalAdapter rows send their actions to onItemAction, which
 * saves the prompt preference, opens viewers and editors, or exports data. A DatabaseHelper opened
 * in onCreate and closed in onDestroy backs the emptiness checks and both exports, and each of
 * those opens a readable database and closes it again. Exports need write access to external
 * storage. onItemAction exports at once only when checkPermissions returns false, and
 * onRequestPermissionsResult runs the matching export when a grant arrives with the same request
 * code. Each export writes a file to the external storage root and passes it to a share chooser
 * through a FileProvider URI.
 */
package co.welvotro.ui.settings;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.welvotro.android.ui.module.view.InsightToolbar;
import co.welvotro.timer.ui.view.InsightDialog;
import co.welvotro.timer2.db.model.BaseEntity;
import co.welvotro.timer2.db.model.Session;
import co.welvotro.ui.activity.ActivityAddSession;
import co.welvotro.ui.fragment.FragmentNativeStats;

import com.dortevik.zentimerlite2.ZtLogList;
import com.dortevik.zentimerlite2.ZtNewJournal;
import com.dortevik.zentimerlite2.ZtShowJournal;
import com.dortevik.zentimerlite2.ZtUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.AppUtils;
import unnamed.BaseSettingsFragment;
import unnamed.DatabaseHelper;
import unnamed.IoUtils;
import unnamed.LoggedInUser;
import unnamed.QueryBuilder;

public class JournalFragment extends BaseSettingsFragment implements JournalAdapter.OnItemActionListener {

    /**
     * The two request codes tell onRequestPermissionsResult which export to run; it ignores
     * results with any other code.
     */
    private static final int LOG_PERMISSION_REQUEST = 101;
    private static final int JOURNAL_PERMISSION_REQUEST = 202;

    /**
     * Created and opened in onCreate and closed in onDestroy, so every query helper must run
     * between those two calls.
     */
    private DatabaseHelper mDbHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDbHelper = new DatabaseHelper(getActivity());
        mDbHelper.open();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131558574, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final InsightToolbar toolbar = view.findViewById(2131364084);
        toolbar.setBackgroundColor(ContextCompat.getColor(view.getContext(), 2131100068));
        toolbar.setTitle(getString(2131887499));

        LoggedInUser insightUser = loggedInUserRepository.getUser();
        // The switch state is written onto the shared enum constant before the adapter exists, so
        // the first bind shows the saved value; when there is no user, the switch shows as off.
        JournalAdapter.Item.JOURNAL_PROMPT.checked = insightUser != null && insightUser.journalPromptEnabled;

        FragmentActivity activity = getActivity();
        JournalAdapter adapter = new JournalAdapter(activity, this);
        RecyclerView recyclerView = view.findViewById(2131363742);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mDbHelper != null) {
            mDbHelper.close();
        }
    }

    @Override
    public void onItemAction(JournalAdapter.Item item) {
        final String message;

        switch (item) {
            case JOURNAL_PROMPT:
                // JournalAdapter sets item.checked before calling here, so this saves the switch
                // state the user just chose and logs which way it went through mParticleLogger.
                loggedInUserRepository.preferences.setJournalPrompt(item.checked);
                if (item.checked) {
                    mParticleLogger.logJournalPromptEnabled();
                } else {
                    mParticleLogger.logJournalPromptDisabled();
                }
                break;
            case VIEW_JOURNAL:
                // When no session has notes, a cancelable dialog explains this instead of starting
                // ZtShowJournal.
                if (!hasJournalEntries()) {
                    InsightDialog.Builder builder = new InsightDialog.Builder(getActivity());
                    builder.statusBarVisibility = InsightDialog.StatusBarVisibility.TRANSPARENT;
                    builder.cancelable = true;
                    builder.setMessage(2131886824)
                            .setNeutralButton(2131887232, null)
                            .show();
                } else {
                    startActivity(new Intent(getActivity(), ZtShowJournal.class));
                }
                break;
            case ADD_JOURNAL_ENTRY:
                ZtNewJournal.start(this);
                break;
            case VIEW_LOG_AND_STATISTICS:
                // The log follows the same pattern: the dialog appears only when hasLogEntries
                // finds nothing.
                if (!hasLogEntries()) {
                    InsightDialog.Builder builder = new InsightDialog.Builder(getActivity());
                    builder.statusBarVisibility = InsightDialog.StatusBarVisibility.TRANSPARENT;
                    builder.cancelable = true;
                    builder.setMessage(2131886825)
                            .setNeutralButton(2131887232, null)
                            .show();
                } else {
                    startActivity(new Intent(getActivity(), ZtLogList.class));
                }
                break;
            case ADD_LOG_ENTRY:
                ActivityAddSession.start(getActivity());
                break;
            case NATIVE_STATS:
                FragmentNativeStats.start(getContext(), getString(2131887499));
                break;
            case EXPORT_JOURNAL:
                // Each export checks for data first, so an empty export only shows a short toast
                // and never asks for permission.
                if (!hasJournalEntries()) {
                    Toast.makeText(getContext(), 2131886824, Toast.LENGTH_SHORT).show();
                } else if (!checkPermissions(JOURNAL_PERMISSION_REQUEST, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    exportJournal();
                }
                break;
            case EXPORT_LOG:
                if (!hasLogEntries()) {
                    Toast.makeText(getContext(), 2131886825, Toast.LENGTH_SHORT).show();
                } else if (!checkPermissions(LOG_PERMISSION_REQUEST, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    exportLog();
                }
                break;
            default:
                message = "Unexpected item action on: ".concat(String.valueOf(item));
                Log.w(TAG, message);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode != LOG_PERMISSION_REQUEST && requestCode != JOURNAL_PERMISSION_REQUEST) {
            return;
        }

        boolean granted = false;

        // If the permission appears more than once, the last matching result decides; an empty
        // permissions array leaves granted false.
        for (int i = 0; i < permissions.length; i++) {
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }

        // The rationale check runs before granted is looked at, so whenever a rationale should be
        // shown the user gets the explanation dialog, whose neutral button asks again with the
        // same request code.
        if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            new InsightDialog.Builder(getContext())
                    .setTitle(2131886826)
                    .setMessage((CharSequence) getPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    .setNeutralButton(2131887232, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            requestPermissions(requestCode, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                        }
                    })
                    .setPositiveButton(2131886272, null)
                    .show();

        } else if (granted) {

            switch (requestCode) {
                case LOG_PERMISSION_REQUEST:
                    exportLog();
                    break;
                case JOURNAL_PERMISSION_REQUEST:
                    exportJournal();
                    break;
            }

        } else {
            // This branch is reached when access was denied and no rationale is due, so the only
            // route offered is the app's system settings page through AppUtils.openAppSettings.
            final Context context = getContext();

            new InsightDialog.Builder(context)
                    .setTitle(2131886826)
                    .setMessage(2131886828)
                    .setNeutralButton(2131887234, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            AppUtils.openAppSettings(context);
                        }
                    })
                    .setPositiveButton(2131886272, null)
                    .show();
        }
    }

    @Override
    public String getPermissionRationale(String permission) {
        // Only WRITE_EXTERNAL_STORAGE has a rationale; any other permission gets null.
        switch (permission) {
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return getString(2131886827);
        }

        return null;
    }

    private boolean hasJournalEntries() {
        boolean hasEntries;

        SQLiteDatabase readableDatabase = mDbHelper.getReadableDatabase();

        QueryBuilder query = new QueryBuilder("sessions");
        // Notes count only when they are neither NULL nor an empty string, and a limit of one row
        // is enough because moveToFirst only needs one match.
        query.selection = String.format(Locale.ENGLISH, "%s IS NOT NULL AND %s != ''", "notes", "notes");
        query.limit = "1";
        Cursor cursor = query.query(readableDatabase);

        hasEntries = cursor.moveToFirst();
        cursor.close();
        // The database is closed here while mDbHelper stays open; the next check or export asks
        // for a database again.
        readableDatabase.close();

        return hasEntries;
    }

    private boolean hasLogEntries() {
        boolean hasEntries;

        Class entityClass = Session.class;
        SQLiteDatabase readableDatabase = mDbHelper.getReadableDatabase();
        // Session rows count through BaseEntity.existsAny, with no filter on notes or duration,
        // unlike the journal check.
        hasEntries = BaseEntity.existsAny(entityClass, readableDatabase);
        readableDatabase.close();

        return hasEntries;
    }

    private void exportJournal() {
        BufferedOutputStream out = null;
        try {
            final String fileName = "stillpoint_journal.txt";
            // The file goes to the root of external storage under a fixed name, so each export
            // overwrites the previous one.
            final String exportFilePath = Environment.getExternalStorageDirectory().getPath() + "/" + fileName;
            final FileOutputStream fOut = new FileOutputStream(exportFilePath);
            out = new BufferedOutputStream(fOut);
            boolean firstSession = true;
            String position;
            SQLiteDatabase readableDatabase = mDbHelper.getReadableDatabase();
            List<Session> sessions = Session.loadAllNotDeleted(readableDatabase);
            // The order from loadAllNotDeleted is reversed before writing, so the file lists
            // sessions in the opposite order to the one they load in.
            Collections.reverse(sessions);
            readableDatabase.close();

            for (Session session : sessions) {
                // Sessions without notes are skipped and do not clear firstSession, so a separator
                // only ever sits between two written entries.
                if (!TextUtils.isEmpty(session.notes)) {
                    if (firstSession) {
                        firstSession = false;
                    } else {
                        out.write("\r\n\r\n================================\r\n\r\n".getBytes());
                    }

                    // A positive duration picks one heading format, and zero or less picks the
                    // other; both take the session start time formatted by ZtUtil.
                    if (session.duration > 0) {
                        position = getString(2131886822, ZtUtil.formatDateTime(new Date(session.startTime)));
                    } else {
                        position = getString(2131886821, ZtUtil.formatDateTime(new Date(session.startTime)));
                    }

                    out.write(position.getBytes());

                    // For a session with a duration, the next line states that duration; otherwise
                    // only a line break is written before the notes.
                    String iSText = "\r\n";
                    if (session.duration > 0) {
                        iSText = getString(2131886820, ZtUtil.formatDuration(session.duration));
                    }

                    out.write(iSText.getBytes());
                    out.write(session.notes.getBytes());
                }
            }

            // The stream is closed before sharing so the file is complete when another app reads
            // it; closeQuietly in finally then acts on a stream that is already closed.
            out.flush();
            out.close();

            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // getFileUri wraps the path in a FileProvider content URI, and the read flag lets the
            // receiving app open it.
            intent.putExtra(Intent.EXTRA_STREAM, getFileUri(exportFilePath));
            intent.putExtra(Intent.EXTRA_SUBJECT, "Stillpoint Journal");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            startActivity(Intent.createChooser(intent, getString(2131886823)));
        } catch (Exception e) {
            Log.w(TAG, "Failed to export journal!", e);
            Toast.makeText(getContext(), "Could not export the journal.", Toast.LENGTH_SHORT).show();
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    private void exportLog() {
        BufferedOutputStream out = null;
        try {
            final String fileName = "stillpoint_log.csv";
            final String exportFilePath = Environment.getExternalStorageDirectory().getPath() + "/" + fileName;
            final FileOutputStream fOut = new FileOutputStream(exportFilePath);
            out = new BufferedOutputStream(fOut);

            // headers
            out.write(getString(2131886819).getBytes());

            SQLiteDatabase readableDatabase = mDbHelper.getReadableDatabase();
            List<Session> sessions = Session.loadAllNotDeleted(readableDatabase);
            Collections.reverse(sessions);
            readableDatabase.close();

            for (Session session : sessions) {
                // Sessions with zero duration are left out of the CSV, while the journal export
                // keeps them if they have notes.
                if (session.duration == 0) {
                    continue;
                }

                out.write(ZtUtil.formatCsvDate(new Date(session.startTime)).getBytes());
                out.write(",".getBytes());

                final String duration = AppUtils.formatDuration(session.duration, true, true);
                out.write(duration.getBytes());
                out.write(",".getBytes());

                // Null preset names and meditation types become empty fields, so a session with
                // neither ends its row as date,duration,, followed by CRLF.
                out.write(session.presetName == null ? "".getBytes() : session.presetName.getBytes());
                out.write(",".getBytes());

                out.write(session.getMeditationType() == null ? "".getBytes() : session.getMeditationType().getBytes());
                out.write("\r\n".getBytes());
            }

            out.flush();
            out.close();

            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/csv");
            intent.putExtra(Intent.EXTRA_STREAM, getFileUri(exportFilePath));
            intent.putExtra(Intent.EXTRA_SUBJECT, "Stillpoint Log");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            startActivity(Intent.createChooser(intent, getString(2131886818)));

        } catch (Exception e) {
            Log.w(TAG, "Failed to export log!", e);
            Toast.makeText(getContext(), "Could not export the log.", Toast.LENGTH_SHORT).show();
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    /**
     * The authority is the package name plus .fileprovider, which must match a FileProvider
     * declared for the app; requireActivity throws if the fragment is detached.
     */
    private Uri getFileUri(String path) {
        return FileProvider.getUriForFile(requireActivity(),
                requireActivity().getPackageName() + ".fileprovider",
                new File(path));
    }
}
