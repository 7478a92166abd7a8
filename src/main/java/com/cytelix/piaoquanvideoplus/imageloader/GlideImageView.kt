package com.cytelix.piaoquanvideoplus.imageloader

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** An ImageView that loads its own image. */
class GlideImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    fun displayCircleImage(url: String?) {
        ImageLoader.getInstance().displayCircleImage(url, this, 0)
    }
}
