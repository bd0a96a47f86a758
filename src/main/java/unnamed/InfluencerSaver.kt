package unnamed

import android.content.Context
import com.google.gson.Gson
import io.reactivex.Completable

/** Keeps the influencer of a shared link that brought the user, to credit them at sign-up. */
class InfluencerSaver(private val context: Context) {
    fun saveInfluencerDetails(shareObject: BranchShareObject?, sent: Boolean): Completable = Completable.fromAction {
        context.getSharedPreferences("insight_local_prefs", Context.MODE_PRIVATE).edit()
            .putString("influencer", Gson().toJson(shareObject))
            .putBoolean("influencer_sent", sent)
            .apply()
    }
}
