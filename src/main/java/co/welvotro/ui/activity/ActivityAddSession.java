/*
 * Lets the user log a past meditation session by hand: a type from a popup list, a start date and
 * time from picker dialogs, and hours, minutes and seconds. The fields are prefilled from
 * DataCache entries that the previous save wrote with a 30-minute lifetime. The pickers write into
 * the shared calendar, which holds the chosen start. Saving checks, in order, for a type, a
 * positive duration, a start that is not in the future, and no overlap with stored sessions. Only
 * then does it write a Session, start its sync, cache the entered values and close the screen.
 */
package co.welvotro.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.welvotro.ga.GaScreen;
import co.welvotro.timer2.backend.sync.SyncStatus;
import co.welvotro.timer2.backend.sync.Synchronizer;
import co.welvotro.timer2.db.model.Session;
import co.welvotro.timer2.model.MeditationType;
import co.welvotro.timer.ui.view.InsightDialog;
import co.welvotro.ui.views.AddSessionValueView;

import com.dortevik.zentimerlite2.ZtUtil;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import unnamed.AppUtils;
import unnamed.DataCache;
import unnamed.Logger2;
import unnamed.MedTypeAdapter;
import unnamed.QueryBuilder;
import unnamed.R;

public class ActivityAddSession extends BaseActivity implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    public static void start(final Activity activity) {
        final Intent intent = new Intent(activity, ActivityAddSession.class);
        activity.startActivity(intent);
        // Opens the screen with a fade-in and slide-down transition.
        activity.overridePendingTransition(R.anim.activity_alpha0_to_alpha1, R.anim.activity_slide_out_to_down);
    }

    // The graph's analytics under the type this screen calls (the base holds it as its supertype).
    @javax.inject.Inject public co.welvotro.android.analytics.mparticle.MParticleLogger mParticleLogger;

    AddSessionValueView medTypeField;
    PopupWindow medTypePopup;
    private AddSessionValueView dateField;
    private AddSessionValueView timeField;
    private AddSessionValueView hourField;
    private AddSessionValueView minuteField;
    private AddSessionValueView secondField;
    private ImageButton backButton;
    private TextView saveButton;

    /**
     * Chosen session start. It is created in onCreate after the click listeners are set; the
     * listeners only read it when tapped.
     */
    private Calendar calendar;
    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, MMM dd yyyy", Locale.getDefault());
    private SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_session);

        GaScreen.ADD_LOG_ENTRY.hit(this);

        backButton = (ImageButton) findViewById(R.id.backButton);
        saveButton = (TextView) findViewById(R.id.saveButton);

        medTypeField = (AddSessionValueView) findViewById(R.id.medTypeField);
        dateField = (AddSessionValueView) findViewById(R.id.dateField);
        timeField = (AddSessionValueView) findViewById(R.id.timeField);
        hourField = (AddSessionValueView) findViewById(R.id.hourField);
        minuteField = (AddSessionValueView) findViewById(R.id.minField);
        secondField = (AddSessionValueView) findViewById(R.id.secField);

        medTypeField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built on the first tap and reused on later taps.
                if (medTypePopup == null) {

                    View popupView = getLayoutInflater().inflate(R.layout.popup_add_session_med_type, null);
                    RecyclerView recyclerView = (RecyclerView) popupView.findViewById(R.id.list);
                    recyclerView.setLayoutManager(new LinearLayoutManager(ActivityAddSession.this));
                    MedTypeAdapter adapter = new MedTypeAdapter(ActivityAddSession.this);
                    adapter.items = Arrays.asList(getResources().getStringArray(R.array.add_session_meditation_types));
                    adapter.notifyDataSetChanged();
                    adapter.listener = new MedTypeAdapter.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(String name) {
                            medTypeField.setValue(name);
                            medTypePopup.dismiss();
                            medTypeField.clearFocus();
                        }
                    };
                    recyclerView.setAdapter(adapter);

                    float rowHeight = getResources().getDimension(R.dimen.add_session_popup_row_height);
                    float topBottomPadding = AppUtils.dpToPx(8.0F);
                    // The popup fits every row plus 8 dp of padding at the top and at the bottom.
                    // For example, five rows of 48 px at a density of 2 give 5 * 48 + 2 * 16 = 272
                    // px.
                    float totalHeight = rowHeight * adapter.getItemCount() + topBottomPadding * 2;

                    medTypePopup = new PopupWindow(
                            popupView, medTypeField.getWidth(), (int) totalHeight, true);
                    medTypePopup.setFocusable(true);
                    medTypePopup.setTouchable(true);
                    medTypePopup.setOutsideTouchable(true);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        medTypePopup.setElevation(10);
                    }
                    // A background drawable is set so that taps outside can dismiss the popup on
                    // older platform versions too.
                    medTypePopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                }
                // The negative offset of the field's height places the popup over the field
                // instead of below it.
                medTypePopup.showAsDropDown(medTypeField, 0, -medTypeField.getHeight());


                // hide the keyboard in case it's there
                AppUtils.hideKeyboard(getWindow());
                medTypeField.requestFocus();
            }
        });
        dateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (datePickerDialog == null) {
                    datePickerDialog = DatePickerDialog.newInstance(ActivityAddSession.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                } else {
                    // A reused dialog is reinitialised so it opens on the currently chosen date,
                    // not on the date it first showed.
                    datePickerDialog.initialize(ActivityAddSession.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                }
                datePickerDialog.setVersion(DatePickerDialog.Version.VERSION_2);

                datePickerDialog.setAccentColor(Color.parseColor("#EA544C"));

                datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
                dateField.requestFocus();
            }
        });
        timeField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timePickerDialog == null) {
                    // The final false selects 12-hour mode, matching the "h:mm a" display format.
                    timePickerDialog = TimePickerDialog.newInstance(ActivityAddSession.this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND), false);
                } else {
                    timePickerDialog.initialize(ActivityAddSession.this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND), false);
                }
                timePickerDialog.setVersion(TimePickerDialog.Version.VERSION_2);
                timePickerDialog.setAccentColor(Color.parseColor("#EA544C"));

                timePickerDialog.show(getFragmentManager(), "Timepickerdialog");
                timeField.requestFocus();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is logged before validation, so taps that fail a check are counted too.
                mParticleLogger.logAddSessionSaved();

                // hide the keyboard
                AppUtils.hideKeyboard(getWindow());

                // remove focus from any field
                hourField.clearFocus();
                minuteField.clearFocus();
                secondField.clearFocus();

                // check all the fields
                // check med name
                if (TextUtils.isEmpty(medTypeField.getValue())) {
                    ZtUtil.showToast(ActivityAddSession.this, getString(R.string.auto_log_toast_please_enter_a_meditation_name));
                    return;
                }
                // check durations fields
                float hours = 0;
                try {
                    // A field that doesn't parse as a number counts as zero.
                    hours = Float.valueOf(hourField.getValue());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                float minutes = 0;
                try {
                    minutes = Float.valueOf(minuteField.getValue());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                float seconds = 0;
                try {
                    seconds = Float.valueOf(secondField.getValue());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // Builds the duration in seconds. For example, 1 h, 30 min and 15 s give 3600 +
                // 1800 + 15 = 5415.
                float duration = hours * 3600 + minutes * 60 + seconds;
                if (duration <= 0) {
                    ZtUtil.showToast(ActivityAddSession.this, getString(R.string.auto_log_toast_please_enter_a_duration));
                    return;
                }

                // check time. the chosen time can't be in the future
                long selectedTimeMillis = calendar.getTime().getTime();
                // A start later than the current time is rejected.
                if (selectedTimeMillis > Calendar.getInstance().getTime().getTime()) {
                    ZtUtil.showToast(ActivityAddSession.this, getString(R.string.auto_log_toast_please_enter_a_time));
                    return;
                }

                // check if the session does not overlap existing sessions from the DB
                SQLiteDatabase db;
                try {
                    db = getWritableDatabase();
                } catch (Exception ex) {
                    Logger2.e(ex.getLocalizedMessage());
                    ZtUtil.showToast(ActivityAddSession.this, getString(R.string.add_session_save_failed));
                    return;
                }

                // check if the selected time and duration does not overlap any previous sessions
                final String chosenStartSqliteValue = String.valueOf(selectedTimeMillis / 1000 * 1000);
                final String chosenFinishSqliteValue = String.valueOf(
                        (selectedTimeMillis / 1000 * 1000) +
                        (((long) duration) * 1000)

                );
                // using time = start_time + (duration * 1000)
                QueryBuilder sessionQuery = new QueryBuilder("sessions");
                // A stored session that is not marked deleted overlaps if it starts at or before
                // the chosen finish and ends (start_time plus duration in seconds times 1000) at
                // or after the chosen start. Touching endpoints count as an overlap.
                sessionQuery.selection =
                        String.format(Locale.ENGLISH,
                                "%s != '%s' AND %s <= %d" +
                                " AND (%s + %s * 1000) >= %d"
                                    , "sync_status"
                                    , SyncStatus.DELETED
                                    , "start_time"
                                    , Long.parseLong(chosenFinishSqliteValue)
                                    , "start_time"
                                    , "duration"
                                    , Long.parseLong(chosenStartSqliteValue)
                        );
                sessionQuery.projection = new String[]{"_id"};
                Cursor cursor = sessionQuery.query(db);
                // Any matching row means an overlap.
                final boolean isOverlapping = cursor.moveToFirst();
                cursor.close();
                if (isOverlapping) {
                    // The database is closed on this early return, as it is after a successful
                    // save.
                    db.close();
                    new InsightDialog.Builder(ActivityAddSession.this)
                            .setMessage(R.string.add_session_time_overlap)
                            .setPositiveButton(R.string.ok_button, null)
                            .setCancelable(true)
                            .show();
                    return;
                }


                // saving this quicklog
                Session s = new Session();

                // The fraction of a second is dropped, matching the finish time used in the
                // overlap check.
                s.duration = (int) duration;
                s.meditationType = MeditationType.parse(medTypeField.getValue()).toString();
                s.notes = "";
                s.presetName = "";
                s.addFlag("M");
                // Uses the full calendar time, not the second-truncated value used in the query.
                s.startTime = calendar.getTime().getTime();

                // The saved session returned by save is the one handed to the synchronizer.
                final Session session = s.save(db);
                db.close();

                // sync the new session
                Synchronizer.syncSessions(session);

                // save meditation type and time in the cache
                String medType = medTypeField.getValue();
                // Each cache entry lives 30 * 60 * 1000 = 1,800,000 ms, or 30 minutes. Reopening
                // within that window prefills the form from these values.
                DataCache.getInstance(ActivityAddSession.this).put("cache_key_add_session_last_med_type", medType, 30 * 60 * 1000L, Boolean.TRUE);
                long medTime = calendar.getTimeInMillis();
                DataCache.getInstance(ActivityAddSession.this).put("cache_key_add_session_last_med_time", Long.valueOf(medTime), 30 * 60 * 1000L, Boolean.TRUE);
                // An empty field removes its entry, so it comes back blank instead of showing an
                // older value.
                if (!TextUtils.isEmpty(hourField.getValue())) {
                    DataCache.getInstance(ActivityAddSession.this).put("cache_key_add_session_last_hour", hourField.getValue(), 30 * 60 * 1000L, Boolean.TRUE);
                } else {
                    DataCache.getInstance(ActivityAddSession.this).remove("cache_key_add_session_last_hour");
                }
                if (!TextUtils.isEmpty(minuteField.getValue())) {
                    DataCache.getInstance(ActivityAddSession.this).put("cache_key_add_session_last_min", minuteField.getValue(), 30 * 60 * 1000L, Boolean.TRUE);
                } else {
                    DataCache.getInstance(ActivityAddSession.this).remove("cache_key_add_session_last_min");
                }
                if (!TextUtils.isEmpty(secondField.getValue())) {
                    DataCache.getInstance(ActivityAddSession.this).put("cache_key_add_session_last_sec", secondField.getValue(), 30 * 60 * 1000L, Boolean.TRUE);
                } else {
                    DataCache.getInstance(ActivityAddSession.this).remove("cache_key_add_session_last_sec");
                }
                // Closes through onBackPressed to get the same keyboard hiding and exit animation.
                onBackPressed();
            }
        });

        // The start defaults to now, unless a cached start from a recent save exists.
        calendar = Calendar.getInstance();

        Long lastMedTime = DataCache.getInstance(this).get("cache_key_add_session_last_med_time", Long.class);
        if (lastMedTime != null && lastMedTime > 0) {
            calendar.setTimeInMillis(lastMedTime);
        }
        String lastHour = DataCache.getInstance(this).get("cache_key_add_session_last_hour", String.class);
        String lastMin = DataCache.getInstance(this).get("cache_key_add_session_last_min", String.class);
        String lastSec = DataCache.getInstance(this).get("cache_key_add_session_last_sec", String.class);
        hourField.setValue(lastHour);
        minuteField.setValue(lastMin);
        secondField.setValue(lastSec);

        String medType = DataCache.getInstance(this).get("cache_key_add_session_last_med_type", String.class);
        if (TextUtils.isEmpty(medType)) {
            // With no cached type, the form starts with MEDITATION.
            medType = MeditationType.MEDITATION.toString();
        }
        medTypeField.setValue(medType);

        updateDateField();
        updateTimeField();
    }

    @Override
    public final void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, the same as Calendar.MONTH, so it is stored as given.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        updateDateField();
    }

    @Override
    public final void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        updateTimeField();
        // After the time is set, the keyboard opens on the hour field 300 ms later. This is
        // skipped if the activity is already finishing.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isFinishing()) return;
                AppUtils.showKeyboard(hourField.getEditText());
            }
        }, 300);
    }

    private void updateTimeField() {
        String time = timeFormat.format(calendar.getTime());
        timeField.setValue(time);
    }

    private void updateDateField() {
        String date = dateFormat.format(calendar.getTime());
        dateField.setValue(date);
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard before finishing, and replaces the default exit with a fade-out.
        AppUtils.hideKeyboard(getWindow());
        finish();
        overridePendingTransition(0, R.anim.activity_alpha1_to_alpha0);
    }
}
