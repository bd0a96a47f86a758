package co.welvotro.android.worldmap

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import unnamed.MapPoint
import java.util.concurrent.ConcurrentLinkedQueue

/** The world map's meditators: a dot at each point, on a plain longitude-latitude grid of the view. */
class WorldMapFixedView(context: Context) : View(context) {
    @JvmField val mapPoints = ConcurrentLinkedQueue<MapPoint>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFFFD54F.toInt() }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = 2 * resources.displayMetrics.density
        for (point in mapPoints) canvas.drawCircle(x(point.longitude), y(point.latitude), radius, paint)
    }

    /** Where a longitude falls across the view. */
    fun x(longitude: Double) = ((longitude + 180) / 360 * width).toFloat()

    /** Where a latitude falls down the view. */
    fun y(latitude: Double) = ((90 - latitude) / 180 * height).toFloat()
}
