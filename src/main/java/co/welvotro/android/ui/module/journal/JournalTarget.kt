package co.welvotro.android.ui.module.journal

/** What a journal entry is written about: a playable, the position reached (seconds) and its name. */
data class JournalTarget(val id: String, val position: Long, val name: String)
