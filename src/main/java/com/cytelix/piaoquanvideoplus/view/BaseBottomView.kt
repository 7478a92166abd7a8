/*
 * Inflates getLayoutId() into a full-width bottom PopupWindow and shows it against the decor view
 * of the Activity found behind the constructor's context. When dimBehind is set, show lowers that
 * Activity window's alpha to 0.6 and dismiss puts it back to 1.
 */
package com.cytelix.piaoquanvideoplus.view

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * Bottom sheet menu: a full-width PopupWindow holding getLayoutId(), shown at the bottom of the
 * activity. dimBehind darkens the activity while it shows. Outside taps and back close it.
 */
abstract class BaseBottomView(protected val ctx: Context, private val dimBehind: Boolean) : PopupWindow(ctx) {
    init {
        // getLayoutId runs here, inside the base constructor, before a subclass's own property
        // initialisers, so it must not depend on subclass state.
        contentView = View.inflate(ctx, getLayoutId(), null)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        animationStyle = android.R.style.Animation_InputMethod
    }

    abstract fun getLayoutId(): Int

    fun show() {
        // With no Activity in the context chain, or with one that is finishing, nothing is shown
        // and nothing is dimmed.
        val activity = activity() ?: return
        if (activity.isFinishing) return
        if (dimBehind) setDim(activity, 0.6f)
        showAtLocation(activity.window.decorView, Gravity.BOTTOM, 0, 0)
    }

    override fun dismiss() {
        super.dismiss()
        if (dimBehind) activity()?.let { setDim(it, 1f) }
    }

    private fun setDim(activity: Activity, alpha: Float) {
        // Reassigning the attributes object is what applies the new alpha to the window.
        activity.window.attributes = activity.window.attributes.apply { this.alpha = alpha }
    }

    private fun activity(): Activity? {
        var c: Context? = ctx
        // Unwraps one wrapper at a time. A theme wrapper around an Activity yields that Activity,
        // while an application context ends on a non-wrapper base and yields null.
        while (c is ContextWrapper) {
            if (c is Activity) return c
            c = c.baseContext
        }
        return null
    }
}
