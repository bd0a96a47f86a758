package unnamed

import io.reactivex.Single
import retrofit2.Retrofit
import retrofit2.http.GET
import java.text.NumberFormat

/** The community's counts as the server keeps them. */
data class GlobalStats(val totalMeditators: Long, val meditatingNow: Long, val meditationsToday: Long)

/** The counts as the map shows them. */
data class FormattedGlobalStats(val totalMeditators: String, val meditatingNow: String, val meditationsToday: String)

/** Writes the counts for people; a count of 0 is left empty (its label hides). */
class StatsFormatter(private val context: android.content.Context) {
    fun formatRawFirebaseClass(stats: GlobalStats): FormattedGlobalStats {
        val numbers = NumberFormat.getIntegerInstance()
        fun text(count: Long, res: Int) = if (count == 0L) "" else context.resources.getQuantityString(res, count.toInt(), numbers.format(count))
        return FormattedGlobalStats(text(stats.totalMeditators, R.plurals.today_map_total_meditators),
            text(stats.meditatingNow, R.plurals.today_map_meditating_now), text(stats.meditationsToday, R.plurals.today_map_meditations_today))
    }
}

/** The global stats: read from the server, formatted for the map. */
class GlobalStatsRepository(retrofit: Retrofit, @JvmField val statsFormatter: StatsFormatter) {

    interface GlobalStatsApi {
        @GET("api/v1/stats/global")
        fun getFirebaseGlobalStats(): Single<GlobalStats>
    }

    class DataSource(@JvmField val globalStatsApi: GlobalStatsApi)

    @JvmField val dataSource = DataSource(retrofit.create(GlobalStatsApi::class.java))
}

/** The formatter's step, as a function for the stats stream. */
class `GlobalStatsRepository$FormatRawFirebaseClassReference`(private val formatter: StatsFormatter) : (GlobalStats) -> FormattedGlobalStats {
    override fun invoke(stats: GlobalStats) = formatter.formatRawFirebaseClass(stats)
}
