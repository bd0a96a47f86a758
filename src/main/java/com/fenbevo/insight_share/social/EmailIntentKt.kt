@file:JvmName("EmailIntentKt")

package com.fenbevo.insight_share.social

// Separates entries in list-valued arguments such as recipients and attachment names
internal const val LIST_SEPARATOR: Char = '\u001f'
