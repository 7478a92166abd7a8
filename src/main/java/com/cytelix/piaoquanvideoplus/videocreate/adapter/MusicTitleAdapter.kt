/*
 * Shows a row of tag titles, colouring the selected tag with the theme colour and the rest grey.
 * The search icon is hidden on every bind and shown, with a 12dp start margin, only for the tag
 * whose name is "搜索"; every tag's title gets a 26dp right margin.
 */
package com.cytelix.piaoquanvideoplus.videocreate.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.bean.Tag
import com.cytelix.piaoquanvideoplus.util.getDp
import com.cytelix.piaoquanvideoplus.videocreate.mvp.base.IBaseModelEntity

class MusicTitleAdapter(data: MutableList<IBaseModelEntity>):BaseQuickAdapter<IBaseModelEntity, BaseViewHolder>(R.layout.adapter_music_title_adapter,data) {

    override fun convert(holder: BaseViewHolder, item: IBaseModelEntity) {
        // Hiding first resets recycled rows, since only the "搜索" tag turns the icon back on.
        holder.setGone(R.id.iv_music_serach,true)
        if(item is Tag){
            holder.setText(R.id.music_title,item.tagName)
            val editLeft = holder.getView<TextView>(R.id.music_title)
            val editRight = holder.getView<ImageView>(R.id.iv_music_serach)
            if(item.tagName == "搜索"){
                setLeftMarge(editRight, getDp(12))
                holder.setGone(R.id.iv_music_serach,false)
                setRightMarge(editLeft, getDp(26))
            }
            setRightMarge(editLeft, getDp(26))
            holder.setTextColorRes(R.id.music_title,if(item.itemStatus.select) R.color.card_point_theme_color else
                R.color.c959595)
        }
    }

   private fun setLeftMarge(text:View,value:Int){
        // Margins change only when the view sits in a LinearLayout; with other layout params the
        // call does nothing. Reassigning layoutParams makes the view apply the new margin.
        if(text.layoutParams is LinearLayout.LayoutParams){
            (text.layoutParams as LinearLayout.LayoutParams).apply {
                marginStart = value
            }.also {
                text.layoutParams = it
            }
        }
    }

    private fun setRightMarge(text:View,value:Int){
        if(text.layoutParams is LinearLayout.LayoutParams){
            (text.layoutParams as LinearLayout.LayoutParams).apply {
                rightMargin = value
            }.also {
                text.layoutParams = it
            }
        }
    }

}
