/*
 * Two-button centred popup on view_common_tips_dialog that asks for notifications, using the
 * caller's message or the default one. "暂不" only closes. "去开启" calls openNotificationSettings and
 * then closes.
 */
package com.cytelix.piaoquanvideoplus.view.popwindow

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.cytelix.piaoquanvideoplus.R
import com.lxj.xpopup.core.CenterPopupView

/** Asks the user to turn notifications on; "去开启" opens this app's notification settings. */
class PushOpenWindow(context: Context, private val message: String = "打开通知，作者发布新视频时第一时间提醒你") : CenterPopupView(context) {
    override fun getImplLayoutId(): Int = R.layout.view_common_tips_dialog

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tips_title).apply { text = "开启通知"; visibility = View.VISIBLE }
        findViewById<TextView>(R.id.tips_content).apply { text = message; visibility = View.VISIBLE }
        findViewById<TextView>(R.id.tips_cancel).apply { text = "暂不"; setOnClickListener { dismiss() } }
        findViewById<TextView>(R.id.tips_confirm).apply {
            text = "去开启"
            setOnClickListener {
                openNotificationSettings()
                dismiss()
            }
        }
    }

    private fun openNotificationSettings() {
        // This action with EXTRA_APP_PACKAGE targets this app's notification page;
        // FLAG_ACTIVITY_NEW_TASK allows starting it from a context that may not be an activity.
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val fallback = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // If the first start throws, for example because no activity handles the action, the app
        // details screen is tried. A failure there is swallowed by the inner runCatching, so the
        // button click does not crash.
        runCatching { context.startActivity(intent) }.onFailure { runCatching { context.startActivity(fallback) } }
    }
}
