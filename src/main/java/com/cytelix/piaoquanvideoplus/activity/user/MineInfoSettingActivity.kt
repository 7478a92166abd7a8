/*
 * Screen where a logged-in user edits their nickname and avatar, picks a sex and, in community
 * mode, edits a short introduction; it also offers logout, protocol links and a hidden debug menu.
 * onCreate fills the fields from the current user, wires the listeners and starts two requests:
 * the homepage header and the debug-mode check. Tapping the avatar opens the album with request
 * code 20001. onActivityResult passes the chosen image to startUpload, which fetches an STS token
 * and hands off to realUpload on a background thread. Edits are not sent while typing; onStop
 * compares the fields with the stored user and sends only what changed. Ten quick taps on the
 * version text open the debug list, using the shared hits array.
 */
package com.cytelix.piaoquanvideoplus.activity.user

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.SystemClock
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.UnderlineSpan
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxj.xpopup.XPopup
import com.cytelix.module.common.PackageUtil
import com.cytelix.module.common.PrefUtils
import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.piaoquanvideoplus.AppConstants
import com.cytelix.piaoquanvideoplus.MainActivity
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.activity.CommonWebViewActivity
import com.cytelix.piaoquanvideoplus.album.matisse.Matisse
import com.cytelix.piaoquanvideoplus.album.matisse.hasStoragePermission
import com.cytelix.piaoquanvideoplus.album.matisse.launchAlbumForImage
import com.cytelix.piaoquanvideoplus.api.RequestService
import com.cytelix.piaoquanvideoplus.api.UserService
import com.cytelix.piaoquanvideoplus.base.BaseActivity
import com.cytelix.piaoquanvideoplus.bean.CommonDataConfig
import com.cytelix.piaoquanvideoplus.bean.OssStsToken
import com.cytelix.piaoquanvideoplus.common.PROTOCOL_ADDR
import com.cytelix.piaoquanvideoplus.common.PROTOCOL_ADDR_USER
import com.cytelix.piaoquanvideoplus.common.getMRxManager
import com.cytelix.piaoquanvideoplus.community.activity.CommunityMainActivity
import com.cytelix.piaoquanvideoplus.imageloader.libin.com.images.loader.ImageLoader
import com.cytelix.piaoquanvideoplus.util.KeyBoardUtils
import com.cytelix.piaoquanvideoplus.util.MidUtils
import com.cytelix.piaoquanvideoplus.util.PathUtils
import com.cytelix.piaoquanvideoplus.util.TextWatcherAdapter
import com.cytelix.piaoquanvideoplus.util.ToastUtil
import com.cytelix.piaoquanvideoplus.util.doAfterLogin
import com.cytelix.piaoquanvideoplus.util.getCurrentUser
import com.cytelix.piaoquanvideoplus.util.logout

import java.util.Locale

import kotlin.concurrent.thread

/**
 * Text fields are only read back in onStop, so any change made on this screen is sent when the
 * screen stops, not when the field changes.
 */
class MineInfoSettingActivity: BaseActivity() {
    /**
     * Stays false until the debugModeAvailable response arrives. After that it holds the server's
     * answer for this device ID.
     */
    internal var mDebugAvailable = false

    companion object {
        /**
         * The start intent is passed as the block to doAfterLogin, so this entry point depends on
         * that helper's login handling.
         */
        fun launchActivity(context: Context) {
            doAfterLogin(context) {
                context.startActivity(
                    Intent(
                        context,
                        MineInfoSettingActivity::class.java
                    )
                )
            }
        }
    }

    /**
     * -1 matches neither branch in setSex, so the sex icons keep their layout defaults until the
     * user taps one. 1 highlights the man option and 2 highlights the woman option.
     */
    public var mSex = -1
    public var mAgeRegionCode = -1
    private var mNickname: String? = ""
    /**
     * Seeded from the current user in onCreate. In onStop a non-empty value is compared with the
     * stored avatar, and an empty one falls back to it.
     */
    public var mAvatarUrl: String? = ""

    override fun isStatusBarLightMode(): Boolean {
        return AppConstants.isCommunity()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mine_info_setting
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Pan mode shifts the window instead of resizing it when the keyboard opens over the
        // nickname or introduce fields.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        super.onCreate(savedInstanceState)
        findViewById<ImageView>(R.id.close_icon).setOnClickListener {
            // The keyboard is closed first so it does not stay open over the screen that becomes
            // visible after finish.
            KeyBoardUtils.closeKeybord(findViewById(R.id.edit_nickname_input), this)
            finish()
        }
        findViewById<TextView>(R.id.version_text).text =
            "V${PackageUtil.getVersionName(this)}"
        findViewById<ImageView>(R.id.more_icon).setOnClickListener(MoreIconClickListener(this))

        findViewById<EditText>(R.id.edit_nickname_input).setText(
            SpannableStringBuilder(
                getCurrentUser()?.nickName ?: ""
            )
        )
        // Places the caret after the prefilled name so typing appends to it.
        findViewById<EditText>(R.id.edit_nickname_input).setSelection(findViewById<EditText>(R.id.edit_nickname_input).text.length)
        // Called once before the watcher is attached so the counter shows the prefilled length
        // right away, e.g. "6/20" for a six-character name.
        setNicknameLengthText()
        // LengthFilter counts characters, not bytes, so the limit is 20 of any script. This
        // matches the "/20" shown by setNicknameLengthText.
        findViewById<EditText>(R.id.edit_nickname_input).filters =
            arrayOf<InputFilter>(InputFilter.LengthFilter(20)) // 最高20汉字
        findViewById<EditText>(R.id.edit_nickname_input).addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                setNicknameLengthText()
            }
        })

        // The introduction row is shown and filled only in community mode. onStop also sends it
        // only in that mode.
        if (AppConstants.isCommunity()) {
            findViewById<LinearLayout>(R.id.introduce_layout).visibility = View.VISIBLE
            findViewById<EditText>(R.id.introduce_edit_input).setText(
                SpannableStringBuilder(
                    getCurrentUser()?.introduce ?: ""
                )
            )
            findViewById<EditText>(R.id.introduce_edit_input).setSelection(findViewById<EditText>(R.id.introduce_edit_input).text.length)
            setIntroduceLengthText()
            findViewById<EditText>(R.id.introduce_edit_input).filters =
                arrayOf<InputFilter>(InputFilter.LengthFilter(20)) // 最高20汉字
            findViewById<EditText>(R.id.introduce_edit_input).addTextChangedListener(object : TextWatcherAdapter() {
                override fun afterTextChanged(s: Editable?) {
                    super.afterTextChanged(s)
                    setIntroduceLengthText()
                }
            })
        }

        mNickname = getCurrentUser()?.nickName ?: ""
        mAvatarUrl = getCurrentUser()?.avatarUrl ?: ""
        loadAvatar(mAvatarUrl)

        // With storage permission the album opens at once. Without it, a dialog explains why, and
        // confirming still opens the album while cancelling does nothing. The code 20001 must
        // match the check in onActivityResult.
        findViewById<ImageView>(R.id.avatar_image).setOnClickListener {
            if (hasStoragePermission(this)) {
                launchAlbumForImage(this, 20001, 1, 1)
            } else {
                AlertDialog.Builder(this)
                    .setTitle("权限请求")
                    .setMessage("我们将向您申请授权开启相册权限，方便您通过相册上传照片修改头像")
                    .setNegativeButton("取消",
                        DialogInterface.OnClickListener { _, _ ->

                        })
                    .setPositiveButton("确定",
                        DialogInterface.OnClickListener { _, _ ->
                            launchAlbumForImage(
                                this,
                                20001,
                                1,
                                1
                            )
                        })
                    .create()
                    .show()
            }
        }

        // At the initial -1 this only registers the two click listeners. The icons change on the
        // first tap.
        setSex(mSex)

        // The subscriber receives this activity, so its response can update this screen. The
        // subscription is added to mRxManager.
        mRxManager
            .add(
                UserService.getInstance().getHomepagehead(
                    getCurrentUser()?.uid
                ).subscribe(HomepageheadClickSubscriber(this))
            )

        // The protocol label is formatted with the app name under Locale.CHINA, and the underline
        // spans the whole formatted text.
        val protocolText = String.format(
            Locale.CHINA,
            getString(R.string.app_user_protocol),
            getString(R.string.app_name)
        )
        val protocolSpan = SpannableString(protocolText)
        protocolSpan.setSpan(UnderlineSpan(), 0, protocolText.length, 0)
        findViewById<TextView>(R.id.protocol_text).text = protocolSpan

        findViewById<TextView>(R.id.logout_button).setOnClickListener(LogoutClickListener(this))

        findViewById<TextView>(R.id.protocol_text).setOnClickListener {
            CommonWebViewActivity.launchActivity(
                this,
                "",
                PROTOCOL_ADDR
            )
        }

        val userProtocolSpan = SpannableString(getString(R.string.user_protocol))
        userProtocolSpan.setSpan(UnderlineSpan(), 0, getString(R.string.user_protocol).length, 0)
        findViewById<TextView>(R.id.protocol_user_text).text = userProtocolSpan

        findViewById<TextView>(R.id.protocol_user_text).setOnClickListener {
            CommonWebViewActivity.launchActivity(
                this,
                "",
                PROTOCOL_ADDR_USER
            )
        }

        // The fake-account notice follows the IS_FAKE_ACCOUNT preference, which defaults to false.
        findViewById<TextView>(R.id.fake_account_text).visibility = if (PrefUtils.getBoolean(
                this,
                "IS_FAKE_ACCOUNT",
                false)
        ) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // hits keeps the timestamps of the last 10 taps. Each tap shifts them left and appends the
        // current time. If the oldest is within 2000 ms of now, ten taps came in two seconds.
        // Example: taps at 0, 200 … 1800 ms give hits[0]=0 ≥ 1800−2000, so the menu opens. The
        // array is then cleared so the next opening needs ten fresh taps.
        findViewById<TextView>(R.id.version_text).setOnClickListener {
            System.arraycopy(
                hits,
                1,
                hits,
                0,
                hits.size - 1
            ) //从第2位拷贝数组元素至最后一位，左移一位
            hits[hits.size - 1] = SystemClock.uptimeMillis() //更新最后一位
            if (hits[0] >= SystemClock.uptimeMillis() - duration) { //连续点击的执行条件
                hits = LongArray(clickCount)
                showDebugWindow()
            }
        }

        // The device's unique ID is sent to the server, and the Boolean answer is stored in
        // mDebugAvailable.
        mRxManager.add(RequestService.getInstance()
            .debugModeAvailable(MidUtils.getUniqueID(this))
            .subscribe(object : BaseResponseSubscriber<Boolean>() {

                override fun responseOnNext(t: Boolean) {
                    mDebugAvailable = t
                }

            })
        )
    }

    /**
     * Labels are rebuilt from the preferences on every opening, so each toggle entry names the
     * action opposite to its current state. The listener receives the labels, both fake-account
     * label variants and the two current flags, so it can tell which entry was picked.
     */
    private fun showDebugWindow() {
        // When there is no user, the nullable toString gives the text "null", e.g. "uid：null".
        val uidText ="uid："  + getCurrentUser()?.uid.toString()
        val midText ="mid：" + MidUtils.getUniqueID(this)
        val phoneText ="phone：" + getCurrentUser()?.phoneNumber.toString()
        val fakeAccountText = if (PrefUtils.getBoolean(
                this,
                "IS_FAKE_ACCOUNT",
                false)
        ) {
            "还原账号"
        } else {
            "创建虚拟账号"
        }
        val recommendDebug = PrefUtils.getBoolean(
            this,
            "RECOMMEND_DEBUG_MODE",
            false)
        val recommendText = if (recommendDebug) {
            "隐藏推荐参数"
        } else {
            "显示推荐参数"
        }
        val wechatShareDev = PrefUtils.getBoolean(
            this,
            "wechatShareDevMode",
            false)
        val wechatText = if (wechatShareDev) {
            "关闭分享开发版小程序"
        } else {
            "打开分享开发版小程序"
        }
        // Touching outside does not close the list. The last entry, "取消", is the explicit way out.
        XPopup.Builder(this)
            .isDarkTheme(true)
            .hasShadowBg(true)
            .dismissOnTouchOutside(false)
            .asCenterList(
                "", arrayOf(
                    "生产环境",
                    uidText,
                    midText,
                    phoneText,
                    fakeAccountText,
                    "清除绑定的手机号",
                    recommendText,
                    wechatText,
                    "取消"),
                DebugWindowSelectListener(
                    this,
                    uidText,
                    midText,
                    phoneText,
                    "创建虚拟账号",
                    "还原账号",
                    "清除绑定的手机号",
                    recommendText,
                    recommendDebug,
                    wechatText,
                    wechatShareDev))
            .show()
    }

    /**
     * Property initializers run during construction, before onCreate, so hits already has 10
     * zeroed slots when the version-text listener first fires.
     */
    private val clickCount = 10
    private val duration = 2000
    private var hits = LongArray(clickCount)

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the album request with a successful result is handled. Any other request code or a
        // cancelled pick is ignored.
        if (requestCode == 20001 && resultCode == Activity.RESULT_OK) {
            val listData = Matisse.obtainResult(data)
            // Only the first selected item is used, converted from its content reference to a file
            // path for the upload.
            if (!listData.isNullOrEmpty()) {
                startUpload(PathUtils.getPath(this, listData[0]))
            }
        }
    }

    private fun startUpload(path: String?) {
        // A null or empty path stops here with a toast, before the loading dialog is shown.
        if (path.isNullOrEmpty()) {
            ToastUtil.showToast("操作失败，请重试～")
            return
        }
        showLoadingDialog(true)
        mRxManager.add(RequestService.getInstance()
            .getStsToken()
            .subscribe(object : BaseResponseSubscriber<OssStsToken>() {
                // The early return above guarantees path is non-empty here, which is why the
                // non-null assertion holds.
                override fun responseOnNext(t: OssStsToken) {
                    realUpload(t, path!!)
                }

            })
        )
    }

    /**
     * The bucket and object name both come from the STS token, and the local file is the source.
     * RealUploadTask runs on a new thread so the upload stays off the main thread.
     */
    private fun realUpload(ossToken: OssStsToken, uploadFilePath: String) {
        val put = PutObjectRequest(ossToken.bucket, ossToken.fileName, uploadFilePath)
        thread(block = RealUploadTask(this, ossToken, put, uploadFilePath))
    }

    /**
     * It clears the session through logout first, then starts the home screen for the current
     * mode. Community mode starts CommunityMainActivity with backTab=1; otherwise MainActivity
     * gets backMainActivity=true. Both use FLAG_ACTIVITY_NEW_TASK.
     */
    internal fun doLogout() {
        logout()

        if (AppConstants.isCommunity()) {
            val intent = Intent(this, CommunityMainActivity::class.java)
            intent.putExtra("backTab", 1)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        } else {
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra("backMainActivity", true)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
    }

    /**
     * Each row is highlighted when its itemId equals selectedAge, which defaults to 0. Because
     * convert only runs on bind, changing selectedAge restyles rows only when they are rebound.
     */
    class AgeAdapter(
        layoutResId: Int,
        data: MutableList<CommonDataConfig>
    ) :
        BaseQuickAdapter<CommonDataConfig, BaseViewHolder>(layoutResId, data), LoadMoreModule {
        public var selectedAge = 0

        @SuppressLint("SetTextI18n")
        override fun convert(
            helper: BaseViewHolder,
            item: CommonDataConfig
        ) {
            helper.setText(R.id.age_text, item.nameZhCn)
            if (selectedAge == item.itemId) {
                helper.setTextColor(R.id.age_text, ContextCompat.getColor(context, R.color.white))
                helper.getView<TextView>(R.id.age_text).setBackgroundResource(R.drawable.background_age_selected)
            } else {
                helper.setTextColor(R.id.age_text, ContextCompat.getColor(context, R.color.c666666))
                helper.getView<TextView>(R.id.age_text).setBackgroundResource(R.drawable.background_age_normal)
            }
        }

    }

    /**
     * Assumes a three-column GridLayoutManager. Any other layout params make the cast throw. With
     * margin 8, column 0 gets right 8, column 1 gets left and right 8, and column 2 gets left 8,
     * giving 16 px between neighbours and none on the outer edges. Span indices above 2 get no
     * offset.
     */
    class AgeItemItemDecoration(var margin: Int): RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            val lp = view.layoutParams as GridLayoutManager.LayoutParams
            val spanIndex = lp.spanIndex
            if (spanIndex == 0) {
                outRect.right = margin
            } else if (spanIndex == 1) {
                outRect.right = margin
                outRect.left = margin
            } else if (spanIndex == 2) {
                outRect.left = margin
            }
        }

    }

    /**
     * Values other than 1 and 2 leave the icons and colours unchanged. Each call re-registers both
     * click listeners, replacing the old ones. A tap stores the new value in mSex and calls back
     * here to redraw.
     */
    public fun setSex(sex: Int) {
        if (sex == 1) {
            findViewById<ImageView>(R.id.sex_man_icon).setImageResource(R.mipmap.icon_man_do)
            findViewById<ImageView>(R.id.sex_woman_icon).setImageResource(R.mipmap.icon_woman)
            findViewById<TextView>(R.id.sex_man_text).setTextColor(ContextCompat.getColor(this, R.color.man_text_color))
            findViewById<TextView>(R.id.sex_woman_text).setTextColor(ContextCompat.getColor(this, R.color.c_cccccc))
        } else if (sex == 2) {
            findViewById<ImageView>(R.id.sex_man_icon).setImageResource(R.mipmap.icon_man)
            findViewById<ImageView>(R.id.sex_woman_icon).setImageResource(R.mipmap.icon_woman_do)
            findViewById<TextView>(R.id.sex_man_text).setTextColor(ContextCompat.getColor(this, R.color.c_cccccc))
            findViewById<TextView>(R.id.sex_woman_text).setTextColor(ContextCompat.getColor(this, R.color.woman_text_color))
        }

        findViewById<LinearLayout>(R.id.sex_man_layout).setOnClickListener {
            mSex = 1
            setSex(mSex)
        }

        findViewById<LinearLayout>(R.id.sex_woman_layout).setOnClickListener {
            mSex = 2
            setSex(mSex)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setNicknameLengthText() {
        findViewById<TextView>(R.id.edit_nickname_length_text)
            .text = "${findViewById<EditText>(R.id.edit_nickname_input).text.length}/20"
    }

    @SuppressLint("SetTextI18n")
    private fun setIntroduceLengthText() {
        findViewById<TextView>(R.id.introduce_length_text)
            .text = "${findViewById<EditText>(R.id.introduce_edit_input).text.length}/20"
    }

    /**
     * A null URL leaves the current image in place. Otherwise the image is loaded as a circle,
     * with the default portrait as the placeholder.
     */
    public fun loadAvatar(avatarUrl: String?) {
        if (null != avatarUrl) {
            ImageLoader
                .with(this)
                .asCircle()
                .placeHolder(R.mipmap.pic_personage)
                .url(avatarUrl)
                .into(findViewById(R.id.avatar_image))
        }
    }

    /**
     * Runs only for a logged-in user. The introduction is saved separately through saveExtInfo,
     * while nickname and avatar go together through updateAvatarNick, and only when one of them
     * differs from the stored user.
     */
    override fun onStop() {
        if (getCurrentUser() != null) {
            val oldIntroduce = getCurrentUser()?.introduce
            // The introduce field is read even when it is hidden, but it is only compared against
            // the stored introduce when it is shown.
            var newIntroduce = findViewById<EditText>(R.id.introduce_edit_input).text.toString()
            if (AppConstants.isCommunity() && oldIntroduce != newIntroduce) {
                getMRxManager().add(UserService.getInstance()
                    .saveExtInfo(newIntroduce)
                    .subscribe(SaveExtInfoSubscriber(newIntroduce))
                )
            }
            // An empty field falls back to the stored nickname, so clearing the field never blanks
            // the name. In that case the nickname counts as unchanged.
            var newNickname =
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.edit_nickname_input).text)) {
                    getCurrentUser()?.nickName ?: ""
                } else {
                    findViewById<EditText>(R.id.edit_nickname_input).text.toString()
                }
            // Same fallback for the avatar: an empty mAvatarUrl means the stored avatar is kept.
            var newAvatar =
                if (TextUtils.isEmpty(mAvatarUrl)) {
                    getCurrentUser()?.avatarUrl ?: ""
                } else {
                    mAvatarUrl ?: ""
                }
            if (newNickname != getCurrentUser()!!.nickName
                || newAvatar != getCurrentUser()!!.avatarUrl) {
                getMRxManager().add(UserService.getInstance()
                    .updateAvatarNick(newNickname, newAvatar)
                    .subscribe(object : BaseResponseSubscriber<String>() {

                        // After a successful update the header is fetched again. The uid falls
                        // back to 0L when no user is present.
                        override fun responseOnNext(t: String) {
                            getMRxManager().add(
                                UserService.getInstance()
                                    .getHomepagehead(getCurrentUser()?.uid ?: 0L)
                                    .subscribe(HomepageheadResultSubscriber())
                            )
                        }

                    })
                )
            }
        }
        // The requests above are already subscribed before the base class finishes stopping.
        super.onStop()
    }
}
