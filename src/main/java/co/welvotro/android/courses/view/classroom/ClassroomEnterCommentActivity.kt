/*
 * A screen where the user writes a classroom comment. newIntent passes in the send button's
 * colour. A tap on send returns the trimmed text under EXTRA_COMMENT with RESULT_OK and closes the
 * screen. Empty or whitespace-only text leaves the screen open with no result set.
 */
package co.welvotro.android.courses.view.classroom

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import unnamed.R

/** Writes a comment for a course's classroom, in the course's colour; hands it back as [EXTRA_COMMENT]. */
class ClassroomEnterCommentActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.it_ui_classroom_enter_comment_activity)
        val send = findViewById<Button>(R.id.classroomEnterCommentSendButton)!!
        // Without the colour extra the button gets 0, which is a fully transparent colour.
        send.setBackgroundColor(intent.getIntExtra(BK_COLOR, 0))
        send.setOnClickListener {
            val message = findViewById<EditText>(R.id.classroomEnterCommentEditText)!!.text.toString().trim()
            if (message.isNotEmpty()) {
                setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_COMMENT, message))
                finish()
            }
        }
    }

    companion object {
        /**
         * Private, so callers can pass the colour only through newIntent.
         */
        private const val BK_COLOR = "BK_COLOR"
        const val EXTRA_COMMENT = "EXTRA_COMMENT"

        @JvmStatic
        fun newIntent(context: Context, color: Int): Intent =
                Intent(context, ClassroomEnterCommentActivity::class.java).putExtra(BK_COLOR, color)
    }
}
