/*
 * Keeps a cache of video rows in an ORMLite table, grouped by category and by the value from
 * MidUtils.getUniqueID. Each function gets the VideoCacheModel DAO from AppDatabaseHelper, and all
 * but resetPreviewAndClear's update and clearCache filter on that mid. Inserts first delete
 * matching rows and then add new ones. Reads return the newest rows by add_time and set preview to
 * 1, so getBatchCachedVideos skips them later. resetPreviewAndClear sets preview back to 0 and
 * trims category 55 to its three newest rows. Every function catches any Exception and carries on,
 * and the reads then return null or an empty list.
 */
package com.cytelix.piaoquanvideoplus.database.dao

import android.util.Log
import com.j256.ormlite.dao.Dao
import com.cytelix.piaoquanvideoplus.App
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.database.AppDatabaseHelper
import com.cytelix.piaoquanvideoplus.database.model.VideoCacheModel
import com.cytelix.piaoquanvideoplus.util.MidUtils
import com.cytelix.piaoquanvideoplus.util.Utils

object VideoCacheDao {

    const val TAG = "VideoCacheDao"
    /**
     * Equals 86,400,000, which is one day when read as milliseconds.
     */
    const val MAX_CACHED_TIME = 60 * 60 * 24 * 1000
    // 插入
    fun insertVideoCache(videoBean: VideoBean, pageCategoryId: Int) {
        // Wraps the single bean in a list, so the same delete-then-insert logic runs for it.
        insertVideoCache(listOf(videoBean), pageCategoryId)
    }

    // 插入
    fun insertVideoCache(videoBeans: List<VideoBean>, pageCategoryId: Int = 0) {
        try {
            // Unchecked cast. The key type here is Int, while removeVideoCacheById asks for Long.
            val dao = AppDatabaseHelper.getHelper().getDao(VideoCacheModel::class.java) as Dao<VideoCacheModel, Int>
            // 先查询一遍，是否已经有这些视频
            val queryBuilder = dao.queryBuilder()
            queryBuilder.where()
                .eq("mid", MidUtils.getUniqueID(App.get()))

            // Loads every row for this mid and matches them in memory. A row is deleted only when
            // both its videoId and its categoryId match, so the same video cached under another
            // category stays.
            val all = queryBuilder.query()
            all.forEach{ videoCacheModel ->
                val findOne = videoBeans.firstOrNull{videoBean ->
                    videoBean.id == videoCacheModel.videoId && pageCategoryId == videoCacheModel.categoryId
                }
                // 找到一条已经存在的视频
                if (null != findOne) {
                    Log.e(TAG, "insertVideoCache 找到一条已经存在的视频${videoCacheModel.videoId}")
                    // Each match is deleted one row at a time, so re-inserting a video replaces
                    // its row and does not duplicate it.
                    dao.delete(videoCacheModel)
                }
            }

            // 倒序插入
            for(i in videoBeans.lastIndex downTo 0) {
                // Walking from the last index down means the list's first element is created last.
                // The reads sort on add_time descending.
                val videoBean = videoBeans.get(i)
                // This changes the caller's bean so that VideoCacheModel.from receives the
                // category.
                videoBean.pageCategoryId = pageCategoryId
                val cacheModel = VideoCacheModel.from(videoBean)

                dao.create(cacheModel)
                Log.e(TAG, "insertVideoCache 插入新的缓存视频${videoBean.id} , addTime = ${cacheModel.addTime} 分类id=${pageCategoryId}")
            }

        } catch (e:Exception) {

        }
    }

    // 删除单条曝光缓存
    fun removeVideoCache(videoBean: VideoBean) {
        removeVideoCache(listOf(videoBean))
    }

    // 删除多条曝光数据
    fun removeVideoCache(videoBeans: List<VideoBean>) {
        try {
            val dao = AppDatabaseHelper.getHelper().getDao(VideoCacheModel::class.java) as Dao<VideoCacheModel, Int>
            val deleteBuilder = dao.deleteBuilder()
            val where = deleteBuilder.where()
            where.eq("mid", MidUtils.getUniqueID(App.get()))
            where.and()
            // The ids are matched by one in() clause after the device-id and(). An empty list
            // deletes nothing.
            where.`in`("video_id", videoBeans.map { it.id })

            // delete() returns the number of rows removed, which is logged.
            val delete = deleteBuilder.delete()
            Log.e(TAG, "曝光${Utils.getVideoIds(videoBeans)}   删除${delete}")
        } catch (e: Exception ) {


        }
    }

    // 通过videoId删除
    private fun removeVideoCacheById(videoId: Long) {
        removeVideoCacheById(listOf(videoId))
    }

    // 删除多条曝光数据，通过videoId
    private fun removeVideoCacheById(videoIds: List<Long>) {
        try {
            // This returns early so an empty list never reaches the delete.
            if (videoIds.isEmpty()) {
                Log.e(TAG, "removeVideoCacheById count = ${videoIds.size} ")
                return
            }
            // Only called from removeOldCaches, and only with that function's collected ids.
            val dao = AppDatabaseHelper.getHelper().getDao(VideoCacheModel::class.java) as Dao<VideoCacheModel, Long>
            val deleteBuilder = dao.deleteBuilder()
            val where = deleteBuilder.where()
            where.eq("mid", MidUtils.getUniqueID(App.get()))
            where.and()
            where.`in`("video_id", videoIds)

            val delete = deleteBuilder.delete()
            Log.e(TAG, "removeVideoCacheById count = ${videoIds.size}  删除${delete}")
        } catch (e: Exception ) {


        }
    }

    // 查询，取过第一条就曝光了
    fun getSingleVideoCache(categoryId: Int) : VideoCacheModel? {
        var videoCacheModel: VideoCacheModel? = null
        try {
            val dao = AppDatabaseHelper.getHelper().getDao(VideoCacheModel::class.java) as Dao<VideoCacheModel, Int>
            val queryBuilder = dao.queryBuilder()
            val where = queryBuilder.where()
            where.eq("mid", MidUtils.getUniqueID(App.get()))
            where.and()
            where.eq("category_id", categoryId)
            // Descending order, so the most recent add_time comes first.
            queryBuilder.orderBy("add_time", false)
            // Returns null when no row matches, and then nothing is updated.
            val cacheModel = queryBuilder.queryForFirst()
            // 曝光
            if (null != cacheModel) {
                // This query has no preview filter, so a later call can return the same newest row
                // again.
                cacheModel.preview = 1
                dao.update(cacheModel)
            }
            // A null row is logged with addTime 0.
            Log.e(TAG, "getSingleVideoCache ${cacheModel?.videoId} , cached time = ${Utils.formatTime(cacheModel?.addTime?: 0L)} mid = ${MidUtils.getUniqueID(App.get())}")
            videoCacheModel = cacheModel
        } catch (e: Exception ) {


        }
        return videoCacheModel
    }

    // 查询，count可以指定
    fun getBatchCachedVideos(categoryId: Int = 0, count: Int = 10) : List<VideoCacheModel> {
        try {
            val dao = AppDatabaseHelper.getHelper().getDao(VideoCacheModel::class.java) as Dao<VideoCacheModel, Int>
            val queryBuilder = dao.queryBuilder()
            val where = queryBuilder.where()
            where.eq("mid", MidUtils.getUniqueID(App.get()))
            where.and()
            where.eq("category_id", categoryId)
            where.and()
            // 没有曝光的视频
            where.eq("preview", 0)
            // count caps the result. For example, count 10 with only 4 unpreviewed rows returns 4.
            queryBuilder.limit(count.toLong())
            queryBuilder.orderBy("add_time", false)
            val cacheModels = queryBuilder.query()
            // 曝光
            Log.e(TAG, "getBatchCachedVideos ${Utils.getVideoIdsFromCache(cacheModels)}")
            // Each row is updated on its own, so the next call's preview = 0 filter leaves them
            // out.
            cacheModels.forEach{ videoCacheModel ->
                videoCacheModel.preview = 1
                dao.update(videoCacheModel)
            }
            return cacheModels
        } catch (e: Exception ) {


        }
        // Reached only when an exception was caught above.
        return arrayListOf()

    }

    /**
     * Runs two steps in order: preview is reset across the table, then removeOldCaches(55) trims
     * that category.
     */
    fun resetPreviewAndClear() {
        try {
            val dao = AppDatabaseHelper.getHelper().getDao(VideoCacheModel::class.java) as Dao<VideoCacheModel, Int>
            val updateBuilder = dao.updateBuilder()
            // No where clause is built, so every row of every mid and category gets preview 0.
            updateBuilder.updateColumnValue("preview", 0)
            val updateCount = updateBuilder.update()
            Log.e(TAG, "resetPreview updateCount = $updateCount")


            // 移除旧的缓存
            removeOldCaches(55)
        } catch (e: Exception ) {


        }


    }

    private fun removeOldCaches(categoryId: Int) {
        try {
            val dao = AppDatabaseHelper.getHelper().getDao(VideoCacheModel::class.java) as Dao<VideoCacheModel, Int>
            val queryBuilder = dao.queryBuilder()
            val where = queryBuilder.where()
            where.eq("mid", MidUtils.getUniqueID(App.get()))
            where.and()
            where.eq("category_id", categoryId)
            // Newest first, so indices 0 to 2 are the rows that are kept.
            queryBuilder.orderBy("add_time", false)
            val cacheModels = queryBuilder.query()
            val needRemoveIds = ArrayList<Long>()
            Log.e(TAG, "当前缓存条数 = ${cacheModels.size}")
            // 只保留最新的3条
            for(i in 0..(cacheModels.size -1)) {
                val videoCacheModel = cacheModels.get(i)
                Log.e(TAG, "videoId = ${videoCacheModel.videoId} , addTime = ${videoCacheModel.addTime}")
                if (i >= 3) {
                    // Collects video ids rather than row ids. The delete then removes every row of
                    // this mid with those ids, in any category.
                    needRemoveIds.add(videoCacheModel.videoId)
                }
            }

            Log.e(TAG, "需要删除条数 = ${needRemoveIds.size}")
            // An empty list returns early inside, so no delete runs.
            removeVideoCacheById(needRemoveIds)

        } catch (e: Exception ) {


        }
    }

    /**
     * 清除截至当前时间的全部缓存
     */
    fun clearCache() {
        try {
            val dao = AppDatabaseHelper.getHelper().getDao(VideoCacheModel::class.java) as Dao<VideoCacheModel, Int>
            val deleteBuilder = dao.deleteBuilder()
            // between is inclusive and has no mid filter, so it removes every row with add_time
            // from 0 to now. Rows with a later or negative add_time remain.
            deleteBuilder.where().between("add_time", 0, System.currentTimeMillis())
            val deleteCount = deleteBuilder.delete()
            Log.e(TAG, "clearCache deleteCount = $deleteCount")
        }catch (e: Exception) {


        }
    }
}
