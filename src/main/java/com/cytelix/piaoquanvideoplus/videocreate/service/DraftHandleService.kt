package com.cytelix.piaoquanvideoplus.videocreate.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.cytelix.piaoquanvideoplus.common.DraftUploadStatusEvent
import com.cytelix.piaoquanvideoplus.videocreate.CreatePart
import com.cytelix.piaoquanvideoplus.videocreate.draft.DraftBean
import com.cytelix.piaoquanvideoplus.videocreate.draft.DraftDataDao
import com.cytelix.piaoquanvideoplus.videocreate.draft.ExDraftData
import com.cytelix.piaoquanvideoplus.videocreate.draft.SDraftData
import com.cytelix.piaoquanvideoplus.videocreate.draft.core.queue.LruSDataManager
import org.greenrobot.eventbus.EventBus
import java.util.UUID
import java.util.concurrent.Executors

/** A request to the draft service: what to do, the project's parts (for saves) and the draft's data. */
class DispatchDraftHandleMessage(val type: DraftHandleService.HandleType, parts: List<CreatePart>? = null, val ex: ExDraftData? = null) {
    /**
     * A copy of the list, so later edits to the editor's list do not change a queued save; the
     * parts themselves are shared.
     */
    val createParts: MutableList<CreatePart> = parts?.toMutableList() ?: mutableListOf()
}

/**
 * Keeps creation drafts on the device. Requests run one after another on one background thread, so a
 * status check answers only after every save sent before it; the running service keeps the process
 * alive while they finish. The server holds a project only once it is published (DraftService.saveProject),
 * so UPLOAD and SAVE_LOCAL_CACHE both save the draft here. Answers are posted on EventBus.
 */
class DraftHandleService : Service() {
    enum class HandleType {
        UPLOAD, SAVE_LOCAL_CACHE, LOAD_DEFAULT_DRAFT, LOAD_DEFAULT_DRAFT_ERROR, LOAD_DEFAULT_BGM, UPDATE_GLOBAL_INFO,
        UPDATE_BGM, CHECK_DRAFT_UPLOAD_STATUS, CANCEL_CHECK_DRAFT_UPLOAD_STATUS
    }

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * Not restarted if the process is killed; queued requests live only in memory.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int) = START_NOT_STICKY

    companion object {
        /**
         * One thread gives the ordering: requests run exactly in dispatch order.
         */
        private val worker = Executors.newSingleThreadExecutor()
        /**
         * Touched only from handle() on the worker thread, so a plain HashSet is enough. It is
         * lost when the process ends.
         */
        private val failedDrafts = HashSet<String>()

        fun startService(context: Context) {
            context.startService(Intent(context, DraftHandleService::class.java))
        }

        fun stopService(context: Context) {
            context.stopService(Intent(context, DraftHandleService::class.java))
        }

        /**
         * Shares the request queue, so the block runs after every request dispatched before it.
         */
        fun runOnDraftThread(block: () -> Unit) = worker.execute(block)

        fun dispatch(msg: DispatchDraftHandleMessage) = worker.execute { handle(msg) }

        private fun handle(msg: DispatchDraftHandleMessage) {
            val ex = msg.ex ?: ExDraftData()
            val drafts = DraftDataDao.DraftLocalCacheImp
            when (msg.type) {
                HandleType.LOAD_DEFAULT_DRAFT -> {
                    // A new draft: a random UUID, versionCode 0 and the empty project document.
                    val draft = DraftBean(UUID.randomUUID().toString(), ex.title ?: "", 0, SDraftData().defaultSDataJson, System.currentTimeMillis())
                    // A failed insert is answered with LOAD_DEFAULT_DRAFT_ERROR and no id.
                    val saved = runCatching { drafts.saveDraft(draft) }.isSuccess
                    EventBus.getDefault().post(
                        if (saved) ExDraftData(HandleType.LOAD_DEFAULT_DRAFT, draft.draftId, draft.title, draft.versionCode)
                        else ExDraftData(HandleType.LOAD_DEFAULT_DRAFT_ERROR)
                    )
                }
                HandleType.UPLOAD, HandleType.SAVE_LOCAL_CACHE -> {
                    // A save without a draft id is dropped without any answer.
                    val draftId = ex.draftId?.takeIf { it.isNotEmpty() } ?: return
                    val json = SDraftData(msg.createParts, ex.bgmInfo, ex.createGlobalInfo).defaultSDataJson
                    // The cache is updated before the database write, so it holds the latest
                    // document even when the write fails.
                    LruSDataManager.put(draftId, json)
                    val saved = runCatching {
                        drafts.saveDraft(DraftBean(draftId, ex.title ?: "", ex.versionCode, json, System.currentTimeMillis()))
                    }.isSuccess
                    // A later successful save clears an earlier failure.
                    if (saved) failedDrafts -= draftId else failedDrafts += draftId
                }
                // 3: every earlier save of the draft is done; 2: its last save failed.
                HandleType.CHECK_DRAFT_UPLOAD_STATUS ->
                    EventBus.getDefault().post(DraftUploadStatusEvent(if (ex.draftId in failedDrafts) 2 else 3))
                // Checks are answered in turn, so there is nothing pending to cancel; the other types are editor events.
                else -> Unit
            }
        }
    }
}
