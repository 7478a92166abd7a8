package com.cytelix.piaoquanvideoplus.database.model

import com.cytelix.piaoquanvideoplus.App
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.util.MidUtils
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * A feed video kept for the next launch, per device (mid) and category, with the recommendation
 * context it came with; preview is 1 once it has been shown.
 */
@DatabaseTable(tableName = "video_cache")
class VideoCacheModel {
    /**
     * The database assigns this on insert; 0 marks a model not yet saved.
     */
    @DatabaseField(generatedId = true)
    var id: Long = 0

    @DatabaseField(columnName = "mid")
    var mid: String = ""

    @DatabaseField(columnName = "video_id")
    var videoId: Long = 0

    @DatabaseField(columnName = "category_id")
    var categoryId: Int = 0

    @DatabaseField(columnName = "add_time")
    var addTime: Long = 0

    @DatabaseField(columnName = "preview")
    var preview: Int = 0

    @DatabaseField(columnName = "recommend_id")
    var recommendId: String = ""

    @DatabaseField(columnName = "recommend_log_vo")
    var recommendLogVO: String = ""

    @DatabaseField(columnName = "ab_info_data")
    var abInfoData: String = ""

    @DatabaseField(columnName = "page_source")
    var pageSource: String = ""

    /** Gives a freshly fetched video the recommendation context it was cached with. */
    fun syncToVideoBean(videoBean: VideoBean) {
        videoBean.pageCategoryId = categoryId
        videoBean.recommendId = recommendId
        videoBean.recommendLogVO = recommendLogVO
        videoBean.abInfoData = abInfoData
        // An empty cached page source keeps the bean's own belongPageSource instead of blanking
        // it.
        if (pageSource.isNotEmpty()) videoBean.belongPageSource = pageSource
    }

    companion object {
        /**
         * Shared by all instances in the process. Example: two calls in the same millisecond 1000
         * get 1000 and 1001, and a later call at clock 1000 gets 1002.
         */
        private var lastAddTime = 0L

        /** Add times are kept distinct so that "newest first" is an order even within a millisecond. */
        @Synchronized
        private fun nextAddTime() = maxOf(System.currentTimeMillis(), lastAddTime + 1).also { lastAddTime = it }

        fun from(videoBean: VideoBean) = VideoCacheModel().apply {
            // This device's unique id, so rows stored under another mid stay apart.
            mid = MidUtils.getUniqueID(App.get())
            videoId = videoBean.id
            categoryId = videoBean.pageCategoryId
            addTime = nextAddTime()
            recommendId = videoBean.recommendId
            recommendLogVO = videoBean.recommendLogVO
            abInfoData = videoBean.abInfoData
            pageSource = videoBean.belongPageSource
        }
    }
}
