/*
 * Holds the arguments for a video fragment: its type code, a page index, and an optional related
 * video id and bean. It travels as a Parcelable, so the writer and the reader must handle fields
 * in the same order. Equality compares only type and pageIndex. The hash mixes type,
 * relatedVideoId and the bean's hash instead. An absent bean is marked by a leading 0 flag in the
 * parcel, and the bean's own creator reads it only when the flag is nonzero.
 */
package com.cytelix.piaoquanvideoplus.adapter

import android.os.Parcel
import android.os.Parcelable

import com.cytelix.piaoquanvideoplus.bean.VideoBean

data class VideoFragmentArg(
    val type: Int,
    var pageIndex: Int = 0,
    var relatedVideoId: Int = 0,
    var relatedVideoBean: VideoBean? = null
) : Parcelable {

    /**
     * Two args are equal when they are the same class and share type and pageIndex; relatedVideoId
     * and relatedVideoBean play no part in the result.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other == null || javaClass != other.javaClass) return false

        other as VideoFragmentArg

        return other.type == type && other.pageIndex == pageIndex
    }

    /**
     * Combines with multiplier 31, for example type 2, relatedVideoId 5 and no bean gives 31*2+5 =
     * 67, then 31*67+0 = 2077; pageIndex is not mixed in.
     */
    override fun hashCode(): Int {
        var result = type
        result = 31 * result + relatedVideoId
        result = 31 * result + (relatedVideoBean?.hashCode() ?: 0)
        return result
    }


    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "VideoFragmentArg(type=$type, pageIndex=$pageIndex, relatedVideoId=$relatedVideoId, relatedVideoBean=$relatedVideoBean)"
    }


    /**
     * Order here is type, pageIndex, relatedVideoId, presence flag, then the bean, and
     * createFromParcel reads back in exactly this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeInt(pageIndex)
        parcel.writeInt(relatedVideoId)
        if (relatedVideoBean != null) {
            parcel.writeInt(1)
            relatedVideoBean?.writeToParcel(parcel, 0)
        } else parcel.writeInt(0)

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VideoFragmentArg> = object : Parcelable.Creator<VideoFragmentArg> {
            override fun createFromParcel(source: Parcel): VideoFragmentArg? {
                val type = source.readInt()
                val pageIndex = source.readInt()
                val relatedVideoId = source.readInt()
                // A nonzero flag means writeToParcel wrote 1 and a bean follows, so only then is
                // the bean's creator asked to read the remaining bytes.
                val existRelatedVideo = source.readInt()
                return VideoFragmentArg(
                    type, pageIndex, relatedVideoId,
                    if (existRelatedVideo != 0) VideoBean.CREATOR.createFromParcel(source) else null
                )
            }

            override fun newArray(size: Int): Array<VideoFragmentArg?> {
                return arrayOfNulls(size)
            }

        }
    }
}
