/*
 * Shows the project's media in a three-column grid and keeps the project as a draft. onCreate
 * calls loadProject, which fills parts from a stored draft's document and from the picked album
 * items. It then either keeps the draft's id or asks DraftHandleService for a new draft; that
 * answer arrives in onDraftEvent, which stores the id and saves at once. saveDraft bumps
 * versionCode and sends the parts with the first media's size. onNext saves, then opens the
 * publish screen.
 */
package com.cytelix.piaoquanvideoplus.videocreate.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytelix.core.gles.drawer.CreateGlobalInfo
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.activity.upload.VideoPublishActivity
import com.cytelix.piaoquanvideoplus.album.matisse.internal.entity.Item
import com.cytelix.piaoquanvideoplus.album.matisse.internal.ui.adapter.MediaGridAdapter
import com.cytelix.piaoquanvideoplus.album.matisse.internal.utils.PathUtils
import com.cytelix.piaoquanvideoplus.base.BaseActivity
import com.cytelix.piaoquanvideoplus.common.BizTypeAndObjectType
import com.cytelix.piaoquanvideoplus.common.bizTypeAndObjectTypeReport
import com.cytelix.piaoquanvideoplus.videocreate.CreatePart
import com.cytelix.piaoquanvideoplus.videocreate.bean.LocalMediaEntity
import com.cytelix.piaoquanvideoplus.videocreate.bean.VideoPublishParams
import com.cytelix.piaoquanvideoplus.videocreate.draft.DraftDataDao
import com.cytelix.piaoquanvideoplus.videocreate.draft.ExDraftData
import com.cytelix.piaoquanvideoplus.videocreate.draft.SDraftData
import com.cytelix.piaoquanvideoplus.videocreate.draft.core.sendDraftToService
import com.cytelix.piaoquanvideoplus.videocreate.service.DispatchDraftHandleMessage
import com.cytelix.piaoquanvideoplus.videocreate.service.DraftHandleService.HandleType
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The compose tool, reduced to what runs without the renderer: it holds the project's media (the picked
 * items, a saved draft, or a copy of one), keeps the project as a draft through DraftHandleService and hands
 * it to the publish screen, whose muxer composes it. The music, subtitle, voice and media editors that the
 * entrance modes 4-7 open need the renderer and are not offered here.
 */
open class VideoCreateActivity : BaseActivity() {
    companion object {
        fun launchActivity(context: Context, draftId: String, versionCode: Int, isCopy: Boolean, title: String,
                           videoPublishParams: VideoPublishParams? = null, entrance: Int = 0) {
            // The from extra is fixed to 0 here; the draft extras are added on top of the common
            // extras that intent() builds.
            context.startActivity(intent(context, 0, videoPublishParams, entrance)
                .putExtra("draftId", draftId).putExtra("versionCode", versionCode).putExtra("isCopy", isCopy).putExtra("title", title))
        }

        /**
         * With no draftId or items, loadProject finds nothing and asks the service for a fresh
         * draft.
         */
        fun launchActivity(context: Context, from: Int, videoPublishParams: VideoPublishParams? = null, entrance: Int = 0) {
            context.startActivity(intent(context, from, videoPublishParams, entrance))
        }

        /**
         * The single item becomes one part in loadProject, after its path is resolved.
         */
        fun launchActivityFromUpload(context: Context, videoPublishParams: VideoPublishParams, item: Item, entrance: Int = 0) {
            context.startActivity(intent(context, 0, videoPublishParams, entrance).putExtra("items", arrayListOf(item)))
        }

        /**
         * target lets subclass screens reuse the same extras.
         */
        fun intent(context: Context, from: Int, videoPublishParams: VideoPublishParams?, entrance: Int, target: Class<*> = VideoCreateActivity::class.java) =
            Intent(context, target).putExtra("from", from).putExtra("videoPublishParams", videoPublishParams).putExtra("entrance", entrance)
    }

    /**
     * Order: the draft's parts first, then one extra part holding all picked items.
     */
    protected val parts = mutableListOf<CreatePart>()
    /**
     * Stays empty until a draft is opened or onDraftEvent delivers a new id; saveDraft does
     * nothing while it is empty.
     */
    protected var draftId = ""
    protected var publishParams: VideoPublishParams? = null
    private var title = ""
    private var versionCode = 0

    override fun getLayoutId() = R.layout.activity_media_grid

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before loadProject dispatches LOAD_DEFAULT_DRAFT, so the service's answer
        // cannot be posted before this screen listens.
        EventBus.getDefault().register(this)
        publishParams = intent.getParcelableExtra("videoPublishParams")
        // Restarts the edit timer when this screen opens, replacing the time set when the params
        // were built.
        publishParams?.editStartTime = System.currentTimeMillis()
        title = intent.getStringExtra("title") ?: ""
        loadProject()
        // Flattened across parts in order: a draft part of 2 items plus a picked part of 1 gives 3
        // grid cells.
        val media = parts.flatMap { it.mediaItemEntities }
        findViewById<TextView>(R.id.media_top_title).text = title.ifEmpty { "视频创作" }
        findViewById<TextView>(R.id.media_top_confirm).text = "下一步"
        findViewById<View>(R.id.media_top_back).setOnClickListener { finish() }
        findViewById<View>(R.id.media_top_confirm).setOnClickListener { onNext() }
        findViewById<TextView>(R.id.media_empty).visibility = if (media.isEmpty()) View.VISIBLE else View.GONE
        findViewById<RecyclerView>(R.id.media_grid).let {
            it.layoutManager = GridLayoutManager(this, 3)
            it.adapter = MediaGridAdapter<LocalMediaEntity>({ m -> java.io.File(m.getPath()) }, { m -> m.duration }, { -1 }).apply { setNewInstance(media) }
        }
        // Page view report; from and entrance fall back to 0 when absent.
        bizTypeAndObjectTypeReport(BizTypeAndObjectType("speedApp-videoCompose", "pageView"),
            mapOf("from" to intent.getIntExtra("from", 0), "entrance" to intent.getIntExtra("entrance", 0)))
    }

    /** A draft that is not copied keeps its id; otherwise the service is asked for a new draft. */
    private fun loadProject() {
        // A missing draftId gives null here. A stored sdata that fails to parse yields an empty
        // SDraftData, so no parts are added.
        val draft = DraftDataDao.DraftLocalCacheImp.queryDraftByMessageId(intent.getStringExtra("draftId"))
        draft?.let { parts += SDraftData.fromJson(it.sdata).parts }
        // Items whose path resolves to an empty string are dropped; the rest keep their duration,
        // width and height.
        val items = intent.getParcelableArrayListExtra<Item>("items").orEmpty().mapNotNull { item ->
            PathUtils.getPath(this, item.uri).takeIf { it.isNotEmpty() }?.let { path ->
                LocalMediaEntity(path, item.mimeType).also { it.duration = item.duration; it.width = item.width; it.height = item.height }
            }
        }
        if (items.isNotEmpty()) parts += CreatePart(items.toMutableList())
        // A copy loads the draft's content but asks for a new id, so its saves never write over
        // the original draft.
        if (draft != null && !intent.getBooleanExtra("isCopy", false)) {
            draftId = draft.draftId
            // The versionCode extra wins; without it, the stored count is used.
            versionCode = intent.getIntExtra("versionCode", draft.versionCode)
        } else {
            // Asynchronous: draftId stays empty, and saves are skipped, until onDraftEvent runs.
            sendDraftToService(DispatchDraftHandleMessage(HandleType.LOAD_DEFAULT_DRAFT, null, ExDraftData(title = title)))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDraftEvent(event: ExDraftData) {
        // EventBus delivers every service answer to all subscribers, so answers are ignored once
        // an id is set. LOAD_DEFAULT_DRAFT_ERROR is ignored too, which leaves draftId empty.
        if (event.type == HandleType.LOAD_DEFAULT_DRAFT && draftId.isEmpty()) {
            draftId = event.draftId ?: ""
            versionCode = event.versionCode
            // Saves at once, so the new draft holds the loaded media rather than the empty project
            // the service wrote.
            saveDraft()
        }
    }

    protected fun globalInfo(): CreateGlobalInfo {
        // Uses the first media of the flattened list; with no media at all, a default
        // CreateGlobalInfo is returned.
        val size = parts.flatMap { it.mediaItemEntities }.firstOrNull()?.getSize() ?: return CreateGlobalInfo()
        return CreateGlobalInfo(size[0], size[1])
    }

    protected fun saveDraft() {
        // Returns before the bump, so versionCode moves only for saves that are actually sent.
        if (draftId.isEmpty()) return
        // Incremented before sending: a draft opened at version 4 saves as 5, then 6.
        versionCode++
        sendDraftToService(DispatchDraftHandleMessage(HandleType.UPLOAD, parts,
            ExDraftData(draftId = draftId, title = title, versionCode = versionCode, createGlobalInfo = globalInfo())))
    }

    protected open fun onNext() {
        // The save is queued on the draft thread before the publish screen opens; that screen gets
        // the same parts and draftId.
        saveDraft()
        VideoPublishActivity.launchActivityFromCreate(this, parts, globalInfo(), null, draftId, null, publishParams)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
