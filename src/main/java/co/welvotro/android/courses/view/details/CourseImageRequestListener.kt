package co.welvotro.android.courses.view.details

import android.graphics.drawable.Drawable
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Once the course picture has loaded or failed, starts the postponed enter transition and the
 * screen's UI.
 */
open class CourseImageRequestListener(private val activity: AppCompatActivity, private val onDone: () -> Unit) : RequestListener<Drawable> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        done()
        return false
    }

    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        done()
        return false
    }

    private fun done() {
        activity.supportStartPostponedEnterTransition()
        onDone()
    }
}

/** The same, for the plain picture loaded where no corners are baked in. */
class CourseImageRequestListenerFallback(activity: AppCompatActivity, onDone: () -> Unit) : CourseImageRequestListener(activity, onDone)
