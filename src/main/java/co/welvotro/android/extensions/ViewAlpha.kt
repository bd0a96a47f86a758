package co.welvotro.android.extensions

/** The alphas views are dimmed to. */
enum class ViewAlpha(val alpha: Float) { Alpha50(0.5f), Alpha100(1f) }
