/*
 * Covers ProfileImageUploader in two cases. In the first, the launcher flag is set, the package
 * manager gets a gallery that answers the image-pick intent, and a content URI supplies a
 * three-byte picture. The result of that pick is fed back to the screen and its upload button is
 * clicked. The test then waits for the screen to finish with RESULT_UPLOAD_DONE and checks that
 * AppServer stored a picture for the signed-in user. In the second case the flag is not set, and
 * the screen opens LauncherActivity and finishes.
 */
package co.welvotro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.dortevik.zentimerlite2.R;

import java.io.ByteArrayInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import co.welvotro.android.InsightApplication;
import co.welvotro.android.users.User;
import co.welvotro.timer2.LauncherActivity;
import co.welvotro.timer2.backend.AppServer;
import unnamed.LoggedInUserRepository;

@RunWith(RobolectricTestRunner.class)
@Config(application = InsightApplication.class)
public class ProfileImageUploaderTest {
    private AppServer server;

    @Before
    public void start() throws Exception {
        server = AppServer.start();
        // Both tests start with user u-1 signed in under token tok-1; the upload test looks up the
        // stored picture under that id.
        InsightApplication.component().get(LoggedInUserRepository.class)
                .saveLoggedInUser("tok-1", new User("u-1", null, "Bo", null));
    }

    @After
    public void stop() {
        server.stop();
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 600 rounds of 50 ms (about 30 s) and idles the main looper each round;
        // it returns quietly on timeout, so the caller's own assertions decide the outcome.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A picture picked and sent is stored for the user on the server; the screen answers "done". */
    @Test
    public void pickedPictureIsUploadedForTheUser() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(LauncherActivity.IS_LAUNCHED, true).commit();
        // Storage read permission is granted up front, so reading the picked picture needs no
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "gallery";
        picker.activityInfo.name = "gallery.Pick";
        // Two pick intents get the same handler: the bare images URI, and that URI with the three
        // image types. The screen's pick request can therefore resolve in either of these forms.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), picker);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK)
                .setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/png image/jpeg image/jpg"), picker);
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // Opening this URI through the content resolver yields the bytes 1, 2, 3; these are what
        // get uploaded.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(picture,
                () -> new ByteArrayInputStream(new byte[] {1, 2, 3}));

        ProfileImageUploader activity = Robolectric.buildActivity(ProfileImageUploader.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // setup() already ran the screen's launch, so the first thing it started for a result is
        // the gallery pick.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick's answer is delivered as RESULT_OK with the picture's URI, as the gallery would
        // return it.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));

        activity.findViewById(R.id.button_upload_container).performClick();
        // The upload runs off the main thread, so the test polls until the screen finishes.
        waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals(ProfileImageUploader.RESULT_UPLOAD_DONE, shadow.getResultCode());
        // The returned intent carries the picked URI back to the caller under
        // INTENT_KEY_UPLOAD_IMAGE_URI.
        assertEquals(picture, shadow.getResultIntent().getParcelableExtra(ProfileImageUploader.INTENT_KEY_UPLOAD_IMAGE_URI));
        assertNotNull(server.picture("u-1"));
    }

    /** Until the launcher has run, a G2 screen opens the launcher instead and closes. */
    @Test
    public void beforeTheLauncherRanTheScreenOpensIt() {
        // Unlike the first test, this one leaves IS_LAUNCHED unset.
        ProfileImageUploader activity = Robolectric.buildActivity(ProfileImageUploader.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(LauncherActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
