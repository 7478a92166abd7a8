/*
 * Shows the invitation popup for the share-and-reward plan, filled with the title, subtitle,
 * description and button text of the UgcShareInvitedResult it is built with. The companion's
 * showIfNecessary fires the invited-check request, and UgcShareInvitedSubscriber uses needShowJoin
 * and joinShowedToday to show it once per calendar day, tracked by the date string stored under
 * share_guide_join_date. Tapping join reports a click, then inside doAfterLogin calls the join
 * endpoint and opens UgcRewardActivity with the returned H5 URL before dismissing.
 */
package com.cytelix.piaoquanvideoplus.h5.ugcreward.window

import android.content.Context
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.TextView

import com.lxj.xpopup.core.CenterPopupView
import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.module.http.http.RxManager
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.api.RequestService
import com.cytelix.piaoquanvideoplus.bean.UgcShareInvitedResult
import com.cytelix.piaoquanvideoplus.bean.UgcShareJoinResult
import com.cytelix.piaoquanvideoplus.common.BizTypeAndObjectType
import com.cytelix.piaoquanvideoplus.common.bizTypeAndObjectTypeReport
import com.cytelix.piaoquanvideoplus.h5.ugcreward.UgcRewardActivity
import com.cytelix.piaoquanvideoplus.util.PrefUtils
import com.cytelix.piaoquanvideoplus.util.ToastUtil
import com.cytelix.piaoquanvideoplus.util.doAfterLogin
import com.cytelix.piaoquanvideoplus.view.ext.clickWithTrigger

import java.util.Date
import java.util.Locale

class UgcShareGuideInviteWindow(
    context: Context,
    private val ugcShareInvitedResult: UgcShareInvitedResult
) : CenterPopupView(context) {

    companion object {

        /**
         * Formats today's date as yyyy-MM-dd and compares it with the stored date. When nothing is
         * stored, the default cannot equal a formatted date, so the first call returns true.
         */
        fun needShowJoin(context: Context): Boolean {
            val sdf = java.text.SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE).format(
                Date()
            )
            return PrefUtils.getString(context, "share_guide_join_date", "") != sdf
        }

        /**
         * Stores today's date in the same key and format, so needShowJoin returns false until the
         * formatted date changes on a later day.
         */
        fun joinShowedToday(context: Context) {
            val sdf = java.text.SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE).format(
                Date()
            )
            PrefUtils.putString(context, "share_guide_join_date", sdf)
        }

        fun showIfNecessary(context: Context) {
            RxManager().add(
                RequestService.getInstance()
                    .invitedCheck()
                    .subscribe(UgcShareInvitedSubscriber(context))
            )
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.layout_window_ugc_share_guide_invite
    }

    override fun onCreate() {
        super.onCreate()
        val scaleAnimation = ScaleAnimation(
            1f, 0.95f, 1f, 0.95f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f
        )
        scaleAnimation.duration = 800
        scaleAnimation.repeatMode = ScaleAnimation.REVERSE
        scaleAnimation.repeatCount = -1
        findViewById<TextView>(R.id.ugc_share_guide_join).startAnimation(scaleAnimation)

        // Reports a window-view event each time the popup is created.
        bizTypeAndObjectTypeReport(
            BizTypeAndObjectType("weapp_sharer_incentivePlanWindow", "windowView"),
            null,
            ""
        )

        findViewById<TextView>(R.id.ugc_share_guide_join).clickWithTrigger {
            bizTypeAndObjectTypeReport(BizTypeAndObjectType("weapp_share_plan", "buttonClick"), null, "")
            // The join request is issued only from inside the doAfterLogin block.
            context.doAfterLogin {
                RxManager().add(
                    RequestService.getInstance().ugcShareJoin().subscribe(object :
                        BaseResponseSubscriber<UgcShareJoinResult>(true) {
                        override fun responseOnNext(t: UgcShareJoinResult) {
                            // Status 1 means the user has joined, and " ?formType=joinAfter" is
                            // appended to h5Url (for example "U" becomes "U?formType=joinAfter").
                            // Any other status shows the server's remark as a toast, yet the
                            // activity still opens with the unchanged URL.
                            var url = t.h5Url
                            if (t.status == 1) {
                                // 已经成功参与计划
                                url += "?formType=joinAfter"
                            }
                            if (t.status != 1){
                                ToastUtil.showToast(t.remark);
                            }
                            UgcRewardActivity.launchActivity(context, url)
                            // The popup is closed from inside the response callback, after the
                            // activity launch, not when the button is tapped.
                            dismiss()
                        }

                    })
                )
            }
        }
        // All four texts come from the result passed to the constructor. The join label's text
        // replaces whatever the layout declares.
        findViewById<TextView>(R.id.ugc_share_guide_title).text = ugcShareInvitedResult.title
        findViewById<TextView>(R.id.ugc_share_guide_sub_title).text = ugcShareInvitedResult.subTitle
        findViewById<TextView>(R.id.ugc_share_guide_description).text = ugcShareInvitedResult.description
        findViewById<TextView>(R.id.ugc_share_guide_join).text = ugcShareInvitedResult.buttonText
        findViewById<ImageView>(R.id.ugc_share_guide_close).setOnClickListener {
            dismiss()
        }
    }
}
