/*
 * Smoke tests for older app parts under Robolectric: the setup of the share screens, AppUriPath's
 * parsing and building, the player's fade mappers and position filter, and VolumeController's key
 * handling. Two more cover ConstraintLayoutWithLifecycle's disposal on destroy and the today
 * toolbar's click throttling. Each test builds its own activity or objects and shares no state
 * with the others.
 */
package co.welvotro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import co.welvotro.android.base.ConstraintLayoutWithLifecycle;
import co.welvotro.android.player.FadeVolumeMapper;
import co.welvotro.android.today.views.TodayToolbarView;
import co.welvotro.android.player.PositionThresholdFilter;
import co.welvotro.android.player.VolumeFadeMapper;
import co.welvotro.android.ui.module.share.view.ActivityShareToFriends;
import co.welvotro.android.ui.module.share.view.ActivityShareToGroups;
import co.welvotro.android.ui.module.volume.VolumeController;
import co.welvotro.common.model.AppUriPath;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.TestObserver;
import io.reactivex.disposables.Disposables;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OldAndroidTest {

    @Test
    public void shareScreensStart() {
        // The raw Class array is typed per element by the loop variable; setup drives each screen
        // through creation to resume.
        for (Class<? extends AppCompatActivity> screen : new Class[]{ActivityShareToFriends.class, ActivityShareToGroups.class}) {
            AppCompatActivity activity = Robolectric.buildActivity(screen).setup().get();
            ViewGroup content = activity.findViewById(android.R.id.content);
            // A first child under android.R.id.content shows the screen set a content view.
            assertNotNull(content.getChildAt(0));
        }
    }

    @Test
    public void appUriPathTakesTheMostSpecificPrefix() {
        assertEquals(AppUriPath.LIBRARY_MUSIC_PAGE, AppUriPath.fromString("insight://discoverlibraries/topics/music/42"));
        assertEquals(AppUriPath.LIBRARY_TALKS_PAGE, AppUriPath.fromString("insight://discoverlibraries/topics/talks/7"));
        assertEquals(AppUriPath.LIBRARY_TOPICS_PAGE, AppUriPath.fromString("insight://discoverlibraries/topics/sleep"));
        assertEquals(AppUriPath.UNKNOWN, AppUriPath.fromString(null));
        // The id is appended to the path and the title becomes the app_title query parameter,
        // form-encoded so that "My Courses" turns into "My+Courses".
        assertEquals("insight://courses/9?app_title=My+Courses", AppUriPath.getCompleteAppUriPath(AppUriPath.COURSE_PAGE, "9", "My Courses"));
    }

    @Test
    public void playerFadeStepsAndThreshold() throws Exception {
        assertEquals(1f, new FadeVolumeMapper().apply(0L), 1e-6);
        assertEquals(0.5f, new FadeVolumeMapper().apply(20L), 1e-6);
        assertEquals(1f, new VolumeFadeMapper().apply(40L), 1e-6);
        // 39 is refused and 40 passes, so the filter's boundary lies between those two positions.
        assertFalse(new PositionThresholdFilter().test(39L));
        assertTrue(new PositionThresholdFilter().test(40L));
    }

    @Test
    public void volumeKeysStepTheMusicStream() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Starting one step below max means two VOLUME_UP presses would pass max, so the expected
        // value shows the volume stays at max while onKeyDown still reports the key as handled.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max - 1, 0);
        VolumeController controller = new VolumeController(activity);
        SeekBar seekBar = controller.findViewById(unnamed.R.id.seek_bar);

        // The event is null here, so the controller has to act on the keycode alone.
        assertTrue(controller.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null));
        assertTrue(controller.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null));
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The seek bar shows the volume on a scale whose top is 100: max volume reads 100, and
        // muted reads 0.
        assertEquals(100, seekBar.getProgress());

        controller.onKeyDown(KeyEvent.KEYCODE_VOLUME_MUTE, null);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(0, seekBar.getProgress());

        controller.setEnabled(false);
        // Once disabled, onKeyDown returns false, leaving the key unconsumed for other handlers.
        assertFalse(controller.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    @Test
    public void lifecycleViewDisposesItsSubscriptionsOnDestroy() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // Disposables.empty gives a live Disposable whose only job is to record that it was
        // disposed.
        Disposable subscription = Disposables.empty();
        // The instance initializer of the anonymous subclass registers the subscription during
        // construction. The view is never attached to the activity, so disposal has to follow the
        // lifecycle of the context passed in.
        new ConstraintLayoutWithLifecycle(controller.get()) {
            { autoDispose(subscription); }
        };
        assertFalse(subscription.isDisposed());
        controller.destroy();
        assertTrue(subscription.isDisposed());
    }

    @Test
    public void todayToolbarThrottlesButtonClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TodayToolbarView toolbar = new TodayToolbarView(activity);
        // test() subscribes a TestObserver that counts each emitted Unit.
        TestObserver<kotlin.Unit> groups = toolbar.getGroupsClicks().test();
        TestObserver<kotlin.Unit> friends = toolbar.getAddFriendClicks().test();

        toolbar.findViewById(unnamed.R.id.todayToolbarGroupsButton).performClick();
        // Two clicks in immediate succession give one groups emission, so the second falls inside
        // the throttle window; the friends observer shows that groups clicks do not reach the
        // other stream.
        toolbar.findViewById(unnamed.R.id.todayToolbarGroupsButton).performClick();

        groups.assertValueCount(1);
        friends.assertValueCount(0);
    }
}
