/*
 * Previews a purchasable bell bundle or single sound by loading its sounds into an embedded picker
 * fragment that plays them with the activity's shared sound player. Cancel, price and restore taps
 * all go to the inherited click handling, and the superclass reaches the views through the
 * overridden getters. Static helpers offer a "paid item" dialog, from an activity or a fragment,
 * that leads to this screen.
 */
package co.welvotro.timer2.timer.ui.configuration.bell_picker;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import co.welvotro.timer2.model.Purchasable;
import co.welvotro.timer2.model.Sound;
import co.welvotro.timer2.model.SoundBundle;
import co.welvotro.timer2.timer.ui.configuration.PurchasableActivity;

import com.dortevik.zentimerlite2.R;

import co.welvotro.timer.ui.view.InsightDialog;

import unnamed.SeeMoreFromActivityListener;
import unnamed.SeeMoreFromFragmentListener;

/**
 * Acts as a preview for a purchasable bell pack or single bell.
 * 
 */
public class PurchasableBellActivity extends PurchasableActivity {

	private BellPickerFragment bellPickerFragment;
	private View container;
	private TextView priceView;
	private View restoreButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The superclass onCreate may already have finished the activity, so layout and wiring are
		// skipped then.
		if (isFinishing()) {
			return;
		}
		setContentView(R.layout.activity_purchasable_bell);

		// Set listeners and words
		findViewById(R.id.cancel).setOnClickListener(this);
		priceView = (TextView) findViewById(R.id.price);
		priceView.setOnClickListener(this);
		restoreButton = findViewById(R.id.restore);
		restoreButton.setOnClickListener(this);

		container = findViewById(R.id.container);

		// Share the sound player with the picker
		bellPickerFragment = (BellPickerFragment) getSupportFragmentManager().findFragmentById(R.id.bell_picker);
		// The fragment reuses this activity's player; onDestroy clears the reference so the
		// fragment does not outlive it holding the player.
		bellPickerFragment.strikePlayer = soundPlayer;

		TextView titleView = (TextView) findViewById(R.id.title);

		// Set sounds
		if (purchasable instanceof SoundBundle) {
			SoundBundle bundle = (SoundBundle) purchasable;
			bellPickerFragment.setSounds(bundle.sounds);
			((TextView) findViewById(R.id.description)).setText(bundle.description);
			titleView.setText(bundle.name);
		} else if (purchasable instanceof Sound) {
			Sound sound = (Sound) purchasable;
			// A single sound is wrapped in a one-element array so the picker handles it like a
			// bundle; no description is set, so that view keeps its layout text.
			bellPickerFragment.setSounds(new Purchasable[] { sound });
			titleView.setText(sound.name);
		} else {
			// Any other purchasable type is not previewable; the caller sees a cancelled result.
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Can be null when onCreate returned early before the fragment was looked up.
		if (bellPickerFragment != null) {
			bellPickerFragment.strikePlayer = null;
		}
	}

	@Override
	protected final View getContainerView() {
		return container;
	}

	@Override
	protected final TextView getPriceView() {
		return priceView;
	}

	@Override
	protected final CharSequence getDefaultPrice() {
		// Fixed text supplied to the superclass as the price label.
		return "$2.99";
	}

	@Override
	protected final void setActionsEnabled(boolean enable) {
		// Price and restore are toggled together so neither purchase path can start while the
		// other is disabled.
		priceView.setEnabled(enable);
		restoreButton.setEnabled(enable);
	}

	/**
	 * Shows a dialog explaining the paid bundle, if it hasn't been purchased
	 * already.
	 */
	public static void showPaidItemDialog(final Activity activity, Purchasable purchasable) {
		// Nothing is shown for items already owned.
		if (purchasable.purchase.isPurchased()) {
			return;
		}
		InsightDialog.Builder builder = new InsightDialog.Builder(activity).setTitle(R.string.paid_item_needed).setMessage(R.string.paid_item_needed_message)
				.setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.see_more, new SeeMoreFromActivityListener(PurchasableBellActivity.class, activity, purchasable));
		builder.setCancelable(true);
		builder.show();
	}

	/**
	 * Shows a dialog explaining the paid bundle, if it hasn't been purchased
	 * already.
	 */
	public static void showPaidItemDialogForFragment(final Fragment fragment, Purchasable purchasable) {
		if (purchasable.purchase.isPurchased()) {
			return;
		}
		// Uses the fragment's context and a fragment-based listener, so "see more" launches from
		// the fragment rather than an activity.
		InsightDialog.Builder builder = new InsightDialog.Builder(fragment.getContext()).setTitle(R.string.paid_item_needed).setMessage(R.string.paid_item_needed_message)
				.setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.see_more, new SeeMoreFromFragmentListener(PurchasableBellActivity.class, fragment, purchasable));
		builder.setCancelable(true);
		builder.show();
	}

	/**
	 * Shows an activity explaining the paid bell.
	 */
	public static void showPaidBellFromFragment(Fragment fragment, Purchasable purchasable) {
		startFromFragment(PurchasableBellActivity.class, fragment, purchasable);
	}
}
