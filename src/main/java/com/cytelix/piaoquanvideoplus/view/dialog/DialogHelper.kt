/*
 * Builds and shows a modal message dialog on the app's top activity. The only type, TYPE_0, shows
 * a title, content and a confirm button with the cancel text hidden. Pressing confirm runs the
 * caller's callback and then dismisses the dialog.
 */
package com.cytelix.piaoquanvideoplus.view.dialog

import com.cytelix.piaoquanvideoplus.App
import com.cytelix.piaoquanvideoplus.view.MessageTipsDialog

object DialogHelper {

    enum class SHOW_TYPE {
        TYPE_0,
    }

    fun showDialog(
            type: SHOW_TYPE,
            title: String = "",
            content: String? = "",
            cancel: String? = "",
            affirm: String = "",
            cancelListener: () -> Unit,
            affirmListener: () -> Unit)
    {
        when(type){
            SHOW_TYPE.TYPE_0 -> {
                MessageTipsDialog(App.get().topActivity).apply {
                    setTitle(title)
                    setContent(content ?: "")
                    setConfirmTextColor("#EE0051")
                    hideCancelText()
                    // The callback runs before dismiss, so it runs while the dialog is still
                    // showing.
                    setConfirm(affirm) {
                        affirmListener()
                        dismiss()
                    }
                }.run {
                    show()
                    // Set after show(); from here on neither the back key nor a touch outside the
                    // dialog closes it.
                    setCancelable(false)
                    setCanceledOnTouchOutside(false)
                }
            }
        }
    }
}
