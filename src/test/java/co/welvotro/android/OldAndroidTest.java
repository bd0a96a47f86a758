package co.welvotro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import co.welvotro.android.player.FadeVolumeMapper;
import co.welvotro.android.player.PositionThresholdFilter;
import co.welvotro.android.player.VolumeFadeMapper;
import co.welvotro.android.ui.module.share.view.ActivityShareToFriends;
import co.welvotro.android.ui.module.share.view.ActivityShareToGroups;
import co.welvotro.common.model.AppUriPath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OldAndroidTest {

    @Test
    public void shareScreensStart() {
        for (Class<? extends AppCompatActivity> screen : new Class[]{ActivityShareToFriends.class, ActivityShareToGroups.class}) {
            AppCompatActivity activity = Robolectric.buildActivity(screen).setup().get();
            ViewGroup content = activity.findViewById(android.R.id.content);
            assertNotNull(content.getChildAt(0));
        }
    }

    @Test
    public void appUriPathTakesTheMostSpecificPrefix() {
        assertEquals(AppUriPath.LIBRARY_MUSIC_PAGE, AppUriPath.fromString("insight://discoverlibraries/topics/music/42"));
        assertEquals(AppUriPath.LIBRARY_TALKS_PAGE, AppUriPath.fromString("insight://discoverlibraries/topics/talks/7"));
        assertEquals(AppUriPath.LIBRARY_TOPICS_PAGE, AppUriPath.fromString("insight://discoverlibraries/topics/sleep"));
        assertEquals(AppUriPath.UNKNOWN, AppUriPath.fromString(null));
        assertEquals("insight://courses/9?app_title=My+Courses", AppUriPath.getCompleteAppUriPath(AppUriPath.COURSE_PAGE, "9", "My Courses"));
    }

    @Test
    public void playerFadeStepsAndThreshold() throws Exception {
        assertEquals(1f, new FadeVolumeMapper().apply(0L), 1e-6);
        assertEquals(0.5f, new FadeVolumeMapper().apply(20L), 1e-6);
        assertEquals(1f, new VolumeFadeMapper().apply(40L), 1e-6);
        assertFalse(new PositionThresholdFilter().test(39L));
        assertTrue(new PositionThresholdFilter().test(40L));
    }
}
