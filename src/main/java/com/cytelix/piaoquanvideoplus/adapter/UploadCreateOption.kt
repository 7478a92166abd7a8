package com.cytelix.piaoquanvideoplus.adapter

import androidx.annotation.DrawableRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytelix.piaoquanvideoplus.R

/** The editing choices offered after picking a video to upload. */
enum class UploadCreateOption(val title: String, @DrawableRes val icon: Int) {
    /**
     * Each entry pairs a title with a drawable resource.
     */
    AddMusic("加音乐", R.mipmap.music_icon_default),
    AddSubtitle("加字幕", R.mipmap.pic_font),
    AddVoice("加配音", R.mipmap.icon_volume),
    AddVideo("加素材", R.mipmap.pic_video)
}

/** Grid cells of the upload options screen: icon and title of each option. */
class UploadCreateOptionsAdapter(layoutResId: Int, data: MutableList<UploadCreateOption>) :
    BaseQuickAdapter<UploadCreateOption, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: UploadCreateOption) {
        // Both views are set on every bind, so a recycled cell never keeps another option's icon.
        holder.setImageResource(R.id.upload_create_option_icon, item.icon).setText(R.id.upload_create_option_title, item.title)
    }
}
