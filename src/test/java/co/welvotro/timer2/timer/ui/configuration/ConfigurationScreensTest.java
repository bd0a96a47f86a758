/*
 * Drives the configuration screens as a user would, with Robolectric, against a local app server
 * and API server started for each test. Editors are opened by tapping an area, built from the
 * intent that tap started, worked by hand, and their results handed back to the opener, so changes
 * can be read off the configuration's text and the markers the start button passes to the timer.
 * Preset tests also sign in with a token and wait, polling in real time, until the server holds
 * the expected presets. Every test waits in tearDown for any preset sync to finish before the
 * servers stop.
 */
package co.welvotro.timer2.timer.ui.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import co.welvotro.android.InsightApplication;
import co.welvotro.android.network.api.ApiServer;
import co.welvotro.timer2.ShadowBackPress;
import co.welvotro.timer2.backend.AppServer;
import co.welvotro.timer2.model.DurationConfiguration;
import co.welvotro.timer2.model.Marker;
import co.welvotro.timer2.db.model.Preset;
import co.welvotro.timer2.model.BellsConfiguration;
import co.welvotro.timer2.model.Ring;
import co.welvotro.timer2.model.Sound;
import co.welvotro.timer2.timer.ui.configuration.ambient_sounds.AmbientSoundActivity;
import co.welvotro.timer2.timer.ui.configuration.duration.DurationActivity;
import co.welvotro.timer2.timer.ui.configuration.interval_bells.IntervalEventActivity;
import co.welvotro.timer2.timer.ui.configuration.presets.PresetActivity;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import org.robolectric.shadows.ShadowDialog;
import android.widget.SeekBar;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonParser;
import unnamed.DatabaseHelper;
import co.welvotro.timer2.timer.ui.timer.TimerActivity;
import co.welvotro.timer2.utils.TimePicker;

import com.dortevik.zentimerlite2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = InsightApplication.class, shadows = ShadowBackPress.class)
public class ConfigurationScreensTest {
    /**
     * Stored as "sk_token" by signIn and used to read that account's presets off the app server.
     */
    private static final String TOKEN = "c0ffee42";
    private AppServer appServer;
    private ApiServer apiServer;

    /**
     * Sets the launcher's launched flag before any screen opens, and starts both servers anew for
     * each test.
     */
    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(co.welvotro.timer2.LauncherActivity.IS_LAUNCHED, true).commit();
        appServer = AppServer.start();
        apiServer = ApiServer.start();
    }

    @After
    public void tearDown() throws Exception {
        // A preset sync still running when the servers stop would keep the next test's sync from
        // starting.
        await(ConfigurationScreensTest::presetsSynced);
        appServer.stop();
        apiServer.stop();
    }

    /**
     * Up to 600 rounds of a 50 ms real sleep plus 50 ms of main-looper time, about 30 s; if the
     * condition never held, the final assertion fails.
     */
    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** No preset sync runs (one still running would keep the next from starting). */
    private static boolean presetsSynced() {
        // The empty listener only probes: the attach result is negated, so true here means no
        // preset sync was under way to attach to.
        return !co.welvotro.timer2.backend.sync.Synchronizer.attachSyncListener(Preset.class, new co.welvotro.timer2.backend.sync.Synchronizer.OnSyncListener() { });
    }

    private static void idle() {
        // Advances the main looper by one second, running posted and delayed work due by then,
        // such as menus and dialogs opening.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** The working timer, as the home opens it. */
    private static ConfigurationActivity openConfiguration() {
        // setup takes the activity through create, start and resume, and idling settles its pages.
        ConfigurationActivity configuration = Robolectric.buildActivity(ConfigurationActivity.class).setup().get();
        idle();
        return configuration;
    }

    /**
     * Taps the view of the configuration that opens an editor, works the editor as the user with
     * `edit`, and hands the editor's result back as the platform does once it finished.
     */
    private static void edit(Activity configuration, int area, java.util.function.Consumer<Activity> edit) {
        configuration.findViewById(area).performClick();
        // Takes the intent the tap started off the queue, so a later read sees only newer starts.
        Intent intent = shadowOf(configuration).getNextStartedActivity();
        Activity editor;
        try {
            // Built from the intent's component class with that same intent, so the editor gets
            // the extras the configuration sent.
            editor = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        idle();
        edit.accept(editor);
        idle();
        // The editor must have finished itself, or it has no result to hand back.
        assertTrue(editor.isFinishing());
        // Delivers the editor's result code and data to the opener as a result for that intent.
        shadowOf(configuration).receiveResult(intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        idle();
    }

    /** Taps the shown text in the view (a menu item, a dialog's button), or the view around it that takes the tap. */
    private static void tap(View root, String text) {
        View view = withText(root, text);
        // A missing text fails here with the text as the message.
        assertNotNull(text, view);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        idle();
    }

    private static View withText(View view, String text) {
        // Matches the exact full text only, not a part of it.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        // Depth first, children in order; the first match wins, and a view that is not a group has
        // no children to search.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static View menu() {
        // The latest popup window, the menu the "more" button opens.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static String text(Activity configuration, int area) {
        // The summary text inside a configuration area.
        return ((TextView) configuration.findViewById(area).findViewById(R.id.configuration_text)).getText().toString();
    }

    private static ArrayList<Marker> startedMarkers(Activity configuration) {
        // Taps start, checks that the timer screen was started, and returns the markers it was
        // handed under "arg_markers".
        configuration.findViewById(R.id.start).performClick();
        Intent started = shadowOf(configuration).getNextStartedActivity();
        assertEquals(TimerActivity.class.getName(), started.getComponent().getClassName());
        return started.getParcelableArrayListExtra("arg_markers");
    }

    private static boolean onServer(AppServer server, String name) {
        // Each server record holds its preset as a JSON string under "data", parsed here to read
        // its "name".
        return server.presets(TOKEN).values().stream().anyMatch(r ->
                name.equals(JsonParser.parseString(r.get("data").getAsString()).getAsJsonObject().get("name").getAsString()));
    }

    private static void signIn() {
        // The token goes into the app's own preference file, which the sync reads to reach the
        // server as this account.
        RuntimeEnvironment.getApplication().getSharedPreferences("ZenTimerPrefs", Context.MODE_PRIVATE).edit()
                .putString("sk_token", TOKEN).commit();
    }

    @Test
    public void aPresetIsSavedFromTheMenuUnderItsNameAndReachesTheServer() throws Exception {
        signIn();
        ConfigurationActivity configuration = openConfiguration();
        configuration.findViewById(R.id.configuration_more).performClick();
        idle();
        tap(menu(), configuration.getString(R.string.save_preset));
        ((EditText) configuration.findViewById(R.id.label_edit)).setText("Morning");
        // Cancelling the name dialog must store nothing, as the empty list below checks.
        configuration.findViewById(R.id.cancel_button).performClick();
        idle();
        DatabaseHelper helper = InsightApplication.appComponent().get(DatabaseHelper.class);
        assertTrue(Preset.getAllInSequence(helper.getWritableDatabase()).isEmpty());

        configuration.findViewById(R.id.configuration_more).performClick();
        idle();
        tap(menu(), configuration.getString(R.string.save_preset));
        ((EditText) configuration.findViewById(R.id.label_edit)).setText("Evening");
        configuration.findViewById(R.id.save_button).performClick();
        idle();
        // The saved preset is first in sequence, and the sync below must carry it to the server.
        assertEquals("Evening", Preset.getAllInSequence(helper.getWritableDatabase()).get(0).name);
        await(() -> onServer(appServer, "Evening"));
        // After saving, the pager shows page 1, the presets page.
        assertEquals(1, configuration.pager.getCurrentItem());
    }

    @Test
    public void aPresetPickedFromThePresetsPageStartsWithItsOwnBells() throws Exception {
        DatabaseHelper helper = InsightApplication.appComponent().get(DatabaseHelper.class);
        Preset preset = new Preset();
        preset.name = "Dawn";
        // 900000 ms, 15 minutes, of execution with no preparation.
        preset.duration = DurationActivity.buildConfiguration(null, 0, 900000, co.welvotro.timer2.model.MeditationType.DEFAULT);
        preset.starting = co.welvotro.timer2.timer.ui.configuration.ending_bell.EndingBellActivity.buildConfiguration(null, Sound.BELLS.get(1), 1, false);
        preset.ending = co.welvotro.timer2.timer.ui.configuration.ending_bell.EndingBellActivity.buildConfiguration(null, Sound.BELLS.get(4), 1, false);
        preset.save(helper.getWritableDatabase());
        ConfigurationActivity configuration = openConfiguration();
        // Page 1 holds the preset list; idling lets its rows bind.
        configuration.pager.setCurrentItem(1, false);
        idle();
        RecyclerView presets = configuration.findViewById(R.id.fragment_configuration_presets_layout);
        // Tapping the first row starts the preset screen, built below from that intent.
        presets.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent picked = shadowOf(configuration).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(PresetActivity.class, picked).setup().get();
        idle();

        ArrayList<Marker> markers = startedMarkers(screen);
        // The first marker carries the starting bell, the second sits at the 900000 ms end with
        // the ending bell.
        assertEquals(Sound.BELLS.get(1), ((Ring) markers.get(0).mTag).mSound);
        assertEquals(900000, markers.get(1).mStartTime);
        assertEquals(Sound.BELLS.get(4), ((Ring) markers.get(1).mTag).mSound);
    }

    @Test
    public void aPresetRenamedThenDeletedFromItsMenuReachesTheServer() throws Exception {
        signIn();
        DatabaseHelper helper = InsightApplication.appComponent().get(DatabaseHelper.class);
        SQLiteDatabase db = helper.getWritableDatabase();
        Preset preset = new Preset();
        preset.name = "Old name";
        preset.duration = DurationActivity.buildConfiguration(null, 0, 900000, co.welvotro.timer2.model.MeditationType.DEFAULT);
        preset.starting = ConfigurationFragment.createDefaultBell();
        preset.ending = ConfigurationFragment.createDefaultBell();
        // save hands back the stored row, whose id opens the preset screen.
        long id = preset.save(db).getId();

        Activity activity = Robolectric.buildActivity(PresetActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PresetActivity.class).putExtra("preset_id", id)).setup().get();
        // Only due tasks run here, with no clock advance, before the menu is opened.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.configuration_more).performClick();
        idle();
        tap(menu(), activity.getString(R.string.rename));
        ((EditText) activity.findViewById(R.id.label_edit)).setText("Evening sit");
        activity.findViewById(R.id.save_button).performClick();
        // Saves the renamed preset on the screen, which sends it to the server.
        activity.findViewById(R.id.alarm_configuration_save_timer).performClick();

        // The screen closes the database it used; the next reader opens it again.
        assertEquals("Evening sit", Preset.findById(id, Preset.class, helper.getWritableDatabase()).name);
        // Waits for both the server copy under the new name and the local row's remoteId, the link
        // the delete below needs.
        await(() -> onServer(appServer, "Evening sit") && Preset.findById(id, Preset.class, helper.getWritableDatabase()).remoteId != null);
        // The delete's sync would not start while the rename's sync still runs.
        await(ConfigurationScreensTest::presetsSynced);

        // Deleted from its menu, once confirmed: gone here and on the server.
        activity.findViewById(R.id.configuration_more).performClick();
        idle();
        tap(menu(), activity.getString(R.string.preset_delete));
        // Confirms in the dialog; only then is the preset removed.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.delete));
        assertTrue(activity.isFinishing());
        // Gone from both the server's records and the local database.
        await(() -> appServer.presets(TOKEN).isEmpty() && Preset.findById(id, Preset.class, helper.getWritableDatabase()) == null);
    }

    @Test
    public void theAmbientSoundTappedComesBackOntoTheConfigurationAndIntoTheTimer() {
        ConfigurationActivity configuration = openConfiguration();
        // Row 2 of the list is tapped below, so AMBIENT_SOUNDS index 2 is the sound expected back.
        Sound sound = Sound.AMBIENT_SOUNDS.get(2);
        edit(configuration, R.id.ambient_configuration, screen -> {
            RecyclerView list = screen.findViewById(R.id.recycler);
            list.findViewHolderForAdapterPosition(2).itemView.performClick();
            screen.findViewById(R.id.alarm_configuration_save_timer).performClick();
        });

        assertEquals(sound.name, text(configuration, R.id.ambient_configuration));
        // An ambient sound's marker carries the sound itself as its tag, not a ring.
        assertTrue(startedMarkers(configuration).stream().anyMatch(m -> sound.equals(m.mTag)));
    }

    @Test
    public void theEndingBellTappedComesBackOntoTheConfigurationAndIntoTheTimer() {
        ConfigurationActivity configuration = openConfiguration();
        Sound[] tapped = new Sound[1];
        edit(configuration, R.id.ending_bell_configuration, screen -> {
            RecyclerView bells = screen.findViewById(R.id.bell_selector);
            // The bell beside the centred one (the saved one), tapped, comes to the centre.
            int next = bells.getChildAdapterPosition(bells.findChildViewUnder(bells.getWidth() / 2f, bells.getHeight() / 2f)) + 1;
            // The adapter's sound at that position is what the screen should hand back.
            tapped[0] = ((co.welvotro.timer2.timer.ui.configuration.bell_picker.BellAdapter) bells.getAdapter()).getSound(next);
            bells.getLayoutManager().findViewByPosition(next).findViewById(R.id.bell_container).performClick();
            // Idling lets the tapped bell scroll into the centre before saving.
            idle();
            screen.findViewById(R.id.alarm_configuration_save_timer).performClick();
        });

        assertEquals(tapped[0].name, text(configuration, R.id.ending_bell_configuration));
        assertTrue(startedMarkers(configuration).stream().anyMatch(m ->
                m.mStartTime == DurationConfiguration.DEFAULT_EXECUTION_DURATION && tapped[0].equals(((Ring) m.mTag).mSound)));
    }

    @Test
    public void theVolumesSetAreHandedBackOnDone() {
        // The screen starts with both volumes at 100; only the starting one is moved.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VolumeActivity.class)
                .putExtra("arg_starting_sound", Sound.BELLS.get(1)).putExtra("arg_starting_volume", 100)
                .putExtra("arg_ending_sound", Sound.BELLS.get(2)).putExtra("arg_ending_volume", 100);
        Activity activity = Robolectric.buildActivity(VolumeActivity.class, intent).setup().get();
        ((SeekBar) activity.findViewById(R.id.volume_starting_row).findViewById(R.id.volume_row_seek)).setProgress(40);
        activity.findViewById(R.id.interval_event_save).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Done returns the moved starting volume, 40, and the untouched ending volume, 100.
        assertEquals(40, shadowOf(activity).getResultIntent().getIntExtra("starting_volume", -1));
        assertEquals(100, shadowOf(activity).getResultIntent().getIntExtra("ending_volume", -1));
    }

    @Test
    public void anIntervalBellSetAfterTheStartComesBackAsAMarkerOfTheTimerWithItsStrikesAndRepeat() {
        ConfigurationActivity configuration = openConfiguration();
        // Two nested editors: the bells list opened from the configuration, and a bell's editor
        // opened from the list.
        edit(configuration, R.id.interval_configuration, bells -> {
            edit(bells, R.id.listed_intervals__add_new, event -> {
                ((TimePicker) event.findViewById(R.id.time_picker)).setMinutes(2);
                // Taps the count "3" in the strikes picker.
                tap(event.findViewById(R.id.count_picker), "3");
                // Repeat is off by default; turning it on is what shows the repeat picker set
                // next.
                event.findViewById(R.id.interval_event_repeat).performClick(); // repeat on: its picker shows
                ((TimePicker) event.findViewById(R.id.interval_event_repeat_picker)).setMinutes(3);
                event.findViewById(R.id.interval_event_save).performClick();
            });
            // Once a bell is listed, the "none" description is gone from the list.
            assertNull(withText(bells.findViewById(R.id.listed_intervals__container), bells.getString(R.string.interval_bells__configurations__none_description)));
            bells.findViewById(R.id.alarm_configuration_save_timer).performClick();
        });

        assertTrue(configuration.findViewById(R.id.interval_configuration).isActivated());
        // 2 min start is 120000 ms and a 3 min repeat is 180000 ms, with the ring striking 3
        // times.
        assertTrue(startedMarkers(configuration).stream().anyMatch(m -> m.mStartTime == 120000 && m.mRepeatDelay == 180000
                && m.mTag instanceof Ring && ((Ring) m.mTag).mCount == 3));
    }

    /** The repeat interval turned to 0, then within a second the start time: a second later both read 1 s, and so does the bell. */
    @Test
    public void aZeroRepeatIntervalIsCorrectedAlsoWhenTheStartTimeIsZeroedNext() {
        ConfigurationActivity configuration = openConfiguration();
        edit(configuration, R.id.interval_configuration, bells -> {
            edit(bells, R.id.listed_intervals__add_new, event -> {
                event.findViewById(R.id.interval_event_repeat).performClick();
                // Repeat first, then start time, the order in which the later correction must
                // still catch the repeat.
                turnToZero(event.findViewById(R.id.interval_event_repeat_picker));
                turnToZero(event.findViewById(R.id.time_picker));
                // The second of looper time lets the corrections run before saving.
                idle();
                event.findViewById(R.id.interval_event_save).performClick();
            });
            bells.findViewById(R.id.alarm_configuration_save_timer).performClick();
        });

        // Both zeros come back corrected to 1000 ms, one second.
        assertTrue(startedMarkers(configuration).stream().anyMatch(m -> m.mStartTime == 1000 && m.mRepeatDelay == 1000));
    }

    /** Turns each wheel of the time picker to 0, each turn told to the picker as its wheel tells it. */
    private static void turnToZero(TimePicker picker) {
        for (int id : new int[]{R.id.view_time_picker_hour, R.id.view_time_picker_minute, R.id.view_time_picker_second}) {
            co.welvotro.timer2.utils.number_picker.NumberPicker wheel = picker.findViewById(id);
            // A wheel already at 0 is left alone, so no change is reported for it.
            if (wheel.getValue() == 0) continue;
            wheel.setValue(0);
            // setValue alone tells the picker nothing here, so the change is reported the way a
            // turned wheel would report it.
            picker.onValueChanged(wheel, 0);
        }
    }

    /** After a rotation, a tap on the background still turns to the list of the bells set. */
    @Test
    public void theBellsListTurnsToItsBellsAfterARotation() {
        ConfigurationActivity configuration = openConfiguration();
        // Built through its controller so the bells screen can be recreated as on a rotation.
        configuration.findViewById(R.id.interval_configuration).performClick();
        org.robolectric.android.controller.ActivityController<co.welvotro.timer2.timer.ui.configuration.interval_bells.IntervalBellsActivity> bells =
                Robolectric.buildActivity(co.welvotro.timer2.timer.ui.configuration.interval_bells.IntervalBellsActivity.class,
                        shadowOf(configuration).getNextStartedActivity()).setup();
        idle();
        // Adds one bell with the editor's defaults, so the list has something to show.
        edit(bells.get(), R.id.listed_intervals__add_new, event -> event.findViewById(R.id.interval_event_save).performClick());
        // recreate rebuilds the activity and its fragments from saved state.
        bells.recreate();
        idle();
        bells.get().findViewById(R.id.listed_intervals__background).performClick();
        idle();

        // The list's fragment must show its markers child, not keep it hidden.
        assertTrue(bells.get().getSupportFragmentManager().getFragments().stream().anyMatch(listed ->
                listed instanceof co.welvotro.timer2.timer.ui.configuration.interval_bells.ListedIntervalBellsFragment
                        && listed.getChildFragmentManager().getFragments().stream().anyMatch(child ->
                                child instanceof unnamed.MarkersFragment && !child.isHidden())));
    }

    /** A bell of the list tapped twice before the list is laid out again opens its editor once. */
    @Test
    public void aListedBellTappedTwiceOpensItsEditorOnce() {
        ConfigurationActivity configuration = openConfiguration();
        configuration.findViewById(R.id.interval_configuration).performClick();
        Activity bells = Robolectric.buildActivity(co.welvotro.timer2.timer.ui.configuration.interval_bells.IntervalBellsActivity.class,
                shadowOf(configuration).getNextStartedActivity()).setup().get();
        idle();
        edit(bells, R.id.listed_intervals__add_new, event -> event.findViewById(R.id.interval_event_save).performClick());
        // The background tap turns to the list of bells set, laid out by the idle below.
        bells.findViewById(R.id.listed_intervals__background).performClick();
        idle();
        ViewGroup container = bells.findViewById(R.id.listed_intervals__container);
        RecyclerView markers = null;
        // The list is the container's RecyclerView child; the last one found is kept.
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof RecyclerView) markers = (RecyclerView) container.getChildAt(i);
        }
        View row = markers.findViewHolderForAdapterPosition(0).itemView;
        row.performClick();
        // The second tap comes before any layout pass, with no idle between the two.
        row.performClick();

        assertEquals(IntervalEventActivity.class.getName(), shadowOf(bells).getNextStartedActivity().getComponent().getClassName());
        // A single started intent: the queue is empty after the first is taken.
        assertNull(shadowOf(bells).getNextStartedActivity());
    }

    /** Leaving the random bells with listed bells set warns that they are discarded; back closes the warning and keeps the screen. */
    @Test
    public void leavingRandomBellsWarnsThatTheListedOnesAreDiscarded() {
        ConfigurationActivity configuration = openConfiguration();
        edit(configuration, R.id.interval_configuration, bells -> {
            edit(bells, R.id.listed_intervals__add_new, event -> event.findViewById(R.id.interval_event_save).performClick());
            bells.findViewById(R.id.listed_intervals__more__settings).performClick();
            idle();
            // Switches the bells screen to random bells while one listed bell is set.
            tap(menu(), bells.getString(R.string.listed_intervals__more_menu__switch_to_random));
            bells.findViewById(R.id.alarm_configuration_save_timer).performClick();
            // Saving shows a warning instead of finishing.
            android.app.Dialog warning = ShadowDialog.getLatestDialog();
            assertTrue(warning.isShowing());
            // Back dismisses only the warning; the bells screen stays open.
            warning.onBackPressed();
            idle();
            assertTrue(!warning.isShowing() && !bells.isFinishing());
            bells.findViewById(R.id.alarm_configuration_save_timer).performClick();
            // Discarding in the warning saves the random bells and finishes the screen.
            tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), bells.getString(R.string.bells_execution_warning_discard));
        });
        // The configuration then shows one random bell.
        assertEquals(configuration.getString(R.string.random_bells_representation_single, 1), text(configuration, R.id.interval_configuration));
    }

    @Test
    public void theDurationTypedInComesBackOntoTheConfigurationAndIntoTheTimer() {
        ConfigurationActivity configuration = openConfiguration();
        edit(configuration, R.id.duration_configuration, screen -> {
            // A timed sitting shows no open-ended label.
            assertEquals("", ((TextView) screen.findViewById(R.id.duration_presentation)).getText().toString()); // no "Open-ended" over a timed sitting
            TimePicker picker = screen.findViewById(R.id.time_picker);
            picker.setMinutes(12);
            picker.setSeconds(30);
            screen.findViewById(R.id.alarm_configuration_save_timer).performClick();
        });

        // 12 min 30 s is 750000 ms, and the summary reads "Meditation, 12 min 30 s".
        assertEquals("Meditation, 12 min 30 s", text(configuration, R.id.duration_configuration));
        configuration.findViewById(R.id.start).performClick();
        Intent started = shadowOf(configuration).getNextStartedActivity();
        assertEquals(750000, started.getLongExtra("arg_exec_duration", 0));
        // The default -1 makes sure the 0 read back was really sent.
        assertEquals(0, started.getLongExtra("arg_prep_duration", -1)); // the preparation left at its 0 s
    }

    @Test
    public void anOpenEndedSittingRefusesAnEndingBellWithItsMessage() {
        ConfigurationActivity configuration = openConfiguration();
        edit(configuration, R.id.duration_configuration, screen -> {
            // Chooses no duration, an open-ended sitting.
            screen.findViewById(R.id.duration_none).performClick();
            screen.findViewById(R.id.alarm_configuration_save_timer).performClick();
        });
        assertTrue(text(configuration, R.id.duration_configuration).endsWith(configuration.getString(R.string.duration_open_ended)));

        configuration.findViewById(R.id.ending_bell_configuration).performClick();
        idle();
        // The ending bell editor is not started; a dialog shows the zero-duration message instead.
        assertNull(shadowOf(configuration).getNextStartedActivity());
        assertNotNull(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                configuration.getString(R.string.error_ending_bell_zero_duration)));
    }
}
