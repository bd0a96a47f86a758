/*
 * Reads Flutter-bundled assets from native code: FlutterLoader first maps each path to its APK
 * asset key, then the AssetManager opens it.
 */
package co.welvotro.insight_timer_prod_flutter.timer.utils

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import io.flutter.FlutterInjector
import java.io.IOException
import java.io.InputStream

fun getAssetFileDescriptor(activity: Context, path: String): AssetFileDescriptor? {
    val assetManager = activity.assets
    val realFilePath = FlutterInjector.instance().flutterLoader().getLookupKeyForAsset(path)

    return try {
        assetManager?.openFd(realFilePath)
    } catch (e: IOException) {
        e.printStackTrace()
        null
    }
}

/**
 * Unlike getAssetFileDescriptor, an IOException from opening the asset reaches the caller.
 */
fun getImageBitmap(context: Context, assetPath: String): Bitmap =
    context.getBitmapFromAsset(FlutterInjector.instance().flutterLoader().getLookupKeyForAsset(assetPath))

private fun Context.getBitmapFromAsset(strName: String): Bitmap {
    val assetManager = assets
    val istr: InputStream = assetManager.open(strName)
    return istr.use { BitmapFactory.decodeStream(it) }
}
