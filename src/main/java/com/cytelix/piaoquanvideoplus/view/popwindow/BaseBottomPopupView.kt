package com.cytelix.piaoquanvideoplus.view.popwindow

import android.content.Context
import com.lxj.xpopup.core.BottomPopupView

/** Base of the app's bottom sheets: an XPopup bottom popup at most 70% of the screen tall. */
open class BaseBottomPopupView(context: Context) : BottomPopupView(context) {
    /**
     * For example, a 2400 px tall screen caps the sheet at 1680 px.
     */
    override fun getMaxHeight(): Int = (resources.displayMetrics.heightPixels * 0.7f).toInt()
}
