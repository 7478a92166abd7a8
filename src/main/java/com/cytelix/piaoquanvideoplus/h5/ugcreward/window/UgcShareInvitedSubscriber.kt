/*
 * Handles the invited-check response: it shows UgcShareGuideInviteWindow only to a user who was
 * invited, has not joined, and has not already been shown the prompt today.
 */
package com.cytelix.piaoquanvideoplus.h5.ugcreward.window

import android.content.Context

import com.lxj.xpopup.XPopup
import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.piaoquanvideoplus.bean.UgcShareInvitedResult

internal class UgcShareInvitedSubscriber(private val context: Context) :
    BaseResponseSubscriber<UgcShareInvitedResult>() {
    override fun responseOnNext(t: UgcShareInvitedResult) {
        if (t.invited && !t.joined) {
            // 是被邀请的人并且没有参与过分享&奖励计划
            if (UgcShareGuideInviteWindow.needShowJoin(context)){
                // The date is saved before the popup opens, so today's showing counts even if the
                // user closes it without acting.
                UgcShareGuideInviteWindow.joinShowedToday(context)
                XPopup.Builder(context)
                    .moveUpToKeyboard(false)
                    .hasShadowBg(true)
                    .dismissOnTouchOutside(false)
                    .asCustom(UgcShareGuideInviteWindow(context, t))
                    .show()
            }
        }
    }
}
