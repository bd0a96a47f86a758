/*
 * Draws a right triangle over the view's top-left half, with its legs along the top and left
 * edges, in a colour set from code.
 */
package co.welvotro.android.courses.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

/** A corner label: a right triangle in the top-left corner, in the course's colour. */
class TriangleLabelView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()

    /**
     * invalidate schedules onDraw, so the new colour shows on the next frame.
     */
    fun setTriangleBackgroundColor(color: Int) {
        paint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Rebuilt on every draw so the triangle follows the current width and height.
        path.reset()
        path.moveTo(0f, 0f)
        path.lineTo(width.toFloat(), 0f)
        path.lineTo(0f, height.toFloat())
        path.close()
        canvas.drawPath(path, paint)
    }
}
