package com.cytelix.piaoquanvideoplus.album.matisse.internal.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytelix.piaoquanvideoplus.R

/**
 * Grid of media thumbnails. source gives what to load (uri or file), durationOf a video's length in ms (0 for images),
 * checkOf the pick number (1..n, 0 when not picked, -1 when the grid is not for picking).
 */
class MediaGridAdapter<T>(private val source: (T) -> Any, private val durationOf: (T) -> Long, private val checkOf: (T) -> Int) :
    BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_media_grid, null) {
    override fun convert(holder: BaseViewHolder, item: T) {
        Glide.with(context).load(source(item)).centerCrop().into(holder.getView<ImageView>(R.id.media_thumbnail))
        // Whole seconds, truncated: 59 999 ms shows 0:59 and 125 000 ms shows 2:05. Minutes do not
        // roll over into hours.
        val seconds = durationOf(item) / 1000
        holder.setText(R.id.media_duration, "%d:%02d".format(seconds / 60, seconds % 60))
        // Images (0 ms) and videos shorter than one second show no duration.
        holder.setGone(R.id.media_duration, seconds <= 0)
        val check = checkOf(item)
        // -1 hides the badge, 0 shows an empty unchecked badge, and 3 shows "3" on the theme
        // color.
        holder.getView<TextView>(R.id.media_check).apply {
            visibility = if (check < 0) View.GONE else View.VISIBLE
            text = if (check > 0) check.toString() else ""
            setBackgroundColor(ContextCompat.getColor(context, if (check > 0) R.color.theme_color else R.color.creation_unchecked))
        }
    }
}
