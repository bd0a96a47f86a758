package unnamed

/** Holds the playable whose setting changes a listener follows. */
interface SettingHolder {
    val setting: Playable
}
