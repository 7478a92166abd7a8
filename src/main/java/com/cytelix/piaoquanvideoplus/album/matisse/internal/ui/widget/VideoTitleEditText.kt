/*
 * Wraps an edit text with the calls the title window makes. These move the cursor to the end,
 * focus the field and raise the keyboard, cap the length with a callback, and drop focus and the
 * keyboard.
 */
package com.cytelix.piaoquanvideoplus.album.matisse.internal.ui.widget

import android.content.Context
import android.text.InputFilter
import android.text.Spanned
import android.util.AttributeSet
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatEditText

/** The title field of EditVideoTitleWindow: cursor, keyboard and length-limit helpers. */
class VideoTitleEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatEditText(context, attrs) {
    private val inputMethod get() = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    fun moveMarkToLast() = setSelection(text?.length ?: 0)

    fun showSoftInputFormWindow() {
        requestFocus()
        // The keyboard request is posted so it runs on a later pass of the view's message queue,
        // after requestFocus.
        post { inputMethod.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT) }
    }

    /** Keeps the text at most maxLength long; onOverflow runs whenever input was cut off. */
    fun setMaxTxtLenListener(maxLength: Int, onOverflow: () -> Unit) {
        // Assigning filters replaces every filter set before, including one from an XML maxLength.
        filters = arrayOf(object : InputFilter.LengthFilter(maxLength) {
            // LengthFilter returns null when the edit fits and the kept part, possibly empty, when
            // it had to cut. So onOverflow runs only on input that was cut.
            override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? =
                super.filter(source, start, end, dest, dstart, dend)?.also { onOverflow() }
        })
    }

    fun close() {
        clearFocus()
        inputMethod.hideSoftInputFromWindow(windowToken, 0)
    }
}
