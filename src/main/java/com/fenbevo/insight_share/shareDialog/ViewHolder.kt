/*
 * Holds one share row's name and icon views. The !! makes inflation fail fast if the layout lacks
 * either id.
 */
package com.fenbevo.insight_share.shareDialog

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.fenbevo.insight_share.R

class ViewHolder(view:View):RecyclerView.ViewHolder(view) {
    val textViewAppName: AppCompatTextView = view.findViewById(R.id.textViewAppName)!!
    val imageViewAppIcon: AppCompatImageView = view.findViewById(R.id.imageViewAppIcon)!!
}
