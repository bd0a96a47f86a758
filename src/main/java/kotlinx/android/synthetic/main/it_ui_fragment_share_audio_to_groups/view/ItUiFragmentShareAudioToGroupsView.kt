/*
 * View getters for the share-to-groups layout. findViewById checks the receiver and its
 * descendants, so call them on the inflated root or an ancestor, not on a child that lacks the id.
 */
package kotlinx.android.synthetic.main.it_ui_fragment_share_audio_to_groups.view

import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import co.welvotro.android.ui.module.view.InsightFollowButton
import android.view.View
import unnamed.R

// The views of layout it_ui_fragment_share_audio_to_groups under a view, as the removed synthetic plugin gave them.
val View.searchResultRecyclerView: RecyclerView get() = findViewById<RecyclerView>(R.id.searchResultRecyclerView)!!
val View.crossButton: AppCompatImageView get() = findViewById<AppCompatImageView>(R.id.crossButton)!!
val View.backButton: AppCompatImageView get() = findViewById<AppCompatImageView>(R.id.backButton)!!
/**
 * The Fragment package also declares submitButton, reached through requireView instead of a given
 * view.
 */
val View.submitButton: InsightFollowButton get() = findViewById<InsightFollowButton>(R.id.submitButton)!!
val View.messageEditText: AppCompatEditText get() = findViewById<AppCompatEditText>(R.id.messageEditText)!!
