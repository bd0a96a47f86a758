package co.welvotro.android.worldmap

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import co.welvotro.timer.data.model.library.MeditatorLocationsResponse

/** The world map's pulse: a ring around each meditator of the last response, redrawn on each update. */
class WorldMapAnimateView(context: Context) : View(context) {
    @JvmField var meditatorLocationsResponse: MeditatorLocationsResponse? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x80FFD54F.toInt(); style = Paint.Style.STROKE; strokeWidth = 2f }

    /** Draws the rings of the current response. */
    fun updateAnimation() = postInvalidate()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = 6 * resources.displayMetrics.density
        for (point in meditatorLocationsResponse?.activities_locations.orEmpty()) {
            canvas.drawCircle(((point.lon + 180) / 360 * width).toFloat(), ((90 - point.lat) / 180 * height).toFloat(), radius, paint)
        }
    }
}
