package co.welvotro.android.dailyInsight.model

/** A daily insight as the archive lists it. */
data class DailyInsightSummary(val id: String, val title: String, val publisherName: String?, val date: String?)

/** A daily insight with its text, as its details page shows it. */
data class DailyInsightDetails(val id: String, val title: String, val publisherName: String?, val date: String?, val text: String?)
