/*
 * Runs ImageEditorActivity from its own gallery pick through to its result. withGallery makes the
 * pick intent resolve and backs the content URIs with Gallery, which answers a file path for
 * images and an empty cursor for shared ones. The first test serves PNG bytes for the picked URI
 * and waits for the editor view to appear. It then rotates, presses the first toolbar item and
 * waits for the activity to finish with the file name and a cached crop. The second test feeds a
 * URI with no row and drives the error dialog instead.
 */
package co.welvotro.timer2.image_editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import co.welvotro.android.InsightApplication;
import co.welvotro.timer2.LauncherActivity;

import com.dortevik.zentimerlite2.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import unnamed.R2;

@RunWith(RobolectricTestRunner.class)
@Config(application = InsightApplication.class)
public class ImageEditorActivityTest {
    /** The gallery's row of the picked picture: its file path. */
    public static final class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Returns only the DATA column; the projection, selection and sort are ignored.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            // A path under /shared/ gets no row, which the second test uses to reach the error.
            // Any other path gets the same file path, whatever the id.
            if (!uri.getPath().startsWith("/shared/")) cursor.addRow(new Object[] {"/sdcard/DCIM/pic7.png"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The app started before, and a gallery that answers the editor's pick. */
    private static Context withGallery() {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(LauncherActivity.IS_LAUNCHED, true).commit();
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "gallery";
        picker.activityInfo.name = "gallery.Pick";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK).setType("image/*"), picker);
        // The authority gallery.media matches the URIs the tests pick.
        Robolectric.setupContentProvider(Gallery.class, "gallery.media");
        return app;
    }

    /** A picked picture opens in the editor and turns a quarter turn on rotate; "Done" saves the crop to the cache and answers the picked file's name. */
    @Test
    public void aPickedPictureIsCroppedAndSaved() throws Exception {
        Context app = withGallery();
        Uri picture = Uri.parse("content://gallery.media/images/7");
        // The picture is 200 wide by 100 high, so a quarter turn shows as 100 by 200.
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 does not change the bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The supplier makes a new stream on each open, so the picture can be read more than once.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(png.toByteArray()));

        ImageEditorActivity activity = Robolectric.buildActivity(ImageEditorActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // Setting up the activity starts the pick at once, and its intent is taken from the shadow
        // here.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Hands back the picked URI as the pick's OK result.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        // The editor view appears only after the picture has loaded. This waits up to 600 rounds
        // of 50 ms, stepping the main looper each time.
        for (int i = 0; i < 600 && activity.findViewById(R.id.imageEditor) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle runs anything posted after the view appeared.
        shadowOf(Looper.getMainLooper()).idle();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Crop the picture", toolbar.getTitle().toString());
        assertEquals("Rotate", ((Button) activity.findViewById(R.id.imageRotate)).getText().toString());
        activity.findViewById(R.id.imageRotate).performClick();
        ImageEditor editor = activity.findViewById(R.id.imageEditor);
        // The rotation takes effect at the next pre-draw, so the pre-draw is dispatched by hand
        // before the bitmap is read.
        editor.getViewTreeObserver().dispatchOnPreDraw();
        Bitmap shown = ((BitmapDrawable) editor.mImageView.getDrawable()).getBitmap();
        assertEquals(100, shown.getWidth());
        assertEquals(200, shown.getHeight());
        // Presses the first toolbar menu item by its id.
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
        // The activity finishes only after the crop is saved, so this polls for up to about 30
        // seconds.
        for (int i = 0; i < 600 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_FIRST_USER, shadow.getResultCode());
        // The name is the last segment of the gallery's path /sdcard/DCIM/pic7.png.
        assertEquals("pic7.png", shadow.getResultIntent().getStringExtra("intent_file_name"));
        // The crop lands in cached_image in the app's cache directory.
        assertTrue(new File(app.getCacheDir(), "cached_image").length() > 0);
    }

    /** A picked address that the gallery has no row for shows the error with Retry; Cancel closes the editor as cancelled. */
    @Test
    public void aPickedAddressWithoutRowOffersRetryAndCancel() {
        withGallery();

        ImageEditorActivity activity = Robolectric.buildActivity(ImageEditorActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        // A path under /shared/, for which the gallery returns no row.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.media/shared/7")));
        // A single idle is enough here for the error dialog to show.
        shadowOf(Looper.getMainLooper()).idle();

        // The dialog's buttons sit in button_container, with Retry first.
        ViewGroup buttons = ShadowDialog.getLatestDialog().findViewById(R2.id.button_container);
        assertEquals("Retry", ((Button) buttons.getChildAt(0)).getText().toString());
        // Clicks the second button in the container.
        buttons.getChildAt(1).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
    }
}
