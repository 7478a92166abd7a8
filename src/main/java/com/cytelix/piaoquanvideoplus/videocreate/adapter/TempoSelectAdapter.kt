/*
 * Binds tempo option cards from TempoConfig items in three families, loop, fast/slow and jump,
 * each with a preset variant and a custom variant chosen by the numeric type. The label comes from
 * the type and customFast/customSlow, and the first row of the list carries the family name as a
 * prefix. Selection switches the card to the selected background with theme-coloured bold text;
 * unselected cards use plain text and fade when setSpeedTotalTime has stored a total below 6.
 */
package com.cytelix.piaoquanvideoplus.videocreate.adapter

import android.graphics.Typeface
import android.os.Build
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.musicvideoplus.view.TempoConfig
import com.cytelix.piaoquanvideoplus.videocreate.mvp.base.IBaseModelEntity

class TempoSelectAdapter(data: MutableList<IBaseModelEntity>) :
        BaseQuickAdapter<IBaseModelEntity, BaseViewHolder>(R.layout.adapter_tempo_select, data) {
    //总时长
    private var mTotalTime: Long? = null

    override fun convert(holder: BaseViewHolder, item: IBaseModelEntity) {
        if (item is TempoConfig) {
            // layoutPosition decides the prefix: only the item at position 0 gets a family name
            // before its multiplier.
            val curPos = holder.layoutPosition
            LogUtils.d("TempoSelectAdapter","curPos=$curPos ${data.size}")
            // A type value not listed in the three branches leaves both texts as the recycled view
            // last had them.
            when (item.type) {
                78643.0, 91750.0 -> {//循环
                    holder.setText(R.id.tempo_key_text, "")
                    holder.setGone(R.id.tempo_value_text, true)


                    if (item.type == 91750.0) {
                        holder.setText(R.id.tempo_key_text, "自定义")
                    } else {
                        // Preset loop labels use the integer part of customFast: 2.0 at position 0
                        // shows 循环2x, at position 3 shows 2x, and 2.5 also shows 2x.
                        holder.setText(R.id.tempo_key_text, (if (curPos == 0) "循环${item.customFast?.toInt()}x" else "${item.customFast?.toInt()}x"))
                    }
                }

                69905.0, 87381.0 -> {//快慢速
                    holder.setText(R.id.tempo_key_text, "")
                    // The fast/slow family is the only one that shows the second text.
                    holder.setGone(R.id.tempo_value_text, false)

                    if (item.type == 87381.0) {
                        holder.setText(R.id.tempo_key_text, "自定义")
                        holder.setText(R.id.tempo_value_text, "快慢速")
                    } else {
                        // Unlike the other families, these use the full Double values, so
                        // customFast 1.5 and customSlow 0.5 show 1.5x and 0.5x.
                        holder.setText(R.id.tempo_key_text, "${item.customFast}x")
                        holder.setText(R.id.tempo_value_text, "${item.customSlow}x")
                    }

                }

                83012.0, 74274.0 -> {//跳跃
                    holder.setText(R.id.tempo_key_text, "")
                    holder.setGone(R.id.tempo_value_text, true)

                    if (item.type == 74274.0) {
                        holder.setText(R.id.tempo_key_text, "自定义")
                    } else {
                        holder.setText(R.id.tempo_key_text, (if (curPos == 0) "跳跃${item.customFast?.toInt()}x" else "${item.customFast?.toInt()}x"))
                    }
                }
            }

            holder.getView<CardView>(R.id.cv_tempo_change).alpha = 1f
            if (item.itemStatus.select) {
                // The card background colour is set only on API 23 and above; on older devices it
                // is left unchanged whatever the selection.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.getView<CardView>(R.id.cv_tempo_change).setCardBackgroundColor(context.getColor(R.color.card_point_model_background_selected))
                }
                holder.setTextColorRes(R.id.tempo_key_text, R.color.card_point_theme_color)
                holder.setTextColorRes(R.id.tempo_value_text, R.color.card_point_theme_color)
                holder.getView<TextView>(R.id.tempo_key_text).typeface = Typeface.DEFAULT_BOLD
                holder.getView<TextView>(R.id.tempo_value_text).typeface = Typeface.DEFAULT_BOLD
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.getView<CardView>(R.id.cv_tempo_change).setCardBackgroundColor(context.resources.getColor(R.color.card_point_model_background))
                }
                holder.setTextColor(R.id.tempo_key_text, context.resources.getColor(R.color.card_point_speed_text))
                holder.setTextColor(R.id.tempo_value_text, context.resources.getColor(R.color.card_point_speed_text))
                holder.getView<TextView>(R.id.tempo_key_text).typeface = Typeface.DEFAULT
                holder.getView<TextView>(R.id.tempo_value_text).typeface = Typeface.DEFAULT

                // Unselected cards fade to 0.3 when the total time is below 6. Alpha is reset
                // to 1 above for every bind, so a recycled faded card does not stay faded.
                if (null != mTotalTime && mTotalTime!! < 6) {
                    holder.getView<CardView>(R.id.cv_tempo_change).alpha = 0.3f
                }
            }
        }
    }

    /**
     * 总时长判断
     */
    fun setSpeedTotalTime(totalTime: Long) {
        // Only stores the value; rows already bound keep their current alpha until they are bound
        // again, so a refresh is needed for the change to show.
        this.mTotalTime = totalTime
    }
}
