/*
 * Shows a floating entry button for the red-packet activity, whose visibility is driven by
 * EventBus events. RedPacketAvailableEvent sets enable, RedPacketVisibleToggleEvent sets tempHide,
 * and show() makes the view visible only when enable is true and tempHide is false. Each
 * constructor calls initView, which inflates the layout only before a fixed cut-off date,
 * registers with EventBus and sets a click handler. The click handler fetches activity info and
 * launches RedPacketActivity. Registration is checked again when the view is attached and removed
 * when it is detached.
 */
package com.cytelix.piaoquanvideoplus.h5.redpacket.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.LinearLayout
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.common.BizTypeAndObjectType
import com.cytelix.piaoquanvideoplus.common.RedPacketAvailableEvent
import com.cytelix.piaoquanvideoplus.common.RedPacketJoinStatusEvent
import com.cytelix.piaoquanvideoplus.common.RedPacketVisibleToggleEvent
import com.cytelix.piaoquanvideoplus.common.StopRedPacketShakingAnimation
import com.cytelix.piaoquanvideoplus.common.bizTypeAndObjectTypeReport
import com.cytelix.piaoquanvideoplus.h5.redpacket.RedPacketActivity
import com.cytelix.piaoquanvideoplus.h5.redpacket.doAfterGetActivityInfo
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class RedPacketFloatView : LinearLayout {

    /**
     * These flags have no effect until an event calls show(); until then the view keeps its
     * initial visibility.
     */
    private var enable = false
    private var tempHide = false

    private fun initView() {

        //只在该日期之前加载红包悬浮球布局
        val dateRedPacket1 = "2023-10-01"

        // The date is parsed with the device's default locale and time zone, so the cut-off falls
        // at local midnight. After that date the view has no children, but it still registers for
        // events and handles clicks.
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val redPacket1 = sdf.parse(dateRedPacket1)

        if (Date().before(redPacket1)) {
            LayoutInflater.from(context).inflate(R.layout.layout_red_packet_float_view, this)
        }
        // Registration happens here and again in onAttachedToWindow; the isRegistered guard there
        // is needed because EventBus throws if the same subscriber registers twice.
        EventBus.getDefault().register(this)
        setOnClickListener {
            //点击悬浮球停止抖动动画
            clearShakingAnimation()
            // The launch waits for the activity info callback, but the click report below is sent
            // right away without waiting.
            doAfterGetActivityInfo(false) { activityInfo ->
                RedPacketActivity.launchActivity(context, activityInfo)
            }
            bizTypeAndObjectTypeReport(
                type = "speedApp-category",
                bizTypeAndObjectType = BizTypeAndObjectType(
                    biztype = "speedApp_playActivity_entranceButton",
                    objectype = "buttonClick"
                )
            )
        }
    }

    constructor(context: Context?) : super(context) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(
        context,
        attrs
    ) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initView()
    }

    private fun startShakingAnimation() {
        // 抖动动画参数
        val shakingDuration = 500L
        val shakingAmplitudeDegrees = 8f // 角度幅度
        val pivotPointX = 0.5f // X轴旋转中心点
        val pivotPointY = 0.83f // Y轴旋转中心点

        // 创建抖动动画
        val shakingAnimation = RotateAnimation(
            -shakingAmplitudeDegrees, shakingAmplitudeDegrees,
            Animation.RELATIVE_TO_SELF, pivotPointX,
            Animation.RELATIVE_TO_SELF, pivotPointY
        ).apply {
            duration = shakingDuration
            repeatCount = Animation.INFINITE
            repeatMode = Animation.REVERSE
        }
    }

    /**
     * With EventBus's default thread mode, these handlers run on the thread that posted the event.
     */
    @Subscribe
    fun onRedPacketAvailableEvent(redPacketAvailableEvent: RedPacketAvailableEvent) {
        // Only the value 1 enables the view; any other value hides it through show().
        enable = redPacketAvailableEvent.enable == 1
        show()
    }

    @Subscribe
    fun onToggleVisibleTemp(redPacketVisibleToggleEvent: RedPacketVisibleToggleEvent) {
        tempHide = redPacketVisibleToggleEvent.hide
        show()
    }

    private fun show() {
        // Worked example: if enable is true and tempHide is true, the view is GONE; it becomes
        // VISIBLE only after a toggle event sets hide to false.
        visibility = if (enable && !tempHide) View.VISIBLE else View.GONE
    }

    //  新用户参与状态事件，当前不做处理
    @Subscribe
    fun onRedPacketNewUserEvent(redPacketJoinStatusEvent: RedPacketJoinStatusEvent) {
    }

    /**
     * The activity window's join button posts this event when it is tapped.
     */
    @Subscribe
    fun onStopRedPacketShakingAnimation(stopRedPacketShakingAnimation: StopRedPacketShakingAnimation) {
        clearShakingAnimation()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // While detached, the view receives no events; when it is attached again,
        // onAttachedToWindow registers it again.
        EventBus.getDefault().unregister(this)
    }

    internal fun clearShakingAnimation() {
    }
}
