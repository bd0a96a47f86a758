/*
 * Turns a resolved activity into a ShareItem using its label, package and icon. shareType is
 * omitted, so it stays Other.
 */
@file:JvmName("ShareItemKt")

package com.fenbevo.insight_share.shareDialog

import android.content.pm.PackageManager
import android.content.pm.ResolveInfo

fun ResolveInfo.getShareItem(packageManager: PackageManager):ShareItem {

    return ShareItem(
        this.loadLabel(packageManager).toString(),
        this.activityInfo.packageName,
        this.loadIcon(packageManager),


    )
}
