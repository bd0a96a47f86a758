package co.welvotro.android.ui.module.journal

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import co.welvotro.android.player.med_friends.view.ActivityMedFriends
import co.welvotro.timer.ui.activity.BaseActivity
import com.bumptech.glide.Glide
import unnamed.R

/**
 * The journal a session ends in (extras: the cover image, `session_id`, `library_item_id`): it names
 * the session over its cover, and Continue hands on to the meditating friends, opened from the
 * journal. No store for a player session's journal entry is named, so it keeps none.
 */
class JournalActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.it_ui_activity_journal)
        val imageUrl = intent.getStringExtra(EXTRA_IMAGE_URL)
        val libraryItemId = intent.getStringExtra("library_item_id")
        findViewById<TextView>(R.id.journalSessionTitle)!!.text = getString(R.string.journal_session, libraryItemId ?: "")
        Glide.with(this).load(imageUrl).into(findViewById<ImageView>(R.id.journalCoverImage)!!)
        findViewById<View>(R.id.journalContinueButton)!!.setOnClickListener {
            startActivity(ActivityMedFriends.getIntent(this, imageUrl, intent.getLongExtra("session_id", -1L), null, libraryItemId, null,
                    needExtraTime = false, dailyInsightCompletedToEnd = false, launchedFrom = ActivityMedFriends.LaunchLocation.JOURNAL))
            finish()
        }
    }

    companion object {
        private const val EXTRA_IMAGE_URL = "EXTRA_IMAGE_URL"

        fun createIntent(context: Context, imageUrl: String?): Intent =
                Intent(context, JournalActivity::class.java).putExtra(EXTRA_IMAGE_URL, imageUrl)
    }
}
