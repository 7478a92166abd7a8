package com.cytelix.piaoquanvideoplus.util

/** A list item whose first time on screen is reported once. */
open class ExposureBean {
    @Transient
    var hasExposure: Boolean = false
}
