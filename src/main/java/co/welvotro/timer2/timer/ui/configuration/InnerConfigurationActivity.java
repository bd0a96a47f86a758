/*
 * Base screen for nested editors of a Configuration subtype T, opened for a result. The
 * configuration comes from the intent extra, is replaced by saved state on recreation, falls back
 * to createConfiguration, and is bound to the views in onPostCreate. Toolbar actions set cancelled
 * and go through onBackPressed, and finish returns RESULT_CANCELED or RESULT_OK with
 * getCurrentConfiguration under the input extra key. When hasSettings is true, a StrikeSoundPlayer
 * is paused, resumed, stopped and released along with the activity.
 */
package co.welvotro.timer2.timer.ui.configuration;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;

import co.welvotro.timer2.model.Configuration;
import co.welvotro.timer2.utils.ConfigurationToolbar;
import co.welvotro.ui.settings.TimerSettingsFragment;

import com.dortevik.zentimerlite2.BaseActivity;
import com.dortevik.zentimerlite2.R;

import unnamed.StrikeSoundPlayer;

public abstract class InnerConfigurationActivity<T extends Configuration> extends BaseActivity
        implements ConfigurationToolbar.OnToolbarActionListener {

    /**
     * Meant for the launching activity to call right after startActivity, so the opening animation
     * matches the closing one in finish.
     */
    public static void overrideTransition(Activity activity) {
        activity.overridePendingTransition(R.anim.open_nested_configuration_enter,
                R.anim.open_nested_configuration_exit);
    }

    protected T configuration;
    protected StrikeSoundPlayer settingsHelper;
    protected ConfigurationToolbar toolbar;

    /**
     * Defaults to 100, can be overridden by "arg_volume" and is kept across recreation.
     */
    protected int volume = 100;

    /**
     * Starts true, so any finish that does not come from SAVE, such as a system back press,
     * returns RESULT_CANCELED.
     */
    protected boolean cancelled = true;

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);

        setContentView(getLayoutResId());

        toolbar = (ConfigurationToolbar) findViewById(R.id.toolbar);
        toolbar.setOnToolbarActionListener(this);

        // When hasSettings returns false, settingsHelper stays null; every lifecycle use checks
        // hasSettings again, so an override must always return the same value.
        if (hasSettings()) {
            settingsHelper = new StrikeSoundPlayer(this, TimerSettingsFragment.getStrikeInterval(this));
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }

        if (getIntent() != null) {
            //noinspection unchecked
            configuration = (T) getIntent().getParcelableExtra("arg_configuration");
            volume = getIntent().getIntExtra("arg_volume", 100);
        }

        // Read after the intent, so saved state wins on recreation; onSaveInstanceState always
        // writes both keys.
        if (b != null) {
            //noinspection unchecked
            configuration = (T) b.getParcelable("state_configuration");
            volume = b.getInt("state_volume");
        }

        if (configuration == null) {
            // Default config for clients
            configuration = createConfiguration();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle b) {
        super.onSaveInstanceState(b);
        b.putParcelable("state_configuration", configuration);
        b.putInt("state_volume", volume);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Runs after the subclass's onCreate, so its views exist when the configuration is bound.
        bindConfiguration(configuration);
    }

    /** Called from onPostCreate with the current configuration. */
    protected abstract void bindConfiguration(T configuration);


    /**
     * Creates the default configuration, used when none was passed in.
     */
    public abstract T createConfiguration();

    /**
     * Returns the configuration handed back as the result when saved.
     */
    public abstract T getCurrentConfiguration();


    protected abstract int getLayoutResId();

    protected boolean hasSettings() {
        return true;
    }

    @Override
    public void onAction(ConfigurationToolbar.Action action) {
        switch (action) {
            case BACK:
            case CANCEL:
                cancelled = true;
                // onBackPressed leads to finish, which reads cancelled to pick the result.
                onBackPressed();
                return;
            case SAVE:
                cancelled = false;
                onBackPressed();
                return;
        }
        // Reached only for an enum constant other than BACK, CANCEL or SAVE.
        throw new IllegalArgumentException("Unexpected enum: " + action);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (hasSettings()) {
            settingsHelper.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (hasSettings()) {
            settingsHelper.resume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (hasSettings()) {
            settingsHelper.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (hasSettings()) {
            settingsHelper.release();
        }
    }

    @Override
    public void finish() {
        if (cancelled) {

            setResult(RESULT_CANCELED);
        } else {
            Intent i = new Intent();

            // Uses the same key as the input extra, so the caller reads the edited configuration
            // back the way it passed it in.
            i.putExtra("arg_configuration", getCurrentConfiguration());
            setResult(RESULT_OK, i);
        }

        super.finish();
        overridePendingTransition(R.anim.close_nested_configuration_enter,
                R.anim.close_nested_configuration_exit);
    }

    public final StrikeSoundPlayer getSettingsHelper() {
        return settingsHelper;
    }
}
