/*
 * Binds music rows for a load-more list: each row shows title, singer, cover, duration in seconds,
 * a favorite icon, a playing wave, and an editing area with a clip scroll line and a volume bar.
 * Full binds go through convert(holder, item), and partial refreshes go through the payload
 * convert, which re-applies the favorite icon, playing state, editor visibility and volume text.
 * Dragging the scroll line writes the clip start into the item as a BgMusicBean. It also forwards
 * a seek to the listener registered with setOnEditorMusicCallback, so the item beans carry the
 * editing state from one bind to the next.
 */
package com.cytelix.piaoquanvideoplus.videocreate.adapter

import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytelix.piaoquanvideoplus.App
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.bean.VideoChooseMusicBean
import com.cytelix.piaoquanvideoplus.imageloader.ImageLoader
import com.cytelix.piaoquanvideoplus.util.Utils
import com.cytelix.piaoquanvideoplus.util.adapter.BaseQuickExpandAdapter
import com.cytelix.piaoquanvideoplus.videocreate.bean.BgMusicBean
import com.cytelix.piaoquanvideoplus.videocreate.view.VoiceWaveView
import com.cytelix.piaoquanvideoplus.view.clipview.ScrollLine

class VideoChooseMusicListAdapter(layoutResId: Int, data: MutableList<VideoChooseMusicBean>) :
    BaseQuickExpandAdapter<VideoChooseMusicBean, BaseViewHolder>(layoutResId, data), LoadMoreModule {

    /**
     * Holds the single editor callback. It stays null until setOnEditorMusicCallback runs, and
     * seeks made before then are dropped.
     */
    private var onEditorMusicListener: OnEditorMusicListener? = null

    /**
     * Implemented by the host to react to clip-start seeks and volume changes.
     */
    interface OnEditorMusicListener {
        fun seekTo(progress: Int)
        fun changeVolume(volume: Float)
    }

    override fun convert(holder: BaseViewHolder, item: VideoChooseMusicBean) {
        data.indexOf(item)
        val waveView = holder.getView<VoiceWaveView>(R.id.music_audio_wave)
        val useBtn = holder.getView<Button>(R.id.music_use)
        // Sets the playing wave, the Use button and the row background before the text fields are
        // filled.
        configAudioWaveAndUse(holder, item, waveView, useBtn)
        holder.getView<TextView>(R.id.music_title).text = item.musicName
        holder.setText(R.id.music_user_name, item.musicSinger)
        val musicIcon = holder.getView<ImageView>(R.id.music_icon)
        ImageLoader.getInstance().displayImage(
            item.coverUrl,
            App.get().resources.getDrawable(R.mipmap.music_default_icon),
            musicIcon
        )
        // duration is stored in microseconds
        holder.getView<TextView>(R.id.music_duration).text =
            item.duration?.let { format(it.toDouble().toInt().toLong() / 1000000) }

        val musicFavorite = holder.getView<ImageView>(R.id.music_favorite)
        // The favorite icon is configured only when the view is found in the row.
        musicFavorite?.let {
            configFavoriteView(it, item)
        }
        // Wires the scroll line and the volume bar and restores their saved values from the item.
        handleEditView(holder,item)
    }

    private fun handleEditView(
        holder: BaseViewHolder,
        item: VideoChooseMusicBean
    ) {
        isVisibilityEditorView(holder,item)

        // Scroll-line progress is a percent of the track. With startClipTime 25 and duration
        // 180000000, msec is 45000000, the label shows format(45) and the listener receives 45000.
        holder.getView<ScrollLine>(R.id.scroll_line).addOnScrollProgressCallback(object : ScrollLine.OnScrollLineListener {
            override fun onStartProgress(startClipTime: Int) {
                val msec = (startClipTime.toFloat() / 100 * item.duration!!.toFloat()).toInt()
                // Marks the item as edited, so later binds restore its volume and start time
                // instead of the defaults.
                item.isEditMusic=true
                // musicPath and duration are forced non-null here, so a drag on a row missing
                // either one throws.
                item.bgMusicBean = BgMusicBean(item.musicPath!!,msec.toLong(),item.duration!!.toLong(),item.bgMusicVolume,item.coverUrl,item.musicId,originType = item.originType)
                holder.setText(R.id.tv_curduration, format(msec.toLong() / 1000000) + " / " + item.duration?.let { format(it.toDouble().toInt().toLong() / 1000000) })
                seekTo(msec / 1000)
            }

            override fun onUp() {

            }

        })
        showBgMusicVolume(item, holder)
        holder.getView<SeekBar>(R.id.vol_seekbar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
    }

    /**
     * Forwards to the editor listener and does nothing when none is set.
     */
    private fun seekTo(progress:Int) {
        onEditorMusicListener?.seekTo(progress)
    }


    /**
     * Fills the volume bar, its number and the position label from the item. Unedited rows get
     * volume 30 and start 0. Edited rows get bgMusicVolume scaled by 100 (0.3 shows 30) and the
     * saved clip start.
     */
    private fun showBgMusicVolume(item: VideoChooseMusicBean, holder: BaseViewHolder) {
        if (!item.isEditMusic){
            holder.getView<SeekBar>(R.id.vol_seekbar).progress = 30
            holder.getView<TextView>(R.id.tv_prg).text = ""+30
            holder.setText(R.id.tv_curduration, format(0) + " / " + item.duration?.let { format(it.toDouble().toInt().toLong() / 1000000) })
        }else{
            holder.getView<SeekBar>(R.id.vol_seekbar).progress = (item.bgMusicVolume * 100).toInt()
            holder.getView<TextView>(R.id.tv_prg).text = "" + (item.bgMusicVolume * 100).toInt()
            item.bgMusicBean?.let{
                holder.setText(R.id.tv_curduration, format(it.startTime/1000000) + " / " + item.duration?.let { duration -> format(duration.toDouble().toInt().toLong() / 1000000) })
                // Returning here skips the zero-start label below, which applies only when an
                // edited item has no saved clip.
                return
            }
            holder.setText(R.id.tv_curduration, format(0L) + " / " + item.duration?.let { format(it.toDouble().toInt().toLong() / 1000000) })
        }
    }

    /**
     * Payload path for partial refreshes. The favorite icon is reset only when the first payload
     * is PAYLOAD_MUSIC_FAVORITE, while playing state, editor visibility and volume are re-applied
     * on every such refresh.
     */
    override fun convert(helper: BaseViewHolder?, item: VideoChooseMusicBean?, position: Int, payloads: List<Any>?) {
        super.convert(helper, item, position, payloads)

        if (payloads?.get(0) == "PAYLOAD_MUSIC_FAVORITE") {
            val musicFavorite = helper?.getView<ImageView>(R.id.music_favorite)
            musicFavorite?.let {
                item?.let { item ->
                    configFavoriteView(it, item)
                }

            }
        }
        val musicWaveView = helper?.getView<VoiceWaveView>(R.id.music_audio_wave)
        val musicUseBtn = helper?.getView<Button>(R.id.music_use)
        // All three must be non-null, because the holder and item arrive nullable in this
        // override.
        if (item != null && musicWaveView != null && musicUseBtn != null) {
            configAudioWaveAndUse(helper, item, musicWaveView, musicUseBtn)
        }
        isVisibilityEditorView(helper, item)
        item?.let {
            helper?.let {
                showBgMusicVolume(item, helper)
            }
        }
    }

    private fun isVisibilityEditorView(
        helper: BaseViewHolder?,
        item: VideoChooseMusicBean?
    ) {
        helper?.getView<RelativeLayout>(R.id.rl_edit_music)?.let {
            if (item != null && item.isEditMusic) {
                it.visibility = View.GONE
                item.bgMusicBean
            } else {
                it.visibility = View.GONE
            }
        }
    }

    private fun configAudioWaveAndUse(
        holder: BaseViewHolder? = null,
        item: VideoChooseMusicBean,
        voiceWaveView: VoiceWaveView,
        musicUseBtn: Button
    ) {
        // Playing rows show the animated wave and one background color. Other rows hide the wave,
        // stop its animation and use the other color.
        when (item.isPlaying) {
            true -> {
                voiceWaveView.visibility = View.VISIBLE
                musicUseBtn.visibility = View.GONE
                // Bars are added only when the wave has none, so rebinding a recycled holder does
                // not stack duplicate bars.
                if (voiceWaveView.bodyWaveList.size == 0) {
                    voiceWaveView.addBody(10)
                    voiceWaveView.addBody(20)
                    voiceWaveView.addBody(40)
                    voiceWaveView.addBody(20)
                    voiceWaveView.addBody(10)
                }
                voiceWaveView.start()
                holder?.setBackgroundColor(R.id.bg_music_color, Color.parseColor("#212223"))
            }

            else -> {
                musicUseBtn.visibility = View.GONE
                voiceWaveView.visibility = View.GONE

                voiceWaveView.stop()
                holder?.setBackgroundColor(R.id.bg_music_color, Color.parseColor("#000000"))
            }

        }
    }

    private fun configFavoriteView(favoriteView: ImageView, videoChooseMusicBean: VideoChooseMusicBean) {
        // Only a status of 1 counts as favorited, and any other value shows the empty icon.
        if (videoChooseMusicBean.favoriteStatus == 1) {
            favoriteView.setImageResource(R.mipmap.create_voice_favorite_yes)
        } else {
            favoriteView.setImageResource(R.mipmap.create_voice_favorite_no)
        }
    }

    /**
     * Reads the backing list directly, so an out-of-range position throws
     * IndexOutOfBoundsException.
     */
    override fun getItem(position: Int): VideoChooseMusicBean {
        return data[position]
    }

    fun updateScrollLineProgress(progress:Int){

    }


    /**
     * Callers pass whole seconds after dividing microsecond durations by 1000000, so fractions of
     * a second are truncated.
     */
    fun format(time: Long): String {
        return Utils.formatSeconds(time)
    }


    /**
     * Replaces any previous listener, since only one is kept.
     */
    fun setOnEditorMusicCallback(listener: OnEditorMusicListener) {
        this.onEditorMusicListener = listener
    }


}
