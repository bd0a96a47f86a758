/*
 * Lets the user pick a gallery image, previews it, and uploads it as the profile picture. onCreate
 * checks the storage permission and openPictureChooser starts the picker. onActivityResult decodes
 * the chosen image and builds the preview screen. Tapping upload runs UploadTask, which scales,
 * compresses and encodes the image off the main thread and posts it as JSON. The static sUploading
 * flag is shared by all instances, so a second launch during an upload cancels at once; if the
 * user leaves before the task ends, mActivityClosed routes the outcome to a status-bar
 * notification instead of the on-screen status.
 */
package co.welvotro.ui;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dortevik.zentimerlite2.BaseActivity;
import com.dortevik.zentimerlite2.R;
import com.dortevik.zentimerlite2.ZtUtil;

import co.welvotro.timer.ui.view.InsightDialog;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LoggedInUser;
import unnamed.AppUtils;
import unnamed.HttpPoster;
import unnamed.HttpCallback;
import unnamed.ImageEncoder;

/**
 * Responsible for uploading the profile image.
 *
 */
public final class ProfileImageUploader extends BaseActivity implements View.OnClickListener {
    private final String TAG = getClass().getName();

    public static final String INTENT_KEY_UPLOAD_IMAGE_URI = "upload_image_uri";

    public static final int RESULT_UPLOAD_DONE = 11;
    public static final int RESULT_UPLOAD_IN_PROGRESS = 12;

    /**
     * mUploaded becomes true only after a successful upload. backPressed sets mActivityClosed,
     * which makes onSuccess and onFailure post a notification instead of updating the views.
     */
    private boolean mUploaded, mActivityClosed;

    private Uri mImageUri;
    private Bitmap mImage;

    /**
     * This is obtained only in onActivityResult after an image has been decoded, so the
     * notification methods depend on that step having run.
     */
    private NotificationManager mManager;

    private View mUpload;
    private View mUploadContainer;
    private TextView mStatus;
    private View mProgress;

    /**
     * The in-progress and the finished notification share this id, so the finished one replaces
     * the ongoing one.
     */
    private static final int PROFILE_IMAGE_UPLOAD_NOTIFICATION = 10101;

    /**
     * This flag is static so it outlives the instance. It is set when upload is tapped, cleared in
     * onPostExecute, and checked by onCreate and backPressed.
     */
    private static boolean sUploading;

    private static final int STORAGE_PERMISSION_REQUEST_CODE = 2222;
    private static String STORAGE_PERMISSION;

    static {
        // READ_EXTERNAL_STORAGE exists from API 16 on; older levels fall back to the write
        // permission.
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            STORAGE_PERMISSION = Manifest.permission.READ_EXTERNAL_STORAGE;
        } else {
            STORAGE_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(R.color.colorBackground);

        // While another upload is running, the activity closes at once with RESULT_CANCELED.
        if (sUploading) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            final Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            if (AppUtils.isIntentProcessable(this, pickIntent)) {
                // The chooser opens here only when checkPermissions returns false.
                // onRequestPermissionsResult is the other path that reaches openPictureChooser.
                if (!checkPermissions(STORAGE_PERMISSION_REQUEST_CODE, STORAGE_PERMISSION)) {
                    openPictureChooser();
                }
            } else {
                Toast.makeText(this, R.string.error_no_file_manager, Toast.LENGTH_LONG).show();
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case STORAGE_PERMISSION_REQUEST_CODE: {
                boolean permissionAccepted = false;
                // Finds the grant status for the storage permission among the returned pairs; if
                // the permission is absent, the flag stays false.
                for (int i = 0; i < permissions.length; i++) {
                    if (STORAGE_PERMISSION.equals(permissions[i])) {
                        permissionAccepted = (grantResults[i] == PackageManager.PERMISSION_GRANTED);
                    }
                }
                // permission was denied, show alert to explain permission
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, STORAGE_PERMISSION)) {
                    // The rationale check comes before the grant check, so this dialog appears
                    // whenever the platform asks for a rationale. Its neutral button requests
                    // again with the same request code, and its positive button closes the
                    // activity.
                    new InsightDialog.Builder(this)
                            .setTitle(R.string.legal__permission_dialog_title)
                            .setMessage(getPermissionRationale(STORAGE_PERMISSION))
                            .setNeutralButton(R.string.app__ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public final void onClick(final DialogInterface dialog, final int which) {
                                            dialog.dismiss();
                                            requestPermissions(requestCode, new String[]{STORAGE_PERMISSION});
                                        }
                                    }).setPositiveButton(new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(final DialogInterface dialog, final int which) {
                            dialog.dismiss();
                            finish();
                        }
                    }).show();
                } else {
                    if (permissionAccepted) {
                        openPictureChooser();
                    } else {
                        // permission denied with "Don't ask again"
                        new InsightDialog.Builder(this)
                                .setTitle(R.string.legal__permission_dialog_title)
                                .setMessage(R.string.settings__permission_storage)
                                .setNeutralButton(R.string.app__settings, new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(final DialogInterface dialog, final int which) {
                                        dialog.dismiss();
                                        AppUtils.openAppSettings(ProfileImageUploader.this);
                                    }
                                })
                                .setPositiveButton(null)
                                .show()
                                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(final DialogInterface dialog) {
                                        // However the settings dialog is closed, including after
                                        // opening the app settings, the activity finishes.
                                        finish();
                                    }
                                });
                    }
                }
                break;
            }
        }
    }

    private void openPictureChooser() {
        // Request code 1 matches the case handled in onActivityResult.
        final Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/png image/jpeg image/jpg");

        // A picker must exist and the storage permission must be granted; otherwise an
        // AssertionError is thrown instead of starting the picker.
        if (!AppUtils.isIntentProcessable(this, pickIntent)) {
            throw new AssertionError("Utils.isIntentProcessable is false");
        }
        if (!isGranted(STORAGE_PERMISSION)) {
            throw new AssertionError("isGranted(STORAGE_PERMISSION) is false");
        }
        startActivityForResult(pickIntent, 1);
    }

    /**
     * Returns a pretty-printed permission rationale for the given permission.
     *
     * @param permission the permission to get a rationale for
     * @return a pretty-printed rationale, based on {@code permission} if not found in this method
     */
    protected final String getPermissionRationale(String permission) {
        // Any other permission is returned as its raw name.
        if (STORAGE_PERMISSION.equals(permission)) {
            return getString(R.string.settings__permission_profile_pic);
        } else {
            return permission;
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
                // Backing out of the picker, or any other non-OK result, ends the activity as
                // cancelled.
                if (resultCode != RESULT_OK) {
                    setResult(RESULT_CANCELED);
                    finish();
                    return;
                }

                mImageUri = data.getData();

                try {
                    // A missing file and a failed decode both end the activity as cancelled before
                    // any view is built.
                    mImage = ZtUtil.decodeSampledBitmap(mImageUri,this);
                } catch (final FileNotFoundException e) {
                    Log.w(TAG, e);
                    setResult(RESULT_CANCELED);
                    finish();
                    return;
                }

                if (mImage == null) {
                    Log.w(TAG, "Down-sampling the image failed!");
                    setResult(RESULT_CANCELED);
                    finish();
                    return;
                }

                // The upload screen appears only once a usable bitmap exists, so the view fields
                // below are assigned only on this path.
                setContentView(R.layout.ui__activity_upload_profile_image);
                final ImageView imageView = (ImageView)findViewById(R.id.image);
                imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        int width = imageView.getWidth();
                        if (width > 0) {
                            imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                            lp.height = width;
                            imageView.requestLayout();
                        }
                        return false;
                    }
                });
                imageView.setImageBitmap(mImage);
                findViewById(R.id.button_cancel).setOnClickListener(this);

                mUpload = findViewById(R.id.button_upload);
                mUploadContainer = findViewById(R.id.button_upload_container);
                mUploadContainer.setOnClickListener(this);

                mStatus = (TextView)findViewById(R.id.status);
                mStatus.setVisibility(View.INVISIBLE);
                mProgress = findViewById(R.id.progress);
                mProgress.setVisibility(View.INVISIBLE);

                mManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    private void onSuccess() {
        // If the user has already left, the result goes to a notification. In both cases
        // backPressed then closes with RESULT_UPLOAD_DONE, because onPostExecute set mUploaded
        // first.
        if (mActivityClosed) {
            notifyUploadingProfileImageDone(true);
        } else {
            mStatus.setText(R.string.ui__upload_completed);
        }
        backPressed();
    }

    private void onFailure() {
        ContentResolver cr = getContentResolver();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        // The error text depends on the picked file's MIME type: a gif extension gets its own
        // message, and anything else, including an unknown type, gets the general one.
        String ext = mime.getExtensionFromMimeType(cr.getType(mImageUri));
        if (ext != null && ext.equals("gif")) {
            showToast(getString(R.string.error_invalid_gif), Toast.LENGTH_LONG);
        } else {
            showToast(getString(R.string.error_invalid_image), Toast.LENGTH_LONG);
        }

        // The screen stays open after a failure and shows the failed status if the user is still
        // on it.
        if (mActivityClosed) {
            notifyUploadingProfileImageDone(false);
        } else {
            mStatus.setText(R.string.ui__upload_failed);
        }
    }

    private void notifyUploadingProfileImage() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_action_refresh)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_stat_notifications))
                .setAutoCancel(false)
                .setContentTitle(getString(R.string.ui__upload_in_progress_title))
                .setContentText(getString(R.string.ui__upload_in_progress_text));
        // The notification is ongoing and not auto-cancelled, so it stays until the finished
        // notification replaces it under the same id.
        builder.setOngoing(true);
        Notification notification = builder.build();
        mManager.notify(PROFILE_IMAGE_UPLOAD_NOTIFICATION, notification);
    }

    private void notifyUploadingProfileImageDone(boolean success) {
        Notification notification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_action_refresh)                    // the status icon
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_stat_notifications))
                .setAutoCancel(true)                     // dismisses the notification on click
                .setContentTitle(getString(R.string.app__name))   // the label of the entry
                .setContentText(getString(success ?
                        R.string.ui__upload_success_text :
                        R.string.ui__upload_error_text))            // the triggered event
                .build();
        mManager.notify(PROFILE_IMAGE_UPLOAD_NOTIFICATION, notification);
    }

    /**
     * mUploaded is set once the task finishes, only if it succeeded. An upload that is
     * still running returns RESULT_UPLOAD_IN_PROGRESS and posts the ongoing notification.
     */
    private void backPressed() {
        // This is set first so that an upload finishing later reports through a notification.
        mActivityClosed = true;
        Intent intent = new Intent();
        // The picked URI is returned with both upload results but not with RESULT_CANCELED.
        if (mImageUri != null) {
            intent.putExtra(INTENT_KEY_UPLOAD_IMAGE_URI, mImageUri);
        }
        if (sUploading && !mUploaded) {
            notifyUploadingProfileImage();
            setResult(RESULT_UPLOAD_IN_PROGRESS, intent);
        } else if (mUploaded){
            setResult(RESULT_UPLOAD_DONE, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    public final void onClick(final View view) {
        switch (view.getId()) {
            case R.id.button_cancel:
                backPressed();
                break;
            case R.id.button_upload_container:
                // The flag is set before the task starts, so a new instance of this activity
                // cancels itself and backPressed reports the upload as in progress.
                sUploading = true;
                // The button and its container are disabled and unhooked, so one screen starts
                // only one upload.
                mUpload.setEnabled(false);
                mUploadContainer.setOnClickListener(null);
                mUploadContainer.setClickable(false);
                mStatus.setVisibility(View.VISIBLE);
                mProgress.setVisibility(View.VISIBLE);
                new UploadTask().execute();
                break;
            default:
                throw new IllegalStateException("Unexpected view clicked: " + view);
        }
    }

    final class UploadTask extends AsyncTask<Void, Void, Boolean> {
        private UploadTask() {
        }

        @Override
        protected final Boolean doInBackground(final Void... params) {
            // uploadImage runs on a worker thread; onPostExecute then applies its result on the
            // main thread.
            return uploadImage();
        }

        @Override
        protected final void onPostExecute(final Boolean result) {
            // The flag is cleared before the callbacks, so backPressed, called from onSuccess, no
            // longer sees an upload in progress. A null result counts as a failure.
            sUploading = false;
            mUploaded = result != null && result;
            mProgress.setVisibility(View.INVISIBLE);

            if (result == null || !result) {
                onFailure();
            } else {
                onSuccess();
            }
        }

        private Boolean uploadImage() {
            if (mImage == null) {
                return false;
            }

            Bitmap clone;

            try {
                // Scaling works on a mutable copy so the preview bitmap is left untouched; if the
                // copy fails, the upload counts as failed.
                clone = mImage.copy(mImage.getConfig(), true);
            } catch (final Exception e) {
                e.printStackTrace();
                return false;
            }

            // Scale.
            if (clone.getWidth() > 600 || clone.getHeight() > 600) {
                final Matrix m = new Matrix();
                final RectF src = new RectF(0, 0, clone.getWidth(), clone.getHeight());
                final RectF dst = new RectF(0, 0, 600, 600);
                m.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
                clone = Bitmap.createBitmap(clone, 0, 0, clone.getWidth(), clone.getHeight(), m, true);
            }
            new StringBuilder("Uploaded image size: ").append(clone.getWidth()).append(" ").append(clone.getHeight());

            // Compress.
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Compresses to JPEG at quality 92, then turns the bytes into a string with an encoder
            // chosen by API level (LegacyEncoder below 8); that string goes into the i1 field.
            clone.compress(Bitmap.CompressFormat.JPEG, 92, baos);
            final byte[] byteArray = baos.toByteArray();
            ImageEncoder encoder =Build.VERSION.SDK_INT<8 ? new ImageEncoder.LegacyEncoder(): new ImageEncoder.ModernEncoder();
            final String encoded = encoder.encode(byteArray);
            new StringBuilder("Uploaded image encoded string len: ").append(encoded.length());

            // Upload.
            LoggedInUser user = loggedInUserRepository.getLoggedInUser();
            if (!loggedInUserRepository.isLoggedIn()) {
                return false;
            }
            String userId = user.user.getId();

            final JSONObject data;
            try {
                // Request body fields: r1 is the user id, v1, d1 and c1 hold fixed values, and i1
                // holds the encoded image.
                data = new JSONObject();
                data.put("r1", userId);
                data.put("v1", "P");
                data.put("d1", "2");
                data.put("c1", "1");
                data.put("i1", encoded);
            } catch (final JSONException e) {
                return false;
            }

            // Both callback methods are empty. The outcome comes only from the string that post
            // returns, and null counts as failure.
            String resp = new HttpPoster("https://legacy.app-server.example/devserve/upload_image",
                    new HttpCallback() {
                        public void onResponse(String body) {}

                        public void onError(String error) {}
                    }
            ).post(data.toString());

            if (null == resp) {
                return false;
            }

            final JSONObject json;

            try {
                json = new JSONObject(resp);
            } catch (final JSONException e) {
                return false;
            }

            try {
                // Success depends only on a string m1 in the response. On failure e1 is looked up,
                // but its value does not change the false result.
                json.getString("m1");
                return true;
            } catch (final JSONException e) {
                try {
                    json.getString("e1");
                } catch (final JSONException ex) {
                    // no error message in the response either
                }
                return false;
            }
        }
    }
}
