/*
 * Converts dp values to pixels using the system display metrics, and counts the digits after the
 * decimal point in a step string.
 */
package com.tencent.iot.explorer.link.kitlink.util

import android.content.res.Resources
import android.util.TypedValue

val Float.dp: Float
    get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this,
        Resources.getSystem().displayMetrics)

val Int.dp: Float
    get() = this.toFloat().dp

object Utils {
    /** Decimals a step is written with: "0.05" -> 2, "1" -> 0. */
    fun length(step: String): Int = step.substringAfter('.', "").length
}
