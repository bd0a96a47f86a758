/*
 * Lets the user pick one ambient sound from a three-column grid, previews it on tap, and turns the
 * choice into a bells configuration holding a single marker. onCreate requires the intent to carry
 * an execution duration and starting and ending bell rings, and throws if any is missing.
 * bindConfiguration pushes the first marker's sound of an incoming configuration into the adapter
 * and the label. getCurrentConfiguration reads the adapter's selected position back and rebuilds a
 * configuration through createBellsConfiguration. Taps arrive in onSoundSelected, which tracks
 * selectedSound and playingSound between calls. Toolbar actions set the cancelled flag and then
 * leave through onBackPressed.
 */
package co.welvotro.timer2.timer.ui.configuration.ambient_sounds;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.welvotro.timer2.model.BellsConfiguration;
import co.welvotro.timer2.model.Configuration;
import co.welvotro.timer2.model.DurationConfiguration;
import co.welvotro.timer2.model.Marker;
import co.welvotro.timer2.model.Ring;
import co.welvotro.timer2.model.Sound;
import co.welvotro.timer2.timer.ui.configuration.InnerConfigurationActivity;
import co.welvotro.timer2.utils.ConfigurationToolbar;

import java.util.ArrayList;

import unnamed.AmbientSoundAdapter;
import unnamed.AppUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class AmbientSoundActivity extends InnerConfigurationActivity implements AmbientSoundAdapter.OnSoundSelectedListener, Runnable {
    /**
     * These three come from intent extras in onCreate and are required there, but nothing else in
     * this class reads them.
     */
    private DurationConfiguration executionDuration;
    private Ring startingBellRing;
    private Ring endingBellRing;
    private TextView nameLabel;
    private AmbientSoundAdapter adapter;
    /**
     * Starts as NO_AMBIENT_SOUND rather than null, so the equals call in onSoundSelected has a
     * receiver before the first selection.
     */
    private Sound selectedSound = Sound.NO_AMBIENT_SOUND;
    // Sound whose preview is currently playing, null when nothing plays
    private Sound playingSound;

    /**
     * A null sound shows a fixed string resource instead of a name; onCreate relies on this to
     * fill the label before any configuration is bound.
     */
    private void updateNameLabel(Sound sound) {
        if (sound != null) {
            nameLabel.setText(sound.name);
        } else {
            nameLabel.setText(2131886174);
        }
    }

    @Override
    public final int getLayoutResId() {
        return 2131558429;
    }

    @Override
    public final Configuration createConfiguration() {
        return null;
    }

    /**
     * Builds one marker from 0L, the sound, 0 and the sound's duration, with a newline as its
     * label, and uses the sound name as the representation. A null sound gives null, which
     * getCurrentConfiguration and copyWithVolume pass straight on.
     */
    public static BellsConfiguration createBellsConfiguration(Sound tag) {
        if (tag == null) {
            return null;
        }
        BellsConfiguration bellsConfig = new BellsConfiguration();
        bellsConfig.representation = tag.name;
        Marker marker = new Marker(0L, tag, 0, tag.duration);
        String labelToSet = "\n";
        marker.mLabel = labelToSet;
        bellsConfig.markers = new ArrayList<>();
        bellsConfig.markers.add(marker);
        return bellsConfig;
    }

    @Override
    public final void bindConfiguration(Configuration configuration) {
        BellsConfiguration bellsConfiguration = (BellsConfiguration) configuration;
        // A null configuration or an empty marker list leaves the current selection and label
        // untouched.
        if (bellsConfiguration == null || AppUtils.isEmpty(bellsConfiguration.markers)) {
            return;
        }
        // Only the first marker is read. Its tag is typed as Parcelable, so a non-Sound tag is
        // logged and ignored instead of being cast.
        Parcelable nextTag = bellsConfiguration.markers.get(0).mTag;
        if (nextTag instanceof Sound) {
            Sound tag = (Sound) nextTag;
            this.selectedSound = tag;
            this.adapter.setSelectedSound(tag, false);
            updateNameLabel(tag);
            return;
        }
        Log.e(TAG, "A non ambient sound tag has been passed as configuration: " + nextTag);
    }

    @Override
    public final Configuration getCurrentConfiguration() {
        AmbientSoundAdapter adapter = this.adapter;
        // The adapter's selectedPosition indexes its sounds list. A null entry yields a null
        // configuration; otherwise the result is also stored in the inherited configuration field.
        Sound sound = adapter.sounds.get(adapter.selectedPosition);
        if (sound == null) {
            return null;
        }
        configuration = createBellsConfiguration(sound);
        return (BellsConfiguration) configuration;
    }

    /**
     * Rebuilds a fresh configuration from the first marker's sound rather than editing the one
     * passed in, then sets the volume on each marker. Null, empty or non-ambient input gives null.
     * For example, volume 40 yields a single marker whose mVolume is 40.
     */
    public static BellsConfiguration copyWithVolume(BellsConfiguration bellsConfiguration, int volume) {
        if (bellsConfiguration == null || AppUtils.isEmpty(bellsConfiguration.markers)) {
            return null;
        }
        if (!bellsConfiguration.markers.get(0).isAmbient()) {
            return null;
        }
        BellsConfiguration createBellsConfiguration = createBellsConfiguration((Sound) bellsConfiguration.markers.get(0).mTag);
        if (createBellsConfiguration == null) {
            return null;
        }
        for (Marker marker : createBellsConfiguration.markers) {
            marker.mVolume = volume;
        }
        return createBellsConfiguration;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.executionDuration = (DurationConfiguration) getIntent().getParcelableExtra("arg_execution_duration");
        this.startingBellRing = (Ring) getIntent().getParcelableExtra("arg_starting_bell_ring");
        this.endingBellRing = (Ring) getIntent().getParcelableExtra("arg_end_bell_ring");
        // The extras are checked in this order, so the first one missing throws before any view is
        // set up.
        if (this.executionDuration == null) {
            throw new IllegalStateException("Must pass a valid execution duration to " + TAG);
        } else if (this.startingBellRing == null) {
            throw new IllegalStateException("Must pass a starting bell ring to " + TAG);
        } else if (this.endingBellRing == null) {
            throw new IllegalStateException("Must pass an ending bell ring to " + TAG);
        } else {
            this.nameLabel = (TextView) findViewById(2131361854);
            updateNameLabel(null);
            RecyclerView recyclerView = (RecyclerView) findViewById(2131363742);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
            this.adapter = new AmbientSoundAdapter(recyclerView);
            recyclerView.setAdapter(this.adapter);
            // Grid taps come back through onSoundSelected once this listener is set.
            this.adapter.listener = this;
            this.mParticleLogger.logAmbientSoundsViewed();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Queues a Glide preload of every ambient image, so grid cells can show them from Glide's
        // cache.
        RequestManager requestManager = Glide.with(this);
        for (Sound sound : Sound.AMBIENT_SOUNDS) {
            requestManager.load(sound.image).preload();
        }
    }

    @Override
    public final void onSoundSelected(Sound sound) {
        updateNameLabel(sound);
        // Any running preview is stopped first, so at most one sound plays at a time.
        this.settingsHelper.stop();
        // The toolbar is reset only when a different sound is chosen; tapping the current one
        // again leaves it as it is.
        if (!this.selectedSound.equals(sound)) {
            this.toolbar.reset();
        }
        this.selectedSound = sound;
        // Selecting the playing sound again only stops its preview
        if (this.playingSound != sound) {
            this.playingSound = sound;
            // Trace: tapping A with nothing playing sets playingSound to A and plays it; tapping A
            // again only stops it and clears playingSound; a third tap plays it again. A silent
            // sound becomes playingSound, but nothing is played.
            if (!sound.isSilent()) {
                this.settingsHelper.play(sound);
                return;
            }
            return;
        }
        this.playingSound = null;
    }

    @Override
    public void run() {
        // Clearing playingSound means the next tap on the same sound starts its preview instead of
        // counting as a stop.
        this.playingSound = null;
    }

    @Override
    public final void onAction(ConfigurationToolbar.Action action) {
        // BACK and CANCEL set cancelled to true, and SAVE sets it to false. All three leave
        // through onBackPressed, so only the flag tells them apart. Any other action throws.
        switch (action) {
            case BACK:
            case CANCEL:
                this.cancelled = true;
                onBackPressed();
                return;
            case SAVE:
                this.cancelled = false;
                onBackPressed();
                return;
            default:
                throw new IllegalArgumentException("Unexpected enum: " + action);
        }
    }
}
