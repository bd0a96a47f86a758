package co.welvotro.insight_timer_prod_flutter.timer.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas

/**
 * The app's launcher icon drawn into a bitmap of its own size (1×1 px at least).
 */
fun Context.appIconDrawableToBitmap(): Bitmap {
    val drawable = packageManager.getApplicationIcon(applicationInfo)
    val bitmap = Bitmap.createBitmap(
        drawable.intrinsicWidth.coerceAtLeast(1),
        drawable.intrinsicHeight.coerceAtLeast(1),
        Bitmap.Config.ARGB_8888
    )
    val canvas = Canvas(bitmap)
    drawable.setBounds(0, 0, canvas.width, canvas.height)
    drawable.draw(canvas)
    return bitmap
}
