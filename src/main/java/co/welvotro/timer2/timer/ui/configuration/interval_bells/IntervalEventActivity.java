/*
 * Edits one interval bell marker, either a new one or one passed in the launch intent, together
 * with the total timer duration and a count of how often each sound is already used. onCreate
 * finds views by raw ids, seeds the bell picker, the start-time picker (timePicker) and the
 * repeat-interval picker (durationPicker), then hideBlur compares the start time with the duration
 * and shows or hides a warning. The confirm button builds a new Marker from the picker state and
 * returns it in result_marker. Cancel and back return the original marker with RESULT_CANCELED.
 * Two reset runnables on the shared handler raise any all-zero time to one second after a pause.
 */
package co.welvotro.timer2.timer.ui.configuration.interval_bells;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import co.welvotro.android.InsightApplication;
import co.welvotro.timer2.model.Marker;
import co.welvotro.timer2.model.Ring;
import co.welvotro.timer2.model.Sound;
import co.welvotro.timer2.timer.ui.configuration.BlurActivity;
import co.welvotro.timer2.timer.ui.configuration.bell_picker.BellPickerFragment;
import co.welvotro.timer2.timer.ui.configuration.bell_picker.VibrationPicker;
import co.welvotro.timer2.timer.ui.configuration.interval_bells.advanced.HorizontalTextSelector;
import co.welvotro.timer2.utils.AdaptingViewSwitcher;
import co.welvotro.timer2.utils.BackgroundTransitionLayout;
import co.welvotro.timer.ui.view.InsightDialog;
import co.welvotro.timer2.utils.TextAnimator;
import co.welvotro.timer2.utils.TimePicker;
import co.welvotro.timer2.utils.horizontal_recycler.HorizontalRecycler;
import co.welvotro.timer2.utils.number_picker.NumberPicker;
import co.welvotro.ui.settings.TimerSettingsFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import unnamed.AppUtils;
import unnamed.MenuAdapter;
import unnamed.OptionsPopup;
import unnamed.RepeatCountAdapter;
import unnamed.SingleChoiceMenu;
import unnamed.StrikeSoundPlayer;

public class IntervalEventActivity extends BlurActivity implements View.OnClickListener, BlurActivity.DismissHandler, BellPickerFragment.OnBellSelectedListener, BackgroundTransitionLayout.OnSelectionChangedListener, HorizontalRecycler.OnSelectionChangedListener, NumberPicker.OnScrollListener {

    private static final int COLOR_GRAY_LIGHT = Color.parseColor("#BBBBBB");
    private static final int COLOR_GRAY_DARK = Color.parseColor("#666666");
    private static final int COLOR_WHITE = Color.parseColor("#FFFFFF");
    private TextView durationLabel;
    private TextView titleView;
    private IntervalEventRepeatCircle repeatCircle;
    private SingleChoiceMenu<TimeType> timeTypeSelector;
    private MenuAdapter<MoreItem> moreMenu;
    private View repeatSection;
    private Marker marker;
    /**
     * Shown with text by showWarning and set to GONE by hideTimeWarning; hideBlur chooses between
     * the two.
     */
    TextAnimator warningText;
    ScrollView scrollView;
    AdaptingViewSwitcher viewSwitcher;
    BellPickerFragment bellPicker;
    TimePicker durationPicker;
    TimePicker timePicker;
    private TextView timeTypeLabel;
    OptionsPopup bottomSheet;
    /**
     * Main-thread handler shared by both reset runnables; onStop removes every pending callback on
     * it.
     */
    final Handler handler = new Handler();
    private StrikeSoundPlayer strikeIntervals;
    /**
     * Total timer length in milliseconds from arg_duration; zero or less counts as no known
     * duration, which hideBlur handles as its own case.
     */
    private long durationMillis;
    private HashMap<Sound, Integer> soundOccurrences;
    private HorizontalTextSelector repeatCountSelector;
    private final Animator.AnimatorListener showAnimatorListener = new AnimatorListenerAdapter() {
        @Override
        public final void onAnimationCancel(Animator animation) {
            warningText.setAlpha(1f);
        }

        @Override
        public final void onAnimationEnd(Animator animation) {
            warningText.setAlpha(1f);
        }
    };
    private final Animator.AnimatorListener hideAnimatorListener = new AnimatorListenerAdapter() {
        @Override
        public final void onAnimationCancel(Animator animation) {
            warningText.setAlpha(0f);
        }

        @Override
        public final void onAnimationEnd(Animator animation) {
            warningText.setAlpha(0f);
        }
    };
    /**
     * Attached to timePicker, the start-time picker. While a finger is still down (isTouching),
     * the warning is not recomputed here; onScrollStateChanged does that once scrolling settles.
     */
    final TimePicker.OnTimeChangedListener durationChangedListener = new TimePicker.OnTimeChangedListener() {
        @Override
        public final void onTimeChanged(int hours, int minutes, int seconds) {
            if (hours == 0 && minutes == 0 && seconds == 0) {
                // Clears any pending start time reset, so only the latest zero schedules a
                // correction.
                handler.removeCallbacks(durationResetRunnable);
                // The one-second delay lets the user scroll through zero without being corrected
                // at once.
                handler.postDelayed(durationResetRunnable, 1000);
            }
            if (!isTouching) {
                hideBlur();
            }
        }
    };
    /**
     * Re-reads timePicker when it runs, so a value moved off zero during the delay is left alone.
     * The listener is then called by hand with 0:0:1, which is not zero, so no new reset is
     * scheduled.
     */
    final Runnable durationResetRunnable = new Runnable() {
        @Override
        public final void run() {
            if (timePicker == null) {
                return;
            }
            if (timePicker.getHours() == 0 && timePicker.getMinutes() == 0 && timePicker.getSeconds() == 0) {
                timePicker.setSeconds(1);
                durationChangedListener.onTimeChanged(timePicker.getHours(), timePicker.getMinutes(), timePicker.getSeconds());
            }
        }
    };
    /**
     * Attached to durationPicker, the repeat-interval picker. It converts the fields to
     * milliseconds and passes them to setDuration, which also rewrites durationLabel; for example,
     * 0h 1m 30s becomes 90000 ms.
     */
    final TimePicker.OnTimeChangedListener intervalChangedListener = new TimePicker.OnTimeChangedListener() {
        @Override
        public final void onTimeChanged(int hours, int minutes, int seconds) {
            setDuration(TimeUnit.HOURS.toMillis(hours) + TimeUnit.MINUTES.toMillis(minutes) + TimeUnit.SECONDS.toMillis(seconds));
            if (hours == 0 && minutes == 0 && seconds == 0) {
                handler.removeCallbacks(intervalResetRunnable);
                handler.postDelayed(intervalResetRunnable, 1000);
            }
            if (!isTouching) {
                hideBlur();
            }
        }
    };
    /**
     * Mirrors durationResetRunnable for durationPicker. onStop also runs it directly, so a zero
     * repeat interval is raised to one second before the screen stops.
     */
    final Runnable intervalResetRunnable = new Runnable() {
        @Override
        public final void run() {
            if (durationPicker == null) {
                return;
            }
            if (durationPicker.getHours() == 0 && durationPicker.getMinutes() == 0 && durationPicker.getSeconds() == 0) {
                durationPicker.setSeconds(1);
                intervalChangedListener.onTimeChanged(durationPicker.getHours(), durationPicker.getMinutes(), durationPicker.getSeconds());
            }
        }
    };
    /**
     * True from the time a touch starts until it ends with ACTION_UP or ACTION_CANCEL; set in
     * dispatchTouchEvent.
     */
    boolean isTouching;

    /**
     * Counts markers per sound, and only those whose tag is a Ring; other tags are skipped. For
     * example, two Ring markers with sound A and one with sound B give {A: 2, B: 1}, and an empty
     * list gives an empty map.
     */
    public static HashMap<Sound, Integer> countSounds(List<Marker> markers) {
        // Build sound occurrence map
        HashMap<Sound, Integer> soundOccurrences = new HashMap<>();
        for (Marker marker : markers) {
            // A null tag fails instanceof, so such markers are skipped rather than cast.
            if (marker.mTag instanceof Ring) {
                Sound sound = ((Ring) marker.mTag).mSound;
                Integer occurrenceCount = soundOccurrences.get(sound);
                if (occurrenceCount == null) {
                    occurrenceCount = 0;
                }
                soundOccurrences.put(sound, occurrenceCount + 1);
            }
        }
        return soundOccurrences;
    }

    /**
     * Opens the screen in create mode because no arg_marker is passed. The request code is 8, and
     * the caller's activity fades in and out.
     */
    public static void launch(Fragment fragment, long duration, HashMap<Sound, Integer> soundOccurrences) {
        Intent intent = new Intent(fragment.getContext(), IntervalEventActivity.class);
        intent.putExtra("arg_duration", duration);
        intent.putExtra("sound_occurrences", soundOccurrences);
        fragment.startActivityForResult(intent, 8);
        fragment.getActivity().overridePendingTransition(com.dortevik.zentimerlite2.R.anim.fade_in, com.dortevik.zentimerlite2.R.anim.fade_out);
    }

    /**
     * Opens the screen in edit mode by passing the existing marker as arg_marker; the other extras
     * and the request code match launch.
     */
    public static void launchForMarker(Fragment fragment, Marker marker, long duration, HashMap<Sound, Integer> soundOccurrences) {
        Intent intent = new Intent(fragment.getContext(), IntervalEventActivity.class);
        intent.putExtra("arg_marker", marker);
        intent.putExtra("arg_duration", duration);
        intent.putExtra("sound_occurrences", soundOccurrences);
        fragment.startActivityForResult(intent, 8);
        fragment.getActivity().overridePendingTransition(com.dortevik.zentimerlite2.R.anim.fade_in, com.dortevik.zentimerlite2.R.anim.fade_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() == null) {
            throw new IllegalStateException("No intent!");
        }

        // The same player is handed to bellPicker below and released in onDestroy.
        strikeIntervals = new StrikeSoundPlayer(this, TimerSettingsFragment.getStrikeInterval(this));
        scrollView = (ScrollView)findViewById(2131363790);

        // Set dynamic heights relative to the screen height
        int screenHeight = AppUtils.getDisplayMetrics(this).heightPixels;
        View headerView = scrollView.findViewById(2131364084);
        View topLayout = scrollView.findViewById(2131361904);
        // Heights are scaled against a 646-pixel reference height, multiplying before dividing so
        // integer math keeps precision. For example, a 1292-pixel screen gives a 120-pixel header
        // and a 380-pixel top layout.
        headerView.getLayoutParams().height = 60 * screenHeight / 646;
        topLayout.getLayoutParams().height = 190 * screenHeight / 646;

        // Set up warning text
        warningText = (TextAnimator)findViewById(2131362665);

        bellPicker = (BellPickerFragment) getSupportFragmentManager().findFragmentById(2131361903);
        bellPicker.listener = this;

        // New markers start on the fifth entry of Sound.BELLS. When vibration is the default,
        // sound selection is disabled instead, vibration is turned on, and the vibration picker's
        // first child is hidden.
        Sound selectedSound = Sound.BELLS.get(4);
        if (!AppUtils.useVibrationByDefault()) {
            bellPicker.showSound(selectedSound);
        }else{
            bellPicker.selectionDisabled = true;
            VibrationPicker vibrationPicker = bellPicker.vibrationPicker;
            vibrationPicker.setVibrate(true);
            vibrationPicker.getChildAt(0).setVisibility(View.GONE);
        }

        bellPicker.strikePlayer = strikeIntervals;

        // Set up start time picker
        timePicker = (TimePicker)scrollView.findViewById(2131364055);
        timePicker.setOnNumberPickerScrollListener(this);
        // The default start time is 0h 1m 0s. It is set before the listener is attached, so the
        // values set during setup reach no listener.
        timePicker.setSeconds(0);
        timePicker.setMinutes(1);
        timePicker.setHours(0);
        timePicker.setOnTimeChangedListener(durationChangedListener);
        this.titleView = (TextView) headerView.findViewById(2131364088);
        // BlurActivity calls onDismiss through this handler.
        this.dismissHandler = this;

        // Bind to listeners
        scrollView.findViewById(2131363481).setOnClickListener(this);
        findViewById(2131361957).setOnClickListener(this);
        findViewById(2131363777).setOnClickListener(this);
        timeTypeLabel = (TextView) scrollView.findViewById(2131362979);
        scrollView.findViewById(2131362980).setOnClickListener(this);

        // Set up repeat section
        View repeatContainer = findViewById(2131362670);
        repeatContainer.setOnClickListener(this);
        repeatCircle = (IntervalEventRepeatCircle) repeatContainer.findViewById(2131362669);
        repeatCircle.setOnSelectionChangedListener(this);
        viewSwitcher = (AdaptingViewSwitcher) findViewById(2131363750);
        durationLabel = (TextView) viewSwitcher.findViewById(2131363751);
        repeatSection = viewSwitcher.findViewById(2131363749);
        // Starts dimmed at half alpha; onSelectionChanged(int) animates it to full alpha when a
        // non-zero repeat count position is chosen.
        repeatSection.setAlpha(0.5f);
        repeatCountSelector = (HorizontalTextSelector) repeatSection.findViewById(2131362905);
        repeatCountSelector.setAdapter(new RepeatCountAdapter(repeatCountSelector.getRecycler()));
        repeatCountSelector.setOnSelectionChangedListener(this);

        // Set up repeat interval picker
        durationPicker = (TimePicker) viewSwitcher.findViewById(2131363752);
        // The default repeat interval is one minute. Like the start time, it is set before
        // intervalChangedListener is attached.
        setDuration(60000);
        durationPicker.setOnTimeChangedListener(intervalChangedListener);

        bottomSheet = new OptionsPopup(this);
        bottomSheet.getContentView().findViewById(2131363880).setOnClickListener(this);
        bottomSheet.init();

        timeTypeSelector = new SingleChoiceMenu<TimeType>(this, new TimeType[]{TimeType.AFTER_START, TimeType.BEFORE_END});
        SingleChoiceMenu<TimeType> selector = timeTypeSelector;
        selector.listener = new TimeTypeListener(this, Objects.requireNonNull(selector));

        marker = getIntent().getParcelableExtra("arg_marker");
        durationMillis = getIntent().getLongExtra("arg_duration", 0);
        // The extras are read only after every view is wired, because the edit branch below writes
        // into those views.
        soundOccurrences = (HashMap<Sound, Integer>) getIntent().getSerializableExtra("sound_occurrences");

        // Create mode: the menu offers only RENAME, and choosing it just opens the name editor
        // through showBlur.
        if (marker == null) {
            moreMenu = new MenuAdapter<>(this, loggedInUserRepository, new MoreItem[]{MoreItem.RENAME});
            moreMenu.listener = new MenuAdapter.OnItemSelectedListener() {
                @Override
                public final void onItemSelected(Object item) {
                    showBlur();
                    bottomSheet.dismiss();
                }
            };
            // Deferred with post, so the hint is taken from the bell picker's centered sound after
            // onCreate returns rather than during setup.
            topLayout.post(new Runnable() {
                @Override
                public final void run() {
                    Sound sound = bellPicker.getCenteredSound();
                    // populate() supplies the vibrate flag for the ring description.
                    setHint(IntervalBellsActivity.getRingDescription(IntervalEventActivity.this, sound, bellPicker.vibrationPicker.populate(), getOccurrences(sound)));
                }
            });
            hideBlur();
        } else {
            // Check that the marker has a valid ring
            Ring ring = (Ring) marker.mTag;
            // A marker with no tag cancels the screen at once; the return skips the rest of setup.
            if (ring == null) {
                setResult(RESULT_CANCELED);
                finish();
                return;
            }

            // Edit mode offers every MoreItem, so DELETE is available as well.
            moreMenu = new MenuAdapter<>(this, loggedInUserRepository, MoreItem.values());
            moreMenu.listener = new MenuAdapter.OnItemSelectedListener() {
                @Override
                public final void onItemSelected(Object selected) {
                    final MoreItem item = (MoreItem) selected;
                    switch (item) {
                        case RENAME:
                            showBlur();
                            break;
                        case DELETE:
                            // getText falls back to the hint, so the generic message is used only
                            // when both the typed name and the hint are empty.
                            String message = TextUtils.isEmpty(getText()) ? getString(2131886374) : getString(2131886683, getText());
                            InsightDialog.Builder builder = new InsightDialog.Builder(IntervalEventActivity.this);
                            builder.cancelable = true;
                            builder.setTitle(2131886377)
                                    .setMessage(message)
                                    .setNegativeButton(2131886272, null)
                                    .setPositiveButton(2131887538, new DeleteConfirmListener(IntervalEventActivity.this))
                                    .show();
                            break;
                        default:
                            throw new IllegalArgumentException("Unexpected enum: " + this);
                    }
                    // Runs after either case, so the sheet closes while the delete dialog stays
                    // open.
                    bottomSheet.dismiss();
                }
            };
            Marker existingMarker = marker;
            Ring tag = (Ring) existingMarker.mTag;
            bellPicker.selectSound(tag.mSound);
            bellPicker.setCount(tag.mCount);
            // The volume is fixed at 100 for an existing marker.
            bellPicker.volume = 100;
            // The vibrate flag is restored only for a silent ring, matching how onClick saves
            // vibrate only when the sound is silent.
            if (tag.mVibrate && Sound.NO_SOUND.equals(tag.mSound)) {
                bellPicker.setVibrate(tag.mVibrate);
            }
            this.setText(existingMarker.getLabel());
            setHint(IntervalBellsActivity.getRingDescription(this, tag.mSound, tag.mVibrate, getOccurrences(tag.mSound)));
            setTimeType(existingMarker.mBeforeEnd ? TimeType.BEFORE_END : TimeType.AFTER_START);

            // mStartTime is in milliseconds; the integer division drops any sub-second part before
            // the value is split into picker fields.
            AppUtils.TimeParts time = AppUtils.splitSeconds(existingMarker.mStartTime / 1000);
            timePicker.setSeconds(time.seconds);
            timePicker.setMinutes(time.minutes);
            timePicker.setHours(time.hours);

            if (!existingMarker.hasRepeats()) {
                setRepeatEnabled(false);
                hideBlur();
            } else {
                setRepeatEnabled(true);
                setDuration(existingMarker.mRepeatDelay);
                int repeatCount = existingMarker.mRepeatCount;
                // A negative count maps to position 0. Confirming saves position 0 as -1, so a
                // stored -1 survives being edited and saved again.
                if (repeatCount <= 0) {
                    repeatCount = 0;
                }
                repeatCountSelector.scrollToPosition(repeatCount);
                repeatSection.setAlpha(repeatCount == 0 ? 0.5f : 1.0f);
                hideBlur();
            }
        }
    }

    /**
     * Returns 0 for a sound that does not appear in the occurrence map.
     */
    final int getOccurrences(Sound sound) {
        Integer occurrenceCount = soundOccurrences.get(sound);
        if (occurrenceCount == null) {
            occurrenceCount = 0;
        }
        return occurrenceCount;
    }

    /**
     * Mirrors the hint into the header title view; getText falls back to this hint.
     */
    @Override
    public final void setHint(String hint) {
        super.setHint(hint);
        titleView.setHint(hint);
    }

    /**
     * Repeat counts as enabled when the view switcher shows its second child, the repeat settings,
     * instead of the duration label.
     */
    private boolean isRepeatEnabled() {
        return !viewSwitcher.firstShown;
    }

    /**
     * After switching views, the early return skips the reset when the position is 0 and repeat is
     * enabled, or when the position is non-zero and repeat is disabled. Every other case sets the
     * circle to position 0.
     */
    private void setRepeatEnabled(boolean enabled) {
        viewSwitcher.setFirstVisible(!enabled, true);
        if ((repeatCircle.getSelectedPosition() == 0 && enabled) || (repeatCircle.getSelectedPosition() != 0 && !enabled)) {
            return;
        }
        repeatCircle.setSelectedPosition(0);
    }

    /**
     * The result is at least 1, so an all-zero start time counts as one second in both the warning
     * check and the saved marker.
     */
    private long getTotalSeconds() {
        return Math.max(timePicker.getHours() * 60 * 60 + timePicker.getMinutes() * 60 + timePicker.getSeconds(), 1);
    }

    private boolean isBeforeEnd() {
        return timeTypeSelector.selected == TimeType.BEFORE_END;
    }

    /**
     * Milliseconds are truncated to whole seconds before splitting, so 90500 ms shows as 90
     * seconds in both the picker and the label.
     */
    final void setDuration(long duration) {
        AppUtils.TimeParts timeRemaining = AppUtils.splitSeconds((int) TimeUnit.MILLISECONDS.toSeconds(duration));
        durationPicker.setSeconds(timeRemaining.seconds);
        durationPicker.setMinutes(timeRemaining.minutes);
        durationPicker.setHours(timeRemaining.hours);
        durationLabel.setText(getString(2131886685, AppUtils.formatSeconds(TimeUnit.MILLISECONDS.toSeconds(duration))));
    }

    /**
     * Also re-runs hideBlur, because the warning text depends on the time type.
     */
    final void setTimeType(TimeType type) {
        timeTypeLabel.setText(type.getLabel());
        timeTypeSelector.setSelected(type);
        hideBlur();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Recorded before the touch is dispatched, so the time listeners see the current touch
        // state.
        isTouching = ev.getAction() != MotionEvent.ACTION_UP && ev.getAction() != MotionEvent.ACTION_CANCEL;
        return super.dispatchTouchEvent(ev);
    }

    private boolean hasNoDuration() {
        return durationMillis <= 0;
    }

    /**
     * Decides the start-time warning. With no duration, only BEFORE_END warns. Otherwise the start
     * time is compared with the duration. For a 10-minute duration, a 10:00 start shows the
     * "equal" warning, and a 12:00 start shows one of two warnings depending on the time type. A
     * 5:00 start hides the warning.
     */
    final void hideBlur() {
        if (hasNoDuration()) {
            if (isBeforeEnd()) {
                showWarning(getString(2131886511));
            } else {
                hideTimeWarning();
            }
        } else if (getTotalSeconds() * 1000 >= this.durationMillis) {
            if (getTotalSeconds() * 1000 == this.durationMillis) {
                showWarning(getString(2131887427));
            } else {
                if (isBeforeEnd()) {
                    showWarning(getString(2131886236));
                } else {
                    showWarning(getString(2131887428));
                }
            }
        } else {
            hideTimeWarning();
        }
    }

    private void showWarning(CharSequence text) {
        warningText.setText(text);
        warningText.setVisibility(View.VISIBLE);
    }

    private void hideTimeWarning() {
        warningText.setVisibility(View.GONE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pending resets are dropped and the interval reset is run at once. The start-time reset
        // is not rerun, but getTotalSeconds already treats zero as one second.
        handler.removeCallbacksAndMessages(null);
        intervalResetRunnable.run();
        hideBlur();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // Cancel returns the original marker, which is null in create mode, with
            // RESULT_CANCELED.
            case 2131361957: {
                Intent cancelIntent = new Intent();
                cancelIntent.putExtra("result_marker", this.marker);
                setResult(RESULT_CANCELED, cancelIntent);
                finish();
                break;
            }
            case 2131362980:
                // The header is cleared so the sheet shows only the time-type choices.
                bottomSheet.header = null;
                bottomSheet.setAdapter(timeTypeSelector);
                bottomSheet.show(getWindow());
                break;
            case 2131362670:
                // Tapping the repeat container selects position 0 of the repeat circle, which
                // reports back through onSelectionChanged(boolean).
                repeatCircle.selectPosition(0);
                break;
            case 2131363777:
                // Confirm builds a new Marker. Vibration is kept only when the sound is silent.
                // The repeat count is 0 when repeat is off, -1 when the selector is at position 0,
                // and the position otherwise. The repeat delay is 0 when repeat is off; otherwise
                // it is the picker total in milliseconds, at least 1. For example, 0h 2m 15s gives
                // 135000.
                Sound sound = bellPicker.getCenteredSound();
                Ring ring = new Ring(
                        sound,
                        bellPicker.countPicker.getCount(),
                        sound.isSilent() && bellPicker.vibrationPicker.populate());
                Marker marker = new Marker(getText(), getTotalSeconds() * 1000, isBeforeEnd(), ring,
                        !(isRepeatEnabled()) ? 0 :
                        repeatCountSelector.getSelectedPosition() == 0 ? -1 : repeatCountSelector.getSelectedPosition(),
                        !(isRepeatEnabled()) ? 0L : Math.max((durationPicker.getSeconds() +
                                (durationPicker.getMinutes() * 60) +
                                (durationPicker.getHours() * 60 * 60)) * 1000L, 1L)
                );
                Intent intent = new Intent();
                intent.putExtra("result_marker", marker);
                // The caller learns whether to add the marker or replace the one it passed in.
                intent.putExtra("result_is_new_marker", this.marker == null);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case 2131363481:
                MoreItem rename = MoreItem.RENAME;
                // The label is written onto the shared enum constant before the menu is shown,
                // choosing one text when no name or hint exists and another otherwise.
                rename.setLabel(getString(TextUtils.isEmpty(getText()) ? 2131887372 : 2131887342));
                bottomSheet.setAdapter(moreMenu);
                bottomSheet.show(getWindow());
                break;
            case 2131363880:
                bottomSheet.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public final String getText() {
        // When no name has been typed, the hint, which is the generated ring description, is used
        // as the marker's text.
        String text = super.getText();
        if (TextUtils.isEmpty(text)) {
            return getHint();
        }
        return text;
    }

    @Override
    public final void setText(String text) {
        super.setText(text);
        titleView.setText(text);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player created in onCreate and detaches it from the bell picker.
        strikeIntervals.release();
        if (bellPicker != null) bellPicker.strikePlayer = null;
    }

    @Override
    public final boolean onDismiss() {
        // Shows the typed name, or the hint when the name is empty, once the name editor closes;
        // returning true reports the dismiss as handled.
        titleView.setText(getText());
        return true;
    }

    /**
     * Called by the repeat circle. When selected, the repeat settings are shown and the view
     * scrolls to the bottom. The scroll is posted so the content height includes the newly shown
     * view. When unselected, the view scrolls back to the top over the same duration.
     */
    @Override
    public final void onSelectionChanged(boolean selected) {
        viewSwitcher.setFirstVisible(!selected, false);
        if (!selected) {
            ObjectAnimator.ofInt(scrollView, "scrollY", 0).setDuration(viewSwitcher.getDuration()).start();
        } else {
            scrollView.post(new Runnable() {
                @Override
                public final void run() {
                    int i = (scrollView.getChildAt(0)).getHeight() - scrollView.getHeight();
                    ObjectAnimator.ofInt(scrollView, "scrollY", i).setDuration(viewSwitcher.getDuration()).start();
                }
            });
        }
    }

    /**
     * Called by the repeat count selector; position 0 dims the repeat section and any other
     * position shows it at full alpha.
     */
    @Override
    public final void onSelectionChanged(int position) {
        repeatSection.animate().alpha(position == 0 ? 0.5f : 1.0f).setDuration(viewSwitcher.getDuration());
    }

    /**
     * Only scroll state 0 re-runs hideBlur. This covers time changes the listeners skipped while
     * isTouching was true.
     */
    @Override
    public final void onScrollStateChanged(NumberPicker picker, int scrollState) {
        if (scrollState != 0) {
            return;
        }
        this.hideBlur();
    }

    @Override
    public final void onBellSelected(Sound sound, boolean vibrate) {
        setHint(IntervalBellsActivity.getRingDescription(this, sound, vibrate, getOccurrences(sound)));
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open bottom sheet. Otherwise, edit mode returns the original marker
        // with RESULT_CANCELED, and create mode sets no result here.
        if (bottomSheet.isShowing()) {
            bottomSheet.dismiss();
            return;
        }
        if (marker != null) {
            Intent intent = new Intent();
            intent.putExtra("result_marker", marker);
            setResult(RESULT_CANCELED, intent);
        }
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        // Every path that finishes the activity gets the same fade transition that was used to
        // open it.
        overridePendingTransition(com.dortevik.zentimerlite2.R.anim.fade_in, com.dortevik.zentimerlite2.R.anim.fade_out);
    }

    @Override
    public final int getLayoutResId() {
        return 2131558440;
    }

    /**
     * Entries of the overflow menu. A label set through setLabel takes priority over the built-in
     * text; onClick sets one on RENAME before each showing.
     */
    enum MoreItem implements MenuAdapter.Item {
        RENAME, DELETE;

        private String label;

        MoreItem() {
        }

        MoreItem(String label) {
            this.label = label;
        }

        @Override
        public final String getLabel() {
            if (!TextUtils.isEmpty(label)) {
                return label;
            }
            switch (this) {
                case RENAME:
                    return InsightApplication.instance.getString(2131887342);
                case DELETE:
                    return InsightApplication.instance.getString(2131886467);
                default:
                    throw new IllegalArgumentException("Unexpected enum: " + this);
            }
        }

        public final void setLabel(String label) {
            this.label = label;
        }
    }

    /**
     * Whether a marker's start time counts from the start of the timer or back from its end.
     * isBeforeEnd maps BEFORE_END to the marker's mBeforeEnd flag.
     */
    enum TimeType implements MenuAdapter.Item {
        AFTER_START, BEFORE_END;

        @Override
        public final String getLabel() {
            switch (this) {
                case BEFORE_END:
                    return InsightApplication.instance.getString(2131886235);
                case AFTER_START:
                    return InsightApplication.instance.getString(2131886713);
                default:
                    throw new IllegalArgumentException("Unexpected enum: " + this);
            }
        }
    }
}
