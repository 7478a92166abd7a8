/*
 * Holds the listeners and response handlers of the profile settings screen; each is given the
 * activity and writes into its fields or calls its methods. Response handlers copy server changes
 * into the stored current user through UserDao, and the profile handler also posts
 * AvatarNickUpdateEvent. The avatar upload runs off the main thread and switches back for its UI
 * work. The debug menu's server actions all go through one mock call, which registers a time
 * window for replacement data.
 */
package com.cytelix.piaoquanvideoplus.activity.user

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.cytelix.module.common.PrefUtils
import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.api.UserService
import com.cytelix.piaoquanvideoplus.bean.FakeUserAccount
import com.cytelix.piaoquanvideoplus.bean.OssStsToken
import com.cytelix.piaoquanvideoplus.bean.UserMainHeaderBean
import com.cytelix.piaoquanvideoplus.common.AvatarNickUpdateEvent
import com.cytelix.piaoquanvideoplus.common.RecommendDebugModeEvent
import com.cytelix.piaoquanvideoplus.common.getOssClient
import com.cytelix.piaoquanvideoplus.common.mRxManager
import com.cytelix.piaoquanvideoplus.database.dao.UserDao
import com.cytelix.piaoquanvideoplus.util.ToastUtil
import com.cytelix.piaoquanvideoplus.util.Utils
import com.cytelix.piaoquanvideoplus.util.getCurrentUser
import com.cytelix.piaoquanvideoplus.view.popwindow.MineSettingMoreWindow
import com.lxj.xpopup.interfaces.OnSelectListener
import org.greenrobot.eventbus.EventBus

/** Asks before logging out. */
class LogoutClickListener(private val activity: MineInfoSettingActivity) : View.OnClickListener {
    /**
     * The negative button has no handler, so it only closes the dialog; logout runs only from the
     * positive button.
     */
    override fun onClick(v: View?) {
        AlertDialog.Builder(activity).setMessage("确定退出登录吗？")
            .setNegativeButton("取消", null)
            .setPositiveButton("退出") { _, _ -> activity.doLogout() }
            .show()
    }
}

/** The settings "more" sheet: logout and the personalised-recommendation switch. */
class MoreIconClickListener(private val activity: MineInfoSettingActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Only the logout action is handled here, and it goes through LogoutClickListener so the
        // same confirmation is asked; any other action is ignored.
        MineSettingMoreWindow(activity) { action ->
            if (action == MineSettingMoreWindow.ACTION_LOGOUT) LogoutClickListener(activity).onClick(v)
        }.show()
    }
}

/** Fills the form's sex and age from the user's extra info. */
class HomepageheadClickSubscriber(private val activity: MineInfoSettingActivity) : BaseResponseSubscriber<UserMainHeaderBean>() {
    override fun responseOnNext(t: UserMainHeaderBean?) {
        // A null response, or one without extra info, changes nothing.
        val ext = t?.userExtInfoVO ?: return
        activity.mSex = ext.sex
        activity.mAgeRegionCode = ext.ageRegionCode
        // Only sex is shown right away; the age code is just kept on the activity.
        activity.setSex(ext.sex)
    }
}

/** After a nickname / avatar update: stores the server's values for the signed-in user and tells the pages showing them. */
class HomepageheadResultSubscriber : BaseResponseSubscriber<UserMainHeaderBean>() {
    override fun responseOnNext(t: UserMainHeaderBean?) {
        val user = getCurrentUser() ?: return
        // A response for another uid is dropped so it can't overwrite the signed-in user.
        if (t == null || t.uid != user.uid) return
        user.nickName = t.nickName
        user.avatarUrl = t.avatarUrl
        UserDao.updateCurrentUser(user)
        // Posted after the database write, so receivers that read the stored user see the new name
        // and avatar.
        EventBus.getDefault().post(AvatarNickUpdateEvent())
    }
}

/** The introduction was saved: the stored user gets it too. */
class SaveExtInfoSubscriber(private val newIntroduce: String) : BaseResponseSubscriber<String>() {
    override fun responseOnNext(t: String?) {
        val user = getCurrentUser() ?: return
        // Stores the value that was sent to the server, not the response body.
        user.introduce = newIntroduce
        UserDao.updateCurrentUser(user)
    }
}

/** Uploads the picked avatar (blocking, run on its own thread); the new object name is saved with the nickname on stop. */
class RealUploadTask(
    private val activity: MineInfoSettingActivity,
    private val ossToken: OssStsToken,
    private val put: PutObjectRequest,
    private val uploadFilePath: String
) : () -> Unit {
    override fun invoke() {
        // Any exception from the blocking put counts as a failed upload; nothing is rethrown.
        val uploaded = try {
            getOssClient(activity, ossToken).putObject(put)
            true
        } catch (e: Exception) {
            false
        }
        // Views are touched only on the main thread; the loading dialog closes whether or not the
        // upload worked.
        activity.runOnUiThread {
            activity.showLoadingDialog(false)
            if (uploaded) {
                // The field keeps the OSS object name, while the preview is loaded from the local
                // file.
                activity.mAvatarUrl = ossToken.fileName
                activity.loadAvatar(uploadFilePath)
            } else {
                ToastUtil.showToast("头像上传失败，请重试")
            }
        }
    }
}

/**
 * The hidden debug menu: copies the uid / mid / phone rows; the other rows (virtual account, clearing
 * the phone binding, recommendation overlay, WeChat development mini-program) need the device to be
 * allowed to debug (datashow/allow).
 */
class DebugWindowSelectListener(
    private val activity: MineInfoSettingActivity,
    private val uidText: String,
    private val midText: String,
    private val phoneText: String,
    private val createFakeText: String,
    private val restoreText: String,
    private val clearPhoneText: String,
    private val recommendText: String,
    private val recommendDebug: Boolean,
    private val wechatText: String,
    private val wechatShareDev: Boolean
) : OnSelectListener {

    override fun onSelect(position: Int, text: String) {
        // Copy rows need no debug permission; the part after the full-width colon is copied, or
        // the whole text if it has no such colon.
        if (text == uidText || text == midText || text == phoneText) {
            Utils.copyText(activity, text.substringAfter("："))
            ToastUtil.showToast("已复制")
            return
        }
        // Texts that match no row are ignored without a toast.
        if (text !in listOf(createFakeText, restoreText, clearPhoneText, recommendText, wechatText)) return
        if (!activity.mDebugAvailable) {
            ToastUtil.showToast("当前设备没有调试权限")
            return
        }
        when (text) {
            createFakeText -> createFakeAccount()
            // Restoring maps the uid onto itself with a zero-length window, so start and end are
            // both now.
            restoreText -> mock("uid", getCurrentUser()?.uid.toString(), getCurrentUser()?.uid.toString(), 0L, "") { setFakeAccount(false) }
            // The phone is cleared on the server side for a day, and then the stored user loses
            // its number as well.
            clearPhoneText -> mock("phone", getCurrentUser()?.phoneNumber.orEmpty(), "", DAY, "") {
                getCurrentUser()?.let { it.phoneNumber = null; UserDao.updateCurrentUser(it) }
                ToastUtil.showToast("已清除绑定的手机号")
            }
            recommendText -> {
                // Flips the value captured when this listener was built, not a value re-read from
                // preferences.
                PrefUtils.putBoolean(activity, "RECOMMEND_DEBUG_MODE", !recommendDebug)
                EventBus.getDefault().post(RecommendDebugModeEvent(!recommendDebug))
            }
            wechatText -> PrefUtils.putBoolean(activity, "wechatShareDevMode", !wechatShareDev)
        }
    }

    /** A generated virtual user stands in for this account on the server for a day. */
    private fun createFakeAccount() {
        mRxManager.add(UserService.getInstance().generateVirtualUser().subscribe(object : BaseResponseSubscriber<FakeUserAccount>(true) {
            override fun responseOnNext(t: FakeUserAccount?) {
                // A null account leaves everything unchanged; otherwise the current uid is mocked
                // as the virtual uid, with its token, for one day.
                if (t != null) mock("uid", getCurrentUser()?.uid.toString(), t.uid.toString(), DAY, t.token) { setFakeAccount(true) }
            }
        }))
    }

    private fun mock(type: String, origin: String, mocked: String, duration: Long, token: String, done: () -> Unit) {
        val now = System.currentTimeMillis()
        // The window runs from now to now plus duration; without a signed-in user an empty access
        // token is sent.
        mRxManager.add(UserService.getInstance()
            .addMockData(type, origin, mocked, now, now + duration, token, getCurrentUser()?.accessToken.orEmpty())
            .subscribe(object : BaseResponseSubscriber<Boolean>(true) {
                override fun responseOnNext(t: Boolean?) {
                    // Only an explicit true counts; false or null shows the failure toast and
                    // skips done.
                    if (t == true) done() else ToastUtil.showToast("操作失败")
                }
            }))
    }

    private fun setFakeAccount(fake: Boolean) {
        PrefUtils.putBoolean(activity, "IS_FAKE_ACCOUNT", fake)
        activity.findViewById<TextView>(R.id.fake_account_text).visibility = if (fake) View.VISIBLE else View.GONE
        ToastUtil.showToast(if (fake) "已切换为虚拟账号" else "已还原账号")
    }

    private companion object {
        /**
         * 24 h × 60 min × 60 s × 1000 ms = 86,400,000 ms.
         */
        const val DAY = 24 * 60 * 60 * 1000L
    }
}
