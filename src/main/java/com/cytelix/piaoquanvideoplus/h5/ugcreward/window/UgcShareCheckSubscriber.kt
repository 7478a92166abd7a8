/*
 * Handles the share-check response: when it reports an invalid share, it opens
 * UgcShareGuideFinishWindow as a centered popup with a shadow backdrop that a tap outside cannot
 * close.
 */
package com.cytelix.piaoquanvideoplus.h5.ugcreward.window

import android.content.Context

import com.lxj.xpopup.XPopup
import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.piaoquanvideoplus.bean.UgcShareCheckResult

internal class UgcShareCheckSubscriber(private val context: Context) :
    BaseResponseSubscriber<UgcShareCheckResult>() {
    override fun responseOnNext(t: UgcShareCheckResult) {
        if (t.isInvalidShare) {
            XPopup.Builder(context)
                .moveUpToKeyboard(false)
                .hasShadowBg(true)
                .dismissOnTouchOutside(false)
                .asCustom(UgcShareGuideFinishWindow(context))
                .show()
        }
    }
}
