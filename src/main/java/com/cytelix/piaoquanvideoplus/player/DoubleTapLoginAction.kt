/*
 * A deferred action for a double tap on a player: when invoked it draws a heart where the finger
 * landed and favourites the video.
 */
package com.cytelix.piaoquanvideoplus.player

import android.app.Activity
import android.view.MotionEvent
import android.view.ViewGroup
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.common.favoriteVideo
import com.shuyu.gsyvideoplayer.utils.CommonUtil

internal class DoubleTapLoginAction(
    val item: VideoBean,
    val player: CommunityVideoPlayer,
    val event: MotionEvent
): () -> Unit {
    override fun invoke() {
        showHeartAndFavorite()
    }

    private fun showHeartAndFavorite() {
        val activity: Activity? = CommonUtil.scanForActivity(player.context)
        activity?.let {
            // No heart when the player's context yields no activity or the decor view is not a
            // ViewGroup; the favourite still runs.
            val decorView = activity.window.decorView as? ViewGroup
            decorView?.let { viewGroup ->
                addHeartView(
                    viewGroup, player.mContext, event.rawX, event.rawY,
                    R.mipmap.community_big_priase
                )
            }
        }
        favoriteVideo(player.context, item, false)
    }
}
