/*
 * Listens to every layout pass of the activity's decor view. It compares the window's visible
 * height with the last one it kept and reports the difference through keyBoardShow or
 * keyBoardHide.
 */
package com.cytelix.piaoquanvideoplus.util

import android.app.Activity
import android.graphics.Rect

/** Tells when the soft keyboard comes up or goes down, from changes of the window's visible height. */
class SoftKeyBoardListener private constructor(activity: Activity, listener: OnSoftKeyBoardChangeListener) {
    interface OnSoftKeyBoardChangeListener {
        fun keyBoardShow(height: Int)
        fun keyBoardHide(height: Int)
    }

    private var visibleHeight = 0

    init {
        val root = activity.window.decorView
        val frame = Rect()
        root.viewTreeObserver.addOnGlobalLayoutListener {
            root.getWindowVisibleDisplayFrame(frame)
            val height = frame.height()
            when {
                // The first pass only records the baseline, with no callback.
                visibleHeight == 0 -> visibleHeight = height
                // Only changes over 200 px count, so 2000 shrinking to 1200 reports
                // keyBoardShow(800). Smaller changes leave the baseline untouched.
                visibleHeight - height > 200 -> {
                    listener.keyBoardShow(visibleHeight - height)
                    visibleHeight = height
                }
                height - visibleHeight > 200 -> {
                    listener.keyBoardHide(height - visibleHeight)
                    visibleHeight = height
                }
            }
        }
    }

    companion object {
        fun setListener(activity: Activity, listener: OnSoftKeyBoardChangeListener) {
            SoftKeyBoardListener(activity, listener)
        }
    }
}
