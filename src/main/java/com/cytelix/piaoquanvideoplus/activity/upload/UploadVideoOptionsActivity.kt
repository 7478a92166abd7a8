/*
 * Lets the user decide what to do with a picked video: preview it, open the editor through one of
 * four create options or a plain create button, or go straight to publishing. Each choice reports
 * an analytics event before navigating. The screen registers with EventBus in onCreate and
 * unregisters in onDestroy, and in between it listens for a default-draft load event. If a draft
 * id arrives that way, goCreate reopens that draft instead of starting from the picked media.
 */
package com.cytelix.piaoquanvideoplus.activity.upload

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.adapter.UploadCreateOption
import com.cytelix.piaoquanvideoplus.adapter.UploadCreateOptionsAdapter
import com.cytelix.piaoquanvideoplus.album.matisse.internal.entity.Item
import com.cytelix.piaoquanvideoplus.album.matisse.internal.ui.widget.MediaGridInset
import com.cytelix.piaoquanvideoplus.album.matisse.internal.utils.PathUtils
import com.cytelix.piaoquanvideoplus.base.BaseActivity
import com.cytelix.piaoquanvideoplus.common.BizTypeAndObjectType
import com.cytelix.piaoquanvideoplus.common.bizTypeAndObjectTypeReport
import com.cytelix.piaoquanvideoplus.player.UploadOptionsVideoPlayer
import com.cytelix.piaoquanvideoplus.util.dp
import com.cytelix.piaoquanvideoplus.videocreate.activity.VideoCreateActivity
import com.cytelix.piaoquanvideoplus.videocreate.bean.VideoPublishParams
import com.cytelix.piaoquanvideoplus.videocreate.draft.DraftBean
import com.cytelix.piaoquanvideoplus.videocreate.draft.DraftDataDao
import com.cytelix.piaoquanvideoplus.videocreate.draft.ExDraftData
import com.cytelix.piaoquanvideoplus.videocreate.service.DraftHandleService
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import kotlinx.android.synthetic.main.activity_upload_video_options.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class UploadVideoOptionsActivity : BaseActivity() {
    /**
     * Read from the "selectedMediaItem" extra. While it is null, the preview is not set up and the
     * media-based launches do nothing.
     */
    private var mSelectedMedia: Item? = null
    /**
     * Set only by a LOAD_DEFAULT_DRAFT event. While it is null or blank, goCreate starts the
     * editor from the selected media.
     */
    private var mDraftId: String? = null
    /**
     * Title from the same draft event. It falls back to "" when the event carries none.
     */
    private var mDraftTitle = ""

    companion object {
        fun launchActivity(context: Context, videoItem: Item) {
            Intent(context, UploadVideoOptionsActivity::class.java).let {
                // The key here must match the one read in onCreate.
                it.putExtra("selectedMediaItem", videoItem)
                context.startActivity(it)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering here lets onLoadEvent receive draft events for as long as the activity
        // lives, until the unregister in onDestroy.
        EventBus.getDefault().register(this)
        mSelectedMedia = intent.getParcelableExtra("selectedMediaItem")
        prepareVideo()
        upload_options_create_list.setHasFixedSize(true)
        // The adapter gets every UploadCreateOption value in declaration order, so adding a value
        // adds a grid cell.
        val optionAdapter = UploadCreateOptionsAdapter(R.layout.layout_item_upload_create_options, UploadCreateOption.values().toMutableList())
        upload_options_create_list.layoutManager = GridLayoutManager(this, 2)
        // The first argument matches the two-column span of the GridLayoutManager above.
        upload_options_create_list.addItemDecoration(
            MediaGridInset(2, 10.dp, false)
        )
        upload_options_create_list.adapter = optionAdapter
        // Each option maps to an editor open type: AddMusic 4, AddSubtitle 5, AddVoice 6, AddVideo
        // 7. The plain create button uses 0.
        optionAdapter.setOnItemClickListener { _, _, position ->
            when (optionAdapter.getItem(position)) {
                UploadCreateOption.AddMusic -> {
                    bizTypeAndObjectTypeReport(
                        "speedApp-upload2Compose",
                        BizTypeAndObjectType(
                            "speedApp_clickButton_upload2Compose_addMusic",
                            "buttonClick"
                        )
                    )
                    goCreate(4, VideoPublishParams.Entrance.Upload2ComposeAddMusic)
                }
                UploadCreateOption.AddSubtitle -> {
                    bizTypeAndObjectTypeReport(
                        "speedApp-upload2Compose",
                        BizTypeAndObjectType(
                            "speedApp_clickButton_upload2Compose_addText",
                            "buttonClick"
                        )
                    )
                    goCreate(5, VideoPublishParams.Entrance.Upload2ComposeAddSubtitle)
                }
                UploadCreateOption.AddVoice -> {
                    bizTypeAndObjectTypeReport(
                        "speedApp-upload2Compose",
                        BizTypeAndObjectType(
                            "speedApp_clickButton_upload2Compose_addVoice",
                            "buttonClick"
                        )
                    )
                    goCreate(6, VideoPublishParams.Entrance.Upload2ComposeAddVoice)
                }
                UploadCreateOption.AddVideo -> {
                    bizTypeAndObjectTypeReport(
                        "speedApp-upload2Compose",
                        BizTypeAndObjectType(
                            "speedApp_clickButton_upload2Compose_addCompose",
                            "buttonClick"
                        )
                    )
                    goCreate(7, VideoPublishParams.Entrance.Upload2ComposeAddMedia)
                }
            }
        }
    }

    private fun prepareVideo() {
        mSelectedMedia?.let { mediaItem ->
            val url = "file:/" + PathUtils.getPath(this, mediaItem.uri)
            // Turns off touch gestures in normal and full-screen modes, playback caching and auto
            // rotation, and starts playing as soon as the video is prepared.
            GSYVideoOptionBuilder().apply {
                setUrl(url)
                setIsTouchWiget(false)
                setIsTouchWigetFull(false)
                setCacheWithPlay(false)
                setRotateViewAuto(false)
                setStartAfterPrepared(true)
            }.build(upload_options_player as UploadOptionsVideoPlayer?)

            // The cover image and duration come from the media item, not from the player.
            upload_options_player.setCover(mediaItem.contentUri)
            upload_options_player.setVideoDuration(mediaItem.duration)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from the editor or publish screen reports the
        // window view again.
        bizTypeAndObjectTypeReport(
            "speedApp-upload2Compose",
            BizTypeAndObjectType("speedApp_viewWindow_upload2Compose", "windowView")
        )
    }

    fun onClick(view: View) {
        // Only the create and publish button ids are handled; any other view id is ignored.
        when (view.id) {
            R.id.upload_video_go_create -> {
                bizTypeAndObjectTypeReport(
                    "speedApp-upload2Compose",
                    BizTypeAndObjectType(
                        "speedApp_clickButton_upload2Compose_processingVideo",
                        "buttonClick"
                    )
                )
                // Open type 0 with the plain Upload2Compose entrance.
                goCreate(0, VideoPublishParams.Entrance.Upload2Compose)
            }
            R.id.upload_video_go_publish -> {
                bizTypeAndObjectTypeReport(
                    "speedApp-upload2Compose",
                    BizTypeAndObjectType(
                        "speedApp_clickButton_upload2Compose_publish",
                        "buttonClick"
                    )
                )
                // Publishing skips the editor and needs the selected media; with none, the click
                // only reports the event.
                mSelectedMedia?.let {
                    VideoPublishActivity.launchActivityForUpload(
                        this@UploadVideoOptionsActivity,
                        it,
                        VideoPublishParams(VideoPublishParams.Entrance.Upload)
                    )
                }
            }
        }
    }

    // Without a loaded draft the editor starts from the selected media, otherwise the draft is reopened
    private fun goCreate(openType: Int, entrance: VideoPublishParams.Entrance) {
        // The else branch runs only when mDraftId is non-null and not blank, and the !! below
        // depends on that check.
        if (mDraftId.isNullOrBlank()) {
            mSelectedMedia?.let {
                // The entrance enum goes into VideoPublishParams, while the int open type is
                // passed as the named entrance argument.
                VideoCreateActivity.Companion.launchActivityFromUpload(
                    this@UploadVideoOptionsActivity,
                    VideoPublishParams(entrance),
                    it,
                    entrance = openType
                )
            }
        } else {
            // The draft may be missing from the local cache; its version code then falls back to
            // 0.
            val queryDraft: DraftBean? =
                DraftDataDao.DraftLocalCacheImp.queryDraftByMessageId(mDraftId)

            VideoCreateActivity.launchActivity(
                this@UploadVideoOptionsActivity,
                mDraftId!!,
                queryDraft?.versionCode ?: 0,
                false,
                mDraftTitle,
                videoPublishParams = VideoPublishParams(
                    entrance
                ),
                entrance = openType
            )
        }
    }

    /**
     * With no thread mode given, EventBus calls this on the thread that posted the event.
     */
    @Subscribe
    fun onLoadEvent(event: ExDraftData) {
        // Only LOAD_DEFAULT_DRAFT changes state; every other handle type is ignored.
        when (event.type) {
            DraftHandleService.HandleType.LOAD_DEFAULT_DRAFT -> {
                // A null draftId keeps any earlier id, but the title below is still overwritten,
                // with "" when null.
                event.draftId?.let {
                    Log.e(TAG, "save ret , draftId = $it")
                    mDraftId = it
                }
                mDraftTitle = event.title ?: ""
            }
            else -> {
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters after super.onDestroy, ending the registration made in onCreate.
        EventBus.getDefault().unregister(this)
    }

    override fun onPause() {
        super.onPause()
        // Pauses the preview whenever the screen leaves the foreground, including when the editor
        // or publish screen opens.
        upload_options_player.onVideoPause()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_upload_video_options
    }
}
