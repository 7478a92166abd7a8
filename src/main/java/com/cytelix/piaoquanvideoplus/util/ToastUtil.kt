package com.cytelix.piaoquanvideoplus.util

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.cytelix.piaoquanvideoplus.App

/** Short toasts over the app, from any thread. */
object ToastUtil {
    private val main = Handler(Looper.getMainLooper())

    @JvmStatic
    fun showToast(msg: String?) {
        // Null or empty text shows nothing.
        if (!msg.isNullOrEmpty()) show { Toast.makeText(App.get(), msg, Toast.LENGTH_SHORT) }
    }

    /** The text is set after the toast is made, so ROMs that prefix the app name (MIUI) show just the text. */
    @JvmStatic
    fun showXMToast(msg: String?) {
        if (!msg.isNullOrEmpty()) show { Toast.makeText(App.get(), "", Toast.LENGTH_SHORT).apply { setText(msg) } }
    }

    private fun show(make: () -> Toast) {
        // Off the main thread, the toast is both made and shown on the main thread through the
        // handler.
        if (Looper.myLooper() == Looper.getMainLooper()) make().show() else main.post { make().show() }
    }
}
