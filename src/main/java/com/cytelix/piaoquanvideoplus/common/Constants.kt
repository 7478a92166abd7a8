/*
 * Holds the string and number codes the app reports for video events, tab buttons, trigger kinds,
 * log categories and page sources, along with two mappers and two agreement-address getters. Most
 * page sources are built at compile time by joining PAGE_SOURCE_PREFIX with a suffix, and each
 * recommend variant appends "_recommend" to a base source. tabButtonType turns a tab index into a
 * button code, and mapToRecommend swaps a page source for its recommend variant. The agreement
 * addresses are read from AppConstants on each access rather than fixed here.
 */
package com.cytelix.piaoquanvideoplus.common

import com.cytelix.piaoquanvideoplus.AppConstants

const val VIDEO_ENTER_RECOMENDATION = "videoEnterRecomendation"

const val VIDEO_PLAY_EXCEPTION = "videoPlayException"
/**
 * The value sent is "videoPlaySlow", which does not match the constant's name, so search reports
 * by that value.
 */
const val VIDEO_PLAY_WAITING = "videoPlaySlow"
const val VIDEO_PLAY_SUCCESS = "videoPlaySuccess"

const val VIDEO_SEMI_REAL_PLAY = "videoSemiRealPlay"
const val VIDEO_PLAY_ERROR = "videoPlayError"
const val VIDEO_CLICK = "videoClick"
const val VIDEO_CLICKED = "videoClick"

const val VIDEO_ENTER_USER_HOMEPAGE = "videoEnterUserHomepage"

/**
 * 分享
 */
const val VIDEO_SHARE_H5 = "videoShareH5"

const val VIDEO_SHARE_FRIEND = "videoShareFriend"

/**
 * 向右滑动
 */
const val VIDEO_SWIPE_RIGHT = "videoSwipeRight"

/**
 * 不感兴趣
 */
const val VIDEO_UN_INTEREST = "videoHated"

/**
 * topic点击
 */
const val VIDEO_TOPIC_CLICK = "videoClickTopic"

/**
 * 点击举报
 */
const val VIDEO_REPORT = "videoReport"

/**
 * 播放完成
 */
const val VIDEO_PLAY_END = "videoPlayEnd"

const val VIDEO_AUTO_PLAY = "videoAutoPlay"

const val BUTTON_TYPE_TAB_RECOMMEND = "speedApp-categoryTab"
const val BUTTON_TYPE_TAB_FOLLOW = "speedApp-followTab"
const val BUTTON_TYPE_TAB_UPLOAD = "speedApp-uploadTab"
const val BUTTON_TYPE_TAB_MINE = "speedApp-mineTab"
const val BUTTON_TYPE_FOLLOW_UPDATER = "seeFollowSingleOne"

/**
 * 定义用户点击什么按钮
 */
fun tabButtonType(tabId:Int?):String{
    // Only indexes 0, 1, 3 and 4 have codes. Index 2, any other number and null all fall to the
    // else branch, so tabButtonType(2) yields "speedApp-undefineTab". Adding a tab needs both a
    // branch here and a BUTTON_TYPE constant.
    return when (tabId) {
        0 -> return BUTTON_TYPE_TAB_RECOMMEND
        1 -> return BUTTON_TYPE_TAB_FOLLOW
        3 -> return BUTTON_TYPE_TAB_MINE
        4 -> return BUTTON_TYPE_TAB_UPLOAD
        else -> "speedApp-undefineTab"
    }
}

const val WECHAT_SCOPE = "snsapi_userinfo"

/**
 * 用户是怎么触发该功能的
 */
const val TRIGGER_TYPE_AUTOSTART = "autoStart"
const val TRIGGER_TYPE_USERCLICKCOVER = "userClickCover"
const val TRIGGER_TYPE_AUTONEXT = "autoNext"
const val TRIGGER_TYPE_USERSLIDESINGLE = "userSlideSingle"


/*
*
*
*埋点常量
*
*
*
*
* */


const val LOG_TYPE_USERACTIVELOG = 60L
/**
 * These log-type codes are Long and are not listed in numeric order, so check every existing value
 * before choosing a new one, or two types could share a code.
 */
const val LOG_TYPE_VIDEOPLAYTRACKING = 70L
const val LOG_TYPE_ABTEST = 10L
const val LOG_TYPE_FUNNEL = 20L
const val LOG_TYPE_INDEPENDENT = 30L
const val LOG_TYPE_PLAYACTION = 50L
const val LOG_TYPE_DEBUG = 40L
const val LOG_TYPE_VIDEOPRODUCTION = 110L
const val LOG_TYPE_USERLOCATION = 100L

const val LOG_TYPE_ADACTION = 120L


/**
 * Every source that interpolates this prefix changes with it; for example, PAGE_SOURCE_MAIN
 * resolves to "speedApp-category".
 */
const val PAGE_SOURCE_PREFIX = "speedApp-"

/**
 * 首页作品列表推荐入口
 */
const val PAGE_SOURCE_MAIN = "${PAGE_SOURCE_PREFIX}category"

/**
 * 消息中心
 */
const val PAGE_SOURCE_MESSAGE_TAB = "${PAGE_SOURCE_PREFIX}message"

/**
 *视频详情入口
 */
const val PAGE_SOURCE_DETAIL = "${PAGE_SOURCE_PREFIX}videoDetail"

/**
 * 关注
 */

const val PAGE_SOURCE_FOLLOW = "${PAGE_SOURCE_PREFIX}follow"

/**
 * Recommend sources append "_recommend" to their base, so PAGE_SOURCE_MAIN_RECOMMEND is
 * "speedApp-category_recommend".
 */
const val PAGE_SOURCE_MAIN_RECOMMEND = "${PAGE_SOURCE_MAIN}_recommend"
const val PAGE_SOURCE_FOLLOW_RECOMMEND = "${PAGE_SOURCE_FOLLOW}_recommend"
const val PAGE_SOURCE_RECOMMEND_BOTTOM = "${PAGE_SOURCE_PREFIX}recommendBottom"

const val PAGE_SOURCE_DETAIL_RECOMMEND = "${PAGE_SOURCE_DETAIL}_recommend"

const val PAGE_SOURCE_DETAIL_FROM_MESSAGE = "${PAGE_SOURCE_DETAIL}_message"
const val PAGE_SOURCE_DETAIL_FROM_UPLOAD = "${PAGE_SOURCE_DETAIL}_upload"
const val PAGE_SOURCE_DETAIL_FROM_SEARCH = "${PAGE_SOURCE_DETAIL}_search"
const val PAGE_SOURCE_DETAIL_FROM_CREATE_COURSE = "${PAGE_SOURCE_DETAIL}_create"
const val PAGE_SOURCE_DETAIL_FROM_FAVORITE = "${PAGE_SOURCE_DETAIL}_favorite"
const val PAGE_SOURCE_DETAIL_FROM_USERMAIN = "${PAGE_SOURCE_DETAIL}_userHomePage"
const val PAGE_SOURCE_DETAIL_FROM_CREATE_CASE = "${PAGE_SOURCE_DETAIL}_reproduceCollection_child"
const val PAGE_SOURCE_DETAIL_FROM_CREATE_CASE_PARENT = "${PAGE_SOURCE_DETAIL}_reproduceCollection_father"

const val PAGE_SOURCE_DETAIL_FROM_SEARCH_RECOMMEND = "${PAGE_SOURCE_DETAIL}_search_recommend"

/**
 * Built from PAGE_SOURCE_DETAIL_FROM_UPLOAD, which gives "speedApp-videoDetail_upload_recommend".
 */
const val PAGE_SOURCE_DETAIL_FROM_UPLOAD_RECOMMEND = "${PAGE_SOURCE_DETAIL_FROM_UPLOAD}_recommend"

const val PAGE_SOURCE_DETAIL_FROM_FAVORITE_RECOMMEND = "${PAGE_SOURCE_DETAIL_FROM_FAVORITE}_recommend"

const val PAGE_SOURCE_DETAIL_FROM_USERMAIN_RECOMMEND = "${PAGE_SOURCE_DETAIL_FROM_USERMAIN}_recommend"

/**
 * 更新页面
 */
const val PAGE_SOURCE_SINGLE_FOLLOW = "${PAGE_SOURCE_PREFIX}followSingle"
/**
 * Written as a literal instead of being built from PAGE_SOURCE_SINGLE_FOLLOW, so changing that
 * base's suffix leaves this value as it is. mapToRecommend would then still return the old string.
 */
const val PAGE_SOURCE_SINGLE_FOLLOW_RECOMMEND = "${PAGE_SOURCE_PREFIX}followSingle_recommend"

/**
 * 同人创作页面
 */
const val PAGE_SOURCE_CREATE = "${PAGE_SOURCE_PREFIX}videoCompose_edit"

const val PAGE_SOURCE_CREATE_CASE = "${PAGE_SOURCE_PREFIX}reproduceCollection_child"
const val PAGE_SOURCE_CREATE_CASE_PARENT = "${PAGE_SOURCE_PREFIX}reproduceCollection_father"

/**
 * 配乐页面
 */
const val PAGE_SOURCE_COMPOSITION = "${PAGE_SOURCE_PREFIX}videoCompose_composition"

/**
 * 剪辑价目表
 */
const val PAGE_SOURCE_CREATE_OVERVIEW = "${PAGE_SOURCE_PREFIX}videoCompose_overview"


/**
 * 好友页面
 */
const val PAGE_SOURCE_FANS_OR_FOLLOW = "${PAGE_SOURCE_PREFIX}userFansAndIdols"


/**
 * 海外精选 + 次级页面
 */
const val PAGE_SOURCE_CATEGORY_DOUBLE = "${PAGE_SOURCE_PREFIX}categoryDouble"

/**
 * 上传页面
 */

/**
 * 视频合成页面进入上传
 */
const val PAGE_SOURCE_UPLOAD_TO_COMPOSE = "${PAGE_SOURCE_PREFIX}upload2Compose"

/**
 * 卡点剪辑页面进入上传
 */
const val PAGE_SOURCE_VIDEO_EDIT = "${PAGE_SOURCE_PREFIX}upload_videoPublish"

const val PAGE_SOURCE_ALBUM_VIDEO = "${PAGE_SOURCE_PREFIX}upload_videoSelect"


const val PAGE_SOURCE_UPLOAD_VIDEO_PUBLISH = "${PAGE_SOURCE_PREFIX}upload_videoPublish"

/**
 * 指定位置进入上传
 */
const val PAGE_SOURCE_CHOOSE_COVER = "${PAGE_SOURCE_PREFIX}upload_coverSelect"


/**
 * H5直接进入上传
 */
const val PAGE_SOURCE_H5 = "${PAGE_SOURCE_PREFIX}h5"

/**
 * 我的页面
 */
const val PAGE_SOURCE_MINE = "${PAGE_SOURCE_PREFIX}mine"

/**
 * 点赞
 */
const val PAGE_SOURCE_MESSAGE_LIKE = "${PAGE_SOURCE_PREFIX}message_like"
/**
 * 分享
 */
const val PAGE_SOURCE_MESSAGE_SHARE = "${PAGE_SOURCE_PREFIX}message_share"
/**
 * 粉丝
 */
const val PAGE_SOURCE_MESSAGE_FANS = "${PAGE_SOURCE_PREFIX}message_fans"

const val PAGE_SOURCE_MESSAGE_PUSH = "${PAGE_SOURCE_PREFIX}message_push"

const val PAGE_SOURCE_SPLASH = "${PAGE_SOURCE_PREFIX}splash"


const val PAGE_SOURCE_MESSAGE_SHARE_SPACE = "${PAGE_SOURCE_PREFIX}message_shareSpace"

/**
 * Uses "speedApp_" with an underscore instead of PAGE_SOURCE_PREFIX, as do the two card-point
 * sources below, so changing the prefix leaves these three unchanged.
 */
const val PAGE_SOURCE_HOT_LIST_DETAIL = "speedApp_videoDetail_hotList"

/**
 * Concatenates the prefix and "fastLogin", giving "speedApp-fastLogin".
 */
const val PAGE_SOURCE_FAST_LOGIN = "$PAGE_SOURCE_PREFIX" + "fastLogin"

const val PAGE_SOURCE_CARD_POINT_EDIT = "speedApp_previewSyncedUp"

const val PAGE_SOURCE_CARD_POINT_MUXER = "speedApp_publishSyncedUp"

const val PAGE_SOURCE_USER_MAIN = "${PAGE_SOURCE_PREFIX}userHomePage"

const val PAGE_SOURCE_USER_HOME_PAGE = "${PAGE_SOURCE_PREFIX}userMainPage"


const val FIRST_PAGE_NUM = 1

const val FIRST_PAGE_NUM_ZERO = 0

const val MSG_READ = 1

const val MSG_UNREAD = 0


/**
 * 将来源映射为对应的推荐来源，无对应项时原样返回
 */
fun mapToRecommend(pageSource:String):String{
    // Matching is exact string equality on the whole source. A source that is not listed, such as
    // PAGE_SOURCE_DETAIL_FROM_MESSAGE, comes back unchanged. No output is itself a key, so mapping
    // an already-mapped source returns it as is; for example, "speedApp-category_recommend" stays
    // the same.
    return when(pageSource){
        PAGE_SOURCE_MAIN -> PAGE_SOURCE_MAIN_RECOMMEND

        PAGE_SOURCE_FOLLOW -> PAGE_SOURCE_FOLLOW_RECOMMEND

        // "speedApp-videoDetail_search" becomes "speedApp-videoDetail_search_recommend".
        PAGE_SOURCE_DETAIL_FROM_SEARCH -> PAGE_SOURCE_DETAIL_FROM_SEARCH_RECOMMEND

        PAGE_SOURCE_DETAIL_FROM_UPLOAD -> PAGE_SOURCE_DETAIL_FROM_UPLOAD_RECOMMEND

        PAGE_SOURCE_SINGLE_FOLLOW -> PAGE_SOURCE_SINGLE_FOLLOW_RECOMMEND

        PAGE_SOURCE_DETAIL -> PAGE_SOURCE_DETAIL_RECOMMEND

        PAGE_SOURCE_DETAIL_FROM_USERMAIN -> PAGE_SOURCE_DETAIL_FROM_USERMAIN_RECOMMEND

        PAGE_SOURCE_DETAIL_FROM_FAVORITE -> PAGE_SOURCE_DETAIL_FROM_FAVORITE_RECOMMEND

        else -> {
            pageSource
        }
    }
}

/**
 * This is a getter, not a const, so every read calls AppConstants.get() and returns its current
 * softAgreement. It therefore cannot be used where a compile-time constant is required.
 */
val PROTOCOL_ADDR: String get() {
    return AppConstants.get().softAgreement
}

/**
 * Reads userAgreement the same way on every access, so the value follows whatever AppConstants
 * holds at call time.
 */
val PROTOCOL_ADDR_USER: String get() {
    return AppConstants.get().userAgreement
}
