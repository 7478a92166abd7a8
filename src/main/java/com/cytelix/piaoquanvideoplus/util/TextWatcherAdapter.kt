package com.cytelix.piaoquanvideoplus.util

import android.text.Editable
import android.text.TextWatcher

/** A TextWatcher whose callbacks do nothing, so only the needed ones are overridden. */
open class TextWatcherAdapter : TextWatcher {
    /**
     * All three do nothing, so a subclass needs no super call in any of them.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {}
}
