/*
 * Binds voice choices from TextSpeech items: a name, avatar, quality and favourite flags, a
 * selection mask and colour, and either a loading indicator or a playing waveform. Both indicators
 * are hidden and the wave stopped at the start of every bind, then at most one is shown, with
 * loading taking precedence over playing.
 */
package com.cytelix.piaoquanvideoplus.videocreate.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.imageloader.ImageLoader
import com.cytelix.piaoquanvideoplus.videocreate.TextSpeech
import com.cytelix.piaoquanvideoplus.videocreate.view.VoiceLoadingView
import com.cytelix.piaoquanvideoplus.videocreate.view.VoiceWaveView

class TextSpeechListAdapter(layoutResId: Int, data: MutableList<TextSpeech>)
    : BaseQuickAdapter<TextSpeech, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: TextSpeech) {
        // Favourite voices show their favoriteName; others show the name from voiceData.
        helper.setText(R.id.speech_name_text, if (item.isFavoriteVoice) item.favoriteName else item.voiceData.name)
        helper.setGone(R.id.voice_selected_mask_view, !item.selected)

        val color = if (item.selected) R.color.follow_red else R.color.c_e4e4e4
        helper.setTextColorRes(R.id.speech_name_text, color)


        helper.getView<VoiceWaveView>(R.id.music_play).apply {
            visibility = View.GONE
            stop()
        }

        val loadingView = helper.getView<VoiceLoadingView>(R.id.music_loading)
        loadingView.visibility = View.GONE

        // The high-quality badge is hidden when qualityFlag is 0 and shown for any other value.
        helper.setGone(R.id.high_flag_image, item.voiceData.qualityFlag == 0)

        ImageLoader.getInstance().displayImage(item.voiceData.avatarUrl, helper.getView<ImageView>(R.id.speech_avatar))

        if (item.loading) {
            loadingView.apply {
                visibility = View.VISIBLE
                startLoading()
            }
        } else if (item.playing) {
            helper.getView<VoiceWaveView>(R.id.music_play).apply {
                visibility = View.VISIBLE

                // Bars 10, 20, 40, 20, 10 are added only when the wave has none, so a reused view
                // keeps its existing five bars instead of gaining more.
                if (this.getBodyWaveList().size == 0) {
                    addBody(10)
                    addBody(20)
                    addBody(40)
                    addBody(20)
                    addBody(10)
                }
                start()
            }
        }

        helper.setGone(R.id.voice_favorite_image, !item.isFavoriteVoice)
    }
}
