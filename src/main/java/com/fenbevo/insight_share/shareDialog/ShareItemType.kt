/*
 * Kinds of share entries, where Other is the ShareItem default.
 */
package com.fenbevo.insight_share.shareDialog

enum class ShareItemType {
    Copy,
    InsightFriends,
    InsightCircle,
    Other
}
