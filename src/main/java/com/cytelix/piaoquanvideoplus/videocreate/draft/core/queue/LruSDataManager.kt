package com.cytelix.piaoquanvideoplus.videocreate.draft.core.queue

import android.util.LruCache

/** The latest project documents (SDraftData JSON) of recently saved drafts, by draft id. */
object LruSDataManager {
    /**
     * Holds at most 20 documents; putting a 21st evicts the least recently used.
     */
    private val cache = LruCache<String, String>(20)

    fun get(draftId: String): String? = cache.get(draftId)

    fun put(draftId: String, sdataJson: String) {
        cache.put(draftId, sdataJson)
    }
}
