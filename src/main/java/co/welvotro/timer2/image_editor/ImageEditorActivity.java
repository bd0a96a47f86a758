/*
 * Lets the user pick an image from the system picker, crop it in an ImageEditor, and hand the
 * result back to the caller through a cache file. The path is pickImage, then onActivityResult,
 * which keeps the picked file's name in fileName, then ImageLoadTask, which decodes a downsampled
 * and orientation-corrected bitmap off the main thread and only then inflates the editor layout.
 * Saving runs ImageSaveTask, which writes the cropped bitmap to the cache and finishes with
 * RESULT_FIRST_USER and the stored fileName. imageEditor and modeLabel are assigned only once an
 * image has loaded, so rotate, mode and save clicks depend on a finished load.
 */
package co.welvotro.timer2.image_editor;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import co.welvotro.android.InsightApplication;
import co.welvotro.android.ui.module.view.InsightToolbar;
import co.welvotro.timer2.image_editor.ImageEditor.ImageType;

import com.dortevik.zentimerlite2.BaseActivity;
import com.dortevik.zentimerlite2.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

import unnamed.AppUtils;
import unnamed.IoUtils;

public class ImageEditorActivity
    extends BaseActivity
    implements DialogInterface.OnClickListener,
    View.OnClickListener
{
	private static final String ARG_IMAGE_TYPE = "arg_image_type";
	private static final String ARG_MAX_RESULT_RESOLUTION = "arg_max_result_resolution";
	private static final int REQUEST_GET_IMAGE = 111;
	private static final int HARD_MAX_RESOLUTION = 2048;

	/**
	 * Launches the editor from a fragment with request code 1, so the fragment receives the
	 * result; the image type is always RECTANGLE from this entry point.
	 */
	public static void start(final Fragment fragment, final int maxResultResolution)
	{
		final Intent intent = new Intent(fragment.getContext(), ImageEditorActivity.class);
		intent.putExtra(ARG_IMAGE_TYPE, ImageType.RECTANGLE);
		intent.putExtra(ARG_MAX_RESULT_RESOLUTION, maxResultResolution);
		fragment.startActivityForResult(intent, 1);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Without the extra, imageType keeps ImageEditor.DEFAULT_IMAGE_TYPE; a missing resolution
		// extra falls back to 2048.
		if (getIntent().hasExtra(ARG_IMAGE_TYPE))
		{
			this.imageType = (ImageType) getIntent().getSerializableExtra(ARG_IMAGE_TYPE);
		}

		this.maxResolution = getIntent().getIntExtra(ARG_MAX_RESULT_RESOLUTION, HARD_MAX_RESOLUTION);

		pickImage();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Checked on every resume, including the return from the picker, so losing the network at
		// any point cancels and closes the editor.
		if (!ensureNetworkAvailability())
		{
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	final void pickImage()
	{
		final Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");

		// When no app can handle ACTION_PICK for images, the activity shows a toast and finishes
		// with RESULT_CANCELED instead of waiting for a result.
		if (AppUtils.isIntentProcessable(this, intent))
		{
			startActivityForResult(intent, REQUEST_GET_IMAGE);
			overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
		}
		else
		{
			Toast.makeText(this, R.string.error_file_picker_missing, Toast.LENGTH_LONG).show();
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	/**
	 * Returning false reports the menu click as not consumed; the save has already been started
	 * either way.
	 */
	private boolean onSaveMenuItem(final MenuItem item)
	{
		startSave();
		return false;
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Only REQUEST_GET_IMAGE is handled; other request codes pass through to super and are
		// otherwise ignored.
		switch (requestCode)
		{
			case REQUEST_GET_IMAGE:
				if (resultCode == RESULT_OK)
				{
					final Uri uri = data.getData();
					// The resolved path supplies only the file name returned on save; the pixels
					// are read from the content Uri itself.
					final String filePath = resolveFilePath(uri);

					if (filePath == null)
					{
						// The positive button re-opens the picker, and the negative button reaches
						// this activity's dialog onClick, which cancels.
						showRetry(R.string.error_unknown, this.pickRetryListener, this);
					}
					else
					{
						final File imageFile = new File(filePath);
						this.fileName = imageFile.getName();

						new ImageLoadTask(uri).execute();
					}
				}
				else
				{
					setResult(RESULT_CANCELED);
					finish();
				}

				break;
		}
	}

	final DialogInterface.OnClickListener pickRetryListener = (dialog, which) -> {
		if (which == DialogInterface.BUTTON_POSITIVE)
		{
			pickImage();
		}
		else
		{
			throw new IllegalStateException("Unexpected dialog click: " + which);
		}
	};

	/**
	 * Looks up the MediaStore DATA column for the Uri and returns null when the query yields no
	 * cursor or no rows. getColumnIndexOrThrow throws IllegalArgumentException if the column is
	 * absent, and the finally block closes the cursor on every path.
	 */
	private String resolveFilePath(final Uri uri)
	{
		Cursor cursor = null;

		try
		{
			String[] proj = {MediaStore.Images.Media.DATA};
			cursor = getContentResolver().query(uri, proj, null, null, null);

			if (cursor == null)
			{
				return null;
			}

			final int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			if (!cursor.moveToFirst())
			{
				return null;
			}
			return cursor.getString(column_index);
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
	}

	@Override
	public void onClick(final View view)
	{
		final int id = view.getId();

		if (id == R.id.imageRotate)
		{
			// Turns the image a quarter turn clockwise. Acts only on a BitmapDrawable, so taps
			// before an image is shown, or on another drawable type, do nothing.
			if (this.imageEditor.mImageView.getDrawable() instanceof BitmapDrawable)
			{
				final Bitmap bitmap = ((BitmapDrawable) this.imageEditor.mImageView.getDrawable()).getBitmap();
				final Matrix matrix = new Matrix();
				matrix.postRotate(90);
				// Swapping the image replaces width and height, so an 800x600 bitmap comes back as
				// 600x800.
				this.imageEditor.setImage(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false), this.imageEditor.mImageType);
			}
		}
		else if (id == R.id.save)
		{
			startSave();
		}
		else if (id == R.id.modeLabel)
		{
			// Flips between grid and free mode, redraws the editor, and updates the label text to
			// the new mode.
			this.imageEditor.mShowGrid = !this.imageEditor.mShowGrid;
			this.imageEditor.invalidate();
			this.modeLabel.setText(this.imageEditor.mShowGrid ? R.string.image_editor_grid : R.string.image_editor_free);
		}
		else
		{
			throw new IllegalStateException("Unexpected view click received! Clicked: " + view);
		}
	}

	/**
	 * The crop result is taken on the main thread before the task starts, so the background work
	 * only compresses and writes it; the progress shown here is hidden only on a successful save.
	 */
	final void startSave()
	{
		showProgress(R.string.processing);
		final Bitmap bitmap = imageEditor.getResultImage();
		new ImageSaveTask(bitmap).execute();
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which)
	{
		// Only the negative button is expected here; it cancels the whole editor.
		if (which == DialogInterface.BUTTON_NEGATIVE)
		{
			setResult(RESULT_CANCELED);
			finish();
		}
		else
		{
			throw new IllegalStateException("Unexpected dialog click: " + which);
		}
	}

	private ImageEditor imageEditor;
	private TextView modeLabel;
	private ImageType imageType = ImageEditor.DEFAULT_IMAGE_TYPE;
	/**
	 * Package-private so ImageLoadTask can read it when building its size cap.
	 */
	int maxResolution = HARD_MAX_RESOLUTION;
	/**
	 * Set from the picked file's path and returned to the caller under "intent_file_name" after a
	 * successful save.
	 */
	String fileName;

	final class ImageLoadTask extends AsyncTask<Void, Void, Bitmap>
	{
		private final int maxSize;
		private final Uri uri;

		public ImageLoadTask(final Uri uri)
		{
			this.uri = uri;
			// Caps the caller's limit at 2048, so a request of 4096 gives 2048 while a request of
			// 1024 stays at 1024.
			this.maxSize = Math.min(maxResolution, HARD_MAX_RESOLUTION);
		}

		@Override
		protected final void onPreExecute()
		{
			showProgress(R.string.loading_image);
		}

		/**
		 * Opens a stream for the {@link #uri} passed in constructor.
		 *
		 * @return {@link InputStream} of {@link #uri}, or {@code null} if
		 * could not open such a stream.
		 */
		private InputStream openImageStream()
		{
			try
			{
				return getContentResolver().openInputStream(uri);
			}
			catch (final FileNotFoundException e)
			{
				Log.w(TAG, e);
				return null;
			}
		}

		protected final Bitmap doInBackground(final Void[] params)
		{
			InputStream inputStream = openImageStream();

			if (inputStream == null)
			{
				Log.w(TAG, "Couldn't open the image input stream.");
				return null;
			}

			/*
			 * Read the bounds of the image.
			 */
			final Rect rect = new Rect();
			// First pass decodes only the bounds into options without allocating pixels; a width
			// or height of zero or less means the stream holds no decodable image.
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(inputStream, rect, options);

			if (options.outWidth <= 0 || options.outHeight <= 0)
			{
				Log.w(TAG, "Couldn't calculate image bounds.");
				IoUtils.closeQuietly(inputStream);
				return null;
			}

			IoUtils.closeQuietly(inputStream);

			// The bounds pass consumed the stream, so a fresh one is opened for the real decode.
			inputStream = openImageStream();

			if (inputStream == null)
			{
				Log.w(TAG, "Couldn't open the image input stream.");
				return null;
			}

			/*
			 * Use BitmapFactory to decode the image.
			 */
			options.inJustDecodeBounds = false;
			// The sample size comes from the bounds still stored in options and the maxSize cap;
			// inScaled false keeps BitmapFactory from rescaling by screen density on top of that.
			options.inSampleSize = AppUtils.calculateInSampleSize(options, maxSize, maxSize);
			options.inScaled = false;

			Bitmap bitmap = BitmapFactory.decodeStream(inputStream, rect, options);
			IoUtils.closeQuietly(inputStream);

			/*
			 * Also determine image rotation.
			 */
			float rotation = 0;

			// Rotation stays 0 unless MediaStore returns an integer ORIENTATION value for the Uri,
			// so images without that column are shown as decoded.
			if (this.uri != null && InsightApplication.instance != null)
			{
				final ContentResolver resolver = InsightApplication.instance.getContentResolver();

				final Cursor cursor = resolver.query(
					this.uri,
					new String[] {MediaStore.Images.ImageColumns.ORIENTATION},
					null,
					null,
					null);

				if (cursor != null)
				{
					if (cursor.moveToFirst())
					{
						if (cursor.getType(0) == Cursor.FIELD_TYPE_INTEGER)
						{
							final int orientation = cursor.getInt(0);
							rotation = orientation;
						}
					}

					cursor.close();
				}
			}

			/*
			 * Apply the rotation if it exists.
			 */
			if (bitmap != null && rotation != 0)
			{
				// Builds a rotated copy and recycles the original, so only one full bitmap is kept
				// once the rotation is applied.
				final Matrix matrix = new Matrix();
				matrix.postRotate(rotation);

				final Bitmap rotated = Bitmap.createBitmap(
					bitmap,
					0,
					0,
					bitmap.getWidth(),
					bitmap.getHeight(),
					matrix,
					false);

				bitmap.recycle();

				bitmap = rotated;
			}

			return bitmap;
		}

		@Override
		protected final void onPostExecute(final Bitmap newBitmap)
		{
			hideProgress();

			// A null bitmap means the stream, bounds or decode failed; either error case offers a
			// retry that re-opens the picker.
			if (newBitmap == null)
			{
				showRetry(R.string.error_unknown, pickRetryListener, ImageEditorActivity.this);
			}
			else if (newBitmap.getWidth() <= 0)
			{
				showRetry(AppUtils.formatResource(R.string.error_image_picker, new Object[] {1}), pickRetryListener, ImageEditorActivity.this);
			}
			else
			{
				// The editor layout is inflated only now, so views from activity_image_editor do
				// not exist before an image has loaded.
				final int resourceView = R.layout.activity_image_editor;
				final Activity context = ImageEditorActivity.this;
				final LayoutInflater inflater = context.getLayoutInflater();
				final View view = inflater.inflate(resourceView, null);
				final Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
				view.startAnimation(animation);
				context.setContentView(view);

				final InsightToolbar toolbar = context.findViewById(R.id.toolbar);
				toolbar.setTitle(context.getString(R.string.crop_image));
				// The toolbar's Done item saves through onSaveMenuItem, the same path as the save
				// view.
				final MenuItem saveItem = toolbar.getMenu().add(context.getString(R.string.done));
				saveItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				saveItem.setOnMenuItemClickListener(item -> onSaveMenuItem(item));

				imageEditor = context.findViewById(R.id.imageEditor);
				modeLabel = context.findViewById(R.id.modeLabel);
				modeLabel.setOnClickListener(ImageEditorActivity.this);
				context.findViewById(R.id.imageRotate).setOnClickListener(ImageEditorActivity.this);
				imageEditor.setImage(newBitmap, imageType);
			}
		}
	}

	final class ImageSaveTask extends AsyncTask<Void, Void, Boolean>
	{
		private Bitmap bitmap;

		public ImageSaveTask(final Bitmap bitmap)
		{
			this.bitmap = bitmap;
		}

		protected final Boolean doInBackground(final Void[] params)
		{
			Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;

			/*
			 * Keep transparency (PNG) only if a downscaled sample has non-opaque pixels.
			 */
			if (this.bitmap.hasAlpha())
			{
				// Checks a 100x100 copy, not every pixel of the crop; PNG is chosen only if some
				// sampled pixel is not fully opaque, and JPEG is used otherwise.
				boolean alphaResult = false;
				final Bitmap resized = Bitmap.createScaledBitmap(this.bitmap, 100, 100, false);

				for (int x=0;x<100;x++)
				{
					for (int y=0;y<100;y++)
					{
						if (Color.alpha(resized.getPixel(x, y)) != 0xff)
						{
							alphaResult = true;
							break;
						}
					}
				}

				// createScaledBitmap can return the source bitmap itself, and recycling that would
				// destroy the image still to be compressed.
				if (resized != this.bitmap)
				{
					resized.recycle();
				}

				if (alphaResult)
				{
					format = Bitmap.CompressFormat.PNG;
				}
			}

			final ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			// Quality 100 is the highest JPEG setting; PNG compression is lossless and ignores it.
			this.bitmap.compress(format, 100, byteStream);
			final byte[] bytes = byteStream.toByteArray();
			// The bytes are written to the cache file "cached_image", and AppUtils reports success
			// as the task result.
			return AppUtils.writeCacheFile("cached_image", bytes);
		}

		@Override
		protected final void onPostExecute(final Boolean result)
		{
			// A null or false result leads to a retry dialog whose positive button runs startSave
			// again.
			if (result != null && result)
			{
				final Intent intent = new Intent();
				intent.putExtra("intent_file_name", fileName);
				setResult(RESULT_FIRST_USER, intent);
				finish();
				hideProgress();
			}
			else
			{
				showRetry(R.string.error_saving_image, ImageEditorActivity.this.saveRetryListener, ImageEditorActivity.this);
			}
		}
	};

	final DialogInterface.OnClickListener saveRetryListener = (dialog, which) -> {
		if (which == DialogInterface.BUTTON_POSITIVE)
		{
			startSave();
		}
		else
		{
			throw new IllegalStateException("Unexpected dialog click: " + which);
		}
	};
}
