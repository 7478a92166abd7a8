package com.cytelix.piaoquanvideoplus.util

import androidx.fragment.app.FragmentManager

object FragmentUtils {
    /** Removes every fragment of the manager (e.g. ones restored from a saved state). */
    fun removeAll(fm: FragmentManager) {
        val fragments = fm.fragments
        if (fragments.isEmpty()) return
        fm.beginTransaction().apply { fragments.forEach { remove(it) } }.commitNowAllowingStateLoss()
    }
}
