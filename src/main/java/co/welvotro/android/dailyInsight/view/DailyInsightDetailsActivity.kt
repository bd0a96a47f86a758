package co.welvotro.android.dailyInsight.view

import androidx.appcompat.app.AppCompatActivity

/** A daily insight's page (its issue's screen writes it); the newer home opens it for a shared insight link. */
class DailyInsightDetailsActivity : AppCompatActivity()
