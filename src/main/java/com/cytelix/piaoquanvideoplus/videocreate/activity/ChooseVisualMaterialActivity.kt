package com.cytelix.piaoquanvideoplus.videocreate.activity

import android.content.Context
import com.cytelix.piaoquanvideoplus.album.matisse.internal.entity.Item
import com.cytelix.piaoquanvideoplus.album.matisse.ui.MatisseActivity
import com.cytelix.piaoquanvideoplus.bean.RtythmMusicData

/** Picks the images and videos of a beat-sync (card point) video, optionally re-making a project's music, then opens its editor. */
class ChooseVisualMaterialActivity : MatisseActivity() {
    companion object {
        /**
         * Kept in the companion, not the intent; each launch overwrites it, with null too, and
         * nothing here clears it after use.
         */
        private var pendingMusic: RtythmMusicData? = null

        fun launchActivity(context: Context, data: RtythmMusicData? = null) {
            pendingMusic = data
            context.startActivity(intent(context, MODE_MEDIA, 20, 2, ChooseVisualMaterialActivity::class.java))
        }
    }

    override fun onConfirm(items: List<Item>) {
        // The picked items go on with the music kept at launch.
        CardPointMuxerActivity.launchActivity(this, items, pendingMusic)
    }
}
