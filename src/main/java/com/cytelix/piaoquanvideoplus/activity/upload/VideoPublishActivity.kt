/*
 * Shows the last screen before a video is published, and handles four cases: composing a video
 * from create parts, composing from card-point muxer data, uploading a picked local video, or
 * editing a video that is already published. The static launchers put large or shared data into
 * companion fields and pass the rest as Intent extras, and onCreate reads both to pick a branch.
 * After composing, doMuxerComplete asks the draft service to check the draft's upload status. It
 * then waits for a DraftUploadStatusEvent, saves the project to get a project id, and calls
 * prepareUpload, which reads the metadata, grabs a cover frame and starts the background upload.
 * doSendAction later submits the title, description, cover and topic, either for that pending
 * upload or as an update of the edited video, while onBackPressed asks before cancelling a running
 * compose or upload.
 */
package com.cytelix.piaoquanvideoplus.activity.upload

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.bumptech.glide.Glide
import com.cytelix.core.gles.drawer.CreateGlobalInfo
import com.cytelix.core.utils.LogUtils
import com.cytelix.core.utils.VideoUitls
import com.cytelix.module.common.PrefUtils
import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.module.http.http.EmptyResponseSubscriber
import com.cytelix.piaoquanvideoplus.App
import com.cytelix.piaoquanvideoplus.AppConstants
import com.cytelix.piaoquanvideoplus.Constants
import com.cytelix.piaoquanvideoplus.MainActivity
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.album.matisse.internal.entity.Item
import com.cytelix.piaoquanvideoplus.album.matisse.internal.utils.PathUtils
import com.cytelix.piaoquanvideoplus.album.matisse.ui.MatisseActivity
import com.cytelix.piaoquanvideoplus.api.DraftService
import com.cytelix.piaoquanvideoplus.api.RequestService
import com.cytelix.piaoquanvideoplus.base.BaseActivity
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.common.BizTypeAndObjectType
import com.cytelix.piaoquanvideoplus.common.CreateVideoMuxerCancelEvent
import com.cytelix.piaoquanvideoplus.common.DraftUploadStatusEvent
import com.cytelix.piaoquanvideoplus.common.bizTypeAndObjectTypeReport
import com.cytelix.piaoquanvideoplus.common.getRxManager
import com.cytelix.piaoquanvideoplus.common.upload.VideoUploadManager
import com.cytelix.piaoquanvideoplus.community.activity.CommunityMainActivity
import com.cytelix.piaoquanvideoplus.community.bean.TopicInfo
import com.cytelix.piaoquanvideoplus.community.widget.TopicChooseView
import com.cytelix.piaoquanvideoplus.util.FileUtils
import com.cytelix.piaoquanvideoplus.util.KeyBoardUtils
import com.cytelix.piaoquanvideoplus.util.SPUtils
import com.cytelix.piaoquanvideoplus.util.SoftKeyBoardListener
import com.cytelix.piaoquanvideoplus.util.TextWatcherAdapter
import com.cytelix.piaoquanvideoplus.util.ToastUtil
import com.cytelix.piaoquanvideoplus.util.Utils
import com.cytelix.piaoquanvideoplus.util.dp
import com.cytelix.piaoquanvideoplus.videocreate.CreatePart
import com.cytelix.piaoquanvideoplus.videocreate.activity.CardPointMuxerActivity
import com.cytelix.piaoquanvideoplus.videocreate.activity.MyDraftListActivity
import com.cytelix.piaoquanvideoplus.videocreate.activity.VideoCreateActivity
import com.cytelix.piaoquanvideoplus.videocreate.bean.BgMusicBean
import com.cytelix.piaoquanvideoplus.videocreate.bean.MediaItemEntity
import com.cytelix.piaoquanvideoplus.videocreate.bean.MuxActionParams
import com.cytelix.piaoquanvideoplus.videocreate.bean.ReProduceParams
import com.cytelix.piaoquanvideoplus.videocreate.bean.ReportExtParams
import com.cytelix.piaoquanvideoplus.videocreate.bean.VideoPublishParams
import com.cytelix.piaoquanvideoplus.videocreate.draft.ExDraftData
import com.cytelix.piaoquanvideoplus.videocreate.draft.SDraftData
import com.cytelix.piaoquanvideoplus.videocreate.draft.core.queue.LruSDataManager
import com.cytelix.piaoquanvideoplus.videocreate.draft.core.sendDraftToService
import com.cytelix.piaoquanvideoplus.videocreate.draft.sourceFromType
import com.cytelix.piaoquanvideoplus.videocreate.media.MediaMaterialDownloader
import com.cytelix.piaoquanvideoplus.videocreate.media.MediaSelectionSpec
import com.cytelix.piaoquanvideoplus.videocreate.muxer.CreateVideoMuxer
import com.cytelix.piaoquanvideoplus.videocreate.muxer.cardpoint.CardPointMuxerCallback
import com.cytelix.piaoquanvideoplus.videocreate.muxer.cardpoint.ClipCardPointMuxer
import com.cytelix.piaoquanvideoplus.videocreate.service.DispatchDraftHandleMessage
import com.cytelix.piaoquanvideoplus.videocreate.service.DraftHandleService
import com.cytelix.piaoquanvideoplus.videocreate.util.CreateUtil
import com.cytelix.piaoquanvideoplus.videocreate.view.bubble.CreateGuideHelper
import com.cytelix.piaoquanvideoplus.view.CommonTipsDialog
import com.cytelix.piaoquanvideoplus.view.ext.clickWithTrigger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File

/**
 * Implements CardPointMuxerCallback so that the ClipCardPointMuxer started in startCardPointMuxer
 * reports its progress, errors and result through the overrides near the end of the class.
 */
class VideoPublishActivity : BaseActivity(), CardPointMuxerCallback {

    companion object {

        /**
         * Used both as the InputFilter cap and as the value that turns the counter red and
         * triggers the limit toast; the toast text spells out 30 by itself, so it must be changed
         * along with this constant.
         */
        const val TITLE_MAX_LENGTH = 30

        const val INFO_MAX_LENGTH = 100

        /**
         * Read from the "muxerType" extra; UNDEFINED means onCreate runs neither compose branch
         * even when needMuxVideo is set.
         */
        private const val MUXER_TYPE_UNDEFINED = 0

        private const val MUXER_TYPE_CREATE = 1

        private const val MUXER_TYPE_CARD_POINT = 2

        /**
         * Holds the create parts in a companion field rather than in the Intent.
         * launchActivityFromCreate clears and refills it, so a new launch replaces the parts that
         * any earlier instance still reads in startMuxer and getVideoTotalSize.
         */
        private var sCreateParts: MutableList<CreatePart> = mutableListOf()

        /**
         * Set only by launchActivityForCardPoint and never cleared here; onCreate reads it only
         * when the muxer type is card point.
         */
        private var sMuxerData: CardPointMuxerActivity.MuxerData? = null

        /**
         * Sent to the server by saveProject. Only launchActivityForCardPoint assigns it, so other
         * launches keep whatever value the last card-point launch left.
         */
        private var sRhythmModel:Int = 2

        /**
         * The other launchers reset it to 0, while card point passes its argument (default -1);
         * onCreate gives TopicChooseView.initData the flag sIsReCreate > 0.
         */
        private var sIsReCreate = 0
        /**
         * Reached only through the getter and setter below; nothing else in this class reads it.
         */
        private var reCreateTopicInfo: TopicInfo? = null


        /**
         * Starts the publish screen in create-compose mode. The parts go into sCreateParts, and
         * everything else goes into extras that onCreate reads back.
         */
        fun launchActivityFromCreate(
            context: Context,
            createParts: List<CreatePart>,
            createGlobalInfo: CreateGlobalInfo,
            bgMusicBean: BgMusicBean? = null,
            draftId: String = "",
            reProduceParams: ReProduceParams? = null,
            videoPublishParams: VideoPublishParams? = null
        ) {
            // Returns without launching anything when the parts cannot be composed, so the caller
            // gets no feedback from here.
            if (!CreateUtil.muxerAvailable(createParts)) {
                return
            }
            // Resets the flag that a card-point launch may have left, so the topic chooser is not
            // set up as a re-create.
            sIsReCreate = 0
            val intent = Intent(context, VideoPublishActivity::class.java)
            sCreateParts.clear()
            sCreateParts.addAll(createParts)
            bgMusicBean?.let { intent.putExtra(Constants.BG_MUSIC_BEAN, it) }
            //需要合成视频
            intent.putExtra("draftId", draftId)
            intent.putExtra("createGlobalInfo", createGlobalInfo)
            intent.putExtra("fromCreate", 2)
            reProduceParams?.let { intent.putExtra("reProduceParams", it) }
            // Adds the time spent editing and stamps the start of composing; prepareUpload later
            // subtracts composeStartTime to get composeCostTime. For example, editStartTime 10,000
            // ms and a launch at 25,000 ms add 15,000 ms to editCostTime.
            videoPublishParams?.let {
                it.buildCreatePartsInfo(createParts)
                it.editCostTime += System.currentTimeMillis() - it.editStartTime
                it.composeStartTime = System.currentTimeMillis()
                intent.putExtra("videoPublishParams", it)
            }
            // Together with needMuxVideo, this sends onCreate into the startMuxer branch.
            intent.putExtra("muxerType", MUXER_TYPE_CREATE)
            intent.putExtra("needMuxVideo", true)
            context.startActivity(intent)
        }

        /**
         * Used for a video picked from the album; without needMuxVideo, onCreate takes the
         * videoItem branch and starts uploading at once.
         */
        fun launchActivityForUpload(
            context: Context,
            videoItem: Item,
            videoPublishParams: VideoPublishParams
        ) {
            sIsReCreate = 0
            val intent = Intent(context, VideoPublishActivity::class.java)
            intent.putExtra("videoItem", videoItem)
            intent.putExtra("videoPublishParams", videoPublishParams)
            context.startActivity(intent)
        }

        /**
         * Reopens a pending upload; onCreate looks it up through
         * VideoUploadManager.getVideoUploadInfo and marks it as a re-edit.
         */
        fun launchActivityByUploadId(context: Context, uploadId: String) {
            sIsReCreate = 0
            val intent = Intent(context, VideoPublishActivity::class.java)
            intent.putExtra("uploadId", uploadId)
            context.startActivity(intent)
        }

        /**
         * Edits an already published video; only title, description, cover and topic can change,
         * and doSendAction sends them through doUpdateVideo.
         */
        fun launchActivityForEdit(context: Context, editVideoBean: VideoBean) {
            sIsReCreate = 0
            val intent = Intent(context, VideoPublishActivity::class.java)
            intent.putExtra("editVideoBean", editVideoBean)
            context.startActivity(intent)
        }

        /**
         * Stores the muxer data and rhythm mode in companion fields before starting the activity,
         * because onCreate reads sMuxerData rather than an extra. fromCreate 5 marks this source
         * for reporting and for saveProject.
         */
        fun launchActivityForCardPoint(
            context: Context,
            videoPublishParams: VideoPublishParams,
            muxerData: CardPointMuxerActivity.MuxerData,
            rootPageSource: String,
            isReCreate: Int = -1,
            rhythmMode:Int = 2 ) {
            sMuxerData = muxerData
            sIsReCreate = isReCreate
            sRhythmModel = rhythmMode
            val intent = Intent(context, VideoPublishActivity::class.java)
            intent.putExtra("videoPublishParams", videoPublishParams)
            intent.putExtra("rootPageSource", rootPageSource)
            intent.putExtra("needMuxVideo", true)
            intent.putExtra("muxerType", MUXER_TYPE_CARD_POINT)

            intent.putExtra("fromCreate", 5)
            context.startActivity(intent)
        }

        fun getReCreateTopicInfo(): TopicInfo? {
            return reCreateTopicInfo
        }

        fun setReCreateTopicInfo(reCreateTopicInfo: TopicInfo?) {
            this.reCreateTopicInfo = reCreateTopicInfo
        }
    }


    /**
     * Set when the user confirms abandoning in onBackPressed; the create muxer's onComplete checks
     * it so that a late result does not start an upload.
     */
    private var canceled: Boolean = false
    /**
     * Loaded from SPUtils and flipped by the save-to-album toggle; here it drives only the icon
     * and the stored preference.
     */
    private var mSaveVideoToAlbum: Boolean = true

    private var mEditVideoBean: VideoBean? = null
    /**
     * Non-null means there is an upload to submit; doSendAction picks between submitSendVideo and
     * the published-video update by this field.
     */
    private var mVideoUploadVideoInfo: VideoUploadManager.VideoUploadInfo? = null
    /**
     * 封面上传完在发布
     */
    var mCoverUploadCompleteToFinish: Boolean = false
    /**
     * doSendAction starts uploadEditCover only while this is null; this class does not assign it.
     */
    var mCoverUploadOSSAsyncTask: OSSAsyncTask<PutObjectResult>? = null
    /**
     * Describes the local video file that ChooseCoverActivity gets; it is built in prepareUpload
     * or from a reopened upload's stored size and path.
     */
    private var mLocalVideoItem: Item? = null
    /**
     * Comes from the "fromCreate" extra and defaults to 1; it feeds sourceFromType reporting,
     * saveProject and createVideoUploadInfo.
     */
    private var mFromScene: Int = 1

    /**
     * Decides the compose branch in onCreate, the abandon dialog in onBackPressed and whether
     * prepareUpload records the compose cost.
     */
    private var needMuxVideo = false
    private var muxVideoComplete = false//视频合成是否成功

    private var createVideoMuxer: CreateVideoMuxer? = null
    private var mCardPointMuxer: ClipCardPointMuxer? = null

    private var mReProduceParams: ReProduceParams? = null //重新制作相关数据
    private var mVideoPublishParams: VideoPublishParams? = null//发布上报数据


    /**
     * True only when the screen was reopened by upload id; it is passed to submitSendVideo and
     * lets back leave without the cancel-upload dialog.
     */
    private var mUploadReEdit: Boolean = false//上传还是重新编辑

    private var mMuxertype : Int = MUXER_TYPE_UNDEFINED

    private var mDraftId = ""

    /**
     * Stays empty until saveProject returns an id; pushUpdateProject does nothing while it is
     * blank.
     */
    private var mProjectId = ""//线上ID

    /**
     * Replaced from the "createGlobalInfo" extra in the create branch; the default instance is
     * used only on other paths.
     */
    private var mCreateGlobalInfo = CreateGlobalInfo()

    /**
     * Continuation that checkDraftPushStatus stores; onEvent runs it once after saveProject when
     * the draft check reports an error or readiness.
     */
    private var mCheckDraftPushListener: (() -> Unit)? = null

    /**
     * Empty means no cover was chosen, and each user of this field then falls back to the
     * auto-grabbed or existing cover.
     */
    private var mSelectedCoverPath: String = ""//选择封面

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered for the whole lifetime and unregistered in onDestroy, so onEvent receives
        // DraftUploadStatusEvent on the main thread while the screen exists.
        EventBus.getDefault().register(this)

        mSaveVideoToAlbum = SPUtils.getInstance(Constants.SPTAG)
            .getBoolean(Constants.SAVE_VIDEO_TO_PIC, true)


        handleEditViewFocusable(findViewById<EditText>(R.id.video_edit_info_edit_text))
        handleEditViewFocusable(findViewById<EditText>(R.id.video_edit_title_edit_text))

        // Branches are tried in this order: compose first, then editing a published video, then a
        // picked item or an upload id.
        needMuxVideo = intent.getBooleanExtra("needMuxVideo", false)
        mEditVideoBean = intent.getParcelableExtra("editVideoBean")
        mFromScene = intent.getIntExtra("fromCreate", 1)

        if (needMuxVideo) {
            mMuxertype = intent.getIntExtra("muxerType", MUXER_TYPE_UNDEFINED)
            if (mMuxertype == MUXER_TYPE_CARD_POINT) {
                // When sMuxerData is null nothing is composed and no progress is shown. Index 0 of
                // albumMedias is read unchecked, so the data needs at least one media.
                sMuxerData?.let {
                    mDraftId = it.draftProjectInfo.draftId ?: ""
                    mVideoPublishParams = intent.getParcelableExtra<VideoPublishParams>("videoPublishParams")
                    val media = it.albumMedias[0]
                    setCoverSize(media.width, media.height)
                    setCoverImage(media.path)
                    startCardPointMuxer(it)
                }
            } else if (mMuxertype == MUXER_TYPE_CREATE) {
                mDraftId = intent.getStringExtra("draftId") ?: ""
                mReProduceParams = intent.getParcelableExtra<ReProduceParams>("reProduceParams")
                mVideoPublishParams = intent.getParcelableExtra<VideoPublishParams>("videoPublishParams")
                // The create launcher always puts this extra; the !! throws if the activity is
                // started without it.
                mCreateGlobalInfo = intent.getParcelableExtra("createGlobalInfo")!!
                // Only the size comes from the output settings here; startMuxer loads the cover
                // from the first media entity.
                setCoverSize(mCreateGlobalInfo.outputWidth, mCreateGlobalInfo.outputHeight)
                startMuxer()
            }
        } else if (mEditVideoBean != null) {
            // Editing a published video skips upload, so the bottom container and cover hint are
            // shown directly with the stored title, size and cover.
            findViewById<LinearLayout>(R.id.video_publish_bottom_container).visibility = View.VISIBLE
            findViewById<TextView>(R.id.video_edit_cover_text).visibility = View.VISIBLE
            editCoverViewReport()

            initEditTextContent(mEditVideoBean!!.title ?: "", mEditVideoBean!!.descr)
            setCoverSize(mEditVideoBean!!.realWidth, mEditVideoBean!!.realHeight)
            setCoverImage(mEditVideoBean!!.coverImg?.coverImgPath ?: "")
        } else {
            val item = intent.getParcelableExtra<Item>("videoItem")
            // With no picked item, the screen is rebuilt from a pending upload found by id; if the
            // lookup returns null, only the bottom container and cover hint are shown.
            if (item == null) {
                mVideoUploadVideoInfo = intent.getStringExtra("uploadId")?.let {
                    VideoUploadManager.getVideoUploadInfo(it)
                }

                //编辑草稿, 设置修改条件
                findViewById<LinearLayout>(R.id.video_publish_bottom_container).visibility = View.VISIBLE
                findViewById<TextView>(R.id.video_edit_cover_text).visibility = View.VISIBLE
                editCoverViewReport()

                mVideoUploadVideoInfo?.let {
                    mUploadReEdit = true
                    setCoverSize(it.videoWidth, it.videoHeight)
                    mSelectedCoverPath = it.videoCoverPath ?: ""
                    // Rebuilds an Item from the stored size, duration and file path so the cover
                    // chooser can read frames from the local file.
                    mLocalVideoItem = Item(0, "video/mp4", 0, it.videoWidth, it.videoHeight, it.videoDuration, "")
                    mLocalVideoItem?.uri = Uri.fromFile(File(it.videoPath))
                    setCoverImage(it.videoCoverPath ?: "")
                    initEditTextContent(it.videoTitle, it.videoInfo)
                }
            } else {
                mVideoPublishParams = intent.getParcelableExtra<VideoPublishParams>("videoPublishParams")
                // Resolves the content Uri to a file path and starts the upload before the cover
                // size is set.
                val path = PathUtils.getPath(this, item.contentUri)
                prepareUpload(path)

                // Uses the upload info's size if it has already been set, and otherwise the picked
                // item's own width and height.
                setCoverSize(mVideoUploadVideoInfo?.videoWidth ?: item.width, mVideoUploadVideoInfo?.videoHeight ?: item.height)
                setCoverImage(path)
            }
        }

        // In community builds the description box is hidden and a topic must be picked;
        // doSendAction enforces this.
        if (AppConstants.isCommunity()) {
            findViewById<RelativeLayout>(R.id.video_edit_desc_container).visibility = View.GONE
            findViewById<TopicChooseView>(R.id.topic_choose_view).visibility = View.VISIBLE
            findViewById<TopicChooseView>(R.id.topic_choose_view).initData(sIsReCreate > 0)
            mEditVideoBean?.run {
                topicInfo?.run {
                    findViewById<TopicChooseView>(R.id.topic_choose_view).selectTopic(this)
                }
                // Posted so that TopicAuditFailRunnable runs on a later main-thread pass, after
                // onCreate has returned.
                if (topicInfo?.isAuditFail == true) {
                    findViewById<TopicChooseView>(R.id.topic_choose_view)?.post(TopicAuditFailRunnable(this@VideoPublishActivity))
                }
            }
            bizTypeAndObjectTypeReport(BizTypeAndObjectType(null, "pageView"), null, "publishPage")

            // The draft button is reported only when it can be shown: for composed videos or for
            // reopened uploads whose fromCreate is 2.
            if (needMuxVideo || mVideoUploadVideoInfo?.fromCreate == 2) {
                bizTypeAndObjectTypeReport(BizTypeAndObjectType("draftButton", "buttonView"), null, "publishPage")
            }
        }

        findViewById<EditText>(R.id.video_edit_title_edit_text).filters = arrayOf(InputFilter.LengthFilter(TITLE_MAX_LENGTH)) //限制最大长度
        findViewById<EditText>(R.id.video_edit_title_edit_text).addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                // The toast fires when the length reaches the cap exactly, which the InputFilter
                // never lets it pass, and only while isResume() holds.
                if (findViewById<EditText>(R.id.video_edit_title_edit_text).length() == TITLE_MAX_LENGTH) {
                    if (isResume()) ToastUtil.showToast("最多可输入30个字符")
                }
                setCurrentInputLengthText(
                    findViewById<EditText>(R.id.video_edit_title_edit_text),
                    findViewById<TextView>(R.id.video_edit_title_input_count_text),
                    TITLE_MAX_LENGTH
                )
            }
        })
        findViewById<EditText>(R.id.video_edit_info_edit_text).filters = arrayOf(InputFilter.LengthFilter(INFO_MAX_LENGTH)) //限制最大长度
        findViewById<EditText>(R.id.video_edit_info_edit_text).addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                if (findViewById<EditText>(R.id.video_edit_info_edit_text).length() == INFO_MAX_LENGTH) {
                    if (isResume()) ToastUtil.showToast("最多可输入100个字符")
                }
                setCurrentInputLengthText(
                    findViewById<EditText>(R.id.video_edit_info_edit_text),
                    findViewById<TextView>(R.id.video_edit_info_input_count_text),
                    INFO_MAX_LENGTH
                )
            }
        })

        setSaveVideoToAlbumIcon()

        // Saving to the album and saving a draft only apply to composed videos, or to reopened
        // uploads that came from create (fromCreate 2).
        findViewById<ImageView>(R.id.video_edit_create_save_image).visibility =
            if (needMuxVideo || mVideoUploadVideoInfo?.fromCreate == 2) View.VISIBLE else View.GONE

        findViewById<LinearLayout>(R.id.save_draft).visibility =
            if (needMuxVideo || mVideoUploadVideoInfo?.fromCreate == 2) View.VISIBLE else View.GONE

        // Runs after the visibility rule above, so card-point composing always hides the draft
        // button.
        if(mMuxertype == MUXER_TYPE_CARD_POINT){
            findViewById<LinearLayout>(R.id.save_draft).visibility = View.GONE
        }

        findViewById<LinearLayout>(R.id.button_apply).clickWithTrigger {
            doSendAction()
        }

        // Slides the container up by 60dp over 300 ms while the keyboard is shown and back on
        // hide; any guide bubble is removed first.
        val scrollHeight = 60f.dp
        SoftKeyBoardListener.setListener(this as Activity, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {
                CreateGuideHelper.removeGuideView(window.decorView)
                doAnimator(0F, -scrollHeight.toFloat())
            }

            override fun keyBoardHide(height: Int) {
                CreateGuideHelper.removeGuideView(window.decorView)
                doAnimator(-scrollHeight.toFloat(), 0F)
            }
        })

        //发布页面展示
        bizTypeAndObjectTypeReport(
            BizTypeAndObjectType("speedApp-upload_videoPublish", "pageView"),
            mapOf("source" to mFromScene.sourceFromType())
        )
    }

    /**
     * Animates translationY from inV to outV. The listener is attached after start(), which still
     * works because the 300 ms animation cannot finish before this method returns.
     */
    fun doAnimator(inV: Float, outV: Float) {
        val animator = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.container), "translationY", inV, outV)
        animator.duration = 300
        animator.start()
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                findViewById<LinearLayout>(R.id.container).invalidate()
                findViewById<TopicChooseView>(R.id.topic_choose_view).invalidate()
            }
        })
    }

    /**
     * Reports the cover button view only while the cover hint is visible; onNotFirstResume calls
     * it too, so every return to the screen reports again.
     */
    private fun editCoverViewReport() {
        if (findViewById<TextView>(R.id.video_edit_cover_text).visibility == View.VISIBLE) {
            bizTypeAndObjectTypeReport(
                "speedApp-upload_videoPublish",
                BizTypeAndObjectType("speedApp_viewButton_uploadCoverButton", "buttonView")
            )
        }
    }

    private fun setCoverImage(path: String) {
        // A stored boolean makes the change-cover tip show only once per install: the first call
        // sets the flag and posts CoverTipRunnable after 500 ms.
        if (!PrefUtils.getBoolean(this, "CHANGE_COVER_TIPS", false)) {
            PrefUtils.putBoolean(this, "CHANGE_COVER_TIPS", true)
            findViewById<TextView>(R.id.video_edit_cover_text).postDelayed(CoverTipRunnable(this), 500)
        }

        // Wrapped in runOnUiThread so that callers such as the saveBitmap callback in
        // prepareUpload can use it from any thread.
        runOnUiThread {
            Glide.with(this as FragmentActivity)
                .load(path)
                .into(findViewById<ImageView>(R.id.video_edit_cover_image))
        }
    }

    /**
     * Setting text through SpannableStringBuilder fires the length watchers too, but the counters
     * are refreshed here as well.
     */
    private fun initEditTextContent(title: String?, videoInfo: String?) {
        findViewById<EditText>(R.id.video_edit_title_edit_text).text = SpannableStringBuilder(title)
        setCurrentInputLengthText(
            findViewById<EditText>(R.id.video_edit_title_edit_text),
            findViewById<TextView>(R.id.video_edit_title_input_count_text),
            TITLE_MAX_LENGTH
        )

        findViewById<EditText>(R.id.video_edit_info_edit_text).text = SpannableStringBuilder(videoInfo)
        setCurrentInputLengthText(
            findViewById<EditText>(R.id.video_edit_info_edit_text),
            findViewById<TextView>(R.id.video_edit_info_input_count_text),
            INFO_MAX_LENGTH
        )
    }

    /**
     * Hides the progress views once the composed file has been handed to prepareUpload.
     */
    private fun setMuxComplete() {
        muxVideoComplete = true
        findViewById<ProgressBar>(R.id.muxer_progress_bar).visibility = View.GONE
        findViewById<TextView>(R.id.muxer_progress_text).visibility = View.GONE
        findViewById<TextView>(R.id.video_mux_hint_text).visibility = View.GONE
    }

    /**
     * Builds the card-point muxer from the music range, beat times and album media. editSource is
     * read from sMuxerData, which is the same object as the argument in the only caller.
     */
    private fun startCardPointMuxer(it: CardPointMuxerActivity.MuxerData) {
        val musicPath = it.musicPath
        val musicStartTime = it.musicStartTime
        val musicEndTime = it.musicEndTime
        val pointTimes = it.pointTimes
        val editSource = sMuxerData?.editSource
        val mediaItems = it.albumMedias

        val muxer = ClipCardPointMuxer(
            musicPath,
            musicStartTime,
            musicEndTime,
            pointTimes,
            mediaItems,
            editSource
        )
        muxer.setCardPointMuxerCallback(this)
        // Stamped here because the card-point launcher does not set composeStartTime, and
        // prepareUpload subtracts it to get composeCostTime.
        mVideoPublishParams?.composeStartTime = System.currentTimeMillis()
        findViewById<ProgressBar>(R.id.muxer_progress_bar).visibility = View.VISIBLE
        findViewById<TextView>(R.id.muxer_progress_text).visibility = View.VISIBLE
        muxer.start()
        mCardPointMuxer = muxer
    }


    /**
     * Runs the create muxer and turns its step-by-step progress into one growing bar. proName
     * keeps the current step's description for the long-click hint.
     */
    private fun startMuxer() {
        bizTypeAndObjectTypeReport(BizTypeAndObjectType("speedApp_videoCompose_mux_start", "muxAction"))
        var proName = ""
        var tmpHashCode: Any? = null
        var preProgress = 0
        var lastProgress = 0

        val muxer =
            CreateVideoMuxer(sCreateParts, mCreateGlobalInfo, object : CreateVideoMuxer.MuxerListener {
                override fun onComplete(path: String, outputWidth: Int, outputHeight: Int) {
                    if (canceled) return
                    doMuxerComplete(path)
                }

                override fun onProgress(progress: Int, desc: String, hashCode: Any) {
                    proName = desc

                    // Each step reports 0–100 under its own hashCode. When the hashCode changes,
                    // the last progress of the step that ended is added to preProgress, so the bar
                    // keeps counting up across steps.
                    if (tmpHashCode == null) {
                        tmpHashCode = hashCode
                    }
                    if (tmpHashCode != hashCode) {
                        preProgress += lastProgress
                        tmpHashCode = hashCode
                    }

                    // The bar only moves forward. For example, with max 501, a step that ended at
                    // 100 and the next step at 40 give progress 140 and text 27%.
                    if (preProgress + progress >= findViewById<ProgressBar>(R.id.muxer_progress_bar).progress) {
                        findViewById<ProgressBar>(R.id.muxer_progress_bar).progress = preProgress + progress
                        val p = (findViewById<ProgressBar>(R.id.muxer_progress_bar).progress.toFloat() /
                                findViewById<ProgressBar>(R.id.muxer_progress_bar).max * 100).toInt()
                        // The text stops at 99% until composing finishes and setMuxComplete hides
                        // it.
                        findViewById<TextView>(R.id.muxer_progress_text).text =
                            "${if (p < 99) p else 99}%"

                        LogUtils.d(
                            TAG,
                            "合成进度----：虚拟：${p} hashCode:${hashCode} viewProgress:${findViewById<ProgressBar>(R.id.muxer_progress_bar).progress}  总进度：${findViewById<ProgressBar>(
                                R.id.muxer_progress_bar
                            ).max} $proName"
                        )
                    }
                    lastProgress = progress
                }

                override fun onError(msg: String) {
                    // Marks the server project with status 99, but only if saveProject has already
                    // given an id.
                    pushUpdateProject(99)
                    bizTypeAndObjectTypeReport(
                        BizTypeAndObjectType("speedApp_videoCompose_mux_error", "muxAction"),
                        MuxActionParams(msg)
                    )
                }

                override fun onPrepare(progressTimes: Int, progressName: String) {
                    findViewById<ProgressBar>(R.id.muxer_progress_bar).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.muxer_progress_text).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.video_mux_hint_text).visibility = View.VISIBLE
                    // Each step is worth 100 units: video entities that need conversion plus the
                    // muxer's own step count, plus 1. For example, 2 conversions and 3 steps give
                    // max 501.
                    findViewById<ProgressBar>(R.id.muxer_progress_bar).max =
                        (getVideoTotalSize(sCreateParts) + progressTimes) * 100
                    findViewById<ProgressBar>(R.id.muxer_progress_bar).max =
                        findViewById<ProgressBar>(R.id.muxer_progress_bar).max + 1
                    LogUtils.d(
                        TAG, "FFmpeg 合计执行个数为:" + findViewById<ProgressBar>(R.id.muxer_progress_bar).max / 100
                    )
                }
            }, getBgMusicBean())
        muxer.start()
        createVideoMuxer = muxer

        // Shows the first media entity's path as a provisional cover, with the referer added by
        // Utils.imgUrlAddReferer.
        val url = getFirstVideoCoverUrl(sCreateParts)
        if (url != null) {
            Glide.with(this as FragmentActivity).load(Utils.imgUrlAddReferer(url))
                .into(findViewById<ImageView>(R.id.video_edit_cover_image))
        }

        // Gives the long-click listener a lambda so that it reads proName's current value at the
        // moment of the click.
        findViewById<TextView>(R.id.video_mux_hint_text).setOnLongClickListener(MuxerHintLongClickListener(resId = { proName }))
    }

    /**
     * Defers the upload until the draft status check ends: onEvent saves the project and then runs
     * this continuation, so pushUpdateProject(5) can already use the new project id.
     */
    private fun doMuxerComplete(outputPath: String) {
        try {
            checkDraftPushStatus(mDraftId) {
                pushUpdateProject(5)
                setMuxComplete()
                prepareUpload(outputPath)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            pushUpdateProject(5)
            setMuxComplete()
            prepareUpload(outputPath)
            LogUtils.d(TAG, "CreateVideoMuxer onComplete：" + e.message)
        }

        // The complete report is sent right away, not after the deferred continuation runs.
        bizTypeAndObjectTypeReport(
            BizTypeAndObjectType("speedApp_videoCompose_mux_complete", "muxAction"),
            mReProduceParams ?: emptyMap<String, Any>()
        )
    }

    /**
     * Returns the path of the first entity in the first part that has any entities, or null when
     * there is none or reading them throws.
     */
    private fun getFirstVideoCoverUrl(createParts: List<CreatePart>): String? {
        try {
            var cover: MediaItemEntity? = null
            if (createParts.size > 0) {
                for (part in createParts) {
                    val iterator = part.mediaItemEntities.iterator()
                    if (iterator.hasNext()) {
                        cover = iterator.next()
                        LogUtils.d(TAG, "选择的 conver:" + cover)
                        break
                    }
                }
            }
            return cover?.path
        } catch (e: Throwable) {
            e.printStackTrace()
            Log.e(TAG, "getFirstVideoCoverUrl fail . ${e.cause?.message}")
        }
        return null
    }

    /**
     * Fire-and-forget status update tracked by the Rx manager; the codes used here are 5 on
     * completion and 99 on error.
     */
    private fun pushUpdateProject(status: Int) {
        if (mProjectId.isNotBlank()) {
            getRxManager().add(
                DraftService.getInstance()
                    .updateProject(mProjectId, status)
                    .subscribe(EmptyResponseSubscriber<Any>())
            )
        }
    }

    /**
     * Counts the video entities whose audio channel count or sample rate differs from the app
     * constants, or whose fps is not positive; each one adds a 100-unit conversion step to the
     * bar's max.
     */
    private fun getVideoTotalSize(sCreateParts: List<CreatePart>): Int {
        var totalSize = 0
        sCreateParts.forEach { part ->
            part.mediaItemEntities?.forEach { entity ->
                if (entity.isVideo) {
                    //音频采样率转换
                    if (VideoUitls.getChannelCount(entity.path) != Constants.AUDIO_CHANNLE_COUNT ||
                        VideoUitls.getSampleRate(entity.path) != Constants.AUDIO_SAMPLE_RATE
                        || VideoUitls.getVideoFps(entity.path) <= 0) {
                        totalSize++
                    }
                }
            }
        }
        return totalSize
    }

    private fun saveProject(callback: () -> Unit) {
        // Uses the cached draft JSON for mDraftId, or a default SDraftData JSON when the cache has
        // none or an empty entry.
        var sdraftData = LruSDataManager.get(mDraftId) ?: ""
        if (sdraftData.isEmpty()) {
            sdraftData = SDraftData().defaultSDataJson
        }
        getRxManager().add(
            DraftService.getInstance()
                .saveProject(null, mDraftId, null, null, sdraftData, mFromScene, sRhythmModel)
                .subscribe(object : BaseResponseSubscriber<String>() {
                    // The returned string is the server project id, and it is copied into the
                    // publish and re-produce params so later reports and the upload carry it.
                    override fun responseOnNext(t: String?) {
                        t?.let {
                            mProjectId = it
                            mVideoPublishParams?.projectId = it
                            mReProduceParams?.projectId = it
                        }
                    }

                    // The callback runs on completion and on error alike, so the upload goes on
                    // even when saving fails; onEvent clears the listener before invoking it, so
                    // it runs at most once.
                    override fun requestComplete() {
                        super.requestComplete()
                        callback()
                    }

                    override fun responseOnError(message: String?) {
                        super.responseOnError(message)
                        callback()
                    }
                })
        )
    }


    /**
     * Shows a waiting text, asks DraftHandleService to check the draft's upload status, and parks
     * complete until onEvent gets status 2 or 3.
     */
    private fun checkDraftPushStatus(draftId: String, complete: () -> Unit) {
        runOnUiThread {
            findViewById<TextView>(R.id.muxer_progress_text).setText("准备中,请等待...")
        }
        LogUtils.d(TAG, "准备中,请等待...")

        sendDraftToService(
            DispatchDraftHandleMessage(
                DraftHandleService.HandleType.CHECK_DRAFT_UPLOAD_STATUS,
                null,
                ExDraftData(draftId = draftId)
            )
        )
        mCheckDraftPushListener = complete
    }

    /**
     * Fits the cover to the screen width and caps its height at width/1.78. On a 1080 px screen
     * (cap 606), a 1080x1920 video gives h 1920 > 606, so w = 1080/1920*606 = 340 and h = 606.
     */
    private fun setCoverSize(videoWidth: Int, videoHeight: Int) {
        val maxWidth = App.get().screenWidth
        val maxHeight = (maxWidth / 1.78f).toInt()

        var w = maxWidth
        var h = (videoHeight.toFloat() / videoWidth * maxWidth).toInt()

        if(h > maxHeight){
            w = (videoWidth.toFloat() / videoHeight * maxHeight).toInt()
            h = maxHeight
        }

        // Changes the existing layout params in place instead of assigning a new object.
        val params = findViewById<ImageView>(R.id.video_edit_cover_image).layoutParams
        params.width = w
        params.height = h
    }

    /**
     * Returns the background music passed by launchActivityFromCreate, or null when the extra is
     * absent.
     */
    private fun getBgMusicBean(): BgMusicBean? {
        var bgMusicBean: BgMusicBean? = null
        if (intent != null && intent.getParcelableExtra<BgMusicBean>(Constants.BG_MUSIC_BEAN) != null) {
            bgMusicBean = intent.getParcelableExtra(Constants.BG_MUSIC_BEAN) as BgMusicBean
        }
        return bgMusicBean
    }


    /**
     * Status 1 only updates and hides the progress text. Status 2 (error) and status 3 (ready)
     * both save the project and then run the stored continuation once; other values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(status: DraftUploadStatusEvent) {
        when (status.status) {
            //正在准备
            1 -> {
                LogUtils.d(TAG, "正在准备中,请等待...")
                findViewById<TextView>(R.id.muxer_progress_text).setText("正在准备中,请等待...")
                findViewById<TextView>(R.id.muxer_progress_text).visibility = View.GONE
            }
            //错误
            2 -> {
                LogUtils.d(TAG, "出错了...")
                saveProject {
                    mCheckDraftPushListener?.also { mCheckDraftPushListener = null }?.invoke()
                }
            }
            //准备完毕
            3 -> {
                saveProject {
                    mCheckDraftPushListener?.also { mCheckDraftPushListener = null }?.invoke()
                }
            }

            else -> {
            }
        }
    }

    /**
     * Reads the file's metadata, grabs a cover frame, saves it as a JPEG and starts the background
     * upload. An empty path does nothing.
     */
    private fun prepareUpload(videoPath: String) {
        if (videoPath.isEmpty()) return

        // The compose cost is recorded only for composed videos; a picked local video has no
        // compose start time.
        if (needMuxVideo) {
            mVideoPublishParams?.composeCostTime = System.currentTimeMillis() - mVideoPublishParams!!.composeStartTime
        }
        mVideoPublishParams?.uploadStartTime = System.currentTimeMillis()

        findViewById<LinearLayout>(R.id.video_publish_bottom_container).visibility = View.VISIBLE
        if (AppConstants.isCommunity()) {
            bizTypeAndObjectTypeReport(BizTypeAndObjectType("publishButton", "buttonView"), null, "publishPage")
        }
        findViewById<TextView>(R.id.video_edit_cover_text).visibility = View.VISIBLE
        editCoverViewReport()

        val mmr = MediaMetadataRetriever()
        mmr.setDataSource(videoPath)
        val duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong()
        val fmmr = MediaMetadataRetriever()
        fmmr.setDataSource(videoPath)
        // The rotation, width and height metadata are parsed with Integer.parseInt, so the file
        // must have a video track that reports them.
        var rotation = Integer.parseInt(fmmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION))
        var videoWidth = Integer.parseInt(fmmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH))
        var videoHeight = Integer.parseInt(fmmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT))

        //上下旋转,去对调宽高
        if (rotation == 90 || rotation == 270) {
            val temp = videoWidth
            videoWidth = videoHeight
            videoHeight = temp
        }

        // Requires duration metadata; the !! throws when the file reports none.
        mLocalVideoItem = Item(0, "video/mp4", 0, videoWidth, videoHeight, duration!!, "")
        mLocalVideoItem?.uri = Uri.fromFile(File(videoPath))

        //自动抓取封面图作为视频封面

        val interval = (duration * 1000 / 10 / 2).also { Log.e("saveBitmap", "timeUs = $it") }

        // OPTION_CLOSEST_SYNC returns the nearest key frame to that time rather than the exact
        // frame.
        val bitmap = mmr.getFrameAtTime(
            interval, MediaMetadataRetriever.OPTION_CLOSEST_SYNC
        )

        if (bitmap != null) {
            //保存在本地
            FileUtils.saveBitmap(
                bitmap, File(FileUtils.getEditCoverDir(), Utils.getGUID() + ".jpg"),
                object : FileUtils.SaveListener {
                    override fun onSave(path: String?) {
                        // The upload starts only once the cover file is saved; until then
                        // mVideoUploadVideoInfo stays null and doSendAction's upload branch is not
                        // taken.
                        if (path.isNullOrEmpty()) return

                        // Composed videos had only a provisional cover, so the saved frame
                        // replaces it; a picked video already shows its own file.
                        if (needMuxVideo) {
                            setCoverImage(path)
                        }

                        val videoUploadVideoInfo = VideoUploadManager.createVideoUploadInfo(
                            videoPath,
                            duration,
                            mFromScene
                        )
                        videoUploadVideoInfo.videoCoverPath = path
                        videoUploadVideoInfo.videoWidth = videoWidth
                        videoUploadVideoInfo.videoHeight = videoHeight
                        // Copies the project id at this moment; on the compose path saveProject
                        // has already set it, while a picked local video never calls saveProject.
                        videoUploadVideoInfo.projectId = mProjectId
                        videoUploadVideoInfo.videoPublishParams = mVideoPublishParams
                        videoUploadVideoInfo.reProduceParams = mReProduceParams
                        //开始上传视频
                        VideoUploadManager.startUploadVideo(this@VideoPublishActivity, videoUploadVideoInfo)
                        this@VideoPublishActivity.mVideoUploadVideoInfo = videoUploadVideoInfo
                    }
                })
        } else {
            // Without a frame no upload info is created, so the user has to choose a cover before
            // anything can be published.
            ToastUtil.showToast("无法获取默认封面，请选择封面")
        }
    }


    /**
     * 隐藏软键盘
     */
    private fun hideKeyboard() {
        KeyBoardUtils.closeKeybord(findViewById<EditText>(R.id.video_edit_title_edit_text), this)
        KeyBoardUtils.closeKeybord(findViewById<EditText>(R.id.video_edit_info_edit_text), this)
    }


    /**
     * Composing asks to abandon; a new, not re-edited upload asks to cancel; every other case
     * leaves at once.
     */
    override fun onBackPressed() {
        hideKeyboard()
        if (needMuxVideo) {
            val dialog = CommonTipsDialog(this)
            dialog.setTitle("你确定要放弃发布视频吗？")
            dialog.setContent("放弃后要重新合成视频")
            dialog.setConfirm("确认"){
                // Setting canceled before cancelling the muxers makes any later create completion
                // be ignored; the draft status check is cancelled too, so no continuation runs
                // afterwards.
                canceled = true
                createVideoMuxer?.cancelMuxer()
                mCardPointMuxer?.cancel()

                sendDraftToService(
                    DispatchDraftHandleMessage(
                        DraftHandleService.HandleType.CANCEL_CHECK_DRAFT_UPLOAD_STATUS,
                        null,
                        ExDraftData(draftId = mDraftId)
                    )
                )
                bizTypeAndObjectTypeReport(BizTypeAndObjectType("speedApp_videoCompose_mux_cancel", "muxAction"))
                EventBus.getDefault().post(CreateVideoMuxerCancelEvent())
                super.onBackPressed()
            }
            dialog.setCancel("取消") {}
            dialog.show()
        } else if (mVideoUploadVideoInfo != null && !mUploadReEdit) {
            val dialog = CommonTipsDialog(this)
            dialog.setTitle("你确定要放弃视频上传吗？")
            dialog.setContent("放弃后将不会保存草稿")
            dialog.setConfirm("确认"){
                // The upload is cancelled by its uploadId, and no draft is kept.
                VideoUploadManager.cancelUpload(mVideoUploadVideoInfo?.uploadId)
                super.onBackPressed()
            }
            dialog.setCancel("取消") {}
            dialog.show()
        } else {
            super.onBackPressed()
        }
    }

    private fun setSaveVideoToAlbumIcon() {
        findViewById<ImageView>(R.id.video_edit_create_save_image).setImageResource(
            if (mSaveVideoToAlbum) R.mipmap.send_save_album_selected else R.mipmap.send_save_album_normal
        )
    }

    /**
     * Back finishes the create, upload-option and album screens still open, releases the media
     * selection, reports and then opens the draft list.
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.back -> {
                App.get().activities.forEach {
                    if (it is VideoCreateActivity || it is UploadVideoOptionsActivity || it is MatisseActivity) {
                        it.finish()
                    }
                }
                MediaSelectionSpec.release()
                if (AppConstants.isCommunity()) {
                    bizTypeAndObjectTypeReport(BizTypeAndObjectType("draftButton", "buttonClick"), null, "publishPage")
                } else {
                    bizTypeAndObjectTypeReport(
                        BizTypeAndObjectType("speedApp-saveProjectToDraftBox", "videoUploadProcess"),
                        mVideoUploadVideoInfo?.reProduceParams ?: emptyMap<String, Any>()
                    )
                }
                MyDraftListActivity.launchActivity(this, 2)
                finish()
            }

            R.id.video_edit_create_save_image -> {
                // The new value is saved at once so that the next launch's onCreate reads it.
                mSaveVideoToAlbum = !mSaveVideoToAlbum
                SPUtils.getInstance(Constants.SPTAG)
                    .put(Constants.SAVE_VIDEO_TO_PIC, mSaveVideoToAlbum)
                setSaveVideoToAlbumIcon()
            }

            R.id.upload_options_player_container -> {
                bizTypeAndObjectTypeReport(
                    BizTypeAndObjectType("speedApp_clickButton_uploadCoverButton", "buttonClick"),
                    mapOf("showTips" to CreateGuideHelper.isGuideShow(window.decorView)),
                    "speedApp-upload_videoPublish"
                )
                goCoverChoose()
            }
        }
    }

    /**
     * 封面选择
     */
    internal fun goCoverChoose() {
        hideKeyboard()
        findViewById<LinearLayout>(R.id.container).post {
            if (mLocalVideoItem != null) {
                ChooseCoverActivity.launchActivity(
                    this,
                    mLocalVideoItem!!,
                    mSelectedCoverPath,
                    mVideoUploadVideoInfo?.fromCreate
                )
            }

            if (mEditVideoBean != null) {
                val defaultCover = if(mSelectedCoverPath.isEmpty()){
                    mEditVideoBean?.coverImg?.coverImgPath ?: ""
                }else{
                    mSelectedCoverPath
                }
                ChooseCoverActivity.launchActivityFromVideoEdit(this, mEditVideoBean!!, defaultCover)
            }
        }
    }

    /**
     * 最终上传动作
     */
    private fun doSendAction() {
        if (mVideoUploadVideoInfo != null) {
            // Community builds require a non-blank title and a selected topic, and stop with a
            // toast if either is missing.
            if (AppConstants.isCommunity()) {
                hideKeyboard()

                val title = findViewById<EditText>(R.id.video_edit_title_edit_text).text.toString()
                if (title.isBlank()) {
                    ToastUtil.showToast("请输入标题")
                    return
                }
                val topicInfo = findViewById<TopicChooseView>(R.id.topic_choose_view).selectedTopic
                if (topicInfo == null) {
                    ToastUtil.showToast("请选择话题")
                    return
                }
            }
            mVideoUploadVideoInfo?.topicInfo = findViewById<TopicChooseView>(R.id.topic_choose_view).selectedTopic

            //记录最后一次所选的topicId
            findViewById<TopicChooseView>(R.id.topic_choose_view).selectedTopic?.let {
                PrefUtils.putInt(this, "last_send_topic_id", it.id)
            }


            bizTypeAndObjectTypeReport(
                "speedApp-upload_videoPublish",
                BizTypeAndObjectType("speedApp-videoPublishButton", "buttonClick")
            )
            mVideoUploadVideoInfo?.let {
                it.videoTitle = findViewById<EditText>(R.id.video_edit_title_edit_text).text.toString()
                it.videoInfo = findViewById<EditText>(R.id.video_edit_info_edit_text).text.toString()
                if (mSelectedCoverPath.isNotEmpty() && mSelectedCoverPath.isNotEmpty()) {
                    it.videoCoverPath = mSelectedCoverPath
                }
                VideoUploadManager.submitSendVideo(it, mUploadReEdit)
                if (AppConstants.isCommunity()) {
                    bizTypeAndObjectTypeReport(BizTypeAndObjectType("publishButton", "buttonClick"), null, "publishPage")
                } else {
                    bizTypeAndObjectTypeReport(
                        BizTypeAndObjectType("speedApp_videoCompose_videoPublish", "buttonClick"),
                        ReportExtParams(project_id = it.projectId)
                    )
                }
                // Both builds open their main screen as a new task with a tab index, 5 for
                // community and 3 otherwise, after the submission.
                if (AppConstants.isCommunity()) {
                    val mainIntent = Intent(this, CommunityMainActivity::class.java)
                    mainIntent.putExtra("backTab", 5)
                    mainIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(mainIntent)
                } else {
                    val mainIntent = Intent(this, MainActivity::class.java)
                    mainIntent.putExtra("backMainActivity", true)
                    mainIntent.putExtra("backTab", 3)
                    mainIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(mainIntent)
                }
                MediaSelectionSpec.release()
                MediaMaterialDownloader.release()
            }
        } else {//视频编辑
            mEditVideoBean?.let {
                // A chosen cover that exists as a local file has to be uploaded first, so a
                // loading dialog is shown and mCoverUploadCompleteToFinish is set before
                // uploadEditCover starts.
                if (mSelectedCoverPath.isNotEmpty() && File(
                        mSelectedCoverPath
                    ).exists()
                ) {
                    mCoverUploadCompleteToFinish = true
                    showLoadingDialog(true)
                    if (mCoverUploadOSSAsyncTask == null) {
                        uploadEditCover(mSelectedCoverPath)
                    }
                } else {
                    // With no new local cover file, the chosen path or the existing cover path is
                    // sent as it is, and the screen closes.
                    val path = if (mSelectedCoverPath.isEmpty()) {
                        mEditVideoBean?.coverImg?.coverImgPath
                    } else {
                        mSelectedCoverPath
                    }
                    VideoUploadManager.doUpdateVideo(
                        videoId = it.id,
                        videoWidth = it.realWidth,
                        videoHeight = it.realHeight,
                        title = findViewById<EditText>(R.id.video_edit_title_edit_text).text.toString(),
                        coverPath = path,
                        description = findViewById<EditText>(R.id.video_edit_info_edit_text).text.toString(),
                        status = it.viewStatus,
                        topicId = findViewById<TopicChooseView>(R.id.topic_choose_view).selectedTopic?.id,
                        videoBean = it
                    )
                    finish()
                }
            }
        }
    }

    /**
     * The edit texts become focusable only when tapped, and the keyboard is opened if it is not
     * already up.
     */
    private fun handleEditViewFocusable(edit: EditText) {
        edit.setOnClickListener {
            edit.isFocusable = true
            edit.isFocusableInTouchMode = true
            edit.requestFocus()

            val isShowKeyboard = KeyBoardUtils.isShowKeyboard(this, edit)
            if (!isShowKeyboard) {
                KeyBoardUtils.showKeyboard(this)
            }
        }
    }

    /**
     * Renders "length/max", for example "12/30", with the count in red only when it equals the
     * cap.
     */
    private fun setCurrentInputLengthText(editText: EditText, textView: TextView, maxLength: Int) {
        textView.setText(
            Html.fromHtml(
                "<font color='${if (editText.text.length == maxLength) "#EE0051" else "#3A3A3A"}'>${editText.text.length}" +
                        "</font>/${maxLength}"
            )
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Request code 1000 gives the chosen cover path. A result without the extra clears
     * mSelectedCoverPath but leaves the old image on screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                1000 -> {
                    if (data != null) {
                        mSelectedCoverPath = data.getStringExtra("selectedCoverPath") ?: ""
                        if (mSelectedCoverPath.isNotEmpty()) {
                            Glide.with(this as FragmentActivity)
                                .load(mSelectedCoverPath)
                                .into(findViewById<ImageView>(R.id.video_edit_cover_image))
                        }
                    }
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_video_publish
    }

    override fun keepScreenOn(): Boolean {
        return true
    }

    /**
     * Fetches an STS token with arguments 1 and 1; StsTokenSubscriber gets the VideoBean, this
     * activity and the file path to carry on the cover upload.
     */
    private fun uploadEditCover(selectedPath: String) {
        mEditVideoBean?.apply {
            getRxManager()
                .add(
                    RequestService.getInstance()
                        .getStsToken(1, 1)
                        .subscribe(
                            StsTokenSubscriber(
                                this,
                                this@VideoPublishActivity,
                                selectedPath
                            )
                        )
                )
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Sends the cover button view report again on each return to the screen.
     */
    override fun onNotFirstResume() {
        super.onNotFirstResume()
        editCoverViewReport()
    }

    /**
     * ClipCardPointMuxer errors are shown through ShowErrorRunnable on the main thread.
     */
    override fun onError(error: String) {
        runOnUiThread(ShowErrorRunnable(error))
    }

    override fun onStartMuxer() {
    }

    override fun onProgress(progress: Int) {
        runOnUiThread {
            // Treats 90 as full card-point progress: 45 becomes 50%, and 90 gives 100 while the
            // text stops at 99%.
            val p = (progress.toFloat() / 90 * 100).toInt()
            findViewById<ProgressBar>(R.id.muxer_progress_bar).progress = p
            findViewById<TextView>(R.id.muxer_progress_text).text =
                "${Math.min(p, 99)}%"
        }
    }

    /**
     * Sends the draft status check, then doMuxerComplete sends the same check again through
     * checkDraftPushStatus and parks the upload continuation.
     */
    override fun onComplete(outputPath: String) {
        sendDraftToService(
            DispatchDraftHandleMessage(
                DraftHandleService.HandleType.CHECK_DRAFT_UPLOAD_STATUS,
                null,
                ExDraftData(draftId = mDraftId)
            )
        )
        doMuxerComplete(outputPath)
    }

    /**
     * Counts long presses on the mux hint; three within one second of the first press show the
     * text that resId returns.
     */
    private class MuxerHintLongClickListener(
        private val resId: () -> String,
        private var clickTimes: Int = 0,
        private var clickTime: Long = 0
    ) : View.OnLongClickListener {

        override fun onLongClick(v: View?): Boolean {
            val currentTimeMillis = System.currentTimeMillis()
            if (clickTimes == 0) {
                clickTime = System.currentTimeMillis()
            }
            //如果时间间隔超过1s则重置
            if (currentTimeMillis - clickTime > 1000) {
                clickTime = System.currentTimeMillis()
                clickTimes = 0
            }
            clickTimes++
            if (clickTimes == 3) {//三次
                ToastUtil.showToast("当前资源ID --> ${resId()}")
                LogUtils.d("CreateVideoMuxer", "onLongClick res id --> ${resId()}")
                ToastUtil.showToast("当前资源ID --> ${resId()}")
                clickTimes = 0
            }
            // Returns false, so the long press is not marked as consumed.
            return false
        }
    }
}
