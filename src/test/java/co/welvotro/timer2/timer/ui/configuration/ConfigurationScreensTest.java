package co.welvotro.timer2.timer.ui.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import android.widget.EditText;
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
    private AppServer appServer;
    private ApiServer apiServer;

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(co.welvotro.timer2.LauncherActivity.IS_LAUNCHED, true).commit();
        appServer = AppServer.start();
        apiServer = ApiServer.start();
    }

    @After
    public void tearDown() {
        appServer.stop();
        apiServer.stop();
    }

    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void aPresetRenamedAndSavedIsStoredAndSynced() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("ZenTimerPrefs", Context.MODE_PRIVATE).edit()
                .putString("sk_token", "c0ffee42").commit();
        DatabaseHelper helper = InsightApplication.appComponent().get(DatabaseHelper.class);
        SQLiteDatabase db = helper.getWritableDatabase();
        Preset preset = new Preset();
        preset.name = "Old name";
        preset.duration = DurationActivity.buildConfiguration(null, 0, 900000, co.welvotro.timer2.model.MeditationType.DEFAULT);
        preset.starting = ConfigurationFragment.createDefaultBell();
        preset.ending = ConfigurationFragment.createDefaultBell();
        long id = preset.save(db).getId();

        Activity activity = Robolectric.buildActivity(PresetActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PresetActivity.class).putExtra("preset_id", id)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.label_edit)).setText("Evening sit");
        activity.findViewById(R.id.alarm_configuration_save_timer).performClick();

        // The screen closes the database it used; the next reader opens it again.
        assertEquals("Evening sit", Preset.findById(id, Preset.class, helper.getWritableDatabase()).name);
        await(() -> appServer.presets("c0ffee42").values().stream().anyMatch(r ->
                "Evening sit".equals(JsonParser.parseString(r.get("data").getAsString()).getAsJsonObject().get("name").getAsString())));
    }

    @Test
    public void theAmbientSoundTappedIsHandedBackOnSave() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AmbientSoundActivity.class)
                .putExtra("arg_execution_duration", DurationConfiguration.createDefault())
                .putExtra("arg_starting_bell_ring", new Ring(Sound.NO_SOUND, 1, false))
                .putExtra("arg_end_bell_ring", new Ring(Sound.NO_SOUND, 1, false));
        Activity activity = Robolectric.buildActivity(AmbientSoundActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        Sound sound = Sound.AMBIENT_SOUNDS.get(2);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        activity.findViewById(R.id.alarm_configuration_save_timer).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        BellsConfiguration ambient = shadowOf(activity).getResultIntent().getParcelableExtra("arg_configuration");
        assertEquals(sound, ambient.markers.get(0).mTag);
    }

    @Test
    public void theVolumesSetAreHandedBackOnDone() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VolumeActivity.class)
                .putExtra("arg_starting_sound", Sound.BELLS.get(1)).putExtra("arg_starting_volume", 100)
                .putExtra("arg_ending_sound", Sound.BELLS.get(2)).putExtra("arg_ending_volume", 100);
        Activity activity = Robolectric.buildActivity(VolumeActivity.class, intent).setup().get();
        ((SeekBar) activity.findViewById(R.id.volume_starting_row).findViewById(R.id.volume_row_seek)).setProgress(40);
        activity.findViewById(R.id.interval_event_save).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(40, shadowOf(activity).getResultIntent().getIntExtra("starting_volume", -1));
        assertEquals(100, shadowOf(activity).getResultIntent().getIntExtra("ending_volume", -1));
    }

    @Test
    public void anIntervalBellSetAfterTheStartIsHandedBackAsAMarker() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntervalEventActivity.class)
                .putExtra("arg_duration", 600000L).putExtra("sound_occurrences", new java.util.HashMap<Sound, Integer>());
        Activity activity = Robolectric.buildActivity(IntervalEventActivity.class, intent).setup().get();
        TimePicker picker = activity.findViewById(R.id.time_picker);
        picker.setMinutes(2);
        activity.findViewById(R.id.interval_event_save).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Marker marker = shadowOf(activity).getResultIntent().getParcelableExtra("result_marker");
        assertEquals(120000, marker.mStartTime);
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("result_is_new_marker", false));
    }

    @Test
    public void theDurationTypedInIsHandedBackOnSave() {
        Activity activity = Robolectric.buildActivity(DurationActivity.class).setup().get();
        TimePicker picker = activity.findViewById(R.id.time_picker);
        picker.setMinutes(12);
        picker.setSeconds(30);
        activity.findViewById(R.id.alarm_configuration_save_timer).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        DurationConfiguration duration = shadowOf(activity).getResultIntent().getParcelableExtra("arg_configuration");
        assertEquals(750000, duration.executionDuration);
    }

    @Test
    public void theWorkingTimerStartsATimerSessionWithItsBells() {
        ConfigurationActivity activity = Robolectric.buildActivity(ConfigurationActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.start).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TimerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(DurationConfiguration.DEFAULT_EXECUTION_DURATION, started.getLongExtra("arg_exec_duration", 0));
        ArrayList<Marker> markers = started.getParcelableArrayListExtra("arg_markers");
        assertNotNull(markers);
    }
}
