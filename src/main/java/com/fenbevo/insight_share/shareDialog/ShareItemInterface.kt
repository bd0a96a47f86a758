/*
 * Callback that receives a tapped share entry along with its positions.
 */
package com.fenbevo.insight_share.shareDialog

interface ShareItemInterface {
    fun onShareItemClick(position: Int,shareItem: ShareItem,mainListPosition:Int)
}
