/*
 * Computes a dialog width capped at 340 dp and a maximum height. Both are reduced by a 16 dp inset
 * on each side and kept at least one pixel.
 */
package com.example.secueye_flutter

import kotlin.math.min
import kotlin.math.roundToInt

internal object PrivacyDialogSizing {
    data class Bounds(
        val width: Int,
        val maxHeight: Int,
    )

    fun bounds(
        availableWidth: Int,
        availableHeight: Int,
        density: Float,
    ): Bounds {
        /**
         * Example: density 2.75 gives insets of 88 px and a cap of 935 px, so a 1080 by 2000 px
         * area yields width 935 and maxHeight 1912.
         */
        val horizontalInsets = (16 * density).roundToInt() * 2
        val maximumWidth = (340 * density).roundToInt()
        return Bounds(
            width = min(maximumWidth, (availableWidth - horizontalInsets).coerceAtLeast(1)),
            maxHeight = (availableHeight - horizontalInsets).coerceAtLeast(1),
        )
    }
}
