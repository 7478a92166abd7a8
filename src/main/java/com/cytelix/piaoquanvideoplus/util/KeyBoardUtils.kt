package com.cytelix.piaoquanvideoplus.util

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/** Shows and hides the soft keyboard. */
object KeyBoardUtils {
    private fun imm(context: Context) = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    fun closeKeybord(editText: EditText, context: Context) {
        imm(context).hideSoftInputFromWindow(editText.windowToken, 0)
    }

    /** The keyboard is up for this field: it is the input target and the keyboard covers part of the window. */
    fun isShowKeyboard(activity: Activity, editText: EditText): Boolean {
        val root = activity.window.decorView
        val frame = Rect().also { root.getWindowVisibleDisplayFrame(it) }
        return imm(activity).isActive(editText) && root.height - frame.bottom > root.height / 4
    }

    fun showKeyboard(activity: Activity) {
        val focus = activity.currentFocus ?: return
        imm(activity).showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT)
    }
}
