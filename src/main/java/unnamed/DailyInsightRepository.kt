package unnamed

import co.welvotro.android.firebase.models.LibraryItem
import co.welvotro.timer.data.InsightService
import io.reactivex.Single

/** The daily insights: each is a library item of the day, read from the server like one. */
class DailyInsightRepository(private val insightService: InsightService) {
    fun getDailyInsight(id: String): Single<LibraryItem> = insightService.getLibraryItem(id)
}
