package unnamed

import co.welvotro.android.firebase.models.LibraryItem
import co.welvotro.timer.data.InsightService
import io.reactivex.Single

/** The daily insights: each is a library item of the day, read from the server like one. */
class DailyInsightRepository(private val insightService: InsightService) {
    fun getDailyInsight(id: String): Single<LibraryItem> = insightService.getLibraryItem(id)

    /** The daily insights heard in this run, by id (a daily insight keeps no position). */
    val heard: MutableSet<String> = java.util.concurrent.ConcurrentHashMap.newKeySet()

    fun saveProgress(id: String) {
        heard.add(id)
    }
}
