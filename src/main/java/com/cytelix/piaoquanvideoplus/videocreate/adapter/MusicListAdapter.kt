/*
 * Binds a list of music entries, each showing a name, a round cover and a set of status overlays
 * driven by the entry's itemStatus. setList, setNewInstance and each addData override pass items
 * through setItemType first, which stamps Music items with item type 0 so they map to the single
 * layout registered in init. convert then fills the row, and updateViewStatus, which is public so
 * callers can refresh one holder, decides which overlays are gone, the name colour and whether the
 * column animation runs for the IDLE, STOP, PREPARE and PLAYING states.
 */
package com.cytelix.piaoquanvideoplus.videocreate.adapter

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.bean.Music
import com.cytelix.piaoquanvideoplus.imageloader.GlideImageView
import com.cytelix.piaoquanvideoplus.musicvideoplus.view.CenterTextView
import com.cytelix.piaoquanvideoplus.util.adapter.BaseMultiItemExpandAdapter
import com.cytelix.piaoquanvideoplus.util.getDp
import com.cytelix.piaoquanvideoplus.videocreate.mvp.base.IBaseModelEntity
import com.cytelix.piaoquanvideoplus.videocreate.mvp.base.Status
import com.cytelix.piaoquanvideoplus.view.AudioColumnView

class MusicListAdapter(data: MutableList<IBaseModelEntity>) : BaseMultiItemExpandAdapter<IBaseModelEntity, BaseViewHolder>(data) {
    init {
        // Type 0 is the only layout registered here; entities that are not Music keep whatever
        // itemType they already carry.
        addItemType(0, R.layout.adapter_music_list)
    }

    override fun setList(list: MutableCollection<out IBaseModelEntity>?) {
        list?.forEach {
            // Stamping happens before the super call so the types are in place before the base
            // adapter stores and displays the list.
            setItemType(it)
        }
        super.setList(list)
    }


    private fun setItemType(it: IBaseModelEntity) {
        if (it is Music) {
            it.itemType = 0
        }
    }


    override fun setNewInstance(list: MutableList<IBaseModelEntity>?) {
        // A null list skips the stamping and is still handed on to super.setNewInstance.
        list?.forEach {
            setItemType(it)
        }
        super.setNewInstance(list)
    }

    override fun addData(newData: MutableCollection<out IBaseModelEntity>) {
        newData.forEach {
            setItemType(it)
        }
        super.addData(newData)
    }

    override fun addData(data: IBaseModelEntity) {
        setItemType(data)
        super.addData(data)
    }

    override fun addData(index: Int, data: IBaseModelEntity) {
        setItemType(data)
        super.addData(index, data)
    }

    override fun convert(holder: BaseViewHolder, item: IBaseModelEntity) {
        // Both checks are needed: the view type picks the layout and the type check guards the
        // Music fields, so any other pairing leaves the row unbound.
        if (holder.itemViewType == 0 && item is Music) {
            show(item, holder, item.musicName, item.coverUrl)
            setLayoutParams(holder)
        }
    }

    private fun setLayoutParams(holder: BaseViewHolder) {
        // The 15dp right margin is reapplied on every bind and only takes effect when the row's
        // layout params are RecyclerView.LayoutParams.
        if (holder.itemView.layoutParams is RecyclerView.LayoutParams) {
            (holder.itemView.layoutParams as RecyclerView.LayoutParams).apply {
                rightMargin = getDp(15)
            }.also {
                holder.itemView.layoutParams = it
            }
        }
    }

    private fun show(item: IBaseModelEntity, holder: BaseViewHolder, musicName: String?, iconUrl: String?, isLoading: Boolean = false) {
        holder.setText(R.id.music_name, musicName)
        updateViewStatus(holder, item)
        // A null or empty cover URL falls back to the default mipmap icon, so a recycled row does
        // not keep the previous song's cover.
        if (!iconUrl.isNullOrEmpty()) {
            holder.getView<GlideImageView>(R.id.music_icon).displayCircleImage(iconUrl)
        } else {
            holder.getView<GlideImageView>(R.id.music_icon).setImageDrawable(context.getDrawable(R.mipmap.music_icon_default))
        }
    }

    fun updateViewStatus(holder: BaseViewHolder, item: IBaseModelEntity) {
        // Each branch sets its overlays explicitly because holders are reused; a status matched by
        // none of these four branches changes nothing and keeps the previous bind's state.
        when (item.itemStatus.status) {
            Status.IDLE -> {
                holder.getView<CenterTextView>(R.id.music_name).setTextColor(if (item.itemStatus.select)
                    context.resources.getColor(R.color.card_point_theme_color)
                else context.resources.getColor(R.color.c959595))
                holder.setGone(R.id.select_next_bg,true)
                holder.setGone(R.id.cl_select_music_edit,true)
                holder.setGone(R.id.iv_stop,true)
                holder.getView<AudioColumnView>(R.id.music_play).apply {
                    isVisible = (false)
                    stop()
                }
                // In IDLE only selection decides the check overlays: selected shows both fl_gougou
                // and iv_gougou, unselected hides both.
                if (item.itemStatus.select) {
                    holder.setGone(R.id.fl_gougou,false)
                    holder.setGone(R.id.iv_gougou,false)
                }else{
                    holder.setGone(R.id.fl_gougou,true)
                    holder.setGone(R.id.iv_gougou,true)
                }
            }

            Status.STOP -> {
                holder.setGone(R.id.cl_select_music_edit,true)
                // Selected STOP shows the two check views and hides the stop icon and highlight
                // background; unselected STOP shows iv_stop, fl_gougou and select_next_bg instead
                // and leaves iv_gougou as it was.
                if (item.itemStatus.select) {
                    holder.setGone(R.id.iv_stop,true)
                    holder.setGone(R.id.select_next_bg,true)
                    holder.setGone(R.id.fl_gougou,false)
                    holder.setGone(R.id.iv_gougou,false)
                    holder.getView<CenterTextView>(R.id.music_name).setTextColor(context.resources.getColor(R.color.card_point_theme_color))
                }else {
                    holder.setGone(R.id.iv_stop,false)
                    holder.setGone(R.id.fl_gougou,false)
                    holder.setGone(R.id.select_next_bg,false)
                    holder.getView<CenterTextView>(R.id.music_name).setTextColor(context.resources.getColor(R.color.card_point_theme_color))
                }
                holder.getView<AudioColumnView>(R.id.music_play).apply {
                    isVisible = (false)
                    stop()
                }
            }

            // PREPARE shows the edit panel and fl_gougou but does not touch the music_play
            // animation.
            Status.PREPARE -> {
                holder.setGone(R.id.iv_stop,true)
                holder.setGone(R.id.select_next_bg,true)
                holder.setGone(R.id.cl_select_music_edit,false)
                holder.setGone(R.id.iv_gougou,true)
                holder.setGone(R.id.fl_gougou,false)
                holder.getView<CenterTextView>(R.id.music_name).setTextColor(context.resources.getColor(R.color.card_point_theme_color))

            }
            Status.PLAYING -> {
                holder.getView<CenterTextView>(R.id.music_name).setTextColor(context.resources.getColor(R.color.card_point_theme_color))
                holder.setGone(R.id.select_next_bg,false)
                holder.setGone(R.id.iv_stop,true)
                holder.setGone(R.id.cl_select_music_edit,true)
                holder.setGone(R.id.iv_gougou,true)
                // PLAYING is the only state that makes the column view visible and starts it; IDLE
                // and STOP hide and stop it.
                holder.getView<AudioColumnView>(R.id.music_play).apply {
                    isVisible = (true)
                    start()
                }
                holder.setGone(R.id.fl_gougou,false)
                holder.setGone(R.id.iv_gougou,true)
            }
            else -> {
            }
        }
    }
}
