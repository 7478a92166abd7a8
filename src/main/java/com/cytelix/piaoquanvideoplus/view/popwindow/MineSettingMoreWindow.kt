/*
 * Shows a bottom sheet with a logout row, a personalized-recommendation toggle and a cancel
 * button. Each row closes the sheet first. Logout and the toggle then report ACTION_LOGOUT or
 * ACTION_PERSONALIZED through onItemClick. The toggle also flips the PERSONALIZED_RECOMMEND
 * preference and shows a toast.
 */
package com.cytelix.piaoquanvideoplus.view.popwindow

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.util.PrefUtils
import com.cytelix.piaoquanvideoplus.util.ToastUtil
import com.cytelix.piaoquanvideoplus.util.isLogin
import com.cytelix.piaoquanvideoplus.view.BaseBottomView

class MineSettingMoreWindow(ctx: Context, onItemClick: (action: Int) -> Unit) : BaseBottomView(ctx, false) {

    companion object {
        const val ACTION_LOGOUT = 1
        const val ACTION_PERSONALIZED = 2
    }

    init {
        contentView.findViewById<View>(R.id.logout_layout).apply {
            // Visibility is set once at construction, so logging in or out while the sheet exists
            // does not change it.
            visibility = if (isLogin()) View.VISIBLE else View.GONE
        }
        contentView.findViewById<View>(R.id.logout_layout).setOnClickListener {
            dismiss()
            onItemClick.invoke(ACTION_LOGOUT)
        }

        // A missing preference counts as 1, so recommendations are on by default. The value is
        // read once, and the label, the stored value and the toast all follow that snapshot.
        val personalizedEnable = PrefUtils.getInt(ctx, "PERSONALIZED_RECOMMEND", 1) == 1
        contentView.findViewById<TextView>(R.id.personalized_text).text = "${if (personalizedEnable) "关闭" else "开启"}个性化推荐"

        contentView.findViewById<View>(R.id.personalized_layout).setOnClickListener {
            dismiss()
            // Writes the opposite of the snapshot before the callback runs, so onItemClick already
            // sees the new value. For example, enabled (1) is stored as 0 and the toast says it
            // was turned off.
            PrefUtils.putInt(ctx, "PERSONALIZED_RECOMMEND", if (personalizedEnable) 0 else 1)
            onItemClick.invoke(ACTION_PERSONALIZED)
            ToastUtil.showToast("已${if (personalizedEnable) "关闭" else "开启"}个性化推荐")

        }
        contentView.findViewById<RelativeLayout>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_mine_setting_more
    }
}
