package co.welvotro.android.dailyInsight

import co.welvotro.android.dailyInsight.model.DailyInsightDetails
import co.welvotro.android.dailyInsight.model.DailyInsightSummary
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/** The daily insights of the old app, read from the daily insights API; results come on the main thread. */
class DailyInsightRepository(retrofit: Retrofit) {

    interface Api {
        /** The archive, newest first, a page at a time. */
        @GET("api/v1/daily_insights/archives")
        fun getArchives(@Query("offset") offset: Int, @Query("limit") limit: Int): Single<List<DailyInsightSummary>>

        @GET("api/v1/daily_insights/{id}")
        fun getDetails(@Path("id") id: String): Single<DailyInsightDetails>
    }

    private val api = retrofit.create(Api::class.java)

    fun getDailyInsightArchives(offset: Int, limit: Int): Single<List<DailyInsightSummary>> =
        api.getArchives(offset, limit).observeOn(AndroidSchedulers.mainThread())

    fun getDailyInsightDetails(id: String): Single<DailyInsightDetails> =
        api.getDetails(id).observeOn(AndroidSchedulers.mainThread())
}
