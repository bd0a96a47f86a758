package unnamed

import androidx.media3.session.CommandButton

/**
 * Button layouts for the media notification; each read gives a new list the caller may change.
 */
enum class CommandButtonLayouts(private vararg val commands: PlaybackCustomCommands) {
    ALL_CONTROLS(
        PlaybackCustomCommands.PREVIOUS,
        PlaybackCustomCommands.REWIND,
        PlaybackCustomCommands.FORWARD,
        PlaybackCustomCommands.NEXT,
    );

    val buttons: MutableList<CommandButton>
        get() = commands.mapTo(mutableListOf()) { it.customCommandButton }
}
