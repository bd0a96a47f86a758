/*
 * Edits one meditation timer setup (starting bell, duration, ending bell, interval bells, ambient
 * sound and four volumes) and starts the timer from it. reloadPreset loads a Preset row into the
 * fields, falling back to or creating the working row with id 0. It must run before the refresh,
 * click and save methods, because they dereference durationConfiguration and the bell fields.
 * Clicks open one editor activity per part, and onActivityResult writes each editor's result back
 * into the same fields by request code. savePreset writes those fields to the database, and
 * startTimer turns them into a filtered marker list for TimerActivity.
 */
package co.welvotro.timer2.timer.ui.configuration;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import co.welvotro.android.InsightApplication;
import co.welvotro.android.analytics.mparticle.TimerType;
import co.welvotro.ga.GaEvent;
import co.welvotro.ga.GaLabel;
import co.welvotro.ga.GaScreen;
import co.welvotro.timer2.backend.sync.Synchronizer;
import co.welvotro.timer2.db.model.BaseEntity;
import co.welvotro.timer2.db.model.Preset;
import co.welvotro.timer2.model.BellConfiguration;
import co.welvotro.timer2.model.BellsConfiguration;
import co.welvotro.timer2.model.Configuration;
import co.welvotro.timer2.model.DurationConfiguration;
import co.welvotro.timer2.model.Marker;
import co.welvotro.timer2.model.MeditationType;
import co.welvotro.timer2.model.Ring;
import co.welvotro.timer2.model.Sound;
import co.welvotro.timer2.timer.ui.configuration.ambient_sounds.AmbientSoundActivity;
import co.welvotro.timer2.timer.ui.configuration.bell_picker.BellPickerFragment;
import co.welvotro.timer2.timer.ui.configuration.duration.DurationActivity;
import co.welvotro.timer2.timer.ui.configuration.ending_bell.EndingBellActivity;
import co.welvotro.timer2.timer.ui.configuration.interval_bells.IntervalBellsActivity;
import co.welvotro.timer2.timer.ui.configuration.interval_bells.random.RandomIntervalBellsFragment;
import co.welvotro.timer2.timer.ui.configuration.presets.DeletePresetListener;
import co.welvotro.timer2.timer.ui.timer.TimerActivity;
import co.welvotro.timer.ui.view.InsightDialog;
import co.welvotro.ui.settings.TimerSettingsFragment;

import com.dortevik.zentimerlite2.R;
import com.dortevik.zentimerlite2.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import unnamed.DatabaseHelper;
import unnamed.StrikeSoundPlayer;
import unnamed.ProgressHost;
import unnamed.CrossFadeDrawable;
import unnamed.AppUtils;
import unnamed.OptionsPopup;
import unnamed.MenuAdapter;
import unnamed.BaseFragment3;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import unnamed.Logger2;
import unnamed.TimerSoundInfo;
import co.welvotro.android.analytics.mparticle.MParticleLogger;

/**
 * Acts as the listener for its own views, the options menu, the embedded bell picker and the host
 * activity's volume and dismiss callbacks, so all edits arrive here and change the shared
 * configuration fields.
 */
public final class ConfigurationFragment extends BaseFragment3<BlurActivity> implements View.OnClickListener, ViewTreeObserver.OnPreDrawListener, MenuAdapter.OnItemSelectedListener, BlurActivity.DismissHandler, BlurActivity.VolumeListener, BellPickerFragment.OnBellSelectedListener {
    /**
     * Public and never assigned in this class, so it must be filled by the component inject call
     * in onCreate before reloadPreset or savePreset run.
     */
    public DatabaseHelper databaseHelper;
    /**
     * Filled by the same inject call; onPause, onResume and startTimer call it without a null
     * check.
     */
    public MParticleLogger timerCallback;
    View ringContainer;
    TextView percentText;
    StrikeSoundPlayer strikeSoundPlayer;
    private BellPickerFragment bellPickerFragment;
    private OptionsPopup optionsPopup;
    private DurationConfiguration durationConfiguration;
    private BellConfiguration startingBell;
    private BellConfiguration endingBell;
    /**
     * Typed as the base Configuration because it can hold a BellConfiguration (random intervals),
     * a BellsConfiguration (explicit markers) or null for no interval bells; startTimer and
     * onClick branch on which one it is.
     */
    private Configuration intervalConfiguration;
    private BellsConfiguration ambientConfiguration;
    /**
     * A value of 0 marks the unnamed working setup; any other value marks a saved preset. This
     * decides the menu items, whether onStop autosaves and whether saves trigger a sync.
     */
    private long presetId;
    /**
     * Volume levels copied to and from the Preset row; a row created by reloadPreset starts with
     * 100 for each, and each marker built in startTimer carries one of them.
     */
    private int startingVolume;
    private int endingVolume;
    private int ambientVolume;
    private int intervalVolume;
    private TextView strikeCountText;
    private CrossFadeDrawable crossFadeDrawable;
    private TextView durationText;
    private TextView intervalText;
    private TextView ambientText;
    private TextView endingBellText;
    private View intervalConfigurationArea;
    private View intervalImageView;
    private View ambientConfigurationArea;
    private View ambientImageView;
    private View endingBellConfiguration;
    private View endingBellImageView;

    /**
     * Returns a silent ring with count 1 and no vibration, so startTimer adds no starting-bell
     * marker for it until the user picks a sound or turns vibration on.
     */
    public static BellConfiguration createDefaultBell() {
        BellConfiguration bell = new BellConfiguration();
        bell.ring = new Ring(Sound.NO_SOUND, 1, false);
        return bell;
    }

    /**
     * Keeps the non-null markers whose computed start offset lies in the closed range from 0 to
     * end. For example, with end 600000, offsets 0 and 600000 are kept and 600001 is dropped. An
     * empty or null list returns an immutable empty list, so callers must copy the result rather
     * than add to it.
     */
    private static List<Marker> filterMarkersUpTo(List<Marker> allMarkers, long end) {
        if(AppUtils.isEmpty(allMarkers)) {
            return Collections.emptyList();
        } else {
            List<Marker> filteredMarkers = new ArrayList<>();

            for(Marker m : allMarkers) {
                if(m != null) {
                    long startOffset = m.computeStartOffset(end);
                    // An end of zero or less removes the upper bound, so with a zero-length
                    // duration every marker at offset 0 or later is kept.
                    if(startOffset >= 0L && (end <= 0L || startOffset <= end)) {
                        filteredMarkers.add(m);
                    }
                }
            }

            return filteredMarkers;
        }
    }

    /**
     * Keeps markers strictly inside the span, which is stricter than filterMarkersUpTo. With end
     * 600000, offsets 0 and 600000 are both dropped and 300000 is kept. startTimer uses this for
     * interval bells so that none lands on the starting or ending bell.
     */
    private static List<Marker> filterMarkersAfter(List<Marker> allMarkers, long end) {
        if(AppUtils.isEmpty(allMarkers)) {
            return Collections.emptyList();
        } else {
            List<Marker> filteredMarkers = new ArrayList<>();

            for(Marker m : allMarkers) {
                if(m != null) {
                    long startOffset = m.computeStartOffset(end);
                    if(startOffset > 0L && (end <= 0L || startOffset < end)) {
                        filteredMarkers.add(m);
                    }
                }
            }

            return filteredMarkers;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing argument bundle or missing key both give 0, which opens the working setup
        // rather than a saved preset.
        this.presetId = this.getArguments()!= null?this.getArguments().getLong("preset_id", 0L):0L;
        // Injection runs in onCreate so the database helper and logger exist before
        // onActivityCreated calls reloadPreset.
        InsightApplication.Companion.getComponentLegacy().inject(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(2131558549, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(this.getView() == null) {
            throw new AssertionError("getView() in " + this.getClass().getSimpleName() + " is null");
        } else {
            // The view found here opens the options popup. The popup's own close view, registered
            // below, is routed to dismiss in onClick.
            this.getView().findViewById(2131363481).setOnClickListener(this);
            this.optionsPopup = new OptionsPopup(this.getContext());
            this.optionsPopup.init();
            this.optionsPopup.getContentView().findViewById(2131363880).setOnClickListener(this);
            MenuAdapter optionsAdapter;
            // A saved preset can be renamed or deleted, while the working setup can only be saved;
            // onItemSelected handles all three items.
            if(this.isPreset()) {
                optionsAdapter = new MenuAdapter<>(this.getContext(), this.loggedInUserRepository, new MoreItem[]{MoreItem.RENAME, MoreItem.DELETE});
            } else {
                optionsAdapter = new MenuAdapter<>(this.getContext(), this.loggedInUserRepository, new MoreItem[]{MoreItem.SAVE});
            }

            optionsAdapter.listener = this;
            this.optionsPopup.setAdapter(optionsAdapter);
            // One player is shared with the bell picker below so that bell previews and lifecycle
            // stop, pause and release calls act on the same instance.
            this.strikeSoundPlayer = new StrikeSoundPlayer(this.getContext(), TimerSettingsFragment.getStrikeInterval(this.getContext()));
            View ringArea = view.findViewById(2131363890);
            ringArea.setOnClickListener(this);
            this.ringContainer = ringArea.findViewById(2131364214);
            // prepare is called on the ring image before its drawable is read back and cast to
            // CrossFadeDrawable on the next line.
            CrossFadeDrawable.prepare((ImageView)this.ringContainer.findViewById(2131364216));
            this.crossFadeDrawable = (CrossFadeDrawable)((ImageView)this.ringContainer.findViewById(2131364216)).getDrawable();
            this.crossFadeDrawable.setCrossFadeEnabled(true);
            this.percentText = (TextView)this.ringContainer.findViewById(2131364218);
            // The picker is a child fragment declared in the layout, found by id; the following
            // lines use it without a null check, so the layout must contain it.
            this.bellPickerFragment = (BellPickerFragment)this.getChildFragmentManager().findFragmentById(2131361903);
            BellPickerFragment picker = this.bellPickerFragment;
            picker.listener = this;
            picker.strikePlayer = this.strikeSoundPlayer;
            // The duration, interval, ambient and ending areas each reuse the same child ids for
            // their text and icon. Each area's own id is what onClick switches on.
            View durationArea = view.findViewById(2131362640);
            this.durationText = (TextView)durationArea.findViewById(2131362211);
            durationArea.setOnClickListener(this);
            // The duration area is always shown as active. The other areas are toggled by the
            // refresh methods depending on whether their configuration is set.
            durationArea.setActivated(true);
            this.intervalConfigurationArea = view.findViewById(2131362973);
            this.intervalText = (TextView)this.intervalConfigurationArea.findViewById(2131362211);
            this.intervalConfigurationArea.setOnClickListener(this);
            this.intervalImageView = this.intervalConfigurationArea.findViewById(2131362209);
            this.ambientConfigurationArea = view.findViewById(2131361855);
            this.strikeCountText = (TextView)this.ambientConfigurationArea.findViewById(2131363743);
            // Runs before the ambient text is looked up; it needs only strikeCountText, which was
            // assigned on the line above.
            this.updateStrikeCount();
            this.ambientText = (TextView)this.ambientConfigurationArea.findViewById(2131362211);
            this.ambientConfigurationArea.setOnClickListener(this);
            this.ambientImageView = this.ambientConfigurationArea.findViewById(2131362209);
            view.findViewById(R.id.start).setOnClickListener(this);
            this.endingBellConfiguration = view.findViewById(2131362658);
            this.endingBellText = (TextView)this.endingBellConfiguration.findViewById(2131362211);
            this.endingBellConfiguration.setOnClickListener(this);
            this.endingBellImageView = this.endingBellConfiguration.findViewById(2131362209);
        }
    }

    // Hides the count badge once it shows a non-zero number.
    private void updateStrikeCount() {
        // GONE (8) counts as zero; otherwise the badge text is parsed, and text that is not a
        // number also leaves the count at zero.
        int visibility = this.strikeCountText.getVisibility();
        int currentStrikeCount = 0;
        if(visibility != 8) {
            try {
                currentStrikeCount = Integer.parseInt(String.valueOf(this.strikeCountText.getText()));
            } catch (NumberFormatException ignored) {
            }
        }

        if(currentStrikeCount == 0) {
            return;
        }

        this.strikeCountText.setVisibility(View.GONE);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onViewCreated because it uses getBaseActivity to set the title
        // text and needs the bell picker child fragment to be ready.
        this.reloadPreset();
        // After this the host activity sends volume-key changes to onVolumeChanged and dismiss
        // events to onDismiss.
        this.getBaseActivity().volumeListener = this;
        this.getBaseActivity().dismissHandler = this;
        if(this.getBaseActivity() != null) {
            // Passing true sets the volume ring state at once without animating, which suits the
            // first display.
            this.updateStrikeProgress(this.getBaseActivity().volumeHelper.getCurrentVolume(), true);
        }

    }

    /**
     * Interval and ambient fields are left as they were, null on a fresh fragment, so a newly
     * created working row has no interval bells and no ambient sound.
     */
    private void initDefaults() {
        this.startingBell = createDefaultBell();
        this.durationConfiguration = DurationConfiguration.createDefault();
        this.endingBell = EndingBellActivity.createDefaultConfiguration();
    }

    /**
     * Looks up the row for presetId. If a non-zero id is not found, it falls back to the working
     * row 0. If that is missing too, it creates row 0 from defaults with all volumes at 100. Then
     * it copies the row into the fields and refreshes every label and the bell picker.
     */
    public final void reloadPreset() {
        SQLiteDatabase db = this.databaseHelper.getReadableDatabase();
        Preset preset = BaseEntity.findById(this.presetId, Preset.class, db);
        if(preset == null && this.presetId != 0L) {
            // The fragment switches to the working setup, so isPreset becomes false and onStop
            // will autosave into row 0.
            this.presetId = 0L;
            preset = BaseEntity.findById(this.presetId, Preset.class, db);
        }

        if(preset == null) {
            SQLiteDatabase writableDb = this.databaseHelper.getWritableDatabase();
            this.initDefaults();
            BaseEntity entity = new Preset();
            // Forcing localId 0 makes this the working row that the next findById(0) returns.
            entity.localId = 0L;
            Preset newPreset = (Preset)entity;
            newPreset.duration = this.durationConfiguration;
            newPreset.starting = this.startingBell;
            newPreset.intervals = this.intervalConfiguration;
            newPreset.ambient = this.ambientConfiguration;
            newPreset.ending = this.endingBell;
            newPreset.startingVolume = 100;
            newPreset.endingVolume = 100;
            newPreset.ambientVolume = 100;
            newPreset.intervalsVolume = 100;
            preset = newPreset.saveWithSequence(writableDb);
            writableDb.close();
        }

        db.close();
        // Passing true skips dismissProgress; only the name shown by the activity is updated.
        this.savePresetName(preset.name, true);
        this.durationConfiguration = preset.duration;
        this.startingBell = preset.starting;
        this.intervalConfiguration = preset.intervals;
        this.ambientConfiguration = preset.ambient;
        this.endingBell = preset.ending;
        this.startingVolume = preset.startingVolume;
        this.endingVolume = preset.endingVolume;
        this.ambientVolume = preset.ambientVolume;
        this.intervalVolume = preset.intervalsVolume;
        this.refreshEndingBellText();
        this.refreshDurationText();
        this.refreshIntervalText();
        this.refreshAmbientText();
        // The picker is loaded from the stored starting ring, since onBellSettingsChanged later
        // reads the starting bell back from the picker rather than from this field.
        Ring startingRing = this.startingBell.ring;
        this.bellPickerFragment.setCount(startingRing.mCount);
        this.bellPickerFragment.setVibrate(startingRing.mVibrate);
        this.bellPickerFragment.selectSound(startingRing.mSound);
        // The picker preview volume is fixed at 100 whatever startingVolume holds.
        this.bellPickerFragment.volume = 100;
    }

    /**
     * Reads sound, vibration and count from the picker. Any difference from the stored starting
     * ring, or a missing ring or sound, dismisses the host's progress. For example, stored ring
     * (A, 1, off) and picker showing A with count 3 differs only in count and still dismisses. The
     * field is then replaced and an analytics event is fired with the sound name and count.
     */
    private void onBellSettingsChanged() {
        Sound currentSound = this.bellPickerFragment.getCenteredSound();
        boolean currentVibrate = this.bellPickerFragment.vibrationPicker.populate();
        int currentCount = this.bellPickerFragment.countPicker.getCount();
        if(this.startingBell == null || this.startingBell.ring == null || this.startingBell.ring.mSound == null) {
            this.dismissProgress();
        } else if(!this.startingBell.ring.mSound.equals(currentSound)) {
            this.dismissProgress();
        } else if(this.startingBell.ring.mVibrate != currentVibrate) {
            this.dismissProgress();
        } else if(this.startingBell.ring.mCount != currentCount) {
            this.dismissProgress();
        }

        // The starting bell is rebuilt on every call, even when nothing differed, so savePreset
        // always stores the picker's current state.
        this.startingBell = new BellConfiguration();
        this.startingBell.ring = new Ring(currentSound, currentCount, currentVibrate);
        InsightApplication insight = InsightApplication.Companion.get(this.getActivity());
        String soundName = currentSound.name;
        GaEvent event = GaEvent.CHANGE_BEGINNING_BELL_SETTINGS;
        GaScreen screen = GaScreen.TIMER;
        Context context = (Context)insight;
        GaLabel label = GaLabel.BELL;
        Object[] labelArgs = new Object[2];
        Locale locale = Locale.getDefault();
        // The label uses the sound name upper-cased with the device's default locale.
        labelArgs[0] = soundName.toUpperCase(locale);
        labelArgs[1] = currentCount;
        event.fire(screen, context, label.build(labelArgs));
        Logger2.log("gaOnBeginBellSettingsChanged");
    }

    public final void saveCurrentPreset() {
        this.savePreset(this.presetId);
    }

    /**
     * Pulls the picker state into startingBell first, then writes all fields into the row for
     * presetId. Id 0 is stored with a null name as the working row. Any other id takes its name
     * from the activity text, gets its version bumped if the row exists, and fires the new-preset
     * analytics event otherwise.
     */
    private void savePreset(long presetId) {
        this.onBellSettingsChanged();
        SQLiteDatabase writableDb = this.databaseHelper.getWritableDatabase();
        Preset preset = BaseEntity.findById(presetId, Preset.class, writableDb);
        if(preset == null) {
            preset = new Preset();
        }

        String presetName;
        if(presetId == 0L) {
            presetName = null;
            // Resets the id on the loaded or new object so the save targets row 0.
            preset.localId = 0L;
        } else {
            if(preset.exists(writableDb)) {
                preset.incrementVersion();
            } else {
                InsightApplication.Companion.get(this.getActivity()).gaOnNewPreset();
            }

            presetName = this.getBaseActivity().getText();
        }

        preset.name = presetName;
        preset.duration = this.durationConfiguration;
        preset.starting = this.startingBell;
        preset.intervals = this.intervalConfiguration;
        preset.ambient = this.ambientConfiguration;
        preset.ending = this.endingBell;
        preset.startingVolume = this.startingVolume;
        preset.endingVolume = this.endingVolume;
        preset.ambientVolume = this.ambientVolume;
        preset.intervalsVolume = this.intervalVolume;
        preset.saveWithSequence(writableDb);
        writableDb.close();
        // Only rows with a non-zero id are pushed to the server; the working row stays local.
        if(presetId != 0L) {
            Synchronizer.syncPresets();
        }

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; any other result only builds a message string and leaves every
        // field unchanged.
        if(resultCode != -1) {
            new StringBuilder("Request: ").append(requestCode).append(" didn't succeed with a result of: ").append(resultCode);
        } else {
            // Every editor returns its result as a Parcelable under the same key; the request code
            // decides which field it replaces and which cast applies.
            Configuration newConfig = data!= null?(Configuration)data.getParcelableExtra("arg_configuration"):null;
            switch(requestCode) {
                // Duration result: the ending label depends on whether the duration is zero, and
                // interval bells are recomputed for the new length. A null result leaves all
                // fields unchanged.
                case 2:
                    if(newConfig == null) {
                        return;
                    }

                    this.dismissProgress();
                    durationConfiguration = (DurationConfiguration)newConfig;
                    refreshDurationText();
                    refreshEndingBellText();
                    this.updateIntervalBells();
                    return;
                // Ending-bell result: interval bells are recomputed after the ending bell changes,
                // as in the duration case.
                case 3:
                    if(newConfig == null) {
                        return;
                    }

                    this.dismissProgress();
                    endingBell = (BellConfiguration)newConfig;
                    refreshEndingBellText();
                    this.updateIntervalBells();
                    return;
                // Interval result: unlike durations, a null result is accepted and clears the
                // interval bells. The analytics count is sent only for explicit markers and is 0
                // when the marker list is null.
                case 4:
                    this.dismissProgress();
                    this.intervalConfiguration = newConfig;
                    this.refreshIntervalText();
                    if(this.intervalConfiguration instanceof BellsConfiguration) {
                        int numIntervals = ((BellsConfiguration)this.intervalConfiguration).markers == null?0:((BellsConfiguration)this.intervalConfiguration).markers.size();
                        InsightApplication.Companion.get(this.getActivity()).gaOnIntervalBellSettingsChanged(numIntervals);
                    }

                    return;
                // Ambient result: null is accepted and turns ambient sound off; refreshAmbientText
                // then shows the placeholder.
                case 5:
                    this.dismissProgress();
                    this.ambientConfiguration = (BellsConfiguration)newConfig;
                    this.refreshAmbientText();
                    return;
                // Volume result: each extra reads -1 when absent, and only values other than -1
                // overwrite the fields they are assigned to below.
                case 9:
                    if(data == null) {
                        return;
                    }

                    this.dismissProgress();
                    int newStartingVolume = data.getIntExtra("starting_volume", -1);
                    int endingVolume = data.getIntExtra("ending_volume", -1);
                    int intervalVolume = data.getIntExtra("ambient_volume", -1);
                    int ambientVolume = data.getIntExtra("interval_volume", -1);
                    if(newStartingVolume != -1) {
                        this.startingVolume = newStartingVolume;
                    }

                    if(endingVolume != -1) {
                        this.endingVolume = endingVolume;
                    }

                    if(intervalVolume != -1) {
                        this.ambientVolume = intervalVolume;
                    }

                    if(ambientVolume != -1) {
                        this.intervalVolume = ambientVolume;
                    }

                    return;
                default:
                    new StringBuilder("Unrecognized request: ").append(requestCode).append(" with a result of: ").append(resultCode);
            }

        }
    }

    /**
     * Does nothing when the host activity does not implement ProgressHost.
     */
    private void dismissProgress() {
        if(this.getActivity() instanceof ProgressHost) {
            ((ProgressHost)this.getActivity()).dismissProgress();
        }

    }

    /**
     * Lets IntervalBellsActivity rebuild the interval configuration for the current duration, then
     * redraws its label from the result.
     */
    private void updateIntervalBells() {
        this.getContext();
        this.intervalConfiguration = IntervalBellsActivity.createForDuration(this.intervalConfiguration, this.durationConfiguration);
        this.refreshIntervalText();
    }

    private void refreshEndingBellText() {
        // The ending bell counts as set only for a non-zero duration with a non-empty label.
        // Otherwise the placeholder string is shown and the area is deactivated and its icon
        // dimmed to 0.4.
        if(!this.durationConfiguration.isZeroDuration() && this.endingBell!= null && !TextUtils.isEmpty(this.endingBell.representation)) {
            this.endingBellText.setText(this.endingBell.representation);
            this.endingBellConfiguration.setActivated(true);
            this.endingBellImageView.setAlpha(1.0F);
        } else {
            this.endingBellText.setText(2131887221);
            this.endingBellConfiguration.setActivated(false);
            this.endingBellImageView.setAlpha(0.4F);
        }

    }

    private void refreshDurationText() {
        this.durationText.setText(this.durationConfiguration.representation);
    }

    private void refreshIntervalText() {
        // Besides null and empty, a label equal to the placeholder string also counts as unset, so
        // an interval configuration can carry that text and still show as off.
        if(this.intervalConfiguration != null && !TextUtils.isEmpty(this.intervalConfiguration.representation) && !this.getString(2131887221).equals(this.intervalConfiguration.representation)) {
            this.intervalText.setText(this.intervalConfiguration.representation);
            this.intervalConfigurationArea.setActivated(true);
            this.intervalImageView.setAlpha(1.0F);
        } else {
            this.intervalText.setText(2131887221);
            this.intervalConfigurationArea.setActivated(false);
            this.intervalImageView.setAlpha(0.4F);
        }

    }

    private void refreshAmbientText() {
        // Only null counts as unset here; a configuration with an empty label still shows as
        // active.
        if(this.ambientConfiguration == null) {
            this.ambientText.setText(2131887221);
            this.ambientConfigurationArea.setActivated(false);
            this.ambientImageView.setAlpha(0.4F);
        } else {
            this.ambientText.setText(this.ambientConfiguration.representation);
            this.ambientConfigurationArea.setActivated(true);
            this.ambientImageView.setAlpha(1.0F);
        }

    }

    @Override
    public final void onBellSelected(Sound sound, boolean vibrate) {
        this.onBellSettingsChanged();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Refreshes the volume ring on every start because the system volume may have changed
        // while the fragment was stopped.
        if(this.getBaseActivity() != null) {
            this.updateStrikeProgress(this.getBaseActivity().volumeHelper.getCurrentVolume(), true);
        }

        // Bell images and one extra image are preloaded with Glide tied to this fragment, so loads
        // stop with it.
        RequestManager glide = Glide.with(this);

        for (Sound sound : Sound.BELLS) {
            glide.load(sound.image).preload();
        }

        glide.load(AppUtils.getResourceUri(2131231230)).preload();
    }

    /**
     * Stops previews and, for the working setup only, saves it automatically; a saved preset is
     * not written on stop.
     */
    @Override
    public final void onStop() {
        super.onStop();
        this.strikeSoundPlayer.stop();
        if(!this.isPreset()) {
            this.savePreset(this.presetId);
        }

    }

    private boolean isPreset() {
        return this.presetId != 0L;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The player is paused here and resumed in onResume; stop in onStop and release in
        // onDestroy complete its lifecycle.
        this.strikeSoundPlayer.pause();
        this.timerCallback.logScreenPaused();
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.strikeSoundPlayer.resume();
        // The badge is rechecked on every resume, which applies the rule in updateStrikeCount
        // again.
        this.updateStrikeCount();
        this.timerCallback.logScreenResumed();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // After release the picker's reference is cleared so it cannot use the released player.
        this.strikeSoundPlayer.release();
        if(this.bellPickerFragment!= null) {
            this.bellPickerFragment.strikePlayer = null;
        }

    }

    @Override
    public final void onClick(View v) {
        Bitmap displayedBlur;
        switch(v.getId()) {
            // Ambient editor: receives the current ambient setup and volume, plus the duration and
            // both bell rings so it can work with the whole session; its answer arrives with
            // request code 5.
            case 2131361855:
                BellsConfiguration currentAmbientConfig = this.ambientConfiguration;
                int volume = this.ambientVolume;
                DurationConfiguration durationConfig = this.durationConfiguration;
                // Dereferences both bell rings, so startingBell and endingBell must already be
                // loaded by reloadPreset.
                Ring startingRing = this.startingBell.ring;
                Ring endingRing = this.endingBell.ring;
                Intent ambientIntent = new Intent(this.getActivity(), AmbientSoundActivity.class);
                ambientIntent.putExtra("arg_configuration", currentAmbientConfig);
                ambientIntent.putExtra("arg_volume", volume);
                ambientIntent.putExtra("arg_execution_duration", durationConfig);
                ambientIntent.putExtra("arg_starting_bell_ring", startingRing);
                ambientIntent.putExtra("arg_end_bell_ring", endingRing);
                this.startActivityForResult(ambientIntent, 5);
                AmbientSoundActivity.overrideTransition(this.getActivity());
                break;
            case 2131362640:
                DurationConfiguration duration1 = this.durationConfiguration;
                Intent durationIntent = new Intent(this.getActivity(), DurationActivity.class);
                durationIntent.putExtra("arg_configuration", duration1);
                this.startActivityForResult(durationIntent, 2);
                DurationActivity.overrideTransition(this.getActivity());
                break;
            case 2131362658:
                // The ending-bell editor is not opened for a zero-length duration; an error is
                // shown instead.
                if(this.durationConfiguration.isZeroDuration()) {
                    this.getBaseActivity().showError(2131887214);
                    return;
                }

                BellConfiguration currentEndBell = this.endingBell;
                int endBellVolume = this.endingVolume;
                Intent endBellIntent = new Intent(this.getActivity(), EndingBellActivity.class);
                endBellIntent.putExtra("arg_configuration", currentEndBell);
                endBellIntent.putExtra("arg_volume", endBellVolume);
                this.startActivityForResult(endBellIntent, 3);
                EndingBellActivity.overrideTransition(this.getActivity());
                break;
            case 2131362973:
                // Despite its name, this value is treated as milliseconds. For example, 5000 gives
                // floor(5.0) - 2 = 3, while 2000 gives 0 and 1500 gives -1, clamped to 0. Both
                // show the error and return. A negative duration gives -1, which skips the error.
                long durationInSeconds = this.durationConfiguration.executionDuration;
                int maxSeconds;
                if(durationInSeconds < 0L) {
                    maxSeconds = -1;
                } else {
                    double sec = (double)durationInSeconds;
                    Double.isNaN(sec);
                    maxSeconds = Math.max((int)Math.floor(sec / 1000.0D) - 2, 0);
                }

                if(maxSeconds == 0) {
                    this.getBaseActivity().showError(2131886508);
                    return;
                }

                // Random intervals (a BellConfiguration) cannot apply to a zero-length duration,
                // so they are cleared with an error before the editor opens with no configuration.
                if(this.intervalConfiguration instanceof BellConfiguration && this.durationConfiguration.isZeroDuration()) {
                    this.getBaseActivity().showError(2131887217);
                    this.intervalConfiguration = null;
                }

                Configuration currentConfig = this.intervalConfiguration;
                int intervalVolume = this.intervalVolume;
                DurationConfiguration executionDuration = this.durationConfiguration;
                Ring startRing = this.startingBell.ring;
                Ring endRing = this.endingBell.ring;
                Intent bellIntent = new Intent(this.getActivity(), IntervalBellsActivity.class);
                bellIntent.putExtra("arg_configuration", currentConfig);
                bellIntent.putExtra("arg_execution_duration", executionDuration);
                bellIntent.putExtra("arg_starting_bell_ring", startRing);
                bellIntent.putExtra("arg_end_bell_ring", endRing);
                bellIntent.putExtra("arg_volume", intervalVolume);
                this.startActivityForResult(bellIntent, 4);
                IntervalBellsActivity.overrideTransition(this.getActivity());
                break;
            case 2131363481:
                this.optionsPopup.show(this.getActivity().getWindow());
                break;
            case 2131363880:
                this.optionsPopup.dismiss();
                break;
            case 2131363890:
                // Volume screen: captures the activity's blur source and blurs it with radius 25
                // on screens of density 2.0 or more, or 15 on lower densities; a failed capture
                // sends no blur.
                displayedBlur = AppUtils.captureView(this.getBaseActivity().blurSource);
                if(displayedBlur != null) {
                    float blurAmount;
                    if(this.getResources().getDisplayMetrics().density >= 2.0F) {
                        blurAmount = 25.0F;
                    } else {
                        blurAmount = 15.0F;
                    }

                    displayedBlur = AppUtils.blurBitmap(displayedBlur, blurAmount);
                }

                Sound ambientSound = null;
                // Only the first ambient marker is inspected, and only a Sound tag is used;
                // otherwise the volume screen gets a null ambient sound.
                if(this.ambientConfiguration != null && !AppUtils.isEmpty(this.ambientConfiguration.markers)) {
                    Marker intent = this.ambientConfiguration.markers.get(0);
                    if(intent.mTag instanceof Sound) {
                        ambientSound = (Sound)intent.mTag;
                    }
                }

                Sound intervalSound = null;
                // For random intervals the sound comes from the single ring. For explicit markers
                // it comes from the first marker when its tag is a Ring; otherwise it stays null.
                if(this.intervalConfiguration instanceof BellConfiguration) {
                    intervalSound = ((BellConfiguration)this.intervalConfiguration).ring.mSound;
                } else if(this.intervalConfiguration instanceof BellsConfiguration && !AppUtils.isEmpty(((BellsConfiguration)this.intervalConfiguration).markers)) {
                    Marker bellsIntent = ((BellsConfiguration)this.intervalConfiguration).markers.get(0);
                    if(bellsIntent.mTag instanceof Ring) {
                        intervalSound = ((Ring)bellsIntent.mTag).mSound;
                    }
                }

                String title = this.currentPresetName();
                Sound startingSound = this.startingBell.ring.mSound;
                int startingVol = this.startingVolume;
                Sound endingSound = this.endingBell.ring.mSound;
                int endingVol = this.endingVolume;
                int ambientVol = this.ambientVolume;
                int intervalVol = this.intervalVolume;
                Intent intent1 = new Intent(this.getContext(), VolumeActivity.class);
                // The bitmap is attached only when its size is under the byte limit, which keeps
                // large intent extras out. From API 19 the allocation size is used, since it can
                // exceed the pixel byte count for a reused bitmap.
                if(displayedBlur != null) {
                    if(Build.VERSION.SDK_INT >= 19) {
                        if(displayedBlur.getAllocationByteCount() < 921600) {
                            intent1.putExtra("arg_blur", displayedBlur);
                        }
                    } else if(displayedBlur.getByteCount() < 921600) {
                        intent1.putExtra("arg_blur", displayedBlur);
                    }
                }

                intent1.putExtra("arg_preset_name", title);
                intent1.putExtra("arg_starting_sound", startingSound);
                intent1.putExtra("arg_starting_volume", startingVol);
                intent1.putExtra("arg_ending_sound", endingSound);
                intent1.putExtra("arg_ending_volume", endingVol);
                intent1.putExtra("arg_ambient_sound", ambientSound);
                intent1.putExtra("arg_ambient_volume", ambientVol);
                intent1.putExtra("arg_interval_sound", intervalSound);
                intent1.putExtra("arg_interval_volume", intervalVol);
                this.startActivityForResult(intent1, 9);
                this.getActivity().overridePendingTransition(com.dortevik.zentimerlite2.R.anim.fade_in, com.dortevik.zentimerlite2.R.anim.fade_out);
                break;
            case R.id.start:
                // For a saved preset, the current settings are first copied into the working row 0
                // with no name and no sync; presetId is not changed, so the timer still receives
                // the preset's id.
                if(this.presetId != 0L) {
                    this.savePreset(0L);
                }

                this.startTimer();
                break;
            default:
                throw new IllegalStateException("Unexpected view click received! Clicked: " + v);
        }

    }

    @Override
    public final boolean onBackPressed() {
        // Back closes the options popup first and reaches the base handling only when the popup is
        // closed.
        if(this.optionsPopup.isShowing()) {
            this.optionsPopup.dismiss();
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    /**
     * Builds the timer's marker list from the current setup: the starting bell at offset 0, the
     * ending bell at the execution duration, interval markers strictly inside the span with the
     * interval volume, and ambient markers. It trims the list to the session, starts TimerActivity
     * and logs what will sound.
     */
    private void startTimer() {
        this.loggedInUserRepository.refresh();
        Sound bell = this.bellPickerFragment.getCenteredSound();
        ArrayList markers = new ArrayList();
        // Vibration is kept only when the chosen sound is silent. A silent bell with vibration on
        // gives a vibrating ring and a marker; an audible bell ignores the vibration switch.
        Ring bellRing = new Ring(bell, this.bellPickerFragment.countPicker.getCount(), bell.isSilent() && this.bellPickerFragment.vibrationPicker.populate());
        if(!bellRing.mSound.isSilent() || bellRing.mVibrate) {
            markers.add(new Marker(0L, this.startingVolume, bellRing));
        }

        Ring endRing = null;
        // The ending bell needs a non-zero duration and a ring that either has a sound or
        // vibrates; endRing stays null otherwise, which also controls the ending analytics info
        // below.
        if(!this.durationConfiguration.isZeroDuration() && this.endingBell.ring!= null && (!this.endingBell.ring.mSound.isSilent() || this.endingBell.ring.mVibrate)) {
            endRing = this.endingBell.ring;
            markers.add(new Marker(this.durationConfiguration.executionDuration, this.endingVolume, endRing));
        }

        this.getContext();
        Configuration intervalConfig = this.intervalConfiguration;
        DurationConfiguration durationConfig = this.durationConfiguration;
        List intervalMarkers = new ArrayList();
        if(intervalConfig != null) {
            if(intervalConfig instanceof BellsConfiguration) {
                if(((BellsConfiguration)intervalConfig).markers != null) {
                    intervalMarkers.addAll(((BellsConfiguration)intervalConfig).markers);
                }
            } else if(intervalConfig instanceof BellConfiguration) {
                // Random intervals are produced fresh on each start from the execution duration,
                // so two starts of the same setup can ring at different times.
                intervalMarkers = RandomIntervalBellsFragment.generateRandomMarkers((BellConfiguration)intervalConfig, durationConfig.executionDuration);
            }
        }

        // Trims intervals to offsets strictly between 0 and the end. For example, with end 600000,
        // markers at 0, 300000 and 600000 leave only 300000, so no interval rings together with
        // the starting or ending bell.
        List<Marker> markersInSpan = filterMarkersAfter(intervalMarkers, this.durationConfiguration.executionDuration);
        intervalMarkers.clear();
        intervalMarkers.addAll(markersInSpan);
        // New Marker objects are built from each interval marker and given the interval volume,
        // rather than setting the volume on the markers held by intervalConfiguration.
        List markerCopies = new ArrayList();

        for(Marker intervalMarker : (List<Marker>)intervalMarkers) {
            Marker markerCopy = new Marker(intervalMarker);
            markerCopy.mVolume = this.intervalVolume;
            markerCopies.add(markerCopy);
        }

        markers.addAll(markerCopies);
        this.getContext();
        // The result of copyWithVolume replaces the field, so later saves keep the ambient
        // configuration with the volume applied.
        this.ambientConfiguration = AmbientSoundActivity.copyWithVolume(this.ambientConfiguration, this.ambientVolume);
        if(this.ambientConfiguration != null && this.ambientConfiguration.markers != null) {
            markers.addAll(this.ambientConfiguration.markers);
        }

        // The final trim keeps offsets from 0 to the end inclusive, so the starting marker at 0
        // and the ending marker at the duration both stay. Ambient markers beyond the end are
        // dropped.
        List<Marker> filteredMarkers = filterMarkersUpTo(markers, this.durationConfiguration.executionDuration);
        markers.clear();
        markers.addAll(filteredMarkers);
        Activity activity = this.getActivity();
        long prepDuration = this.durationConfiguration.preparationDuration;
        long execDuration = this.durationConfiguration.executionDuration;
        long presetId = this.presetId;
        MeditationType type = this.durationConfiguration.meditationType;
        String title = this.currentPresetName();
        InsightApplication insight = InsightApplication.Companion.get(activity);
        // The analytics label uses whole seconds, for example 600000 ms gives 600.
        long durationSeconds = execDuration / 1000L;
        GaEvent.START_TIMER.fire(GaScreen.TIMER, (Context)insight, GaLabel.TIMER_DURATION.build(Long.valueOf(durationSeconds)));
        Logger2.log("gaOnTimerStart");
        Intent intent = new Intent(activity, TimerActivity.class);
        intent.putExtra("arg_preset_id", presetId);
        intent.putExtra("arg_meditation_type", type);
        intent.putExtra("arg_preset_name", title);
        intent.putExtra("arg_prep_duration", prepDuration);
        intent.putExtra("arg_exec_duration", execDuration);
        intent.putParcelableArrayListExtra("arg_markers", markers);
        activity.startActivity(intent);
        // Logged as a new timer for the working setup and as a preset timer otherwise.
        TimerType timerType = this.presetId == 0L ? TimerType.TimerNew : TimerType.TimerPreset;
        new TimerSoundInfo.StartingVibration(false);
        TimerSoundInfo startBellInfo;
        if(bellRing.mSound.isSilent()) {
            startBellInfo = new TimerSoundInfo.StartingVibration(bellRing.mVibrate);
        } else {
            startBellInfo = new TimerSoundInfo.StartingBell(bellRing.mSound.name);
        }

        // Built from the already trimmed interval list, so it reports no interval bells when every
        // interval fell on or outside the span edges.
        TimerSoundInfo.IntervalBells intervalsInfo = new TimerSoundInfo.IntervalBells(!intervalMarkers.isEmpty());
        // Default when ambient is off: not playing and an empty label; replaced below when an
        // ambient setup exists.
        TimerSoundInfo.AmbientSound ambientInfo = new TimerSoundInfo.AmbientSound(false, "");
        if(this.ambientConfiguration != null) {
            ambientInfo = new TimerSoundInfo.AmbientSound(!AppUtils.isEmpty(this.ambientConfiguration.markers), this.ambientConfiguration.representation);
        }

        // Default when no ending marker was added: no vibration; replaced below when endRing was
        // set.
        TimerSoundInfo endInfo = new TimerSoundInfo.EndingVibration(false);
        if(endRing!= null) {
            if(endRing.mSound.isSilent()) {
                endInfo = new TimerSoundInfo.EndingVibration(endRing.mVibrate);
            } else {
                endInfo = new TimerSoundInfo.EndingBell(endRing.mSound.name);
            }
        }

        this.timerCallback.logTimerStarted(timerType, this.durationConfiguration.executionDuration, this.durationConfiguration.isZeroDuration(), startBellInfo, intervalsInfo, ambientInfo, endInfo);
    }

    /**
     * Converts the system volume to a percent and, at 20 or below, shows the ring's second layer,
     * full ring alpha and the matching text color. With true it sets the state at once; with false
     * it animates only when crossing the threshold, judged by which drawable layer is showing.
     */
    private void updateStrikeProgress(int currentVolume, boolean percentTextColorAnimated) {
        if(this.getBaseActivity() != null) {
            // Integer truncation applies: volume 3 of 15 gives 20, which shows the ring; 4 of 15
            // gives 26.66, stored as 26, which does not.
            int percent = (int)((float)currentVolume * 100.0F / (float)this.getBaseActivity().volumeHelper.getMaxVolume());
            boolean showRing = percent <= 20;
            this.percentText.setText(this.getString(2131886692, percent));
            int textColor = this.getResources().getColor(showRing?2131100594:2131100596);
            if(percentTextColorAnimated) {
                this.ringContainer.setAlpha(showRing?1.0F:0.4F);
                this.crossFadeDrawable.showLayer(showRing?1:0);
                this.percentText.setTextColor(textColor);
            } else if(showRing && this.crossFadeDrawable.isFirstShown()) {
                this.crossFadeDrawable.startTransition(350);
                this.animateColors(true);
            } else if(!showRing && !this.crossFadeDrawable.isFirstShown()) {
                this.crossFadeDrawable.reverseTransition(350);
                this.animateColors(false);
            }

        }
    }

    /**
     * The parameter selects the target state: true animates toward the ring color and full alpha,
     * false toward the other color and 0.4. Each running animator is kept in its view's tag and
     * cancelled first, so quick volume changes never leave two animators driving the same
     * property.
     */
    private void animateColors(boolean percentTextColorAnimated) {
        int endColor = this.getResources().getColor(percentTextColorAnimated?2131100594:2131100596);
        if(this.percentText.getTag() instanceof Animator) {
            ((Animator)this.percentText.getTag()).cancel();
        }

        if(this.ringContainer.getTag() instanceof Animator) {
            ((Animator)this.ringContainer.getTag()).cancel();
        }

        // Starts from the current text color rather than a fixed one, so a cancelled animation
        // continues from where it stopped; the 350 ms matches the drawable cross-fade.
        ValueAnimator percentTextColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), this.percentText.getCurrentTextColor(), endColor);
        this.percentText.setTag(percentTextColorAnimator);
        percentTextColorAnimator.setDuration(350L);
        percentTextColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                int textColor = ((Integer)animation.getAnimatedValue()).intValue();
                ConfigurationFragment.this.percentText.setTextColor(textColor);
            }
        });
        percentTextColorAnimator.start();
        // Ring alpha is animated with the same 350 ms, starting from its current value for the
        // same reason.
        ValueAnimator ringAlphaAnimator = ValueAnimator.ofFloat(this.ringContainer.getAlpha(), percentTextColorAnimated?1.0F:0.4F);
        this.ringContainer.setTag(ringAlphaAnimator);
        ringAlphaAnimator.setDuration(350L);
        ringAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                float alpha = ((Float)animation.getAnimatedValue()).floatValue();
                ConfigurationFragment.this.ringContainer.setAlpha(alpha);
            }
        });
        ringAlphaAnimator.start();
    }

    @Override
    public final void onVolumeChanged(int newVolume) {
        this.updateStrikeProgress(newVolume, false);
    }

    /**
     * When the second argument is false, the host's progress is dismissed before the name is set;
     * reloadPreset passes true to skip that.
     */
    private void savePresetName(String newName, boolean percentTextColorAnimated) {
        if(!percentTextColorAnimated) {
            this.dismissProgress();
        }

        this.getBaseActivity().setText(newName);
    }

    /**
     * Returns the activity's current text only for saved presets; the working setup always yields
     * null, so the timer and volume screens get no title.
     */
    private String currentPresetName() {
        return this.isPreset()?this.getBaseActivity().getText():null;
    }

    @Override
    public final boolean onDismiss() {
        this.savePresetName(TextUtils.isEmpty(this.getBaseActivity().getText())?this.durationConfiguration.meditationType.toString():this.getBaseActivity().getText(), false);
        if(this.isPreset()) {
            return true;
        } else {
            this.savePreset(-1L);
            if(this.getBaseActivity() instanceof ConfigurationActivity) {
                ((ConfigurationActivity)this.getBaseActivity()).showPresets();
            }

            return true;
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The listener is removed only while the observer is still alive, because removing it from
        // a dead observer throws.
        if(this.strikeCountText.getViewTreeObserver() != null && this.strikeCountText.getViewTreeObserver().isAlive()) {
            this.strikeCountText.getViewTreeObserver().removeOnPreDrawListener(this);
        }

    }

    @Override
    public final boolean onPreDraw() {
        ViewTreeObserver viewTreeObserver = this.strikeCountText.getViewTreeObserver();
        viewTreeObserver.removeOnPreDrawListener(this);
        int localHeight;
        if(this.strikeCountText.getWidth() > this.strikeCountText.getHeight()) {
            localHeight = this.strikeCountText.getWidth();
        } else {
            localHeight = this.strikeCountText.getHeight();
        }

        ViewGroup.LayoutParams params = this.strikeCountText.getLayoutParams();
        params.height = localHeight;
        params.width = localHeight;
        this.strikeCountText.requestLayout();
        return false;
    }

    @Override
    public final void onItemSelected(Object selected) {
        MoreItem item = (MoreItem)selected;
        switch(item) {
            case RENAME:
            case SAVE:
                this.strikeSoundPlayer.stop();
                this.getBaseActivity().showBlur();
                break;
            case DELETE: {
                this.strikeSoundPlayer.stop();
                // The id and activity are captured now, so the dialog and its listener keep using
                // them while the dialog stays open.
                long deletedPresetId = this.presetId;
                BaseActivity baseActivity = this.getBaseActivity();
                Runnable onDeleted = new Runnable() {
                    @Override
                    public final void run() {
                        // Finishes the screen only if the fragment is still attached, then syncs
                        // presets in either case.
                        if(ConfigurationFragment.this.getActivity()!= null) {
                            ConfigurationFragment.this.getActivity().finish();
                        }

                        Synchronizer.syncPresets();
                    }
                };
                SQLiteDatabase db = baseActivity.getReadableDatabase();
                // The row is read with a throwaway readable connection and used below without a
                // null check, so a saved preset's row must still exist when Delete is chosen.
                Preset preset = BaseEntity.findById(deletedPresetId, Preset.class, db);
                db.close();
                InsightDialog.Builder dialogBuilder = new InsightDialog.Builder(baseActivity);
                // An unnamed preset gets a fixed message; a named one gets a formatted message
                // with the name highlighted.
                if(TextUtils.isEmpty(preset.name)) {
                    dialogBuilder.setMessage(2131886375);
                } else {
                    String message = AppUtils.getString(2131886684, new Object[]{preset.name});
                    SpannableStringBuilder styledMessage = new SpannableStringBuilder(message);
                    // The color span covers the name's length ending just before the message's
                    // last character. For example, a 20-character message and a 5-character name
                    // give indices 14 to 18, so the name must sit directly before one final
                    // character of the formatted string.
                    styledMessage.setSpan(new ForegroundColorSpan(baseActivity.getResources().getColor(2131099968)), message.length() - 1 - preset.name.length(), message.length() - 1, 18);
                    dialogBuilder.setMessage(styledMessage);
                }

                dialogBuilder.destructive = true;
                dialogBuilder.cancelable = true;
                dialogBuilder.setNegativeButton(2131886272, null).setPositiveButton(2131887538, new DeletePresetListener(baseActivity, preset, onDeleted)).setTitle(2131886377).show();
                break;
            }
            default:
                throw new IllegalArgumentException("Unexpected enum: " + this);
        }

        this.optionsPopup.dismiss();
    }

    /**
     * Options menu items; the adapter reads their labels, and onItemSelected switches on the
     * chosen constant.
     */
    public enum MoreItem implements MenuAdapter.Item {
        RENAME, DELETE, SAVE;

        @Override
        public final String getLabel() {
            switch(this) {
                case RENAME:
                    return InsightApplication.instance.getString(2131887342);
                case DELETE:
                    return InsightApplication.instance.getString(2131886468);
                case SAVE:
                    return InsightApplication.instance.getString(2131887353);
                default:
                    throw new IllegalArgumentException("Unexpected enum: " + this);
            }
        }
    }
}
