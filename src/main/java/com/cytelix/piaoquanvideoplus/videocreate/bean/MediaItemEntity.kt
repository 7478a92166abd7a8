/*
 * Defines the shared base for media picked for video creation: subclasses supply type flags and
 * file paths, and the base derives a play duration, real pixel size and an aspect-ratio check from
 * them. accept() fills a missing width and height from getSize(), which reads bitmap bounds plus
 * EXIF orientation for pictures, or MediaMetadataRetriever for video. getMediaDuration() sets
 * isShortestGif as a side effect, so that flag is only meaningful after it has run for a GIF.
 * Editing state such as trim range, volume, scale mode and transcoded path is stored on the object
 * for callers to fill.
 */
package com.cytelix.piaoquanvideoplus.videocreate.bean

import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cytelix.core.gles.OpenGLUtils
import com.cytelix.core.utils.ExifInterfaceCompat
import com.cytelix.core.utils.Rotation
import com.cytelix.piaoquanvideoplus.util.Utils
import com.cytelix.piaoquanvideoplus.videocreate.OssMaterial

import java.io.Serializable

abstract class MediaItemEntity : MultiItemEntity, Serializable {
    companion object {
        const val FIT_TYPE_AUTO = 1
        const val FIT_TYPE_RECYCLER = 2
        const val FIT_TYPE_END = 3
    }

    /**
     * 是否是图片
     */
    abstract fun isImage(): Boolean

    /**
     * 是否是视频
     */
    abstract fun isVideo(): Boolean
    val isVideo: Boolean @JvmName("isVideoProperty") get() = isVideo()

    /**
     * 是否是GIF图
     */
    abstract fun isGif(): Boolean
    fun isPicture() = isImage() || isGif()
    /**
     * 素材文件路径
     */
    abstract fun getPath(): String
    val path: String @JvmName("pathProperty") get() = getPath()

    /**
     * 素材封面路径
     */
    abstract fun getCoverPath(): String?


    var duration: Long = 0
    /**
     * startTime and endTime trim a video for getMediaDuration(); an endTime of 0 means the clip
     * runs to duration.
     */
    var startTime: Long = 0
    var endTime: Long = 0

    var height: Int = 0
    var width: Int = 0

    /**
     * 视频缩放模式
     */
    var scaleType: OpenGLUtils.ScaleType = OpenGLUtils.ScaleType.CENTER_INSIDE
    var fitType = FIT_TYPE_RECYCLER

    /**
     * 视频转码后的文件路径
     */
    var mAfterTranscodingPath: String? = null

    /**
     * 音量值 默认100
     */
    var volume = 100

    /**
     * 素材信息
     */
    var mMaterialInfo: OssMaterial? = null

    var converUri: String? = null

    /**
     * GIF 时长不足 200 毫秒时为 true
     */
    var isShortestGif = false

    fun setAfterTranscodingPath(path: String?) {
        this.mAfterTranscodingPath = path
    }

    fun getTypeDesc(): String {
        return when {
            isImage() -> "图片"
            isGif() -> "GIF"
            isVideo() -> "视频"
            else -> "素材"
        }
    }

    fun getReportDesc() = when {
        isImage() -> "image"
        isGif() -> "gif"
        isVideo() -> "video"
        else -> "other"
    }

    /**
     * 素材时长（毫秒）
     */
    fun getMediaDuration(videoIsCropDuration: Boolean = true, videoPoint: Boolean = false): Int {
        if (getPath().isBlank()) return 0
        var newDuration = 0
        when {
            // Pictures get a fixed length: 1000 ms when videoPoint is set, else 2000 ms.
            isImage() -> newDuration = if (videoPoint) 1000 else 2000
            isGif() -> Utils.getGifDuration(getPath()).let {
                if (it < 200) {
                    isShortestGif = true
                }
                // Short GIFs are padded to 200 ms (for example, 150 ms becomes 200 ms) unless
                // videoPoint forces 1000 ms.
                newDuration = if (videoPoint) 1000 else maxOf(it, 200)
            }
            isVideo() -> {
                // For example, duration 10000, startTime 2000 and endTime 0 give 8000; with
                // endTime 6000 the result is 4000.
                val tempDuration = if (videoIsCropDuration) {(if (endTime > 0) endTime else duration) - startTime} else duration
                newDuration = tempDuration.toInt()
            }
        }

        return newDuration
    }

    /** 获取尺寸， 横竖版处理*/
    fun getSize(): IntArray {
        val newSize = intArrayOf(100, 100)
        try {
            if (!isVideo()) {
                if (isImage() || isGif()) {
                    val opt = BitmapFactory.Options()
                    // Only the header is read, so outWidth and outHeight are filled without
                    // allocating pixels.
                    opt.inJustDecodeBounds = true
                    BitmapFactory.decodeFile(getPath(), opt)
                    val rotation = Rotation.fromInt(ExifInterfaceCompat.getExifOrientation(getPath()))
                    // A 90 or 270 degree rotation swaps the reported width and height so the size
                    // matches how the picture is shown.
                    if (rotation == Rotation.ROTATION_90 || rotation == Rotation.ROTATION_270) {
                        newSize[0] = opt.outHeight
                        newSize[1] = opt.outWidth
                    } else {
                        newSize[0] = opt.outWidth
                        newSize[1] = opt.outHeight
                    }
                }
            } else {
                val metadataRetriever = MediaMetadataRetriever()
                metadataRetriever.setDataSource(getPath())
                val videoWidth = Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH))
                val videoHeight = Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT))
                val rotation = Rotation.fromInt(Integer.parseInt(
                    metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION) ?: "0"
                ))
                if (rotation == Rotation.ROTATION_90 || rotation == Rotation.ROTATION_270) {
                    newSize[0] = videoHeight
                    newSize[1] = videoWidth
                } else {
                    newSize[0] = videoWidth
                    newSize[1] = videoHeight
                }
            }
            Log.e("getSize", "type = ${getTypeDesc()} , saved width = $width , height = $height , real width = ${newSize[0]} , height = ${newSize[1]} , localPath = ${getPath()}")
        } catch (ignored: Throwable) {
            return intArrayOf(100, 100)
        }
        return newSize
    }

    /**
     * 宽高比不在 0.4 ~ 4.2 之间时不接受该素材
     */
    fun accept(): Boolean {
        // Fills unknown dimensions once and caches them on the entity.
        if ((width == 0 || height == 0)) {
            getSize().let {
                width = it[0]
                height = it[1]
            }
        }
        // maxOf guards against a zero height; for example, 1920x1080 gives 1.78 and passes, while
        // 4000x900 gives 4.44 and is rejected.
        val edit = width.toFloat() / maxOf(1, height)
        if (edit > 4.2f || edit < 0.4f) {
            Handler(Looper.getMainLooper()).post { Log.w("accept", "unsupported aspect ratio") }
            return false
        }
        return true
    }

    abstract fun copy(): MediaItemEntity
}
