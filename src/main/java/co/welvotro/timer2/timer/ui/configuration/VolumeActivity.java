/*
 * Lets the user adjust the device media volume plus separate volumes for a required starting
 * sound, a required ending sound and optional ambient and interval sounds, preview each sound, and
 * return the chosen levels to the caller. onCreate reads the intent extras, finishes early when a
 * required sound or volume is missing, builds a VolumeRow for each audible sound and a locked
 * placeholder row for each silent or absent one. Seek bar changes go through onProgressChanged to
 * updateRowVolume, which refreshes the label, the live preview volume and the caution colouring.
 * Play buttons toggle previews through setRowActive, whose auto-stop callbacks share one handler
 * keyed by row; onStop cancels them and onDestroy releases the players.
 */
package co.welvotro.timer2.timer.ui.configuration;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import co.welvotro.timer2.model.Sound;
import co.welvotro.ui.settings.TimerSettingsFragment;

import com.dortevik.zentimerlite2.BaseActivity;

import unnamed.CrossFadeDrawable;
import unnamed.StrikeSoundPlayer;
import unnamed.VolumeHelper;

public class VolumeActivity extends BaseActivity
        implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Device volume read once in onCreate before anything can change it; the cancel button writes
     * it back.
     */
    private int originalVolume;
    private VolumeHelper volumeController;
    /**
     * Drives the device stream volume rather than a sound; it is built with the one-argument
     * constructor, so its sound and crossFader stay null and it never reaches setRowActive.
     */
    VolumeRow mainRow;
    /**
     * Each optional row stays null when its sound is silent or absent, so every use of these four
     * fields checks for null first.
     */
    private VolumeRow startingRow;
    private VolumeRow endingRow;
    private VolumeRow ambientRow;
    private VolumeRow intervalRow;
    /**
     * Posts the auto-stop callbacks for previews, each tagged with its row as the token so one
     * row's callback can be cancelled alone.
     */
    private final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A default of -1 marks a missing extra, which the check below rejects.
        final int startingVolume = getIntent().getIntExtra("arg_starting_volume", -1);
        final int endingVolume = getIntent().getIntExtra("arg_ending_volume", -1);
        final Sound startingSound = getIntent().getParcelableExtra("arg_starting_sound");
        final Sound endingSound = getIntent().getParcelableExtra("arg_ending_sound");

        // Bailing out before setContentView means no view is looked up for a screen that cannot be
        // built.
        if (startingSound == null || endingSound == null) {
            Log.e(TAG, "Starting and ending configurations must not be null!");
            finish();
            return;
        }

        if (startingVolume < 0 || endingVolume < 0) {
            Log.e(TAG, "Valid Starting and ending volumes must be specified!");
            finish();
            return;
        }

        // These two are optional; a null here just produces a disabled row further down.
        final Sound ambientSound = getIntent().getParcelableExtra("arg_ambient_sound");
        final Sound intervalSound = getIntent().getParcelableExtra("arg_interval_sound");

        setContentView(2131558446);
        // Makes the hardware volume keys act on the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        final View root = findViewById(2131361886);
        // An optional blurred bitmap becomes the backdrop; without it a plain colour is used.
        Bitmap blur = getIntent().getParcelableExtra("arg_blur");
        if (blur == null) {
            root.setBackgroundColor(getResources().getColor(2131100552));
        } else {
            root.setBackgroundDrawable(new BitmapDrawable(blur));
        }

        volumeController = new VolumeHelper(this);
        originalVolume = volumeController.getVolume();

        mainRow = new VolumeRow(this);
        mainRow.seekBar = (SeekBar) findViewById(2131362547);
        mainRow.label = (TextView) findViewById(2131362548);

        // Passing true applies any caution colour at once instead of animating from an unset
        // colour.
        updateRowVolume(mainRow, volumeController.getVolume(), true);
        mainRow.seekBar.setProgress(volumeController.getVolume());
        mainRow.seekBar.setMax(volumeController.getMaxVolume());
        mainRow.seekBar.setOnSeekBarChangeListener(this);

        // A silent sound gets a locked row and leaves startingRow null.
        if (startingSound.isSilent()) {
            setupDisabledRow(2131363903, 2131887432);
        } else {
            startingRow = new VolumeRow(this, 2131363903,
                    2131887432, startingSound, startingVolume);
        }

        if (endingSound.isSilent()) {
            setupDisabledRow(2131362657, 2131886519);
        } else {
            endingRow = new VolumeRow(this, 2131362657, 2131886519,
                    endingSound, endingVolume);
        }

        if (ambientSound == null || ambientSound.isSilent()) {
            setupDisabledRow(2131361851, 2131886189);
        } else {
            // Ambient and interval volumes fall back to 100 when the caller sent none.
            ambientRow = new VolumeRow(this, 2131361851, 2131886189,
                    ambientSound, getIntent().getIntExtra("arg_ambient_volume", 100));
        }

        if (intervalSound == null || intervalSound.isSilent()) {
            setupDisabledRow(2131362972, 2131886798);
        } else {
            intervalRow = new VolumeRow(this, 2131362972, 2131886798,
                    intervalSound, getIntent().getIntExtra("arg_interval_volume", 100));
        }

        final String name = getIntent().getStringExtra("arg_preset_name");
        final TextView nameTextView = (TextView) findViewById(2131363643);
        // The preset name is shown only when it is non-empty; otherwise its view is removed from
        // layout.
        if (TextUtils.isEmpty(name)) {
            nameTextView.setVisibility(View.GONE);
        } else {
            nameTextView.setText(name);
        }

        final View cancelButton = findViewById(2131361957);
        cancelButton.setOnClickListener(this);

        final View doneButton = findViewById(2131363777);
        doneButton.setOnClickListener(this);
        mParticleLogger.logVolumeScreenView();
    }

    /**
     * Builds a row that shows only its title: the volume label and play button are hidden, no
     * VolumeRow is created, so the row never takes part in progress or click handling.
     */
    private void setupDisabledRow(int rowId, int text) {
        final View row = findViewById(rowId);
        assert row != null;
        row.setActivated(false);
        ((TextView) row.findViewById(2131363081)).setText(getString(text));
        row.findViewById(com.dortevik.zentimerlite2.R.id.text).setVisibility(View.GONE);
        row.findViewById(2131363586).setVisibility(View.GONE);

        // Move the thumb out of sight and swallow touches so the row can't be adjusted.
        final SeekBar seekBar = (SeekBar) row.findViewById(2131363850);
        seekBar.setThumbOffset(10000);
        // onTouch consumes every event, so even a stray touch cannot move this bar.
        seekBar.setOnTouchListener(this);
    }

    private void toggleRow(VolumeRow row) {
        setRowActive(row, !row.active);
    }

    /**
     * Stopping first means a restart never overlaps an earlier playback. The ambient sound is
     * started once through play, the others through playRepeated, both at the row's current
     * progress; turning off only reverses the button fade. The active flag is set last, after
     * playback and animation have been updated.
     */
    final void setRowActive(VolumeRow row, boolean active) {
        row.player.stop();
        if (active) {
            if (row == ambientRow) {
                row.player.play(row.sound, false, row.seekBar.getProgress());
            } else {
                row.player.playRepeated(row.sound, 0, row.seekBar.getProgress());
            }
            scheduleRowStop(row);
            row.crossFader.startTransition(getResources().getInteger(android.R.integer.config_shortAnimTime));
        } else {
            row.crossFader.reverseTransition(getResources().getInteger(android.R.integer.config_shortAnimTime));
        }
        row.active = active;
    }

    /**
     * Cancelling this row's earlier callback first keeps a stale timer from cutting a fresh
     * preview short. The stop fires at uptime plus the sound's duration in milliseconds: started
     * at uptime 50000 with a 3000 duration, it fires at 53000.
     */
    private void scheduleRowStop(final VolumeRow row) {
        handler.removeCallbacksAndMessages(row);
        handler.postAtTime(new Runnable() {
            @Override
            public final void run() {
                setRowActive(row, false);
            }
        }, row, SystemClock.uptimeMillis() + row.sound.duration);
    }

    /**
     * Inner class so its constructor can look up views in the activity and register the activity
     * as listener.
     */
    class VolumeRow {
        final StrikeSoundPlayer player;
        Sound sound;
        SeekBar seekBar;
        TextView label;
        /**
         * True while a preview plays; updateRowVolume pushes volume changes to the player only
         * then.
         */
        boolean active;
        CrossFadeDrawable crossFader;
        /**
         * Last colour given to the row, used as the start value of the next colour animation.
         */
        int textColor;
        /**
         * Whether the row was last coloured for a percent of 20 or less; colours change only when
         * this flips.
         */
        boolean highlighted;

        /**
         * Used for the main row; the caller must fill in seekBar and label before updateRowVolume
         * is called.
         */
        public VolumeRow(Context context) {
            player = new StrikeSoundPlayer(context, TimerSettingsFragment.getStrikeInterval(context));
        }

        public VolumeRow(Context context, int rowId, int title, final Sound sound, final int volume) {
            player = new StrikeSoundPlayer(context, TimerSettingsFragment.getStrikeInterval(context));
            final View row = findViewById(rowId);
            assert row != null;
            row.setActivated(true);
            ((TextView) row.findViewById(2131363081)).setText(getString(title));

            label = (TextView) row.findViewById(com.dortevik.zentimerlite2.R.id.text);
            this.sound = sound;

            seekBar = ((SeekBar) row.findViewById(2131363850));
            // Called before the listener is attached and while active is still false, so it only
            // sets the label and colour and touches no player.
            updateRowVolume(this, volume, true);
            seekBar.setProgress(volume);
            // Attached after setProgress, so the initial value does not reach onProgressChanged,
            // which could not match this row yet because the field holding it is assigned only
            // after construction.
            seekBar.setOnSeekBarChangeListener(VolumeActivity.this);

            final ImageView playPauseButton = (ImageView) row.findViewById(2131363586);
            CrossFadeDrawable.prepare(playPauseButton);
            crossFader = (CrossFadeDrawable) playPauseButton.getDrawable();
            crossFader.setCrossFadeEnabled(true);

            if (sound.isSilent()) {
                playPauseButton.setVisibility(View.GONE);
            } else {
                // The tag lets onClick map the shared play button id back to its row.
                playPauseButton.setTag(this);
                playPauseButton.setOnClickListener(VolumeActivity.this);
                // Enlarge the button's touch area once it has been laid out.
                row.post(new Runnable() {
                    public final void run() {
                        final Rect rect = new Rect();
                        playPauseButton.getHitRect(rect);
                        rect.top -= playPauseButton.getHeight();
                        rect.bottom += playPauseButton.getHeight();
                        rect.left -= playPauseButton.getHeight();
                        rect.right += playPauseButton.getHeight();
                        final TouchDelegate touchDelegate = new TouchDelegate(rect, playPauseButton);
                        if (playPauseButton.getParent() instanceof View) {
                            ((View)playPauseButton.getParent()).setTouchDelegate(touchDelegate);
                        }
                    }
                });
            }
        }
    }

    /**
     * Converts progress to a truncated percent of the bar's maximum: progress 3 of 15 gives 20 and
     * counts as caution, 4 of 15 gives 26. The label updates on every call; colours are recomputed
     * only when the percent crosses the 20 threshold, either at once or by animation depending on
     * animateImmediately.
     */
    final void updateRowVolume(final VolumeRow row, int progress, boolean animateImmediately) {
        final int percent = (int) (progress * 100f / row.seekBar.getMax());
        final boolean beyondCaution = percent <= 20;
        final int highlightColor = getResources().getColor(beyondCaution ? 2131100594 : 2131100596);

        if (row.active) {
            row.player.setVolume(percent);
        }

        final String presentableVolume = getResources().getString(2131886692, percent);
        row.label.setText(presentableVolume);

        // No threshold crossing, so the current colours already fit.
        if (beyondCaution == row.highlighted) return;
        row.highlighted = beyondCaution;

        final Drawable progressDrawable;
        // Only the progress layer is tinted, leaving the track background as it is.
        if (row.seekBar.getProgressDrawable() instanceof LayerDrawable) {
            progressDrawable = ((LayerDrawable)row.seekBar.getProgressDrawable())
                    .findDrawableByLayerId(android.R.id.progress);
        } else {
            progressDrawable = null;
        }

        // The immediate path colours the label with the bar colour for every row and stops after
        // the label when no progress layer exists.
        if (animateImmediately) {
            row.label.setTextColor(highlightColor);
            row.textColor = highlightColor;
            if (progressDrawable == null) {
                return;
            }
            progressDrawable.setColorFilter(highlightColor, PorterDuff.Mode.SRC_ATOP);
            progressDrawable.invalidateSelf();
        } else {
            // Animates the bar from the last applied colour; for the main row the label follows
            // the same colour.
            final ValueAnimator colorAnim = ValueAnimator.ofObject(new ArgbEvaluator(),
                    row.textColor, highlightColor);
            colorAnim.setDuration(getResources()
                    .getInteger(android.R.integer.config_mediumAnimTime));
            colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    final int color = (int) animator.getAnimatedValue();
                    row.textColor = color;
                    if (row == mainRow) {
                        row.label.setTextColor(color);
                    }
                    if (progressDrawable == null) {
                        return;
                    }
                    progressDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                    progressDrawable.invalidateSelf();
                }
            });
            colorAnim.start();
            // The main row's label is already driven by the animator above.
            if (row == mainRow) return;

            // Other rows animate their label separately, starting from its current colour and,
            // outside caution, ending at a different colour from the bar.
            final int labelHighlightColor = getResources()
                    .getColor(beyondCaution ? 2131100594 : 2131100595);
            final ValueAnimator labelColorAnim = ValueAnimator.ofObject(new ArgbEvaluator(),
                    row.label.getCurrentTextColor(), labelHighlightColor);
            labelColorAnim.setDuration(getResources()
                    .getInteger(android.R.integer.config_mediumAnimTime));
            labelColorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    row.label.setTextColor((int)animator.getAnimatedValue());
                }
            });
            labelColorAnim.start();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Consumes the three volume keys and changes the device volume through the helper, then
        // re-reads it so the main bar shows the real value; every other key goes to the default
        // handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                volumeController.decreaseVolume();
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                volumeController.increaseVolume();
                break;
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                volumeController.setRawVolume(0);
                break;
            default:
                return super.onKeyDown(keyCode, keyEvent);
        }

        final int volume = volumeController.getVolume();
        updateRowVolume(mainRow, volume, false);
        // This also fires onProgressChanged with fromUser false, but the caution flag is already
        // updated, so that second call changes only the label text.
        mainRow.seekBar.setProgress(volume);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The volume may have changed while the screen was away, so the main bar is resynced
        // without animation.
        final int volume = volumeController.getVolume();
        updateRowVolume(mainRow, volume, true);
        mainRow.seekBar.setProgress(volume);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stops previews directly rather than through setRowActive, so no new playback or timer is
        // started.
        if (startingRow != null) {
            startingRow.player.stop();
            startingRow.crossFader.reverseTransition(getResources().getInteger(android.R.integer.config_shortAnimTime));
            startingRow.active = false;
        }

        if (endingRow != null) {
            endingRow.player.stop();
            endingRow.crossFader.reverseTransition(getResources().getInteger(android.R.integer.config_shortAnimTime));
            endingRow.active = false;
        }

        if (ambientRow != null) {
            ambientRow.player.stop();
            ambientRow.crossFader.reverseTransition(getResources().getInteger(android.R.integer.config_shortAnimTime));
            ambientRow.active = false;
        }

        if (intervalRow != null) {
            intervalRow.player.stop();
            intervalRow.crossFader.reverseTransition(getResources().getInteger(android.R.integer.config_shortAnimTime));
            intervalRow.active = false;
        }

        // A null token removes every pending callback, so no auto-stop runs after the screen is
        // stopped.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (startingRow != null) startingRow.player.release();
        if (endingRow != null) endingRow.player.release();
        if (ambientRow != null) ambientRow.player.release();
        if (intervalRow != null) intervalRow.player.release();
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the fade to every exit, including the early finish in onCreate.
        overridePendingTransition(com.dortevik.zentimerlite2.R.anim.fade_in, com.dortevik.zentimerlite2.R.anim.fade_out);
    }

    @Override
    public void onProgressChanged(final SeekBar bar, int progress, boolean fromUser) {
        if (bar == mainRow.seekBar) {
            updateRowVolume(mainRow, progress, !fromUser);
        } else if (startingRow != null && bar == startingRow.seekBar) {
            updateRowVolume(startingRow, progress, !fromUser);
        } else if (endingRow != null && bar == endingRow.seekBar) {
            updateRowVolume(endingRow, progress, !fromUser);
        } else if (ambientRow != null && bar == ambientRow.seekBar) {
            updateRowVolume(ambientRow, progress, !fromUser);
        } else if (intervalRow != null && bar == intervalRow.seekBar) {
            updateRowVolume(intervalRow, progress, !fromUser);
        } else {
            new StringBuilder("Unexpected seek bar: ").append(bar);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    /**
     * Only the main bar writes to the device volume, and only when the drag ends; other rows'
     * values are read only when Done is pressed.
     */
    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        if (bar == mainRow.seekBar) {
            volumeController.setVolume(bar.getProgress());
        }
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            // Cancel puts back the volume read in onCreate and sets no result, so the caller gets
            // the default cancelled result.
            case 2131361957:
                if (volumeController != null) volumeController.setVolume(originalVolume);
                finish();
                break;
            case 2131363777:
                // Raw progress values are returned, and only for rows that exist, under keys that
                // differ from the incoming extra names.
                final Intent data = new Intent();

                if (startingRow != null) {
                    data.putExtra("starting_volume", startingRow.seekBar.getProgress());
                }

                if (endingRow != null) {
                    data.putExtra("ending_volume", endingRow.seekBar.getProgress());
                }

                if (ambientRow != null) {
                    data.putExtra("ambient_volume", ambientRow.seekBar.getProgress());
                }

                if (intervalRow != null) {
                    data.putExtra("interval_volume", intervalRow.seekBar.getProgress());
                }

                setResult(RESULT_OK, data);
                finish();
                break;
            // All play buttons share this id; the row is found through the tag set in VolumeRow.
            case 2131363586:
                if (view.getTag() == null) {
                    break;
                }

                if (view.getTag() == startingRow) {
                    toggleRow(startingRow);
                } else if (view.getTag() == endingRow) {
                    toggleRow(endingRow);
                } else if (view.getTag() == ambientRow) {
                    toggleRow(ambientRow);
                } else if (view.getTag() == intervalRow) {
                    toggleRow(intervalRow);
                } else {
                    new StringBuilder("Unexpected play pause tag: ").append(view).append(" ").append(view.getTag());
                }
                break;
            default:
                throw new IllegalStateException("Unexpected view click received! Clicked: " + view);
        }
    }

    /**
     * Registered only on the disabled rows' seek bars; returning true swallows every touch so they
     * cannot be moved.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
