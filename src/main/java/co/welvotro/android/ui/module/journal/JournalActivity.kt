package co.welvotro.android.ui.module.journal

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import co.welvotro.timer.ui.activity.BaseActivity
import unnamed.R

/**
 * The journal a session ends in (extras: the cover image, `session_id`, `library_item_id`): it
 * names the session it is written for.
 */
class JournalActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.it_ui_activity_journal)
        findViewById<TextView>(R.id.journalSessionTitle)!!.text =
                getString(R.string.journal_session, intent.getStringExtra("library_item_id") ?: "")
    }

    companion object {
        fun createIntent(context: Context, imageUrl: String?): Intent =
                Intent(context, JournalActivity::class.java).putExtra("EXTRA_IMAGE_URL", imageUrl)
    }
}
