/*
 * A bottom sheet that offers dislike and report actions for a video and passes the chosen action
 * back to the caller as an Int code. show builds and opens it, onCreate wires the rows, and
 * onDismiss clears the callback.
 */
package com.cytelix.piaoquanvideoplus.community.widget.window

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import com.cytelix.piaoquanvideoplus.R

/**
 * 视频更多 弹窗
 */
class CommunityVideoMoreWindow constructor(context: Context, private val showUnInterest: Boolean = false, callBack:(type: Int) -> Unit) : BottomPopupView(context) {
    companion object {
        /**
         * 不感兴趣 类型
         */
        const val ACTION_TYPE_DISLIKE = 1
        /**
         * 举报 类型
         */
        const val ACTION_TYPE_REPORT = 2

        /**
         * Opens the popup with a shadow behind it, no shift for the keyboard, and back-press
         * dismissal.
         */
        fun show(context: Context, showUnInterest: Boolean, callBack: (Int) -> Unit) {
            XPopup.Builder(context)
                    .moveUpToKeyboard(false)
                    .hasShadowBg(true)
                    .dismissOnBackPressed(true)
                    .asCustom(
                            CommunityVideoMoreWindow(context, showUnInterest, callBack))
                    .show()
        }
    }

    /**
     * Kept nullable so onDismiss can drop the caller's lambda; each click uses a null-safe call.
     */
    private var mCallBack: ((type: Int) -> Unit)? = callBack

    override fun getImplLayoutId(): Int {
        return R.layout.window_community_video_more
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.community_video_more_cancel_button).setOnClickListener {
            dismiss()
        }
        // The dislike row is shown only when showUnInterest is true, and the constructor defaults
        // it to false.
        findViewById<LinearLayout>(R.id.community_video_more_dislike).visibility = if (showUnInterest) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.community_video_more_dislike).setOnClickListener {
            // The popup is dismissed first, and then the caller gets the action code.
            dismiss()
            mCallBack?.invoke(ACTION_TYPE_DISLIKE)
        }
        findViewById<LinearLayout>(R.id.community_video_more_report).setOnClickListener {
            dismiss()
            mCallBack?.invoke(ACTION_TYPE_REPORT)
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        // After dismissal, later clicks no longer reach the caller's lambda.
        mCallBack = null
    }

}
