/*
 * Hosts the preset editor. onCreate requires a positive preset_id in the launching intent and
 * finishes at once otherwise; it then wires the toolbar. onPostCreate passes that id to a
 * ConfigurationFragment placed in the content container. Toolbar actions come back through
 * onAction: back and cancel leave, save asks the fragment to persist and resets the toolbar
 * switcher, and exit reports RESULT_OK before leaving. The toolbar and fragment fields are shared
 * by these callbacks, so onAction and dismissProgress rely on creation having finished.
 */
package co.welvotro.timer2.timer.ui.configuration.presets;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import co.welvotro.timer2.timer.ui.configuration.BlurActivity;
import co.welvotro.timer2.timer.ui.configuration.ConfigurationFragment;
import co.welvotro.timer2.utils.ConfigurationToolbar;

import unnamed.ProgressHost;

public class PresetActivity extends BlurActivity implements ProgressHost, ConfigurationToolbar.OnToolbarActionListener {

    private long presetId;
    private ConfigurationToolbar toolbar;
    private ConfigurationFragment fragment;

    @Override public final int getLayoutResId() { return 2131558445; }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHint(getString(2131887199));
        // Prepare arguments
        Long passedPresetId = getIntent() == null ? null : getIntent().getLongExtra("preset_id", 0);
        if (passedPresetId == null || passedPresetId <= 0) {
            Log.e(TAG, TAG + " shown with incorrect preset id: " + passedPresetId);
            // Returning here skips the toolbar setup and the preset-opened log call.
            finish();
            return;
        } else {
            presetId = passedPresetId;
        }
        // Initialize toolbar
        toolbar = (ConfigurationToolbar) findViewById(2131364084);
        toolbar.setOnToolbarActionListener(this);
        mParticleLogger.logPresetOpened();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Initialize main content view
        fragment = new ConfigurationFragment();
        Bundle arguments = new Bundle(1);
        arguments.putLong("preset_id", presetId);
        fragment.setArguments(arguments);
        // Zero enter and exit animations make the fragment appear without a transition.
        getSupportFragmentManager()
                .beginTransaction().setCustomAnimations(0, 0)
                .replace(2131362827, fragment).commit();
    }

    @Override public final void dismissProgress() { toolbar.reset(); }

    @Override
    public final void setText(String text) {
        super.setText(text);
        toolbar.titleView.setText(text);
    }

    @Override public final void onAction(ConfigurationToolbar.Action action) {
        switch (action) {
            case BACK:
            case CANCEL:
                onBackPressed();
                break;
            case SAVE:
                fragment.saveCurrentPreset();
                toolbar.switcher.setFirstVisible(true, false);
                break;
            case EXIT:
                // Only exit sets RESULT_OK; back and cancel leave the result as it was.
                setResult(Activity.RESULT_OK);
                onBackPressed();
                break;
            default:
                break;
        }
    }

    public void finish() {
        super.finish();
        // Applied after super.finish so every way out, including the early finish in onCreate,
        // fades instead of using the default transition.
        overridePendingTransition(com.dortevik.zentimerlite2.R.anim.fade_in, com.dortevik.zentimerlite2.R.anim.fade_out);
    }
}
