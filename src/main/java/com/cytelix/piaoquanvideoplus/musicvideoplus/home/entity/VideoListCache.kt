/*
 * Stores one VideoEntity as a JSON string in a row of an ORMLite table. The defaults fill in the
 * creation date, the current app version code and the current user's uid, or 0 when there is no
 * user. A new instance is therefore ready to insert once videoEntityToJson has filled lists.
 * jsonToVideoEntity turns the row back into an entity, and the Parcelable methods write and read
 * the five fields in one fixed order.
 */
package com.cytelix.piaoquanvideoplus.musicvideoplus.home.entity

import android.os.Parcel
import android.os.Parcelable

import com.blankj.utilcode.util.AppUtils
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.cytelix.core.utils.LogUtils
import com.cytelix.piaoquanvideoplus.util.JsonUtil
import com.cytelix.piaoquanvideoplus.util.Utils
import com.cytelix.piaoquanvideoplus.util.getCurrentUser

/**
 * version, user and data together make up a unique combination, so one row per distinct JSON
 * payload for each user and app version.
 */
@DatabaseTable(tableName = "cardpoint_videolists")
data class VideoListCache(
        @DatabaseField(generatedId = true) var id: Long = 0,
        @DatabaseField(columnName = "createTime") var createTime: String? = Utils.getCurDate(),
        @DatabaseField(columnName = "version", uniqueCombo = true) var version: Int = AppUtils.getAppVersionCode(),
        @DatabaseField(columnName = "user", uniqueCombo = true) var uid: Long = getCurrentUser()?.uid
                ?: 0,
        @DatabaseField(columnName = "data", uniqueCombo = true) var lists: String = ""
) : Parcelable{
    /**
     * Reads the fields in exactly the order writeToParcel writes them: id, createTime, version,
     * uid, lists.
     */
    constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readLong(),
            parcel.readString()!!) {
    }
    /**
     * Never throws: any parse or logging error is caught and a default-constructed VideoEntity is
     * returned in its place.
     */
    fun jsonToVideoEntity(): VideoEntity {
        return try {
            val entity = JsonUtil.json2T(lists, VideoEntity::class.java)
            LogUtils.d("jsonToVideoEntity success=", entity.toString())
            entity

        } catch (t: Throwable) {
            LogUtils.d("jsonToVideoEntity onFailure=", t.message.toString())
            VideoEntity()
        }
    }

    /**
     * On failure the error is only logged and lists keeps whatever it held before.
     */
    fun videoEntityToJson(videoBean: VideoEntity) {
        try {
            lists = JsonUtil.t2Json2(videoBean)
            LogUtils.d("videoEntityToJson success=", lists.toString())

        } catch (t: Throwable) {
            LogUtils.d("videoEntityToJson onFailure=", t.message.toString())
        }
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(createTime)
        parcel.writeInt(version)
        parcel.writeLong(uid)
        parcel.writeString(lists)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VideoListCache> {
        override fun createFromParcel(parcel: Parcel): VideoListCache {
            return VideoListCache(parcel)
        }

        override fun newArray(size: Int): Array<VideoListCache?> {
            return arrayOfNulls(size)
        }
    }
}
