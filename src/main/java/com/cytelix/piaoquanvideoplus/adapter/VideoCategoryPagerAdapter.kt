/*
 * Declares two integer codes that tell main video fragments apart from recommend video fragments.
 */
package com.cytelix.piaoquanvideoplus.adapter

const val VIDEO_FRAGMENT_TYPE_MAIN = 1
const val VIDEO_FRAGMENT_TYPE_RECOMMEND = 2
