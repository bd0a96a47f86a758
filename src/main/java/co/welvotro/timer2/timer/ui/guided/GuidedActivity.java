package co.welvotro.timer2.timer.ui.guided;

import android.app.Activity;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;

import co.welvotro.timer2.timer.ui.MeditationActivity;

import com.dortevik.zentimerlite2.R;

import unnamed.BackgroundImageTarget;
import unnamed.GuidedIntroFragment;
import unnamed.GuidedPlayerFragment;
import unnamed.GuidedState;
import unnamed.BaseFragment3;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dortevik.zentimerlite2.BaseActivity;

/**
 * Implementation of {@link MeditationActivity} for Guided Meditations. This
 * class manages fragments and the {@link GuidedService}.
 * 
 */
public class GuidedActivity extends MeditationActivity<GuidedService> {

	/**
	 * Flag to prevent launching twice.
	 */
	private static boolean imageLoading;

	/**
	 * Allows launching again.
	 */
	public static boolean resetImageLoading() {
		// Always returns false after clearing the flag.
		imageLoading = false;
		return false;
	}

	@Override
	protected final Class<GuidedService> getServiceClass() {
		return GuidedService.class;
	}

	/**
	 * Listens and responds to signals from its fragments.
	 */
	@Override
	public final void receive(BaseActivity.Signal signal, BaseFragment3 sender) {
		// Proceed to meditation
		if (signal == BaseActivity.Signal.NEXT && sender instanceof GuidedIntroFragment) {
			// The intro fragment is replaced by the player. After this, the control button stays
			// disabled.
			GuidedPlayerFragment fragment = new GuidedPlayerFragment();
			getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(R.anim.slide_in_from_right, R.anim.none_long, 0, R.anim.slide_out_to_right)
					.hide(sender)
					.add(R.id.fragment_container, fragment)
					.show(fragment)
					.commit();
			volumeControl.setEnabled(false);
			return;
		}
		// Only NEXT from the intro fragment is expected. Any other signal or sender is treated as
		// a programming error.
		throw new IllegalStateException("Unexpected signal: " + signal + " from: " + sender + " received!");
	}

	/**
	 * Shows the fragment that matches the service's state.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Nothing happens until the service is bound.
		if (service != null) {
			Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
			// A finished meditation always shows the player in its completed view. Any other state
			// returns to the intro.
			if (service.state == GuidedState.COMPLETED) {
				// Show completed meditation
				if (fragment instanceof GuidedPlayerFragment) {
					((GuidedPlayerFragment) fragment).showCompleted();
				} else {
					getSupportFragmentManager().beginTransaction()
							.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out)
							.replace(R.id.fragment_container, new GuidedPlayerFragment())
							.commit();
					volumeControl.setEnabled(false);
				}
			} else {
				// Reset to play scene
				if (fragment instanceof GuidedIntroFragment) {
					((GuidedIntroFragment) fragment).reset();
				} else {
					getSupportFragmentManager().beginTransaction()
							.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out)
							.replace(R.id.fragment_container, new GuidedIntroFragment())
							.commit();
				}
			}
		}
	}

	/**
	 * Downloads the background image, then launches the activity.
	 */
	public static void launch(final Activity activity, int durationSeconds, String mediaUrl, String mediaId, String title, String backgroundImageUrl, Long backendStartTime) {
		// Prevent multiple launches while loading
		if (imageLoading) {
			// A background image download is still pending. Later launches are dropped until
			// resetImageLoading is called, because nothing else in this class clears the flag.
			return;
		}

		// Args are carried in an Intent
		final Intent i = new Intent(activity, GuidedActivity.class);
		i.putExtra(GuidedService.KEY_DURATION, durationSeconds);
		i.putExtra(GuidedService.KEY_MEDIA_URL, mediaUrl);
		i.putExtra(GuidedService.KEY_MEDIA_ID, mediaId);
		i.putExtra(GuidedService.KEY_TITLE, title);
		// This may be null. GuidedService reads it back with getSerializableExtra and casts it to
		// Long.
		i.putExtra(GuidedService.KEY_BACKEND_START_TIME, backendStartTime);
		i.putExtra(GuidedService.KEY_BG_IMAGE_URL, backgroundImageUrl);

		// Start immediately if no image was provided
		if (TextUtils.isEmpty(backgroundImageUrl)) {
			// 3 is the request code for the result.
			activity.startActivityForResult(i, 3);
			return;
		}

		// Download image, then start
		imageLoading = true;
		Glide.with(activity).asBitmap().load(backgroundImageUrl).format(DecodeFormat.PREFER_ARGB_8888).diskCacheStrategy(DiskCacheStrategy.ALL).into(new BackgroundImageTarget(activity, i));
	}
}
