/*
 * Combines a horizontal bell strip with a switcher that holds a strike-count picker and a
 * vibration picker, and reports the combined choice to an OnBellSelectedListener. Attributes read
 * in onInflate set the spacing and whether onViewCreated skips creating the adapter and centring
 * the strip; setSounds can later fill the strip with another set. Scrolling, count taps and
 * vibration changes all reach notifyListener. It previews the bell through strikePlayer and calls
 * the listener only when the sound, count or vibrate flag differ from the last reported values. A
 * preview is tracked in pendingSound and pendingCount and is ended by posting this Runnable on the
 * handler with a delay; onPause cancels any strike.
 */
package co.welvotro.timer2.timer.ui.configuration.bell_picker;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.welvotro.timer2.model.Purchasable;
import co.welvotro.timer2.model.Sound;
import co.welvotro.timer2.utils.AdaptingViewSwitcher;
import co.welvotro.timer2.utils.horizontal_recycler.HorizontalRecycler;
import co.welvotro.ui.settings.TimerSettingsFragment;

import com.dortevik.zentimerlite2.R;

import unnamed.AppUtils;
import unnamed.BaseFragment;
import unnamed.StrikeSoundPlayer;

public class BellPickerFragment extends BaseFragment implements CountPicker.OnCountSelectedListener, VibrationPicker.VibrationSelectedListener, HorizontalRecycler.OnSelectionChangedListener, Runnable {
    /**
     * Set from outside. While it is null, playBell plays nothing and does no vibration.
     */
    public StrikeSoundPlayer strikePlayer;
    public boolean vibrate;
    public int volume = 100;
    public interface OnBellSelectedListener {
        void onBellSelected(Sound sound, boolean vibrate);
    }
    /**
     * Created on the thread that constructs the fragment. It is used only to post this fragment as
     * the end-of-preview callback, and cancelStrike empties it.
     */
    private final Handler handler = new Handler();
    private BellAdapter bellAdapter;
    private HorizontalRecycler bellSelector;
    private ViewGroup root;
    private AdaptingViewSwitcher switcher;
    private View placeholderView;
    /**
     * When true, getCenteredSound reports NO_SOUND and updateVisibility does nothing.
     */
    public boolean selectionDisabled;
    public CountPicker countPicker;
    public VibrationPicker vibrationPicker;
    private float spacingWeight = 100.0f;
    private float spacingWeightSum = 100.0f;
    private int spacing;
    public OnBellSelectedListener listener;
    /**
     * The preview in flight. A repeated notification with the same sound and count clears it
     * instead of replaying.
     */
    private Sound pendingSound;
    private int pendingCount;
    /**
     * selectedSound, selectedCount and vibrate hold the last reported values that notifyListener
     * compares against.
     */
    private Sound selectedSound;
    private int selectedCount;
    private boolean skipSetup;

    @Override
    public void onInflate(Context context, AttributeSet attributeSet, Bundle bundle) {
        super.onInflate(context, attributeSet, bundle);
        if (attributeSet != null) {
            TypedArray attributes = context.obtainStyledAttributes(attributeSet, R.styleable.BellPickerFragment);
            try {
                // When attributes are absent, the defaults are skipSetup false, spacing 0, and
                // both weights 100.
                this.skipSetup = attributes.getBoolean(R.styleable.BellPickerFragment_skipSetup, false);
                this.spacing = attributes.getDimensionPixelSize(R.styleable.BellPickerFragment_spacing, 0);
                this.spacingWeight = attributes.getFloat(R.styleable.BellPickerFragment_spacingWeight, 100.0f);
                this.spacingWeightSum = attributes.getFloat(R.styleable.BellPickerFragment_spacingWeightSum, 100.0f);
            } finally {
                // Recycling in finally returns the TypedArray even if reading an attribute throws.
                attributes.recycle();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(2131558545, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.root = (ViewGroup) view;
        this.switcher = (AdaptingViewSwitcher) view.findViewById(2131364210);
        this.placeholderView = view.findViewById(2131364211);
        this.countPicker = (CountPicker) this.switcher.findViewById(2131363769);
        this.countPicker.setOnCountSelectedListener(this);
        this.vibrationPicker = (VibrationPicker) this.switcher.findViewById(2131364168);
        this.vibrationPicker.setOnVibrateSelectedListener(this);
        this.bellSelector = (HorizontalRecycler) view.findViewById(2131362904);
        this.bellSelector.setFlingLimited(true);
        this.bellSelector.setOnSelectionChangedListener(this);
        this.bellSelector.setSpacing(this.spacing);
        this.bellSelector.setSpacingWeight(this.spacingWeight);
        this.bellSelector.setSpacingWeightSum(this.spacingWeightSum);
        HorizontalRecycler selector = this.bellSelector;
        selector.snapDuration = 72L;
        selector.snapDelay = 64L;
        selector.setFriction(8.0f);
        if (!this.skipSetup) {
            // An adapter that already exists is reused rather than rebuilt.
            if (this.bellAdapter == null) {
                this.bellAdapter = new BellAdapter(this.bellSelector);
            }
            this.bellSelector.setAdapter(this.bellAdapter);
            int centerIndex = getCenterIndex();
            this.bellSelector.scrollToPosition(centerIndex);
            Sound sound = this.bellAdapter.getSound(centerIndex);
            this.selectedSound = sound instanceof Sound ? sound : null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelStrike();
    }

    /** Shows these sounds alone (a purchasable bundle's preview) in place of the bells. */
    public final void setSounds(Purchasable[] sounds) {
        if (this.bellAdapter == null) this.bellAdapter = new BellAdapter(this.bellSelector);
        this.bellAdapter.sounds.clear();
        // Each element is cast to Sound, so a non-Sound element throws ClassCastException partway
        // through, after the list has been cleared.
        for (Purchasable sound : sounds) this.bellAdapter.sounds.add((Sound) sound);
        this.bellSelector.setAdapter(this.bellAdapter);
        this.bellAdapter.notifyDataSetChanged();
        this.bellSelector.scrollToPosition(getCenterIndex());
    }

    public final void showSound(Sound sound) {
        BellAdapter bellAdapter = this.bellAdapter;
        // After this removal the NO_SOUND entry can no longer be scrolled to.
        bellAdapter.sounds.remove(Sound.NO_SOUND);
        bellAdapter.notifyDataSetChanged();
        selectSound(sound);
    }

    public final void setCount(int count) {
        // The value is stored as the last reported count, and the picker changes without calling
        // back, so the next notifyListener does not treat it as a change.
        this.selectedCount = count;
        this.countPicker.setCountQuietly(count);
    }

    public final void setVibrate(boolean vibrate) {
        // Storing the flag here keeps the next notifyListener from reporting vibrate as changed.
        this.vibrate = vibrate;
        this.vibrationPicker.setVibrate(vibrate);
    }

    public final Sound getCenteredSound() {
        if (this.selectionDisabled) {
            return Sound.NO_SOUND;
        }
        int centeredPosition = this.bellSelector.getCenteredPosition();
        return centeredPosition == -1 ? Sound.NO_SOUND : this.bellAdapter.getSound(centeredPosition);
    }

    public final void selectSound(Sound sound) {
        this.selectedSound = sound;
        // The target is computed relative to the current centre. scrollToIndex then overwrites
        // selectedSound with the sound at that target.
        scrollToIndex(computeScrollTarget(this.bellAdapter.indexOfSound(sound)));
        updateVisibility(sound, true);
    }

    private void scrollToIndex(int i) {
        Sound sound = this.bellAdapter.getSound(i);
        this.selectedSound = sound instanceof Sound ? sound : null;
        this.bellSelector.scrollToPosition(i);
    }

    // Start of the bell cycle closest to the middle of the endless list
    private int getCenterIndex() {
        // With 7 sounds: 2147483647 / 7 = 306783378, halved to 153391689, times 7 gives
        // 1073741823. That position wraps to index 0, so the first sound sits mid-list with room
        // to scroll both ways.
        return (this.bellAdapter.getItemCount() / this.bellAdapter.getSoundCount()) / 2 * this.bellAdapter.getSoundCount();
    }

    private int computeScrollTarget(int itemIndex) {
        int index = this.bellSelector.getCenteredPosition();
        if (index == -1) {
            index = getCenterIndex();
        }
        int i = this.bellAdapter.wrapPosition(index); // position of the centered item within the sound list
        // The strip always moves forward to the next copy of the item, never back. With 5 sounds
        // and position 102 centred (i = 2): item 2 stays at 102, item 4 goes to 104, and item 0
        // goes to 102 + 3 + 0 = 105, which wraps to 0.
        return i == itemIndex ? index : itemIndex > i ? index + (itemIndex - i) : index + ((this.bellAdapter.getSoundCount() - i) + itemIndex);
    }

    @Override
    public final void onCountSelected() {
        // Count and vibration changes re-notify with whatever sound is centred at that moment.
        notifyListener(getCenteredSound());
    }

    @Override
    public final void onSelected() {
        notifyListener(getCenteredSound());
    }

    @Override
    public final void onSelectionChanged(int i) {
        Sound sound = this.bellAdapter.getSound(i);
        // Scrolling updates the switcher without animation; selectSound passes true instead.
        updateVisibility(sound, false);
        notifyListener(sound);
    }

    private void updateVisibility(Sound sound, boolean z) {
        if (!this.selectionDisabled) {
            // A silent sound shows the switcher's non-first view when the device has a vibrator
            // and hides the switcher otherwise. Other sounds show the first view. INVISIBLE keeps
            // the switcher's space in the layout.
            if (sound.isSilent()) {
                if (AppUtils.hasVibrator()) {
                    this.switcher.setVisibility(View.VISIBLE);
                    this.switcher.setFirstVisible(false, z);
                } else if (z) {
                    LayoutTransition layoutTransition = this.root.getLayoutTransition();
                    // The root's layout transition is taken off around this change and then
                    // restored, so the hiding does not go through that transition.
                    this.root.setLayoutTransition(null);
                    this.switcher.setVisibility(View.INVISIBLE);
                    this.root.setLayoutTransition(layoutTransition);
                } else {
                    this.switcher.setVisibility(View.INVISIBLE);
                }
            } else {
                this.switcher.setVisibility(View.VISIBLE);
                this.switcher.setFirstVisible(true, z);
            }
        }
    }

    private void notifyListener(Sound sound) {
        // The preview plays on every notification, even when nothing has changed; only the
        // listener call is conditional.
        playBell(sound, this.countPicker.getCount(), this.vibrationPicker.populate());
        if (this.listener != null && (this.selectedSound != sound || this.selectedCount != this.countPicker.getCount() || this.vibrate != this.vibrationPicker.populate())) {
            // The stored values are updated before the listener runs, so a listener that triggers
            // another notification sees no change.
            this.selectedSound = sound;
            this.selectedCount = this.countPicker.getCount();
            this.vibrate = this.vibrationPicker.populate();
            this.listener.onBellSelected(sound, this.vibrationPicker.populate());
        }
    }

    private void playBell(Sound sound, int count, boolean vibrate) {
        if (this.strikePlayer != null) {
            // Any earlier strike is stopped and its end callback dropped before the new case is
            // decided.
            cancelStrike();
            if (!(sound instanceof Sound)) {
                this.pendingSound = null;
            } else if (this.pendingSound != sound || this.pendingCount != count) {
                if (sound.isSilent()) {
                    if (vibrate) {
                        // A silent sound plays nothing; it only vibrates once when vibration is
                        // chosen.
                        AppUtils.vibrate();
                    }
                    clearPending();
                    return;
                }
                this.pendingSound = sound;
                this.pendingCount = count;
                StrikeSoundPlayer strikeSoundPlayer = this.strikePlayer;
                int i = count - 1;
                strikeSoundPlayer.playRepeated(sound, i, this.volume);
                // The end callback fires after the repeats plus one sound length. Count 3, a
                // strike interval of 2000 and a duration of 5000 give 2 * 2000 + 5000 = 9000 ms.
                this.handler.postDelayed(this, ((long) i) * TimerSettingsFragment.getStrikeInterval(getContext()) + sound.duration);
            } else {
                clearPending();
            }
        }
    }

    private void cancelStrike() {
        // A null token removes every pending callback and message on this handler.
        this.handler.removeCallbacksAndMessages(null);
        if (this.strikePlayer != null) {
            this.strikePlayer.stop();
        }
    }

    private void clearPending() {
        this.pendingSound = null;
        this.pendingCount = 0;
    }

    @Override
    public void run() {
        // Stopping and clearing here lets the same sound and count be previewed again afterwards.
        cancelStrike();
        clearPending();
    }
}
