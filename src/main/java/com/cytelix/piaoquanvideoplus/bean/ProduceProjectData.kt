/*
 * Holds a project's re-creation metadata and passes it between Android components through a
 * Parcel. writeToParcel writes the ten constructor fields in declaration order, and
 * CREATOR.createFromParcel reads them back in that same order, so both sides must change together.
 * The nullable parentVideoId is written as a presence int, followed by the long only when it is
 * present.
 */
package com.cytelix.piaoquanvideoplus.bean

import android.os.Parcel
import android.os.Parcelable

data class ProduceProjectData @JvmOverloads constructor(
    /**
     * 是否可以二次创作
     */
    val canReproduce: Int = 0,

    /**
     * 草稿工程id
     */
    val projectId: String? = "",

    /**
     * 二次创作的作品数
     */
    val reProduceCount: Int = 0,

    /**
     * 是否是二次创作作品 0:不是 1:是
     */
    val reProduceVideoFlag: Int = 0,

    /**
     * 父作品id
     */
    val parentProjectId: String? = null,

    /**
     * 父作品在服务端的 videoId
     */
    val parentVideoId: Long? = null,

    /**
     * 原生作品id
     */
    val rootProjectId: String? = null,

    /**
     * 0 原音音乐， 非0 普通背景音乐id
     */
    val rhythmMusicFlag: Int = 0,

    /**
     * 节奏音乐名称
     */
    val rhythmMusicName: String? = "",

    /**
     * 二次创作发布的作品类型 0: 普通作品, 1: template工程转为作品发布, 2: beauty工程转为作品发布
     * 可修改，默认是2, 表示beauty工程
     */
    var rhythmMode: Int = 2
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProduceProjectData> = object : Parcelable.Creator<ProduceProjectData> {
            // The reads must mirror writeToParcel exactly, because a Parcel has no field names and
            // any change in order shifts every later value.
            override fun createFromParcel(parcel: Parcel): ProduceProjectData {
                return ProduceProjectData(
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) {
                        // A non-zero marker means a long follows. For 0 nothing follows, so the
                        // next read is rootProjectId.
                        parcel.readLong()
                    } else {
                        null
                    },
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<ProduceProjectData?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(canReproduce)
        parcel.writeString(projectId)
        parcel.writeInt(reProduceCount)
        parcel.writeInt(reProduceVideoFlag)
        parcel.writeString(parentProjectId)
        // A parentVideoId of 42 writes 1 and then 42. Null writes only 0.
        parentVideoId?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: let {
            parcel.writeInt(0)
        }
        parcel.writeString(rootProjectId)
        parcel.writeInt(rhythmMusicFlag)
        parcel.writeString(rhythmMusicName)
        // rhythmMode is a var, so whatever value it holds when parceled is what the receiver gets.
        parcel.writeInt(rhythmMode)
    }
}
