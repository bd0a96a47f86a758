/*
 * Fragment getters for the share-to-groups progress bar and submit button. They look up through
 * requireView, so a read outside the fragment's view lifetime throws IllegalStateException.
 */
package kotlinx.android.synthetic.main.it_ui_fragment_share_audio_to_groups

import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import co.welvotro.android.ui.module.view.InsightFollowButton
import androidx.fragment.app.Fragment
import unnamed.R

// The views of layout it_ui_fragment_share_audio_to_groups, as the removed synthetic plugin gave them.
val Fragment.progressBar: ProgressBar get() = requireView().findViewById<ProgressBar>(R.id.progressBar)!!
val Fragment.submitButton: InsightFollowButton get() = requireView().findViewById<InsightFollowButton>(R.id.submitButton)!!
