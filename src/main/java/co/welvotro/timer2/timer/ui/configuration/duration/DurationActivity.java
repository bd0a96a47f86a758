/*
 * Edits a duration configuration with three controls: a view switcher that picks between a timed
 * run and a zero-duration run, a time picker, a meditation-type popup list and a preparation
 * selector. bindConfiguration pushes a stored configuration into these views.
 * getCurrentConfiguration reads them back through buildConfiguration. Every user change calls
 * toolbar.reset(). When the picker reaches 0:00:00, a handler task bumps it to one second after a
 * one-second delay, and onStop runs that task at once. Saving also fires an analytics event with
 * the chosen seconds.
 */
package co.welvotro.timer2.timer.ui.configuration.duration;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import co.welvotro.android.InsightApplication;
import co.welvotro.ga.GaEvent;
import co.welvotro.ga.GaLabel;
import co.welvotro.ga.GaScreen;
import co.welvotro.timer2.model.Configuration;
import co.welvotro.timer2.model.DurationConfiguration;
import co.welvotro.timer2.model.MeditationType;
import co.welvotro.timer2.timer.ui.configuration.InnerConfigurationActivity;
import co.welvotro.timer2.timer.ui.configuration.interval_bells.advanced.HorizontalTextSelector;
import co.welvotro.timer2.utils.AdaptingViewSwitcher;
import co.welvotro.timer2.utils.ConfigurationToolbar;
import co.welvotro.timer2.utils.TimePicker;
import co.welvotro.timer2.utils.horizontal_recycler.HorizontalRecycler;

import java.util.Arrays;

import unnamed.AppUtils;
import unnamed.MeditationTypeAdapter;
import unnamed.PreparationAdapter;
import unnamed.OptionsPopup;
import unnamed.Logger2;

public class DurationActivity extends InnerConfigurationActivity
        implements View.OnClickListener, MeditationTypeAdapter.OnTypeSelectedListener,
        TimePicker. OnTimeChangedListener, HorizontalRecycler.OnSelectionChangedListener {

    /**
     * firstShown tells getCurrentConfiguration whether to use the picker time or the -1 sentinel.
     */
    private AdaptingViewSwitcher viewSwitcher;

    TimePicker timePicker;

    private TextView typeLabel;
    private OptionsPopup sheet;
    private MeditationTypeAdapter typeAdapter;

    private View preparationRow;
    private View preparationIcon;
    HorizontalTextSelector preparationSelector;

    /**
     * The last known preparation position. onSelectionChanged compares against it so the toolbar
     * resets only on a real change.
     */
    private int preparationIndex;

    private final Handler handler = new Handler();
    /**
     * If all three fields are zero, sets one second and calls onTimeChanged. That resets the
     * toolbar but does not reschedule, since the time is no longer zero.
     */
    private final Runnable zeroCheckTask = new Runnable() {
        @Override
        public final void run() {
            if (timePicker == null) {
                return;
            }
            if (timePicker.getHours() == 0 && timePicker.getMinutes() == 0 && timePicker.getSeconds() == 0) {
                timePicker.setSeconds(1);
                onTimeChanged(timePicker.getHours(), timePicker.getMinutes(), timePicker.getSeconds());
            }
        }
    };

    @Override
    public final void bindConfiguration(Configuration configuration) {
        DurationConfiguration dc = (DurationConfiguration) configuration;
        // A null configuration, or one cast from null, leaves every view as it was.
        if (dc == null) {
            return;
        }
        // Set duration
        if (dc.isZeroDuration()) {
            viewSwitcher.setFirstVisible(false, true);
        } else {
            viewSwitcher.setFirstVisible(true, true);
            // Milliseconds are cut to whole seconds, so 900 ms becomes 0 seconds. The check below
            // then shows it as 1 second.
            AppUtils.TimeParts duration = AppUtils.splitSeconds(dc.executionDuration / 1000);
            timePicker.setHours(duration.hours);
            timePicker.setMinutes(duration.minutes);
            timePicker.setSeconds(duration.seconds);
            if (duration.hours == 0 && duration.minutes == 0 && duration.seconds == 0) {
                timePicker.setSeconds(1);
            }
        }

        // Set type
        if (dc.meditationType == null) {
            // This writes the default back into the caller's configuration object.
            dc.meditationType = MeditationType.DEFAULT;
        }
        MeditationTypeAdapter typeAdapter = this.typeAdapter;
        // A type missing from values() gives -1, which falls back to index 0.
        int index = Arrays.asList(MeditationType.values()).indexOf(dc.meditationType);
        typeAdapter.setSelectedType(index < 0 ? 0 : index);
        typeLabel.setText(MeditationType.values()[this.typeAdapter.selectedType].toString());

        // Set preparation duration
        int prepSeconds = (int) (dc.preparationDuration / 1000);
        // Takes the first entry not smaller than the stored seconds. If the stored seconds exceed
        // every entry, the last index is kept.
        int prepIndex = PreparationAdapter.PREPARATION_VALUES.length - 1;
        for (int i = 0; i < PreparationAdapter.PREPARATION_VALUES.length; i ++) {
            if (prepSeconds <= PreparationAdapter.PREPARATION_VALUES[i]) {
                prepIndex = i;
                break;
            }
        }
        this.preparationIndex = prepIndex;
        preparationSelector.scrollToPosition(preparationIndex);

        // The icon dims based on the raw stored seconds, not on the snapped selector value.
        if (prepSeconds == 0) {
            preparationIcon.setAlpha(0.4f);
        } else {
            preparationIcon.setAlpha(1.f);
        }
    }

    /**
     * A null configuration is replaced by a default one; otherwise the given object is changed in
     * place and returned. The representation is built twice: first a fixed string for zero
     * duration or the formatted execution time, then that text wrapped together with the type name
     * through a format resource.
     */
    public static DurationConfiguration buildConfiguration(DurationConfiguration configuration,
                                                           long preparation, long execution, MeditationType type) {
        if (configuration == null) {
            configuration = DurationConfiguration.createDefault();
        }
        configuration.preparationDuration = preparation;
        configuration.executionDuration = execution;
        configuration.meditationType = type;
        if (configuration.isZeroDuration()) {
            configuration.representation = InsightApplication.instance.getString(2131887222);
        } else {
            configuration.representation = AppUtils.formatDuration(execution / 1000, true, true);
        }

        configuration.representation = AppUtils.getString(2131886699,
                new Object[]{configuration.meditationType.toString(),
                configuration.representation});
        return configuration;
    }

    @Override
    public final int getLayoutResId() {
        return 2131558433;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewSwitcher = (AdaptingViewSwitcher) findViewById(2131364210);
        typeLabel = (TextView) findViewById(2131363448);
        findViewById(2131362942).setOnClickListener(this);
        findViewById(2131362943).setOnClickListener(this);
        findViewById(2131363449).setOnClickListener(this);
        timePicker = (TimePicker) this.findViewById(2131364055);
        timePicker.setOnTimeChangedListener(this);

        // Limit width on larger screens
        if ((getResources().getConfiguration().screenLayout & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK)
                == android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE) {
            DisplayMetrics metrics = AppUtils.getDisplayMetrics(this);
            TextView presentation = (TextView) findViewById(2131362643);
            presentation.setMaxWidth(metrics.widthPixels * 3 / 5);
        }

        sheet = new OptionsPopup(this);
        sheet.init();
        // The popup's own button closes it through the same onClick switch.
        sheet.getContentView().findViewById(2131363880).setOnClickListener(this);
        typeAdapter = new MeditationTypeAdapter(this);
        typeAdapter.listener = this;
        typeAdapter.setSelectedType(0);
        sheet.setAdapter(typeAdapter);

        preparationRow = findViewById(2131364220);
        preparationRow.setActivated(true);
        preparationIcon = preparationRow.findViewById(2131364221);

        preparationSelector = (HorizontalTextSelector) findViewById(2131362905);
        // The adapter is refreshed after the first layout, once the selector's size is known. The
        // listener removes itself so this runs only once.
        final PreparationAdapter prepAdapter = new PreparationAdapter(preparationSelector.getRecycler());
        preparationSelector.setAdapter(prepAdapter);
        preparationSelector.setOnSelectionChangedListener(this);

        // Notify data set changed when the view dimensions are known
        preparationSelector.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                prepAdapter.notifyDataSetChanged();
                preparationSelector.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        mParticleLogger.logDurationScreenViewed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 2131362942: {
                toolbar.reset();
                viewSwitcher.setFirstVisible(false, false);
                break;
            }
            case 2131362943: {
                toolbar.reset();
                viewSwitcher.setFirstVisible(true, false);
                // If the picker holds zero, it is filled with the 300-second default.
                // onTimeChanged is called directly so the toolbar resets as for a user edit.
                if (getTotalSeconds() <= 0) {
                    // Default duration is 5 minutes
                    viewSwitcher.setFirstVisible(true, true);
                    AppUtils.TimeParts duration = AppUtils.splitSeconds(300L);
                    timePicker.setHours(duration.hours);
                    timePicker.setMinutes(duration.minutes);
                    timePicker.setSeconds(duration.seconds);
                    onTimeChanged(duration.hours, duration.minutes, duration.seconds);
                }
                break;
            }
            case 2131363880: {
                sheet.dismiss();
                break;
            }
            case 2131363449: {
                sheet.show(getWindow());
                break;
            }
            default: {
                // Every id registered in onCreate has a case, so any other view is treated as a
                // wiring error.
                throw new IllegalStateException("Unknown view clicked: " + v);
            }
        }
    }

    @Override
    public final void onAction(ConfigurationToolbar.Action type) {
        // Analytics run only for SAVE, after the base handling. The seconds come from the picker
        // even when the zero-duration view is showing.
        super.onAction(type);
        if (type == ConfigurationToolbar.Action.SAVE) {
            InsightApplication insight = InsightApplication.Companion.get(this);
            long executionDurationInSeconds = getTotalSeconds();
            GaEvent.CHANGE_TIMER_DURATION.fire(GaScreen.TIMER, (Context) insight, GaLabel.TIMER_DURATION.build(executionDurationInSeconds));
            Logger2.log("gaOnTimerDurationChanged - " + executionDurationInSeconds);

        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open type popup first and leaves the screen only when no popup is
        // showing.
        if (sheet.isShowing()) {
            sheet.dismiss();
            return;
        }
        super.onBackPressed();
    }

    private int getTotalSeconds() {
        // Converts the picker to seconds, for example 1 h 2 m 3 s becomes 3600 + 120 + 3 = 3723.
        return timePicker.getHours() * 60 * 60 + timePicker.getMinutes() * 60 + timePicker.getSeconds();
    }

    @Override
    public final void onTimeChanged(int hours, int minutes, int seconds) {
        toolbar.reset();
        if (hours == 0 && minutes == 0 && seconds == 0) {
            scheduleZeroCheck();
        }
    }

    private void scheduleZeroCheck() {
        // Clearing every pending callback first means repeated zero edits restart the one-second
        // wait rather than stacking tasks.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(zeroCheckTask, 1000);
    }

    @Override
    public void onStop() {
        super.onStop();
        // On stop, the pending check is dropped and run immediately so a zero time is corrected
        // before the screen goes away.
        handler.removeCallbacksAndMessages(null);
        zeroCheckTask.run();
    }

    @Override
    public final void onTypeSelected(int position) {
        toolbar.reset();
        sheet.dismiss();
        // Position indexes MeditationType.values(). The selection itself is kept in the adapter,
        // and getCurrentConfiguration reads it from there.
        typeLabel.setText(MeditationType.values()[position].toString());
    }

    @Override
    public final void onSelectionChanged(int position) {
        // The icon fade follows the value at the new position. The toolbar resets only when the
        // position differs from preparationIndex.
        if (PreparationAdapter.getPreparationValue(position) == 0) {
            preparationIcon.animate().alpha(0.4f);
        } else {
            preparationIcon.animate().alpha(1.f);
        }

        if (preparationIndex != position) {
            preparationIndex = position;
            toolbar.reset();
        }
    }

    @Override
    public final boolean hasSettings() {
        return false;
    }

    @Override
    public final Configuration getCurrentConfiguration() {
        // Preparation seconds from the selected entry are turned into milliseconds.
        long prep = PreparationAdapter.getPreparationValue(preparationSelector.getSelectedPosition()) * 1000;
        long exec;
        // The zero-duration view yields -1. Otherwise the time is at least one second, so 0 s
        // gives 1000 ms and 90 s gives 90000 ms.
        if (! viewSwitcher.firstShown) {
            exec = -1L;
        } else {
            exec = Math.max(getTotalSeconds(), 1);
            exec *= 1000;
        }
        return buildConfiguration((DurationConfiguration) configuration, prep, exec,
                MeditationType.values()[typeAdapter.selectedType]);
    }

    @Override
    public final Configuration createConfiguration() {
        // A new configuration starts from DurationConfiguration's defaults.
        return DurationConfiguration.createDefault();
    }
}
