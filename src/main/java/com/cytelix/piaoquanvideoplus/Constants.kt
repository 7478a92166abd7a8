/*
 * Holds the app-wide constants and lookup tables: preference keys, FFmpeg argument fragments,
 * network timeouts, animation property names and the enums that map message tab and notification
 * type codes to their display data. It is a Kotlin object, so every property is initialised in the
 * order written the first time any member is read, apart from const values, which are inlined into
 * callers. The var fields are shared mutable process state with no synchronisation, and they go
 * back to their defaults when the process restarts.
 */
package com.cytelix.piaoquanvideoplus

/**
 * 常用参数
 */
object Constants {
     val MUSIC_SEARCH_ID=1193046
     val UI_TIPS="UI_TIPS"
     /**
      * A getter builds a new list on each read, so changes made to the returned list are lost. The
      * icons pair by index with RES_NAME, so the two lists must keep the same order and length.
      */
     val RES_TAB get()= arrayListOf<Int>(
            R.mipmap.message_header_fans,
            R.mipmap.message_header_like,
            R.mipmap.message_header_share,
             R.mipmap.message_header_notify
        );
     val RES_NAME get()= arrayListOf<String>(
            "粉丝",
            "喜欢",
            "分享",
            "通知"
        );
     val OPEN_MESSAGE_TAB_TYPE="OPEN_MESSAGE_TAB_TYPE"
     val OPEN_MESSAGE_CLICK_ID="OPEN_MESSAGE_CLICK_ID"
    // 显示头像信息
     val MERGE_AVATAR_RIGHT_TAG="MERGE_AVATAR_RIGHT_TAG"
     val DraftData="DraftData"

    const val TAB_DATA_TAG ="TAB_DATA_TAG" // 主页面内部子tab
    const val isClickDraftBtn= "isClickDraftBtn"
    const val isShowVideoCreateTips= "isShowVideoCreateTips"
    const val showVideoCreateTips= "showVideoCreateTips"
    const val isFirstShowMaterialCountWindowTips= "isFirstShowMaterialCountWindowTips"
    /**
     * These flags live only in memory and are shared by every screen that reads or writes them.
     */
    var isFirst: Boolean=true
    var isOpenDraft: Boolean=false
    var isChangeAlbumType: Boolean=false
    val AVMUXER_FPS=25
    val AVMUXER_VIDEO_RATE=3000
    //FFmpeg参数
    val  AUDIO_SAMPLE_RATE = 44100
    val AUDIO_CHANNLE_COUNT = 2
    val AUDIO_SAMPLE_CHANNELS = 12
    /**
     * Each codec var is a space-separated FFmpeg option fragment, so a caller can join it into a
     * command line as it stands.
     */
    var CODEC_LIBX264: String="-c:v libx264 -preset ultrafast -profile:v baseline"//使用libx264编码h264
    var CODEC_AAC: String = "-c:a aac"//使用aac编码格式
    var CODEC_MEDIACODEC: String = "-c:v h264_mediacodec"
    var DEFAULT_PRE_REQUEST_SIZE: Int =2
    /**
     * This is read once, when the object is first touched. If App.get() returns null at that
     * moment, SPTAG stays null for the rest of the process.
     */
    val SPTAG=App.get()?.getPackageName()
    //数据配置
    @JvmField var TIMEOUT_CONNECTION =30
    @JvmField var TIMEOUT_READ =30
    val CUSTOM_TIMEOUT_READ =5
    /**
     * The value carries literal outer quote characters around the JSON text, so it is the JSON
     * already written as a quoted string.
     */
    val VIDEO_UPLOAD="\"{\"source\": \"videoUpload\"}\""
    val VIDEO_COMPOSE="\"{\"source\": \"videoCompose\"}\""
    @JvmField var favoriteName: String="收藏"
    @JvmField var favoriteId=Integer.MAX_VALUE
    //保存视频到相册的 sp 标记
    val SAVE_VIDEO_TO_PIC="SAVE_VIDEO_TO_PIC"
    //录制长视频后的背景音乐的唯一标记
    val BG_MUSIC_PARTID=Integer.MAX_VALUE
    //音乐缓存 json
    val BG_MUSIC_BEAN="BG_MUSIC_BEAN"
    //结果页设置BGM界面刷新标识岗位
    val RESULT_BG_MUSIC_UI=2
    //选中的音乐类别跳转更多音乐界面
    @JvmField var VIDEO_CHOOSE_MUSIC_CATEGORY_NAME_BEAN="videoChooseMusicCategoryNameBean"
    //是否重新上传视频
    val IS_RESEND_VIDEO="IS_RESEND_VIDEO"
    /**
     * This must stay above WAVE_DBV. Properties initialise top to bottom, and moving f below would
     * make every wave entry read 0.
     */
    val f=1200
    const val OSS_MATERIAL_MAX_CACHE_COUNT=100

    const val SingleFileSizeLimit=524288000L

    /**
     * Evaluates to 600000 as a Long.
     */
    const val MESSAGE_BG_INTERVAL_TIME=10*60*1000L

    val REFRESH: Int =0
    val LOADMORE: Int=1
    /**
     * A fixed 13-entry scale of f. For example, f*6 is 7200 and the peak f*16 is 19200.
     */
    val WAVE_DBV= listOf<Int>(
            f*6, f*8,
            f*10, f*12, f*16,
            f*14, f*12, f*10,
            f*8, f*10, f*12,
            f*10, f*8
        )

;

    const val VIDEO_CREATE_DRAFT_ID="VIDEO_CREATE_DRAFT_ID"

    const val isDropFrameOrAddFrameOpen=true

    //调整视频比特率
    const val isOpenVideoEncodeBitRate=true;
    /**
     * The constructor parameter is not a property, so the code is reachable only through the
     * mutable type_. The codes skip from 9 to 16.
     */
    enum class MessageItemType(type: Int){
        ShareNewsSingle(1),
        ShareNewsMerge(2),
        Fans(3),
        LikeSingle(4),
        LikeMerge(5),
        ShareSingle(6),
        ShareMerge(7),
        Notify(8),
        UserAvatar(9),
        ShareNewsDesSingle(16),
        ShareNewsDesComment(17);
        var type_:Int=type
        }
    // 消息界面各个tab
    enum class InMessageTabType(val type: Int,val tab_name:String,val emptyText:String,val emptyDescription:String,val emptyIcon:Int,val skeletonLayoutId:Int,val objType:String,val communityObjType:String){
        FANS(1,"粉丝","你还没有新的粉丝","去发布作品吸引粉丝哦～",R.mipmap.ic_message_empty_fans,R.layout.layout_skeleton_message_follow,"speedApp_msgTab_fansMsgButton","followMessageButton"),

        LIKE(2,"喜欢","你还没有获得点赞","发布更多作品，获取更多喜欢哦～",R.mipmap.ic_message_empty_praise,R.layout.layout_skeleton_message_single,"speedApp_msgTab_likeMsgButton","likeMessageButton"),

        SHARE(3,"分享","还没有作品被分享","发布更多作品会有更多人分享哦～",R.mipmap.ic_message_empty_share,R.layout.layout_skeleton_message_single,"speedApp_msgTab_shareMsgButton","shareMessageButton"),

        COMMENT(4,"评论","你还没有收到评论","去参与话题发布作品～",R.mipmap.ic_message_empty_comment,R.layout.layout_skeleton_message_single,"speedApp_msgTab_commentMsgButton","commentMessageButton"),
        NOTIFY(5,"通知","还没有收到通知","",R.mipmap.ic_message_empty_notify,R.layout.layout_skeleton_message_notify,"speedApp_msgTab_systemMsgButton","notificationMessageButton");

        companion object{
            /**
             * A linear scan on tabtype. Any code with no match falls back to FANS, so getByType(9)
             * returns FANS.
             */
            fun getByType(tabType:Int):InMessageTabType{
                for(type in InMessageTabType.values()){
                    if(type.tabtype == tabType){
                        return type
                    }
                }
                return InMessageTabType.FANS
            }

            /**
             * Matches on tabName, so getByName("评论") returns COMMENT, and any unknown name gives
             * FANS.
             */
            fun getByName(tabName:String):InMessageTabType{
                for(type in InMessageTabType.values()){
                    if(type.tabName == tabName){
                        return type
                    }
                }
                return InMessageTabType.FANS;
            }
        }
        /**
         * Both fields are vars on singleton enum constants. Reassigning one changes what getByType
         * and getByName match for the whole process.
         */
        var tabtype:Int=type
        var tabName:String=tab_name
    }
    /**
     * The text pieces are kept in the order left, mid, right. Any argument left out takes its
     * default, which is why UNDEFINED gets an empty actionDesc and the green spanColor.
     */
    enum class NotifyType(val type: Int, val actionDesc: String="", val title: String="", val left: String="", val mid: String="", val right: String="", val spanColor: String="#02D582"){
        PUBLISH_SUCCESS(501,"立即分享","视频审核通知","您制作的视频已经","发布成功",", 快去分享给好友观看吧!","#02D582"),
        AUDIT_REJECT(502,"联系客服","视频审核通知","您制作的视频因包含敏感信息","未通过审核",", 如有疑问请联系客服人员。","#F0005B"),
        AUDIT_NEED_UPDATE(503,"修改信息","视频审核通知","您制作的视频因内容违规","未通过审核","，请修改相关信息。","#F0005B"),
        TRANSCODE_FAIL(504,"重新制作","视频发布通知","您制作的视频","发布失败","，请尝试重新制作。","#F0005B"),
        VIDEO_RECOMMEND(505,"立即分享","视频推荐通知","您制作的视频","被推荐啦","! 快去分享给好友观看吧!","#02D582"),
        ACCOUNT_BANNED(506,"联系客服","账号审核通知","您的","账号被封禁",", 原因：涉黄。如有疑问请联系客服人员。","#F0005B"),
        ACCOUNT_UNBANNED(507,"联系客服","账号审核通知","您的","账号已解封",", 如有疑问请联系客服人员。","#02D582"),
        STIMULATE_START(508,"立即分享","🎉 创作激励开始","恭喜！您的视频被纳入","创作激励","计划，将得到平台的流量扶持！","#02D582"),
        STIMULATE_COMPLETE(509,"立即分享","🎉 创作激励结束","恭喜！您在","创作激励","计划期间，获得了 ","#02D582"),
        STIMULATE_INTERRUPT(510,"立即分享","❗️ 创作激励中断","您在","创作激励","期间，获得了","#02D582"),
        TOPIC_AUDIT_FAIL(511,"联系客服","话题审核通知","您创建的话题因","包含敏感信息","未通过审核，如有问题请联系客服人员。","#02D582"),
        LEHUOQUAN_VIDEO_RECOMMEND(512, "立即分享", "🎉 首页推荐通知","恭喜！您制作的视频已被","推荐到首页啦","，快去分享给好友观看吧！","#02D582"),
        LEHUOQUAN_VIDEO_FLOW_RECOMMEND(513, "立即分享", "🎉 流量扶持通知","您制作的视频已优化，并获得额外","流量扶持","，快来分享你的视频吧！","#02D582"),

        UNDEFINED(-1,"","未知通知","当前版本过低，无法显示该消息！请您","升级App版本","，查看最新消息！");


        companion object{
            /**
             * Unknown server codes, such as 600, map to UNDEFINED, so callers never receive null.
             */
            fun getByType(type:Int):NotifyType{
                for(notifyType in NotifyType.values()){
                    if(notifyType.type == type){
                        return notifyType
                    }
                }
                return NotifyType.UNDEFINED
            }
        }

    }

    /**
     * These strings are Android View property names, which is the form ObjectAnimator.ofFloat
     * expects for its property argument.
     */
    const val ANIMATOR_ALPHA="alpha"
    const val ANIMATOR_SCALE_X="scaleX"
    const val ANIMATOR_SCALE_Y="scaleY"
    const val ANIMATOR_TRANSLATION_X="translationX"
    const val ANIMATOR_TRANSLATION_Y="translationY"
    const val ANIMATOR_ROTATION="rotation"



    }
