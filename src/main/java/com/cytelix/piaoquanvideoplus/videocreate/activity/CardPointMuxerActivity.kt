package com.cytelix.piaoquanvideoplus.videocreate.activity

import android.content.Context
import com.cytelix.piaoquanvideoplus.activity.upload.VideoPublishActivity
import com.cytelix.piaoquanvideoplus.album.matisse.internal.entity.Item
import com.cytelix.piaoquanvideoplus.bean.RtythmMusicData
import com.cytelix.piaoquanvideoplus.util.ToastUtil
import com.cytelix.piaoquanvideoplus.videocreate.bean.MediaItemEntity
import com.cytelix.piaoquanvideoplus.videocreate.bean.VideoPublishParams
import com.cytelix.piaoquanvideoplus.videocreate.draft.DraftBean

/**
 * The beat-sync (card point) editor, reduced like VideoCreateActivity: it shows the picked media and hands
 * them to the publish screen's card-point muxer. The music is not fetched: that muxer is a stand-in.
 */
class CardPointMuxerActivity : VideoCreateActivity() {
    /** What the card-point muxer composes: the media cut to the beat points (ms) of the music clip. */
    class MuxerData(
        val draftProjectInfo: DraftBean,
        val albumMedias: List<MediaItemEntity>,
        val musicPath: String,
        val musicStartTime: Long,
        val musicEndTime: Long,
        val pointTimes: List<Long>,
        val editSource: String?
    )

    companion object {
        fun launchActivity(context: Context, items: List<Item>, music: RtythmMusicData?) {
            // Without music, rhythmMode is 2 and the projectId extra is null.
            context.startActivity(intent(context, 0, VideoPublishParams(VideoPublishParams.Entrance.ComposeVideo), 0, CardPointMuxerActivity::class.java)
                .putExtra("items", ArrayList(items)).putExtra("title", "卡点视频")
                .putExtra("rhythmMode", music?.rhythmMode ?: 2).putExtra("projectId", music?.projectId))
        }
    }

    override fun onNext() {
        // Parts in order, then each part's media in order.
        val media = parts.flatMap { it.mediaItemEntities }
        // With no media, a toast is shown and nothing is saved.
        if (media.isEmpty()) return ToastUtil.showToast("请先选择素材")
        // Saved before the publish screen opens, under the draftId it is handed.
        saveDraft()
        // Empty music path, zero start and end, and no beat points. editSource is "reCreate" when
        // a projectId came in, "create" otherwise.
        val data = MuxerData(DraftBean(draftId), media, "", 0, 0, emptyList(), if (intent.getStringExtra("projectId") == null) "create" else "reCreate")
        // Without publish params, a ComposeVideo entrance is used; rhythmMode falls back to 2 as
        // at launch.
        VideoPublishActivity.launchActivityForCardPoint(this, publishParams ?: VideoPublishParams(VideoPublishParams.Entrance.ComposeVideo),
            data, "speedApp-syncedUpMusic", rhythmMode = intent.getIntExtra("rhythmMode", 2))
    }
}
