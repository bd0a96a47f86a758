/*
 * Immutable entry for one share target, defaulting to the Other type.
 */
package com.fenbevo.insight_share.shareDialog

import android.graphics.drawable.Drawable

data class ShareItem (val appName:String, val packageName:String?,val drawable:Drawable ? ,val shareType: ShareItemType = ShareItemType.Other)
