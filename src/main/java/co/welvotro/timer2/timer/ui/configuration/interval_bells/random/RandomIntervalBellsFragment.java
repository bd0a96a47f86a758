/*
 * Lets the user choose how many randomly timed bells fall within a session and which bell sound
 * they use, and offers static helpers that size and place those bells. The helpers work in whole
 * seconds of execution time minus ten. getMaxRandomCount allows one bell per ten usable seconds,
 * clampRandomCount caps a configuration to that and rewrites its text, and generateRandomMarkers
 * spreads the bells over equal slots. onCreate reads the duration, rings, volume and an optional
 * existing configuration from the arguments. onViewCreated then wires the child bell picker and a
 * count selector and restores any saved choice.
 */
package co.welvotro.timer2.timer.ui.configuration.interval_bells.random;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.welvotro.android.InsightApplication;
import com.dortevik.zentimerlite2.R;
import co.welvotro.timer2.model.BellConfiguration;
import co.welvotro.timer2.model.Configuration;
import co.welvotro.timer2.model.DurationConfiguration;
import co.welvotro.timer2.model.Marker;
import co.welvotro.timer2.model.Ring;
import co.welvotro.timer2.model.Sound;
import co.welvotro.timer2.timer.ui.configuration.bell_picker.BellPickerFragment;
import co.welvotro.timer2.timer.ui.configuration.interval_bells.IntervalBellsActivity;
import co.welvotro.timer2.timer.ui.configuration.interval_bells.advanced.HorizontalTextSelector;
import co.welvotro.timer2.utils.horizontal_recycler.HorizontalRecycler;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.BaseFragment3;
import unnamed.CountAdapter;
import unnamed.MenuAdapter;

public final class RandomIntervalBellsFragment extends BaseFragment3<IntervalBellsActivity> implements View.OnClickListener, BellPickerFragment.OnBellSelectedListener, HorizontalRecycler.OnSelectionChangedListener {
    private Ring startingRing;
    private Ring endingRing;
    private int volume;
    private DurationConfiguration durationConfiguration;
    /**
     * Stays null unless the arguments held a BellConfiguration.
     */
    public BellConfiguration bellConfiguration;
    public BellPickerFragment bellPicker;
    /**
     * Zero-based selector position; a count of N is shown at position N - 1.
     */
    private int randomIndex;
    public HorizontalTextSelector textSelector;
    

    /**
     * @return the number of markers that can be added to the total execution duration
     */
    public static int getMaxRandomCount(DurationConfiguration duration) {
        // Example: 600000 ms leaves 590 usable seconds and allows 59 bells; durations under 20
        // seconds allow none.
        return Math.max(0, getUsableSeconds(duration.executionDuration) / 10);
    }

    private static int getUsableSeconds(long executionDuration) {
        // Converts milliseconds to whole seconds, subtracts ten, and never goes below zero: 25400
        // ms gives 15.
        return (int) Math.max(0L, executionDuration / 1000L - 10L);
    }

    public static List<Marker> generateRandomMarkers(BellConfiguration configuration, long executionDuration) {
        // randomCount must be positive because it divides here. Bell i gets a slot starting at i *
        // minimum seconds plus an offset from randomInt(10, minimum), converted to milliseconds;
        // with 590 usable seconds and 5 bells, minimum is 118 and bell 2's slot starts at 236 s.
        int minimum = getUsableSeconds(executionDuration) / configuration.randomCount;
        // Slots are at least ten seconds long even when usable time is short, so the lower bound
        // passed to randomInt never exceeds the upper one.
        minimum = Math.max(10, minimum);
        List<Marker> newMarkers = new ArrayList<>();
        for (int seconds = 0; seconds < configuration.randomCount; seconds++) {
            newMarkers.add(new Marker(1000L * (seconds * minimum + AppUtils.randomInt(10, minimum)), configuration.ring));
        }
        return newMarkers;
    }

    /**
     * Updates the given bell configuration if its count exceeds that of the allowable.
     *
     * @return the given configuration with its count adjusted to the selectable max, or null if no random bell fits
     */
    public static BellConfiguration clampRandomCount(BellConfiguration configuration, DurationConfiguration duration) {
        int max = getMaxRandomCount(duration);
        // Null tells the caller no bell fits, e.g. for a 15 second duration (5 usable seconds).
        if (max == 0)
            return null;
        // The passed configuration is changed in place and returned; a count of 80 with max 59
        // becomes 59 and takes the plural text.
        configuration.randomCount = Math.min(configuration.randomCount, max);
        if (configuration.randomCount == 1)
            configuration.representation = AppUtils.getString(R.string.INTERVAL_BELLS_REPRESENTATION_SINGULAR, new Object[]{configuration.randomCount});
        else configuration.representation = AppUtils.getString(R.string.INTERVAL_BELLS_REPRESENTATION_PLURAL, new Object[]{configuration.randomCount});
        return configuration;
    }

    public enum MoreItems implements MenuAdapter.Item {
        SWITCH_TO_MANUAL;

        @Override
        public String getLabel() {
            switch (this) {
                case SWITCH_TO_MANUAL:
                    return InsightApplication.instance.getString(R.string.INTERVAL_BELLS_MORE_SWITCH_TO_MANUAL);
            }
            throw new IllegalArgumentException("Unexpected enum: " + this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() == null) {
            throw new IllegalStateException("RandomIntervalBells cannot be started without arguments!");
        }
        durationConfiguration = getArguments().getParcelable("arg_execution_duration");
        startingRing = getArguments().getParcelable("arg_starting_bell_ring");
        endingRing = getArguments().getParcelable("arg_end_bell_ring");
        // -1 marks a missing volume, so a volume argument of -1 is also rejected below.
        volume = getArguments().getInt("arg_volume", -1);
        if (durationConfiguration == null) {
            throw new IllegalStateException("Must pass a valid execution duration to RandomIntervalBells");
        }
        if (startingRing == null) {
            throw new IllegalStateException("Must pass a starting bell ring to RandomIntervalBells");
        }
        if (endingRing == null) {
            throw new IllegalStateException("Must pass an ending bell ring to RandomIntervalBells");
        }
        if (volume == -1) {
            throw new IllegalStateException("Must pass volume to RandomIntervalBells");
        }

        Configuration loadedConfiguration = getArguments().getParcelable("arg_configuration");
        // Any other Configuration type is dropped, so the screen starts from defaults.
        if (loadedConfiguration instanceof BellConfiguration) {
            this.bellConfiguration = (BellConfiguration) loadedConfiguration;
        } else {
            this.bellConfiguration = null;
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bells_random_intervals, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bellPicker = ((BellPickerFragment) getChildFragmentManager().findFragmentById(R.id.bells_picker));
        bellPicker.listener = this;
        // The picker starts on a default sound with one strike before any saved choice is applied.
        bellPicker.showSound(Sound.BELLS.get(4));
        bellPicker.setCount(1);
        getContext();
        int maxCount = getMaxRandomCount(durationConfiguration);
        // With no saved configuration the selector shows position 0, a count of one.
        this.randomIndex = (bellConfiguration == null) ? 0 : bellConfiguration.randomCount - 1;
        textSelector = (HorizontalTextSelector) view.findViewById(R.id.random_intervals_horizontal_selector);
        textSelector.setOnSelectionChangedListener(this);
        // The selector offers maxCount entries, the same limit clampRandomCount enforces.
        textSelector.setAdapter(new CountAdapter(textSelector.getRecycler(), maxCount));
        textSelector.scrollToPosition(randomIndex);
        view.findViewById(R.id.save).setOnClickListener(this);
        if (bellConfiguration != null) {
            bellPicker.selectSound(bellConfiguration.ring.mSound);
            bellPicker.setCount(bellConfiguration.ring.mCount);
            // The volume reaches the picker only when a saved configuration is restored.
            bellPicker.volume = volume;
            randomIndex = bellConfiguration.randomCount - 1;
            textSelector.scrollToPosition(randomIndex);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Relies on bellPicker having been set in onViewCreated, which the fragment lifecycle runs
        // before this method.
        bellPicker.strikePlayer = getBaseActivity().getSettingsHelper();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // Only the save button is registered with this listener; a click from any other view
            // throws.
            case R.id.save:
                getBaseActivity().switchFragment();
                break;

            default:
                throw new IllegalStateException("Unexpected view click received! Clicked: " + String.valueOf(v));
        }
    }

    @Override
    public void onBellSelected(Sound sound, boolean fromUser) {
        // Ignored when getBaseActivity returns null.
        if (getBaseActivity() == null) return;
        getBaseActivity().dismissProgress();
    }

    @Override
    public void onSelectionChanged(int newIndex) {
        // Repeated notifications for the same position are ignored; randomIndex is updated even
        // when the activity is gone.
        if (this.randomIndex == newIndex) return;
        this.randomIndex = newIndex;
        if (getBaseActivity() == null) return;
        getBaseActivity().dismissProgress();
    }
}
