/*
 * Reports every edit as the whole current text, and reports the send tap with this window and the
 * unmodified text. The hint switches between a generic prompt and a reply addressed to a nickname.
 */
package com.cytelix.piaoquanvideoplus.view.comment

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.cytelix.piaoquanvideoplus.R
import com.lxj.xpopup.core.BottomPopupView

/** Bottom comment / reply input; text changes (the draft) and the send tap go to the InputActionListener. */
class CommentInputWindow(context: Context) : BottomPopupView(context) {
    interface InputActionListener {
        fun onInputChanged(content: String)
        fun onSend(window: CommentInputWindow, content: String)
    }

    private var listener: InputActionListener? = null

    override fun getImplLayoutId(): Int = R.layout.view_comment_input_window

    override fun onCreate() {
        super.onCreate()
        input().addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // setText in setInitText fires this watcher too, so once onCreate has run the listener
            // also sees the initial text.
            override fun afterTextChanged(s: Editable?) {
                listener?.onInputChanged(s?.toString() ?: "")
            }
        })
        // The text is passed on without trimming and without an emptiness check.
        findViewById<TextView>(R.id.comment_input_send).setOnClickListener { listener?.onSend(this, input().text.toString()) }
    }

    fun setInputActionListener(listener: InputActionListener) {
        this.listener = listener
    }

    fun setInitText(text: String) {
        input().setText(text)
        // Moves the cursor to after the last character.
        input().setSelection(input().text.length)
    }

    fun setRepliedNickName(nickName: String) {
        input().hint = if (nickName.isEmpty()) "说点什么..." else "回复 @$nickName"
    }

    /**
     * The view is looked up on each call rather than cached.
     */
    private fun input(): EditText = findViewById(R.id.comment_input_edit)
}
