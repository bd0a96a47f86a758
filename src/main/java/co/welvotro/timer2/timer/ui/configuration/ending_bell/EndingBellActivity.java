/*
 * Edits the bell that rings when a timer ends. bindConfiguration fills the screen's
 * BellPickerFragment from a saved BellConfiguration, and getCurrentConfiguration reads the picker
 * back into one through buildConfiguration. The activity registers itself as the picker's listener
 * and lends it the settings helper as strike player until onDestroy. Selecting a bell resets the
 * toolbar. Saving a configuration that has a ring also sends an analytics event with the bell's
 * name and count.
 */
package co.welvotro.timer2.timer.ui.configuration.ending_bell;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import co.welvotro.android.InsightApplication;
import co.welvotro.ga.GaEvent;
import co.welvotro.ga.GaLabel;
import co.welvotro.ga.GaScreen;
import com.dortevik.zentimerlite2.R;
import co.welvotro.timer2.model.BellConfiguration;
import co.welvotro.timer2.model.Configuration;
import co.welvotro.timer2.model.Ring;
import co.welvotro.timer2.model.Sound;
import co.welvotro.timer2.timer.ui.configuration.InnerConfigurationActivity;
import co.welvotro.timer2.timer.ui.configuration.bell_picker.BellPickerFragment;
import co.welvotro.timer2.utils.ConfigurationToolbar;

import java.util.Locale;

import unnamed.Logger2;

public class EndingBellActivity extends InnerConfigurationActivity
        implements BellPickerFragment.OnBellSelectedListener, ConfigurationToolbar.OnToolbarActionListener {

    /**
     * Starting sound for a new configuration, and the sound bindConfiguration selects whenever
     * nothing is saved.
     */
    private static final Sound defaultSound = Sound.NO_SOUND;

    private BellPickerFragment bellPicker;

    /**
     * Builds a no-sound bell: the no-sound label as its representation, and a single silent ring
     * without vibration.
     */
    public static BellConfiguration createDefaultConfiguration() {
        BellConfiguration mDefaultConfiguration = new BellConfiguration();
        mDefaultConfiguration.representation = InsightApplication.instance.getString(R.string.settings_item_no_sound);
        mDefaultConfiguration.ring = new Ring(defaultSound, 1, false);
        return mDefaultConfiguration;
    }

    /**
     * Writes the sound, count and vibration into the given configuration and returns that same
     * object, creating a default one first if it is null. The representation follows the sound. A
     * silent sound with vibration gets the vibration label, a silent sound without it gets null,
     * and any other sound gets its own name. A null representation later makes bindConfiguration
     * treat the bell as unset.
     */
    public static BellConfiguration buildConfiguration(BellConfiguration configuration, Sound sound, int count, boolean vibrate) {
        if (configuration == null) {
            configuration = createDefaultConfiguration();
        }

        if (sound.isSilent()) {
            if (vibrate) {
                // Vibration only
                configuration.representation = InsightApplication.instance.getString(R.string.settings_item_bell_vibration);
            } else {
                // Just silence
                configuration.representation = null;
            }
        } else {
            configuration.representation = sound.name;
        }
        configuration.ring = new Ring(sound, count, vibrate);
        return configuration;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_ending_bell;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The picker is looked up from the layout; bindConfiguration and getCurrentConfiguration
        // use bellPicker without checking it for null.
        bellPicker = (BellPickerFragment) getSupportFragmentManager().findFragmentById(R.id.bell_picker_fragment);
        bellPicker.listener = this;
        bellPicker.strikePlayer = getSettingsHelper();
        mParticleLogger.logEndingBellScreenViewed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the picker's reference to the settings helper so it is not held after the activity
        // is destroyed.
        if (bellPicker != null) bellPicker.strikePlayer = null;
    }

    @Override
    public final void onAction(ConfigurationToolbar.Action action) {
        // The base handling runs first. The analytics event below is sent only for SAVE when a
        // ring exists, with the sound name upper-cased using the device's default locale.
        super.onAction(action);

        if (action == ConfigurationToolbar.Action.SAVE && configuration != null
                && ((BellConfiguration) configuration).ring != null) {
            InsightApplication insight = InsightApplication.Companion.get(this);
            String name = ((BellConfiguration) configuration).ring.mSound.name;
            long count = ((BellConfiguration) configuration).ring.mCount;
            GaEvent.CHANGE_ENDING_BELL.fire(GaScreen.TIMER, (Context) insight,
                    GaLabel.BELL.build(new Object[]{name.toUpperCase(Locale.getDefault()), count}));
            Logger2.log("gaOnTimerEndBellChanged");
        }
    }

    @Override
    public final void onBellSelected(final Sound sound, final boolean wereVibrationsEdited) {
        toolbar.reset();
    }

    @Override
    public final void bindConfiguration(final Configuration configuration) {
        final BellConfiguration bellConfiguration = (BellConfiguration) configuration;
        // An empty representation counts as nothing saved. This includes a silent bell without
        // vibration, because buildConfiguration stores null for it.
        if (bellConfiguration == null || TextUtils.isEmpty(bellConfiguration.representation)) {
            // No previously saved configuration. set defaults.
            bellPicker.selectSound(defaultSound);
            bellPicker.setCount(1);
            bellPicker.setVibrate(false);
        } else if (bellConfiguration.ring != null) {
            bellPicker.selectSound(bellConfiguration.ring.mSound);
            bellPicker.setCount(bellConfiguration.ring.mCount);
            // Vibration is shown as on only when the sound is silent, which matches how
            // getCurrentConfiguration reads it back.
            bellPicker.setVibrate(bellConfiguration.ring.mSound.isSilent() && bellConfiguration.ring.mVibrate);
            bellPicker.volume = 100;
        }
    }

    @Override
    public final Configuration getCurrentConfiguration() {
        // Returns null when the picker has no Sound centered; a null centered item also fails the
        // instanceof test.
        if (!(bellPicker.getCenteredSound() instanceof Sound)) {
            return null;
        }
        final Sound sound = bellPicker.getCenteredSound();
        final int count = bellPicker.countPicker.getCount();
        // The vibration picker is read only for a silent sound, so any audible sound is saved with
        // vibration off.
        final boolean vibrate = sound.isSilent() && bellPicker.vibrationPicker.populate();
        // Reuses configuration, so the current selection is written into it.
        return buildConfiguration((BellConfiguration) configuration, sound, count, vibrate);
    }

    @Override
    public final Configuration createConfiguration() {
        return createDefaultConfiguration();
    }

}
