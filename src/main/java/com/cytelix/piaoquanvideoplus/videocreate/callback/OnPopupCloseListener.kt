/*
 * Single-method callback for a popup closing; as a fun interface, a Kotlin lambda can stand in for
 * it.
 */
package com.cytelix.piaoquanvideoplus.videocreate.callback

fun interface OnPopupCloseListener {
    fun onClose()
}
