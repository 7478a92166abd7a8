/*
 * Shows a centered XPopup dialog that invites the user into a red-packet activity. show() sends a
 * window-view report and then builds the popup with a shadow background that outside taps cannot
 * close. onCreate then starts a ten-minute countdown, fills in the total prize amount and starts a
 * breathing animation on the join button. Tapping join sends a click report, posts
 * StopRedPacketShakingAnimation on EventBus, opens RedPacketActivity with the same activityInfo
 * and closes the popup; the close icon only closes it. The timer is kept in a field so that
 * onDismiss can cancel it.
 */
package com.cytelix.piaoquanvideoplus.h5.redpacket.view

import android.content.Context
import android.os.CountDownTimer
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.TextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.animator.PopupAnimator
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.bean.ActivityInfo
import com.cytelix.piaoquanvideoplus.common.BizTypeAndObjectType
import com.cytelix.piaoquanvideoplus.common.StopRedPacketShakingAnimation
import com.cytelix.piaoquanvideoplus.common.bizTypeAndObjectTypeReport
import com.cytelix.piaoquanvideoplus.h5.redpacket.RedPacketActivity
import org.greenrobot.eventbus.EventBus
import java.text.NumberFormat

class RedPacketActivityWindow(context: Context, activityInfo: ActivityInfo) :
    CenterPopupView(context) {

    /**
     * getPopupAnimator and getAnimationDuration both read this value, so the open/close animation
     * and XPopup's own timing both use 400 ms.
     */
    private val duration = 400
    /**
     * getCountDownTimer turns this into 10 * 60 * 1000 = 600000 ms of total countdown.
     */
    private var countMinute = 10L //默认时间
    private var activityInfo = activityInfo

    private var timer: CountDownTimer? = null

    override fun onCreate() {
        super.onCreate()

        // A new timer is built on each onCreate and always counts from the full countdownMinute
        // value, not from any time left over.
        timer = getCountDownTimer()
        timer?.start()

        findViewById<TextView>(R.id.apply_activity_button).setOnClickListener {
            bizTypeAndObjectTypeReport(type = "speedApp-category",
                bizTypeAndObjectType = BizTypeAndObjectType(biztype = "speedApp_playActivity_entranceWindow",
                    objectype = "buttonClick"))
            EventBus.getDefault().post(StopRedPacketShakingAnimation())
            val context = context
            RedPacketActivity.launchActivity(context, activityInfo)
            dismiss()
        }

        //总金额显示
        val format = NumberFormat.getNumberInstance()//实例一个金额格式的对象
        // Integer division by 100 drops the remainder, so 12345 becomes 123; the result is then
        // grouped with the default locale's separators.
        val format1 = format.format((activityInfo.activityTotalAmount.toInt() / 100))//得到格式后的字符串(分转元并格式化)

        val totalMoneyText = findViewById<TextView>(R.id.total_money_text)
        totalMoneyText.text = format1.toString()//设置内部文本内容【元】

        findViewById<ImageView>(R.id.red_packet_window_close).setOnClickListener {
            dismiss()
        }

        //按钮呼吸效果
        val breathingAnimation = ScaleAnimation(1f, 0.9f, 1f, 0.9f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f).apply {
            duration = 800
            repeatCount = Animation.INFINITE
            repeatMode = Animation.REVERSE
        }
        findViewById<TextView>(R.id.apply_activity_button)
            .startAnimation(breathingAnimation)
    }

    //分钟、秒计时器
    private fun getCountDownTimer(): CountDownTimer {
        return object :
            CountDownTimer(countMinute * 60 * 1000, 1000) {//总时长(毫秒), 间隔1秒
            override fun onTick(millisUntilFinished: Long) {//间隔1秒执行的方法
                // Worked example: with 125000 ms left, time is 125, so minute is 2 and second is
                // 5, shown as "02" and "05"; both TextViews are looked up again on every tick.
                val time = millisUntilFinished / 1000
                val minute = time / 60 //获取到分钟
                val second = time % 60 //获取到秒

                val countDownSec = findViewById<TextView>(R.id.count_down_sec_text)
                countDownSec.text = number(second)
                val countDownMin = findViewById<TextView>(R.id.count_down_min_text)
                countDownMin.text = number(minute)
            }

            override fun onFinish() {

            }
        }
    }

    /**
     * Pads only single digits with a zero, so 7 becomes "07" while 10 or more, such as 12, is
     * shown unchanged.
     */
    private fun number(num: Long): String {
        return if (num < 10) "0$num" else num.toString()
    }

    override fun onDismiss() {
        super.onDismiss()
        // Without this the timer would keep calling onTick and updating the views after the window
        // has closed.
        timer?.cancel() //窗口关闭时，取消倒计时
    }

    override fun getPopupAnimator(): PopupAnimator {
        // The custom animator gets the same 400 ms duration and the popup's content view, using
        // XPopup's scale-and-fade-from-center style.
        return RedPacketAnimator(getContext(),
            duration,
            getPopupContentView(),
            PopupAnimation.ScaleAlphaFromCenter)
    }

    override fun getAnimationDuration(): Int {
        return duration
    }

    override fun getImplLayoutId(): Int {
        return R.layout.layout_window_red_packet_activity
    }

    companion object {
        fun show(context: Context, activityInfo: ActivityInfo) {
            bizTypeAndObjectTypeReport(type = "speedApp-category",
                bizTypeAndObjectType = BizTypeAndObjectType(biztype = "speedApp_playActivity_entranceWindow",
                    objectype = "windowView"))
            // Because of dismissOnTouchOutside(false), only the close icon or the join button can
            // close this popup.
            XPopup.Builder(context)
                .moveUpToKeyboard(false) //如果不加这个，弹窗会移动到软键盘上面
                .hasShadowBg(true)
                .dismissOnTouchOutside(false)
                .asCustom(RedPacketActivityWindow(context, activityInfo))
                .show()
        }
    }


}
