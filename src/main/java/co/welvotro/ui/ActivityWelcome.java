/*
 * Welcome screen that switches between a register card and a login card in a single fragment
 * container, starting on register. Clicks on the two tab containers swap the fragments with slide
 * animations, mark the clicked tab activated, and set a transitioning flag that blocks further
 * clicks until a delayed end task runs. A warning view above the cards is shown or hidden either
 * at once or by translating it up by its own height; while its height is still unknown, a pre-draw
 * listener puts the decision off. Static accessors let the external listener and task classes
 * reach the warning view and the private state.
 */
package co.welvotro.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.dortevik.zentimerlite2.BaseActivity;
import com.dortevik.zentimerlite2.R;

import unnamed.CardFragment;
import unnamed.ContentHeightListener;
import unnamed.KeyboardUtils;
import unnamed.LoginFragment;
import unnamed.LoginTransitionEndTask;
import unnamed.RegisterFragment;
import unnamed.RegisterTransitionEndTask;
import unnamed.TitleHolder;
import unnamed.WarningHideAnimatorListener;
import unnamed.WarningPreDrawListener;
import unnamed.WarningShowAnimatorListener;

public class ActivityWelcome extends BaseActivity implements View.OnClickListener, TitleHolder {

	public static String getClassName() {
		return className;
	}

	// Accessors used by the listener and task classes.
	public static void setWarningShown(ActivityWelcome welcome, boolean visible, boolean immediately) {
		welcome.animateWarning(visible, immediately);
	}

	/**
	 * Always returns false; its only effect is resetting the flag that onClick checks.
	 */
	public static boolean clearTransitioning(ActivityWelcome welcome) {
		welcome.transitioning = false;
		return false;
	}

	public static TextView getWarningView(ActivityWelcome welcome) {
		return welcome.warningView;
	}

	public static void clearPreDrawListener(ActivityWelcome welcome) {
		welcome.removePreDrawListener();
	}

	private static final String className = ActivityWelcome.class.getName();

	private View registerContainer;

	public View loginContainer;
	public TextView warningView;
	public ViewTreeObserver.OnPreDrawListener preDrawListener;

	private final RegisterFragment registerFragment = new RegisterFragment();
	private final LoginFragment loginFragment = new LoginFragment();

	private final Handler handler = new Handler();

	/**
	 * Set in onClick when a swap starts and reset only through clearTransitioning; while it is
	 * true, every tab click is ignored.
	 */
	private boolean transitioning;

	private CharSequence title = "";
	private CharSequence previousTitle = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupWindow();
		setStatusBarColor(R.color.status_bar_dark_welcome);
		setContentView(R.layout.activity_welcome);
		warningView = (TextView) findViewById(R.id.warning);
		// If the warning has no height yet, updateWarningVisibility waits for a pre-draw pass
		// before deciding.
		updateWarningVisibility(true);
		registerContainer = findViewById(R.id.register_container);
		registerContainer.setOnClickListener(this);
		loginContainer = findViewById(R.id.login_container);
		loginContainer.setOnClickListener(this);
		// Register starts activated to match the register fragment added below without animation.
		registerContainer.setActivated(true);
		getSupportFragmentManager().beginTransaction().setCustomAnimations(0, 0)
				.replace(R.id.fragment_container, new RegisterFragment()).commit();
		SharedPreferences prefs = getSharedPreferences(
				"ZenTimerPrefs", Context.MODE_PRIVATE);
		final int prefContentHeight = prefs.getInt(
				"content_height_preference", 0);
		// A stored height of zero or less, including the default 0 when the key is absent,
		// registers a global layout listener on the content view.
		if (prefContentHeight <= 0) {
			final View contentView = findViewById(android.R.id.content);
			contentView.getViewTreeObserver().addOnGlobalLayoutListener(
					new ContentHeightListener(this, contentView));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 6:
			if (resultCode == RESULT_OK) {
				// Request code 6 with RESULT_OK opens the home screen and closes this one; any
				// other result leaves the welcome screen in place.
				ActivityHome.startHome(this);
				finish();
			}
			break;
		default:
			Log.w(className, "Unprocessed request code: " + requestCode);
			break;
		}
	}

	public static void startWelcome(Activity activity) {
		Intent intent = new Intent(activity, ActivityWelcome.class);
		// NEW_TASK with CLEAR_TASK empties the current task so the welcome screen becomes its only
		// activity, and overridePendingTransition(0, 0) drops the switch animation.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.overridePendingTransition(0, 0);

	}

	@Override
	public void onClick(View v) {
		if (!transitioning) {
			final Fragment currentFragment = getSupportFragmentManager()
					.findFragmentById(R.id.fragment_container);
			final CardFragment currentCardFragment;
			if (currentFragment instanceof CardFragment)
				currentCardFragment = (CardFragment) currentFragment;
			else
				currentCardFragment = null;
			// Clicks are dropped while a card reports busy; a fragment that is not a card, or an
			// empty container, counts as not busy.
			if (currentCardFragment == null || !currentCardFragment.busy) {
				KeyboardUtils.hideKeyboard(getWindow());
				switch (v.getId()) {
				case R.id.register_container:
					loginContainer.setActivated(false);
					// Clicking the tab whose card is already shown starts no transaction and sets
					// no flag, but that tab is still re-activated below.
					if (!(currentCardFragment instanceof RegisterFragment)) {
						getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_from_left,
								R.anim.slide_out_to_right,
								R.anim.slide_in_from_right,
								R.anim.slide_out_to_right)
								.replace(R.id.fragment_container, registerFragment).commit();
						transitioning = true;
						// Waits 1.5 times the platform long animation time, for example 750 ms
						// when that time is 500 ms.
						handler.postDelayed(new RegisterTransitionEndTask(this),
								(long) (1.5 * getResources().getInteger(
										android.R.integer.config_longAnimTime)));
					}
					break;
				case R.id.login_container:
					registerContainer.setActivated(false);
					if (!(currentCardFragment instanceof LoginFragment)) {
						getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_from_right,
								R.anim.slide_out_to_left,
								R.anim.slide_in_from_left,
								R.anim.slide_out_to_left)
								.replace(R.id.fragment_container, loginFragment).commit();
						transitioning = true;
						handler.postDelayed(new LoginTransitionEndTask(this),
								(long) (1.5 * getResources().getInteger(
										android.R.integer.config_longAnimTime)));
					}
					break;
				default:
					throw new IllegalStateException(
							"Unexpected view clicked: " + v);
				}
				v.setActivated(true);
			}
		}
	}

	@Override
	public final CharSequence getSavedTitle() {
		return title;
	}

	@Override
	public final CharSequence getSavedPreviousTitle() {
		return previousTitle;
	}

	@Override
	public final void setSavedTitle(CharSequence title) {
		this.title = title;
	}

	@Override
	public final void setSavedPreviousTitle(CharSequence previousTitle) {
		this.previousTitle = previousTitle;
	}

	public final void updateWarningVisibility(boolean showForRegistration) {
		removePreDrawListener();
		// At height 0 the hidden offset of minus the height cannot be computed, so the pre-draw
		// listener defers the work until the view has been measured.
		if (warningView.getHeight() == 0) {
			preDrawListener = new WarningPreDrawListener(this, showForRegistration);
			warningView.getViewTreeObserver().addOnPreDrawListener(
					preDrawListener);
			warningView.invalidate();
		} else {
			// This branch always hides the warning, instantly when showForRegistration is true and
			// animated otherwise.
			animateWarning(false, showForRegistration);
		}
	}

	public final void removePreDrawListener() {
		if (preDrawListener != null) {
			warningView.getViewTreeObserver().removeOnPreDrawListener(
					preDrawListener);
			// Nulled so a repeat call does not remove the listener twice and a fresh listener can
			// be registered later.
			preDrawListener = null;
		}
	}

	public final void animateWarning(boolean visible,
			boolean showForRegistration) {
		if (visible) {
			if (showForRegistration) {
				warningView.setVisibility(View.VISIBLE);
				warningView.setTranslationY(0);
			} else {
				warningView.animate().translationY(0)
						.setListener(new WarningShowAnimatorListener(this));
			}
		} else {
			if (showForRegistration) {
				warningView.setVisibility(View.INVISIBLE);
				// Hiding moves the view up by its full height, so it sits just above its laid-out
				// position.
				warningView.setTranslationY(-warningView.getHeight());
			} else {
				warningView.animate()
						.translationY(-warningView.getHeight())
						.setListener(new WarningHideAnimatorListener(this));
			}
		}
	}

}
