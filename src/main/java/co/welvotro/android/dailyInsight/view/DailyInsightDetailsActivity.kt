/*
 * Shows one daily insight. After injection it reads the id extra, and without one it finishes at
 * once. Otherwise it asks the repository for the details and fills the title, the publisher line
 * and the text. On failure it logs the error and puts a not-found message in the title.
 */
package co.welvotro.android.dailyInsight.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import co.welvotro.android.InsightApplication
import co.welvotro.android.dailyInsight.DailyInsightRepository
import co.welvotro.timer.ui.activity.BaseActivity
import javax.inject.Inject
import unnamed.Logger2
import unnamed.R
import unnamed.disposeWith

/** A daily insight's page: its title, publisher, date and text, read by its id. */
class DailyInsightDetailsActivity : BaseActivity() {

    @Inject lateinit var dailyInsightRepository: DailyInsightRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.daily_insight_details_activity)
        InsightApplication.graph.inject(this)
        val id = intent.getStringExtra(EXTRA_DAILY_INSIGHT_ID)
        if (id == null) {
            finish()
            return
        }
        // The repository already observes on the main thread, so the views are set there.
        dailyInsightRepository.getDailyInsightDetails(id).subscribe({ details ->
            findViewById<TextView>(R.id.dailyInsightDetailsTitle)!!.text = details.title
            // Missing parts are dropped: publisher P with date D gives "P · D", and P alone gives
            // "P".
            findViewById<TextView>(R.id.dailyInsightDetailsPublisher)!!.text = listOfNotNull(details.publisherName, details.date).joinToString(" · ")
            findViewById<TextView>(R.id.dailyInsightDetailsText)!!.text = details.text ?: ""
        }, {
            Logger2.error(it, "could not read the daily insight $id")
            findViewById<TextView>(R.id.dailyInsightDetailsTitle)!!.setText(R.string.daily_insight_not_found)
        }).disposeWith(exits)
    }

    companion object {
        const val EXTRA_DAILY_INSIGHT_ID = "EXTRA_DAILY_INSIGHT_ID"
        const val EXTRA_FROM_ARCHIVE = "EXTRA_FROM_ARCHIVE"

        /**
         * Builds the intent that carries the id and the archive flag under the extra keys above.
         */
        fun getIntent(context: Context, dailyInsightId: String, fromArchive: Boolean): Intent =
            Intent(context, DailyInsightDetailsActivity::class.java)
                .putExtra(EXTRA_DAILY_INSIGHT_ID, dailyInsightId)
                .putExtra(EXTRA_FROM_ARCHIVE, fromArchive)
    }
}
