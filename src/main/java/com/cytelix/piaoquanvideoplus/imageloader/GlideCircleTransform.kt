package com.cytelix.piaoquanvideoplus.imageloader

import android.content.Context
import jp.wasabeef.glide.transformations.CropCircleTransformation

/** Crops a bitmap to a centred circle. */
class GlideCircleTransform(context: Context) : CropCircleTransformation(context)
