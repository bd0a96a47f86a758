/*
 * Hosts two alternative editors for interval bells in one container, showing only one at a time.
 * The listed editor produces a BellsConfiguration of markers, and the random editor produces a
 * BellConfiguration with a random bell count. Both fragments are created lazily with the same
 * arguments: the execution duration, the starting and ending bell rings, the configuration and the
 * volume. switchFragment swaps the editors, saved state remembers which one was shown, and
 * getCurrentConfiguration reads whichever is visible. Leaving from the random editor while listed
 * markers exist asks for confirmation first.
 */
package co.welvotro.timer2.timer.ui.configuration.interval_bells;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.dortevik.zentimerlite2.R;
import co.welvotro.timer2.model.BellConfiguration;
import co.welvotro.timer2.model.BellsConfiguration;
import co.welvotro.timer2.model.Configuration;
import co.welvotro.timer2.model.DurationConfiguration;
import co.welvotro.timer2.model.Ring;
import co.welvotro.timer2.model.Sound;
import co.welvotro.timer2.timer.ui.configuration.InnerConfigurationActivity;
import co.welvotro.timer2.timer.ui.configuration.interval_bells.random.RandomIntervalBellsFragment;
import co.welvotro.timer.ui.view.InsightDialog;

import unnamed.AppUtils;
import unnamed.ProgressHost;


public class IntervalBellsActivity extends InnerConfigurationActivity<Configuration>
        implements ProgressHost {

    private DurationConfiguration executionDuration;

    private Ring startingBellRing;

    private Ring endBellRing;

    /**
     * Set by getListedFragment or, after recreation, from saved state; kept so onSaveInstanceState
     * can store the same instance.
     */
    private ListedIntervalBellsFragment listedFragment;

    private RandomIntervalBellsFragment randomFragment;

    /**
     * Text for one ring. A silent sound that vibrates gets the vibration label. Any other case,
     * including a silent sound without vibration, gets the format string filled with the sound
     * name and a one-based position, so index 2 is passed as 3.
     */
    public static String getRingDescription(final Context context,
                                            final Sound sound,
                                            final boolean vibrate,
                                            final int index) {
        if (sound.isSilent() && vibrate) {
            return context.getString(R.string.settings_item_bell_vibration);
        } else {
            return context.getString(R.string.selected_ring_representation_format, sound.name, index + 1);
        }
    }

    /**
     * Adapts a configuration to a new duration according to its concrete type, delegating to the
     * fragment that edits that type; any other type, or null, yields null.
     */
    public static Configuration createForDuration(final Configuration configuration,
                                                  final DurationConfiguration duration) {
        if (configuration instanceof BellsConfiguration) {
            return ListedIntervalBellsFragment.applyRepresentation((BellsConfiguration) configuration, duration);
        } else if (configuration instanceof BellConfiguration) {
            return RandomIntervalBellsFragment.clampRandomCount((BellConfiguration) configuration, duration);
        } else {
            return null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All three extras are required and are read with the same keys createArguments later
        // forwards to both fragments.
        executionDuration = getIntent().getParcelableExtra("arg_execution_duration");
        startingBellRing = getIntent().getParcelableExtra("arg_starting_bell_ring");
        endBellRing = getIntent().getParcelableExtra("arg_end_bell_ring");

        //noinspection ConstantConditions
        if (executionDuration == null) {
            throw new IllegalStateException("Must pass a valid execution duration to " + TAG);
        }
        //noinspection ConstantConditions
        if (startingBellRing == null) {
            throw new IllegalStateException("Must pass a starting bell ring to " + TAG);
        }
        //noinspection ConstantConditions
        if (endBellRing == null) {
            throw new IllegalStateException("Must pass an ending bell ring to " + TAG);
        }
        // A configuration is optional, but if one is given it must be one of the two types the
        // fragments edit.
        if (configuration != null &&
                !(configuration instanceof BellsConfiguration) &&
                !(configuration instanceof BellConfiguration)) {
            //noinspection DuplicateStringLiteralInspection
            throw new IllegalStateException("If passing a configuration it must be either a " +
                    BellsConfiguration.class.getName() + " or a " +
                    BellConfiguration.class.getName());
        }

        // Without saved state, the random editor starts visible only for a BellConfiguration
        // asking for at least one random bell; a null configuration or a BellsConfiguration opens
        // the listed editor.
        boolean showRandom = false;
        if (savedInstanceState != null) {
            // Restores the instances stored by onSaveInstanceState; if these come back null, the
            // lazy getters below create new ones.
            listedFragment = (ListedIntervalBellsFragment) getSupportFragmentManager().getFragment(savedInstanceState,
                    ListedIntervalBellsFragment.CLASS_NAME);
            randomFragment = (RandomIntervalBellsFragment) getSupportFragmentManager().getFragment(savedInstanceState,
                    "RandomIntervalBells");
            showRandom = savedInstanceState.getBoolean("random_intervals_shown", false);
        } else if (configuration instanceof BellConfiguration && ((BellConfiguration) configuration).randomCount >= 1) {
            showRandom = true;
        }

        // If the fragments were already re-added after recreation, they are not added again. When
        // neither is visible, the one chosen by showRandom is shown. Returning here also skips the
        // screen-view log.
        if (getRandomFragment().isAdded() || getListedFragment().isAdded()) {
            // We already have a fragment, maybe adding it after rotation?
            if (!getRandomFragment().isVisible() && !getListedFragment().isVisible()) {
                getSupportFragmentManager().beginTransaction()
                        .hide(showRandom ? getListedFragment() : getRandomFragment())
                        .show(showRandom ? getRandomFragment() : getListedFragment())
                        .commit();
            }
            return;
        }

        // On first creation both fragments go into the same container without animation and the
        // unchosen one is hidden, so switchFragment only has to toggle visibility.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(0, 0)
                .add(R.id.fragment_container, getListedFragment())
                .add(R.id.fragment_container, getRandomFragment())
                .hide(showRandom ? getListedFragment() : getRandomFragment())
                .commit();
        mParticleLogger.logIntervalBellsScreenViewed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // putFragment stores a reference that getFragment in onCreate resolves back to the same
        // fragment instance.
        if (listedFragment != null) {
            getSupportFragmentManager().putFragment(outState,
                    ListedIntervalBellsFragment.CLASS_NAME,
                    listedFragment);
        }

        if (randomFragment != null) {
            getSupportFragmentManager().putFragment(outState,
                    "RandomIntervalBells",
                    randomFragment);
        }

        // The flag is false when the random fragment was never created or is hidden, so the listed
        // editor is restored by default.
        outState.putBoolean("random_intervals_shown", randomFragment != null && randomFragment.isVisible());
    }

    private Bundle createArguments() {
        // Capacity 5 matches the five entries put below. The configuration key holds whichever
        // type was passed, or null.
        Bundle args = new Bundle(5);
        args.putParcelable("arg_execution_duration", executionDuration);
        args.putParcelable("arg_starting_bell_ring", startingBellRing);
        args.putParcelable("arg_end_bell_ring", endBellRing);
        args.putParcelable("arg_configuration", configuration);
        args.putInt("arg_volume", volume);
        return args;
    }

    /**
     * Created lazily, so its arguments capture configuration and volume as they are at first
     * use.
     */
    private ListedIntervalBellsFragment getListedFragment() {
        if (listedFragment == null) {
            listedFragment = new ListedIntervalBellsFragment();
            listedFragment.setArguments(createArguments());
        }
        return listedFragment;
    }

    /**
     * Same lazy creation as getListedFragment, with identical arguments.
     */
    private RandomIntervalBellsFragment getRandomFragment() {
        if (randomFragment == null) {
            randomFragment = new RandomIntervalBellsFragment();
            randomFragment.setArguments(createArguments());
        }
        return randomFragment;
    }

    @Override
    public void onBackPressed() {
        // Wraps the base back handling so the dialog's discard button can run it later, bypassing
        // the checks in this override.
        final Runnable backAction = new Runnable() {
            @Override
            public void run() {
                IntervalBellsActivity.super.onBackPressed();
            }
        };
        // A cancelled edit leaves at once, without any warning.
        if (cancelled) {
            backAction.run();
            return;
        }

        // When the random fragment is visible, warn the user about losing the bell markers
        // selected in the listed one.
        boolean shouldConfirmLeaveDiscard = false;
        if (getRandomFragment().isVisible()) {
            // The listed fragment builds its configuration even while hidden; only its marker
            // count matters here.
            final BellsConfiguration configuration = getListedFragment().buildConfiguration();
            if (configuration != null && configuration.markers != null && configuration.markers.size() > 0) {
                final int bellCount = configuration.markers.size();
                final InsightDialog.Builder builder = new InsightDialog.Builder(this);
                // The title picks the plural or singular string for the count; for example, 3
                // markers take the plural text with 3 filled in.
                builder.setTitle(getString(AppUtils.isPlural(bellCount) ? R.string.bells_execution_warning_count_plural : R.string.bells_execution_warning_count_singular, bellCount));
                // Cancel only closes the dialog, and so does touching outside it; only the discard
                // button leaves the screen.
                final InsightDialog.Builder dialog = builder
                        .setMessage(R.string.bells_execution_warning_content)
                        .setNegativeButton(R.string.action_label_cancel, null)
                        .setPositiveButton(R.string.bells_execution_warning_discard, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialogInterface, final int i) {
                                dialogInterface.dismiss();
                                backAction.run();
                            }
                        });
                dialog.cancelOnTouchOutside = true;
                dialog.cancelable = true;
                dialog.show();
                // Back is consumed here, so leaving happens only through the discard button.
                shouldConfirmLeaveDiscard = true;
            }
        }
        if (shouldConfirmLeaveDiscard) return;
        // When the listed editor is visible, or there are no markers to lose, the base back
        // handling runs directly.
        super.onBackPressed();
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_interval_bells;
    }

    /**
     * Nothing to bind here: the fragments receive the configuration through their arguments
     * instead.
     */
    @Override
    public final void bindConfiguration(final Configuration configuration) {
    }

    @Override
    public final Configuration createConfiguration() {
        // No default configuration is created; onCreate accepts a null configuration and shows the
        // listed editor for it.
        return null;
    }

    @Override
    public final Configuration getCurrentConfiguration() {
        // Reads from whichever editor is visible, and returns null when neither is.
        if (getRandomFragment().isVisible()) {
            final RandomIntervalBellsFragment fragment = getRandomFragment();
            // If no Sound is centered (including null), there is nothing to save.
            if (!(fragment.bellPicker.getCenteredSound() instanceof Sound)) {
                return null;
            }
            // The fragment's own configuration object is reused and overwritten, and the ring is
            // always built without vibration.
            if (fragment.bellConfiguration == null) {
                fragment.bellConfiguration = new BellConfiguration();
            }
            fragment.bellConfiguration.ring = new Ring(fragment.bellPicker.getCenteredSound(),
                    fragment.bellPicker.countPicker.getCount(), false);
            // The selector is zero-based, so position 0 gives one random bell and position 4 gives
            // five.
            fragment.bellConfiguration.randomCount = fragment.textSelector.getSelectedPosition() + 1;
            // A count of 1 takes the singular representation string and any other count takes the
            // multiple one, each with the count filled in.
            if (fragment.bellConfiguration.randomCount == 1) {
                fragment.bellConfiguration.representation = AppUtils.getString(R.string.random_bells_representation_single,
                        new Object[]{fragment.bellConfiguration.randomCount});
            } else {
                fragment.bellConfiguration.representation = AppUtils.getString(R.string.random_bells_representation_multiple,
                        new Object[]{fragment.bellConfiguration.randomCount});
            }
            return fragment.bellConfiguration;
        } else if (getListedFragment().isVisible()) {
            return getListedFragment().buildConfiguration();
        }
        return null;
    }

    @Override
    public final void dismissProgress() {
        // Implements ProgressHost by resetting the toolbar.
        toolbar.reset();
    }

    /**
     * The toolbar is reset before swapping. The listed markers are kept until the user leaves from
     * the random view, where onBackPressed warns that they will be discarded.
     */
    public final void switchFragment() {
        toolbar.reset();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Slide animations apply only to swaps; the initial add in onCreate uses none.
        transaction.setCustomAnimations(R.anim.slide_to_left, R.anim.slide_to_right);

        // Shows the hidden editor and hides the visible one; if neither is visible, the
        // transaction is committed empty.
        if (getRandomFragment().isVisible()) {
            transaction.show(getListedFragment());
            transaction.hide(getRandomFragment());
        } else if (getListedFragment().isVisible()) {
            transaction.show(getRandomFragment());
            transaction.hide(getListedFragment());
        }
        transaction.commit();
    }

}
