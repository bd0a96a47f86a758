package co.welvotro.android.worldmap

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/** The live world map: the meditators' dots with their rings over them; hidden, it draws nothing. */
class LiveMapView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    @JvmField val worldMapFixedView = WorldMapFixedView(context)
    @JvmField val worldMapAnimateView = WorldMapAnimateView(context)

    init {
        setBackgroundColor(0xFF263238.toInt())
        addView(worldMapFixedView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(worldMapAnimateView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setHidden(hidden: Boolean) {
        visibility = if (hidden) View.INVISIBLE else View.VISIBLE
    }
}
