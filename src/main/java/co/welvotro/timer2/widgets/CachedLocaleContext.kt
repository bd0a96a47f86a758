package co.welvotro.timer2.widgets

import android.content.Context

/**
 * A class used to cache a Context that applies the current locale.
 */
internal data class CachedLocaleContext(
  val tag: String,
  val context: Context
)
