package com.cytelix.piaoquanvideoplus.view.popwindow

import android.content.Context
import android.view.View

/** Shows the full text of a system notification; one button runs onConfirm and closes it. */
class NotifyTipsWindow(context: Context, confirmText: String, title: String, content: String, onConfirm: View.OnClickListener) :
    CenterTipsWindow(context, confirmText, title, content, onConfirm)
