/*
 * Bridges the comment input window to the handler's reply parameters and does nothing while
 * replayParams is null.
 */
package com.cytelix.piaoquanvideoplus.community.widget.comment

import android.content.Context
import com.cytelix.piaoquanvideoplus.common.sendComment
import com.cytelix.piaoquanvideoplus.util.doAfterLogin
import com.cytelix.piaoquanvideoplus.view.comment.CommentInputWindow

/** Keeps the typed text as the handler's draft; send posts the comment or reply, then closes and clears. */
class ReplyInputListener(private val handler: CommentHandler, private val context: Context) : CommentInputWindow.InputActionListener {
    override fun onInputChanged(content: String) {
        handler.replayParams?.content = content
    }

    override fun onSend(window: CommentInputWindow, content: String) {
        // Sending waits for login. Blank content still reaches sendComment, but the window stays
        // open and the draft stays in place.
        context.doAfterLogin {
            val params = handler.replayParams ?: return@doAfterLogin
            params.content = content
            sendComment(params)
            if (content.isNotBlank()) {
                window.dismiss()
                handler.clear()
            }
        }
    }
}
