/*
 * Entry points to draft handling: messages and count queries run in turn on DraftHandleService's
 * single worker thread, and log items go to the page report.
 */
package com.cytelix.piaoquanvideoplus.videocreate.draft.core

import android.os.Handler
import android.os.Looper
import com.cytelix.piaoquanvideoplus.common.BizTypeAndObjectType
import com.cytelix.piaoquanvideoplus.common.bizTypeAndObjectTypeReport
import com.cytelix.piaoquanvideoplus.videocreate.draft.DraftDataDao
import com.cytelix.piaoquanvideoplus.videocreate.service.DispatchDraftHandleMessage
import com.cytelix.piaoquanvideoplus.videocreate.service.DraftHandleService

fun sendDraftToService(msg: DispatchDraftHandleMessage) = DraftHandleService.dispatch(msg)

/** Counts the drafts behind the queued draft work; callback runs on the main thread (0 when they cannot be read). */
fun getDraftCount(callback: (Int) -> Unit) = DraftHandleService.runOnDraftThread {
    // A failed read counts as 0 rather than throwing on the worker thread.
    val count = runCatching { DraftDataDao.DraftLocalCacheImp.countDrafts() }.getOrDefault(0)
    // Posted back to the main thread, since the worker is a background thread.
    Handler(Looper.getMainLooper()).post { callback(count) }
}

/**
 * The page source is passed first; objectType then businessType build the report type.
 */
fun pushDraftLog(item: PushItem) = bizTypeAndObjectTypeReport(item.pageSource, BizTypeAndObjectType(item.objectType, item.businessType))
