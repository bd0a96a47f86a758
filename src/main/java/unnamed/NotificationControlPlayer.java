/*
 * Player wrapper that lets per-player metadata take over the system next and previous controls.
 * When the metadata shows a control, the matching seek commands are advertised as available, and
 * seeking sends an analytics event instead of moving the player. Other calls pass through to the
 * wrapped player, and added listeners are also kept in a set.
 */
package unnamed;

import androidx.media3.common.ForwardingPlayer;
import androidx.media3.common.Player;
import co.welvotro.insightplayer.models.PlayerMeta;
import co.welvotro.insightplayer.utils.CommonKt;
import co.welvotro.insightplayer.utils.EventType;

import java.util.LinkedHashSet;

import kotlin.Pair;

public final class NotificationControlPlayer extends ForwardingPlayer {
    public final ServiceLambda metaProvider;
    public final LinkedHashSet<Player.Listener> listeners;
    public Player.Commands commands;

    public NotificationControlPlayer(final Player player, final ServiceLambda metaProvider) {
        super(player);
        this.metaProvider = metaProvider;
        this.listeners = new LinkedHashSet<>();
        // metaProvider is assigned first because buildAvailableCommands reads it; commands is only
        // a snapshot, since getAvailableCommands and isCommandAvailable rebuild the set on each
        // call.
        this.commands = this.buildAvailableCommands();
    }

    public static void sendNextTrackEvent() {
        final var instance = AppAnalytics.eventSink;
        // Both events use the notification-action event type, with value 1 for next and 0 for
        // previous; nothing is sent while AppAnalytics.eventSink is null.
        if (instance != null) {
            instance.send(
                    CommonKt.buildStreamArgument(
                            new Pair(
                                    "event_type",
                                    EventType.NOTIFICATION_ACTION_TRIGGERED.ordinal()
                            ),
                            new Pair("value", 1)
                    )
            );
        }
    }

    public static void sendPreviousTrackEvent() {
        final var instance = AppAnalytics.eventSink;
        if (instance != null) {
            instance.send(
                    CommonKt.buildStreamArgument(
                            new Pair(
                                    "event_type",
                                    EventType.NOTIFICATION_ACTION_TRIGGERED.ordinal()
                            ),
                            new Pair("value", 0)
                    )
            );
        }
    }

    public final Player.Commands buildAvailableCommands() {
        final PlayerMeta meta = this.metaProvider.owner.playerMeta;
        final var base = super.getAvailableCommands();
        base.getClass();
        final var builder = new Player.Commands.Builder();
        builder.addAll(base);
        // Commands 9 and 8 are Media3's seek-to-next and seek-to-next-media-item, and 7 and 6 are
        // their previous counterparts; for example, with only the next control shown, the result
        // is the wrapped player's commands plus 8 and 9.
        if (meta != null && meta.getShowSystemNextTrackControl()) {
            builder.add(9);
            builder.add(8);
        }

        if (meta != null && meta.getShowSystemPreviousTrackControl()) {
            builder.add(7);
            builder.add(6);
        }

        return builder.build();
    }

    @Override
    public final void addListener(final Player.Listener listener) {
        listener.getClass();
        super.addListener(listener);
        // Listeners are registered with the wrapped player first, then recorded in insertion order
        // in the set.
        this.listeners.add(listener);
    }

    @Override
    public final Player.Commands getAvailableCommands() {
        return this.buildAvailableCommands();
    }

    @Override
    public final boolean hasNextMediaItem() {
        final PlayerMeta meta = (PlayerMeta) this.metaProvider.invoke();
        // True if the metadata shows the next control or the wrapped player has a next item;
        // hasPreviousMediaItem mirrors this. Both read the metadata through invoke(), while the
        // seek and command methods read owner.playerMeta.
        return ((meta == null || !meta.getShowSystemNextTrackControl()) && !super.hasNextMediaItem()) ? false : true;
    }

    @Override
    public final boolean hasPreviousMediaItem() {
        final PlayerMeta meta = (PlayerMeta) this.metaProvider.invoke();
        return ((meta == null || !meta.getShowSystemPreviousTrackControl()) && !super.hasPreviousMediaItem()) ? false : true;
    }

    @Override
    public final boolean isCommandAvailable(final int command) {
        return this.buildAvailableCommands().contains(command);
    }

    @Override
    public final void removeListener(final Player.Listener listener) {
        listener.getClass();
        super.removeListener(listener);
        this.listeners.remove(listener);
    }

    @Override
    public final void seekToNext() {
        final PlayerMeta meta = this.metaProvider.owner.playerMeta;
        // With the next control shown, the seek is replaced by the analytics event and the player
        // does not move; the other three seek overrides follow the same pattern.
        if (meta != null && meta.getShowSystemNextTrackControl()) {
            sendNextTrackEvent();
            return;
        }
        super.seekToNext();
    }

    @Override
    public final void seekToNextMediaItem() {
        final PlayerMeta meta = this.metaProvider.owner.playerMeta;
        if (meta != null && meta.getShowSystemNextTrackControl()) {
            sendNextTrackEvent();
            return;
        }
        super.seekToNextMediaItem();
    }

    @Override
    public final void seekToPrevious() {
        final PlayerMeta meta = this.metaProvider.owner.playerMeta;
        if (meta != null && meta.getShowSystemPreviousTrackControl()) {
            sendPreviousTrackEvent();
            return;
        }
        super.seekToPrevious();
    }

    @Override
    public final void seekToPreviousMediaItem() {
        final PlayerMeta meta = this.metaProvider.owner.playerMeta;
        if (meta != null && meta.getShowSystemPreviousTrackControl()) {
            sendPreviousTrackEvent();
            return;
        }
        super.seekToPreviousMediaItem();
    }
}
