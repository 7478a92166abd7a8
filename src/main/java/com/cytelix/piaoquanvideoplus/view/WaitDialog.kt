/*
 * Shows a bare ProgressBar on a title-less window. It cannot be cancelled, so callers must dismiss
 * it themselves.
 */
package com.cytelix.piaoquanvideoplus.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.widget.ProgressBar

/** "Please wait" dialog: a spinner that back and outside taps cannot close. */
class WaitDialog(context: Context) : Dialog(context) {
    init {
        // This must come before setContentView in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ProgressBar(context))
        // Clears the default dialog frame so only the spinner shows.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
