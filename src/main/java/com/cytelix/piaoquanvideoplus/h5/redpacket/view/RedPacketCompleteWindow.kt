/*
 * Shows a centered XPopup telling the user the activity task is complete, with the guessed amount
 * formatted by Utils.formatMoneyDisplay. Each of the two buttons sends its own click report, opens
 * RedPacketActivity with the same activityInfo and then closes the popup. The two buttons differ
 * only in the extra true argument that the second one passes to launchActivity. Tapping the root
 * view only closes the popup. show() sends the window-view report before the popup is built.
 */
package com.cytelix.piaoquanvideoplus.h5.redpacket.view

import android.content.Context
import android.widget.RelativeLayout
import android.widget.TextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.bean.ActivityInfo
import com.cytelix.piaoquanvideoplus.common.BizTypeAndObjectType
import com.cytelix.piaoquanvideoplus.common.bizTypeAndObjectTypeReport
import com.cytelix.piaoquanvideoplus.h5.redpacket.RedPacketActivity
import com.cytelix.piaoquanvideoplus.util.Utils

class RedPacketCompleteWindow(context: Context, activityInfo: ActivityInfo) :
    CenterPopupView(context) {

    private var activityInfo = activityInfo

    override fun onCreate() {
        super.onCreate()
        // Tapping the root view closes the popup without sending any report.
        findViewById<RelativeLayout>(R.id.root_view).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.complete_go_h5).setOnClickListener {
            bizTypeAndObjectTypeReport(type = "speedApp-category",
                bizTypeAndObjectType = BizTypeAndObjectType(biztype = "speedApp_playActivity_completeOpenH5",
                    objectype = "buttonClick"))

            val context = context
            RedPacketActivity.launchActivity(context, activityInfo)
            dismiss()
        }

        findViewById<TextView>(R.id.complete_go_h5_and_pay).setOnClickListener {
            bizTypeAndObjectTypeReport(type = "speedApp-category",
                bizTypeAndObjectType = BizTypeAndObjectType(biztype = "speedApp_playActivity_completeOpenH5AndPayment",
                    objectype = "buttonClick"))

            val context = context
            // The only difference from the button above is the third argument, true, passed to
            // launchActivity.
            RedPacketActivity.launchActivity(context, activityInfo, true)
            dismiss()
        }

        val expectMoneyText = findViewById<TextView>(R.id.expect_money_text)
        expectMoneyText.text = Utils.formatMoneyDisplay(activityInfo.guessAmount)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.layout_window_red_packet_complete
    }

    companion object {
        fun show(context: Context, activityInfo: ActivityInfo) {
            bizTypeAndObjectTypeReport(type = "speedApp-category",
                bizTypeAndObjectType = BizTypeAndObjectType(biztype = "speedApp_playActivity_missionCompleteWindow",
                    objectype = "windowView"))
            // No dismissOnTouchOutside(false) is set here, so outside touches keep XPopup's
            // default dismiss behavior.
            XPopup.Builder(context)
                .moveUpToKeyboard(false) //如果不加这个，弹窗会移动到软键盘上面
                .hasShadowBg(true)
                .asCustom(RedPacketCompleteWindow(context, activityInfo))
                .show()
        }
    }
}
