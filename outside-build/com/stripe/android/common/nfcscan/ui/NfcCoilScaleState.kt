/*
 * Parcelable record of the coil scale and whether scaling has finished.
 */
package com.stripe.android.common.nfcscan.ui

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
internal data class NfcCoilScaleState(
    val coilScale: Float,
    val isComplete: Boolean,
) : Parcelable
