/*
 * Wraps the default MMKV key-value store with typed put and get calls, and defines the key strings
 * callers pass to them. init must run before the first put or get, because kv is built lazily on
 * first use from MMKV.defaultMMKV, which needs MMKV initialized. Each getter takes a default that
 * comes back when the key holds no value.
 */
package com.cytelix.module.common

import android.content.Context
import android.util.Log
import com.tencent.mmkv.MMKV

object MMKVUtil {

    private const val SHARE_PREFS_NAME = "PiaoquanVideoPlus"

    /**
     * One instance is shared by every put and get; the lazy delegate delays the defaultMMKV call
     * until the first of them runs.
     */
    private val kv by lazy { MMKV.defaultMMKV() }

    fun init(context: Context) {
        // initialize returns the MMKV root directory path, which is logged here at error level.
        val str = MMKV.initialize(context)
        Log.e("MMKVUtil", str)
    }

    /** 是否需要同步登录信息 */
    const val NEED_SYNC_LOGIN_INFO = "NEED_SYNC_LOGIN_INFO"

    /**
     * Values are stored under these strings, not under the constant names, so changing a string
     * leaves values saved under the old one unreachable.
     */
    const val AGREE_USER_PROTOCOL = "APP_AGREE_USER_PROTOCOL"

    /** 开屏页权限提示 **/
    const val SPLASH_PERMISSION_ALERT = "SPLASH_PERMISSION_ALERT"
    /** 未开启通知权限提示 **/
    const val ALERT_OPEN_NOTICE = "ALERT_OPEN_NOTICE_HINT"

    const val TAB_SELECTED = "TAB_SELECTED_NEW"
    const val GUIDE_DOUBLE_TAP = "GUIDE_DOUBLE_TAP"
    const val GUIDE_SINGLE_TAP = "GUIDE_SINGLE_TAP"
    /** 分类列表   */
    const val KEY_CATEGORIES = "KEY_CATEGORIES_V_1_2_2"
    /** 选择的分类   */
    const val KEY_SELECTED_CATEGORY = "KEY_SELECTED_CATEGORY_V_1_2_0"

    const val GUIDE_ROTATE_SCREEN = "GUIDE_ROTATE_SCREEN"

    // 创作者榜单活动提示
    const val CREATOR_RANK_TIPS = "creator_rank_tips"

    const val PREVIEW_ALL_TIPS = "PREVIEW_ALL_TIPS"

    /** 是否是假账号 */
    const val IS_FAKE_ACCOUNT = "IS_FAKE_ACCOUNT"

    // 假账号mid
    const val FAKE_ACCOUNT_MID = "FAKE_ACCOUNT_MID"

    // 推荐页调试模式
    const val RECOMMEND_DEBUG_MODE = "RECOMMEND_DEBUG_MODE"

    // 推荐页第几个垂直滑动位置
    const val RECOMMEND_PAGER_INDEX = "RECOMMEND_PAGER_INDEX"

    // 换封面提示是否点击过了
    const val CHANGE_COVER_TIPS = "CHANGE_COVER_TIPS"

    // 红包引导展示次数
    const val RED_PACKET_GUIDE_REPLAY_COUNT = "RED_PACKET_GUIDE_COUNT"

    // 相册编辑封面引导
    const val ALBUM_CROP_GUIDE = "ALBUM_CROP_GUIDE_HAND"

    // 最近发布的话题id
    const val LAST_SEND_TOPIC_ID = "last_send_topic_id"

    // 登录协议
    const val LOGIN_AGREEMENT = "LOGIN_AGREEMENT"

    // 微信分享弹窗左上角角标
    const val WECHAT_SHARE_DEV_MODE = "wechatShareDevMode"
    const val WECHAT_SHARE_TRIAL_VERSION = "WECHAT_SHARE_TRIAL_VERSION"

    // 定位权限说明文案
    const val LOCATION_PERMISSION_EXPLAIN = "LOCATION_PERMISSION_EXPLAIN"

    // 添加配乐项目列表
    const val ADD_MUSIC_PROJECT_IDS = "ADD_MUSIC_PROJECT_IDS"

    // 添加配乐提示是否点击过了
    const val ADD_MUSIC_TIPS_CLICKED = "ADD_MUSIC_TIPS_CLICKED"

    // 设备di
    const val KEY_UNI_DEVICE_DI = "KEY_UNI_DEVICE_DI"

    // 滑动翻页手势引导弹窗提示
    const val SWIPE_DRAG_TIP = "swipe_drag_tip"

    // 滚动简化模版手势引导 vip开关+免费教程
    const val GUIDE_SCROLL_VERTICAL = "GUIDE_SCROLL_VERTICAL"
    const val GUIDE_SCROLL_HORIZON_GUIDE = "GUIDE_SCROLL_HORIZON_GUIDE"

    // 画幅类型提示
    const val CANVAS_TYPE_TIP = "canvas_type_tip"

    const val RED_SETTING_ICON = "RED_SETTING_ICON"

    /**
     * encode replaces any value already stored under the same key.
     */
    fun putBoolean(key: String, value: Boolean) {
        kv.encode(key, value)
    }
    fun getBoolean(key: String, defValue: Boolean): Boolean = kv.decodeBool(key, defValue)

    fun putInt(key: String, value: Int) {
        kv.encode(key, value)
    }

    fun getInt(key: String, defValue: Int): Int = kv.decodeInt(key, defValue)


    fun putString(key: String, value: String) {
        kv.encode(key, value)
    }
    /**
     * The elvis turns a null from decodeString into an empty string, so callers always get a
     * non-null String.
     */
    fun getString(key: String, defValue: String): String = kv.decodeString(key, defValue) ?: ""

    fun putLong(key: String, value: Long) {
        kv.encode(key, value)
    }
    /**
     * Unlike the other getters, this reads through the SharedPreferences getLong that MMKV
     * implements rather than a decode call.
     */
    fun getLong(key: String, defValue: Long): Long = kv.getLong(key, defValue)
}
