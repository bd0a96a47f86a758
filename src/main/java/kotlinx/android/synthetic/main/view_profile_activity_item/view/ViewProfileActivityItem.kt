/*
 * View getters for one profile activity item. They are read from the item's root view, so each
 * bound item finds its own children. Every read repeats the lookup.
 */
package kotlinx.android.synthetic.main.view_profile_activity_item.view

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import unnamed.R

// The views of layout view_profile_activity_item, as the removed synthetic plugin gave them.
val View.profileActivityItemUserImage: AppCompatImageView get() = findViewById<AppCompatImageView>(R.id.profileActivityItemUserImage)!!
val View.profileActivityItemLabel: TextView get() = findViewById<TextView>(R.id.profileActivityItemLabel)!!
val View.profileActivityItemTextTimeWithAddress: TextView get() = findViewById<TextView>(R.id.profileActivityItemTextTimeWithAddress)!!
val View.profileActivityItemTextContent: TextView get() = findViewById<TextView>(R.id.profileActivityItemTextContent)!!
/**
 * Same type as the user image getter, so both images can share one image-loading helper.
 */
val View.profileActivityItemTargetImage: AppCompatImageView get() = findViewById<AppCompatImageView>(R.id.profileActivityItemTargetImage)!!
