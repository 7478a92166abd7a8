/*
 * Shows a centered XPopup with the result of yesterday's task, using a single flag taken from
 * preFinishStatus. On success it shows the amount the user won and a share button. On failure it
 * shows a sad icon, the average amount per person from preCalShareMoney, and a button that reopens
 * RedPacketActivity. onCreate itself sends the success or failure window-view report, so show()
 * only builds the popup. Tapping the root view closes the popup without a report.
 */
package com.cytelix.piaoquanvideoplus.h5.redpacket.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.bean.ActivityInfo
import com.cytelix.piaoquanvideoplus.common.BizTypeAndObjectType
import com.cytelix.piaoquanvideoplus.common.bizTypeAndObjectTypeReport
import com.cytelix.piaoquanvideoplus.h5.redpacket.RedPacketActivity
import com.cytelix.piaoquanvideoplus.h5.redpacket.showActivityShareWindow
import com.cytelix.piaoquanvideoplus.util.Utils
import com.cytelix.piaoquanvideoplus.view.widget.rclayout.RCRelativeLayout

class RedPacketFinishStatusWindow(context: Context, activityInfo: ActivityInfo) :
    CenterPopupView(context) {

    private var activityInfo = activityInfo

    override fun onCreate() {
        super.onCreate()
        findViewById<RelativeLayout>(R.id.root_view).setOnClickListener {
            dismiss()
        }
        // Only the value 2 counts as finished; every other value, including any unexpected one,
        // takes the failure branch.
        val hasFinish = activityInfo.preFinishStatus == 2

        // The report is sent in onCreate, so it goes out once each time the popup's content is
        // created, and its name depends on the outcome.
        bizTypeAndObjectTypeReport(type = "speedApp-category",
            bizTypeAndObjectType = BizTypeAndObjectType(biztype = if (hasFinish)
                "speedApp_playActivity_missionSuccessWindow"
            else "speedApp_playActivity_missionFailWindow",
                objectype = "windowView"))

        findViewById<TextView>(R.id.finish_status_button).setOnClickListener {
            // The success branch closes the popup first and then reports the click and opens the
            // share window; the failure branch reports, launches the activity and closes the popup
            // last.
            if (hasFinish) {
                dismiss()
                bizTypeAndObjectTypeReport(type = "speedApp-category",
                    bizTypeAndObjectType = BizTypeAndObjectType(biztype = "speedApp_playActivity_missionSuccessWindow_share",
                        objectype = "buttonClick"))
                showActivityShareWindow(context,
                    sceneId = "speedApp-finish-window",
                    type = "speedApp-category")
            } else {
                bizTypeAndObjectTypeReport(type = "speedApp-category",
                    bizTypeAndObjectType = BizTypeAndObjectType(biztype = "speedApp_playActivity_missionFailWindowOpenH5",
                        objectype = "buttonClick"))
                val context = context
                RedPacketActivity.launchActivity(context, activityInfo)
                dismiss()
            }
        }

        val finishStatusButton = findViewById<TextView>(R.id.finish_status_button)
        // The same flag sets the button text, the title and the subtitle, so changing the success
        // rule changes all three together.
        finishStatusButton.text = if (hasFinish) "分享给好友炫耀下" else "继续瓜分红包"

        val finishStatusTitleText = findViewById<TextView>(R.id.finish_status_title_text)
        finishStatusTitleText.text = if (hasFinish) "恭喜你" else "很遗憾"

        val finishStatusSubTitleText = findViewById<TextView>(R.id.finish_status_sub_title_text)
        finishStatusSubTitleText.text =
            if (hasFinish) "昨日比赛瓜分到红包" else "你昨日未完成比赛任务\n错失了一个亿"

        val finishStatusMoneyContainer =
            findViewById<RCRelativeLayout>(R.id.finish_status_money_container)
        // The money container is shown only on success, while the cry icon and the notification
        // row below are shown only on failure.
        finishStatusMoneyContainer.visibility = if (hasFinish) View.VISIBLE else View.GONE

        val finishStatusCryIcon = findViewById<ImageView>(R.id.finish_status_cry_icon)
        finishStatusCryIcon.visibility = if (hasFinish) View.GONE else View.VISIBLE

        val finishStatusNotification = findViewById<LinearLayout>(R.id.finish_status_notification)
        finishStatusNotification.visibility = if (hasFinish) View.GONE else View.VISIBLE

        // Only one of the two amount views gets text; the other keeps whatever its layout defines
        // and stays hidden by the visibility rules above.
        if (hasFinish) {
            val finishStatusMoneyText = findViewById<TextView>(R.id.finish_status_money_text)
            finishStatusMoneyText.text = Utils.formatMoneyDisplay(
                activityInfo.preShareMoney)
        } else {
            val finishStatusNotificationText =
                findViewById<TextView>(R.id.finish_status_notification_text)
            finishStatusNotificationText.text =
                "昨日人均瓜分红包：${Utils.formatMoneyDisplay(
                    activityInfo.preCalShareMoney)}元"
        }

    }

    override fun getImplLayoutId(): Int {
        return R.layout.layout_window_red_packet_finish_status
    }

    companion object {

        /**
         * No report is sent here, because onCreate sends one whose name depends on the outcome.
         */
        fun show(context: Context, activityInfo: ActivityInfo) {
            XPopup.Builder(context)
                .moveUpToKeyboard(false) //如果不加这个，弹窗会移动到软键盘上面
                .hasShadowBg(true)
                .asCustom(RedPacketFinishStatusWindow(context, activityInfo))
                .show()
        }
    }
}
