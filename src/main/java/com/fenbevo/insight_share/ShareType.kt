package com.fenbevo.insight_share

/**
 * Types of content that can be shared.
 */
enum class ShareType {
    /**
     * TextImage makes Slack and Messenger targets receive plain text only.
     */
    Story,
    Text,
    File,
    Image,
    TextImage,
    TextFile
}
