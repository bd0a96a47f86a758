/*
 * Click handler that selects one track. It overrides the player's track selection for a group with
 * the chosen track index and re-enables that track type. It then passes the track name on to the
 * player view.
 */
package unnamed;

import android.view.View;

public final class TrackSelectionClickListener implements View.OnClickListener {
    public final TrackOption trackInfo;
    public final PlayerWrapper player;
    public final androidx.media3.ui.j playerView;
    public final TrackGroup trackParams;

    public TrackSelectionClickListener(final androidx.media3.ui.j playerView2, final PlayerWrapper player, final TrackGroup trackParams, final TrackOption trackInfo) {
        this.playerView = playerView2;
        this.player = player;
        this.trackParams = trackParams;
        this.trackInfo = trackInfo;
    }

    @Override
    public final void onClick(final View view) {
        // Command 29 is Media3's set-track-selection-parameters command; without it, the click
        // does nothing.
        if (!this.player.isCommandAvailable(29)) {
            return;
        }

        final var trackSelectionParameters = this.player.getTrackSelectionParameters().buildUpon();
        final var trackInfo = this.trackInfo;
        final var arrayList = EmptyIterator.of(trackInfo.trackIndex);
        final var trackGroup = this.trackParams;
        final var override = new TrackOverride(trackGroup, arrayList);
        // The override limits the group to this track, and clearing the disabled flag for the
        // group's track type lets the choice take effect if that type had been turned off.
        final var newParams = trackSelectionParameters.addOverride(override)
                .setTrackTypeDisabled(trackInfo.group.mediaTrackGroup.type, false).build();

        this.player.setTrackSelectionParameters(newParams);

        final var trackName = trackInfo.trackName;
        this.playerView.c(trackName);
        this.playerView.b.R_2.dismiss();
    }
}
