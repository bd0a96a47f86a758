/*
 * Displays share targets in a RecyclerView, one row per ShareItem, and reports taps through
 * ShareItemInterface. setDataList replaces the whole list and triggers a full rebind. Each bind
 * sets the app name, the icon and a text colour based on the night-mode flag.
 */
package com.fenbevo.insight_share.shareDialog

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenbevo.insight_share.R

class ShareItemAdapter(private val activity: Activity,private var isNightMode : Boolean,private var shareItemInterface:ShareItemInterface):RecyclerView.Adapter<ViewHolder>() {
private var shareItem : List<ShareItem> = mutableListOf()
    /**
     * Never reassigned here, so every click reports -1.
     */
    private var mainListPosition = -1

    override fun getItemCount(): Int {
        return shareItem.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.textViewAppName.text=shareItem[position].appName
        holder.imageViewAppIcon.setImageDrawable(shareItem[position].drawable)

        if (isNightMode) {
            holder.textViewAppName.setTextColor(Color.WHITE)
        } else {
            holder.textViewAppName.setTextColor(Color.parseColor("#757474"))
        }

        // The position is captured at bind time, but the item is read from the current list when
        // the tap happens. This is consistent because setDataList forces a rebind.
        holder.itemView.setOnClickListener {
            shareItemInterface.onShareItemClick(position=position,shareItem=shareItem[position],mainListPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(activity).inflate(R.layout.itemview_share_item_list,parent,false))
    }
    /**
     * Replaces the reference without copying, so later changes to the caller's list show up here.
     */
    fun setDataList(item: List<ShareItem>){
      shareItem = item
        notifyDataSetChanged()
    }

}
