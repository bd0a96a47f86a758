package co.welvotro.android.common.model

/** Maps a library item's media for the screens; the item mappers take it. */
class MediaMapper
