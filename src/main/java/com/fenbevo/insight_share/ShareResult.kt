/*
 * Holds one share outcome: a result code and an optional app label.
 */
package com.fenbevo.insight_share

data class ShareResult(
    val resultCode: Int,
    val appName: String? = null
)
