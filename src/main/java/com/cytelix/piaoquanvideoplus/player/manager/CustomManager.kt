package com.cytelix.piaoquanvideoplus.player.manager

import com.shuyu.gsyvideoplayer.GSYVideoBaseManager

/** A media manager per play tag, so several grid players can play side by side instead of sharing GSYVideoManager. */
class CustomManager : GSYVideoBaseManager() {
    companion object {
        private val managers = HashMap<String, CustomManager>()

        fun instance(): Map<String, CustomManager> = managers

        fun getCustomManager(key: String): CustomManager = managers.getOrPut(key) { CustomManager() }

        /** Tells the player under [key] it is done and releases that tag's clip. */
        fun releaseAllVideos(key: String) {
            val manager = managers[key] ?: return
            manager.listener()?.onCompletion()
            manager.releaseMediaPlayer()
        }
    }
}
