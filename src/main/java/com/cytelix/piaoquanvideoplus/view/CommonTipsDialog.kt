/*
 * Builds its view tree at construction, so the title, content, button texts and callbacks can all
 * be set before the dialog is shown. onCreate only installs that tree over a transparent window
 * background. Each button dismisses first and then runs its callback if one was set; with none it
 * just closes.
 */
package com.cytelix.piaoquanvideoplus.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.Window
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.cytelix.piaoquanvideoplus.R

/** Centred dialog with an optional title and content and cancel / confirm buttons; a button click dismisses it. */
open class CommonTipsDialog(context: Context) : Dialog(context) {
    protected val root: View = View.inflate(context, R.layout.view_common_tips_dialog, null)
    private val title: TextView = root.findViewById(R.id.tips_title)
    private val content: TextView = root.findViewById(R.id.tips_content)
    protected val cancel: TextView = root.findViewById(R.id.tips_cancel)
    private val confirm: TextView = root.findViewById(R.id.tips_confirm)
    private var onCancel: (() -> Unit)? = null
    private var onConfirm: (() -> Unit)? = null

    init {
        // Window features must be requested before content is set, and content is set later in
        // onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        cancel.setOnClickListener { dismiss(); onCancel?.invoke() }
        confirm.setOnClickListener { dismiss(); onConfirm?.invoke() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(root)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun setTitle(title: CharSequence?) {
        this.title.text = title
        // A null or empty title hides the title row.
        this.title.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun setContent(text: String) {
        content.text = text
        content.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
    }

    fun setContentSpannableString(text: SpannableString) {
        // LinkMovementMethod makes ClickableSpans in the text respond to taps. The transparent
        // highlight stops a coloured flash on the tapped span.
        content.movementMethod = LinkMovementMethod.getInstance()
        content.highlightColor = Color.TRANSPARENT
        content.text = text
        content.visibility = View.VISIBLE
    }

    fun setConfirm(text: String, onConfirm: () -> Unit) {
        confirm.text = text
        this.onConfirm = onConfirm
    }

    fun setCancel(text: String, onCancel: () -> Unit) {
        cancel.text = text
        this.onCancel = onCancel
    }

    /**
     * Color.parseColor throws IllegalArgumentException when the string cannot be parsed.
     */
    fun setCancelTextColor(color: String) = cancel.setTextColor(Color.parseColor(color))

    fun setConfirmTextColor(color: String) = confirm.setTextColor(Color.parseColor(color))

    /**
     * This overload takes a colour resource id and resolves it against the dialog's context.
     */
    fun setConfirmTextColor(@ColorRes color: Int) = confirm.setTextColor(ContextCompat.getColor(context, color))
}
