/*
 * Loads the home video list from the local cache or from the network, depending on connectivity,
 * and hands the result to a callback. The shared RxManager is reset at the start of every call.
 * When offline, it reads the current user's cached row and decodes it. When online, it subscribes
 * to the service and builds one header tag per item from its category. It then stores the whole
 * list as a new cache row before responding. A network error answers with an empty VideoEntity.
 */
package com.cytelix.piaoquanvideoplus.musicvideoplus.home.mvp.m

import com.blankj.utilcode.util.LogUtils
import com.cytelix.module.common.NetworkUtil
import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.module.http.http.RxManager
import com.cytelix.piaoquanvideoplus.App
import com.cytelix.piaoquanvideoplus.musicvideoplus.api.MusicVideoService
import com.cytelix.piaoquanvideoplus.musicvideoplus.db.VideoListsDataDao
import com.cytelix.piaoquanvideoplus.musicvideoplus.home.entity.HeaderMaker
import com.cytelix.piaoquanvideoplus.musicvideoplus.home.entity.VideoEntity
import com.cytelix.piaoquanvideoplus.musicvideoplus.home.entity.VideoItem
import com.cytelix.piaoquanvideoplus.musicvideoplus.home.entity.VideoListCache
import com.cytelix.piaoquanvideoplus.musicvideoplus.home.mvp.v.IMainContentContract
import com.cytelix.piaoquanvideoplus.videocreate.mvp.base.IBaseModelEntity

class MainModel : IMainContentContract.Model {
    var TAG = javaClass.simpleName
    override var mRxManager: RxManager = RxManager()
    override fun <T : IBaseModelEntity> getAllVideos(response: (T) -> Unit) {
        mRxManager.reset()
        if (!NetworkUtil.isConnected(App.get()!!)) {//无网
            val cache = VideoListsDataDao.queryVideoListByCurUserId()
            // When no cache row exists, the safe call gives null and that is what gets cast and
            // passed on. The cast is unchecked, so callers must expect T to be a VideoEntity.
            val entity = cache?.jsonToVideoEntity() as T
            response(entity)
            LogUtils.d(TAG, "getAllVideos--cache--->$entity")

        } else {
            mRxManager.add(MusicVideoService.getInstance().getAllVideos()
                    .subscribe(object : BaseResponseSubscriber<List<VideoItem>>() {
                        override fun responseOnNext(t: List<VideoItem>?) {
                            LogUtils.json(TAG, t)
                            if (t != null) {
                                // Maps each item, not each distinct category, so three items in
                                // two categories give three tags, one of them repeated.
                                val tags = t.map {
                                    HeaderMaker(it.categoryName, it.categoryEmoji, it.categoryId)
                                }
                                val entity = VideoEntity(tags, t)
                                // The new row takes its date, app version and uid from the
                                // constructor defaults.
                                val videoListCache = VideoListCache()
                                videoListCache.videoEntityToJson(entity)
                                VideoListsDataDao.insertVideoListData(videoListCache)
                                val queryVideoListByCurUserId = VideoListsDataDao.queryVideoListByCurUserId()
                                LogUtils.d(TAG, "queryVideoListByCurUserId=$queryVideoListByCurUserId")
                                LogUtils.d(TAG, "videoListCache=$videoListCache")
                                // The callback fires only after the cache write. A null body skips
                                // both the write and the callback.
                                response(entity as T)
                            }
                        }

                        override fun responseOnError(message: String?) {
                            super.responseOnError(message)
                            message?.let {
                                com.cytelix.core.utils.LogUtils.e(TAG, it)
                            }
                            // After the base handler has run, the caller still receives an empty
                            // VideoEntity, so every error answers the callback once.
                            response(VideoEntity() as T)
                        }
                    }
                    ))
        }
    }

}
