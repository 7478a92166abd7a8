/*
 * Wraps one flag marking a share invalid, false by default.
 */
package com.cytelix.piaoquanvideoplus.bean

data class UgcShareCheckResult(
    val isInvalidShare: Boolean = false
)
