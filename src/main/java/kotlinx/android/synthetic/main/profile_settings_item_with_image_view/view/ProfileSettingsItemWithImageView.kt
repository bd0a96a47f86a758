package kotlinx.android.synthetic.main.profile_settings_item_with_image_view.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import unnamed.R

// The views of layout profile_settings_item_with_image_view inside a view, as the removed synthetic plugin gave them.
val View.flagImageView: ImageView get() = findViewById<ImageView>(R.id.flagImageView)!!
val View.profileSettingItemsTitle: TextView get() = findViewById<TextView>(R.id.profileSettingItemsTitle)!!
val View.profileSettingItemsSubTitle: TextView get() = findViewById<TextView>(R.id.profileSettingItemsSubTitle)!!
val View.countryFlagsRecyclerView: RecyclerView get() = findViewById<RecyclerView>(R.id.countryFlagsRecyclerView)!!
