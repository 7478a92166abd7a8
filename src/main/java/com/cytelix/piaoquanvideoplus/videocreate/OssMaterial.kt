/*
 * Holds one media item from object storage so that it can be passed through Android Parcels.
 * writeToParcel and Creator.createFromParcel share one fixed field order. Each nullable number
 * travels as an int presence flag followed by its value, and each string goes as-is. The static
 * CREATOR field is what the Parcelable framework looks up to rebuild instances.
 */
package com.cytelix.piaoquanvideoplus.videocreate

import android.os.Parcel
import android.os.Parcelable

data class OssMaterial(
    val id: Long? = 0,
    val contentMd5: String? = "",
    val duration: Long? = 0,
    val fileExtension: String? = "",
    val frameNumber: Int? = 0,
    val height: Int? = 0,
    val width: Int? = 0,
    val materialId: Long? = 0,
    val materialSource: Int? = 0,
    val materialType: String? = "",
    val materialUrl: String? = "",
    val name: String? = ""
) : Parcelable {

    override fun toString(): String {
        return "OssMaterial(contentMd5='$contentMd5', duration=$duration, fileExtension='$fileExtension', " +
                "frameNumber=$frameNumber, height=$height, width=$width, materialId=$materialId, " +
                "materialSource=$materialSource, materialType='$materialType', materialUrl='$materialUrl', " +
                "name='$name')"
    }

    /**
     * No file descriptors or other special contents are flagged, so this returns 0.
     */
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // For id = 5 this writes 1 then 5L. For null it writes only 0, and createFromParcel reads
        // that 0 and skips readLong, giving null. Each nullable number below follows this pattern.
        if (id == null) {
            dest.writeInt(0)
        } else{
            dest.writeInt(1)
            dest.writeLong(id!!)
        }
        // Strings take no flag because Parcel.writeString can encode null itself.
        dest.writeString(contentMd5)
        if (duration == null) {
            dest.writeInt(0)
        } else{
            dest.writeInt(1)
            dest.writeLong(duration!!)
        }
        dest.writeString(fileExtension)
        if (frameNumber == null) {
            dest.writeInt(0)
        } else{
            dest.writeInt(1)
            dest.writeInt(frameNumber!!)
        }
        if (height == null) {
            dest.writeInt(0)
        } else{
            dest.writeInt(1)
            dest.writeInt(height!!)
        }
        if (width == null) {
            dest.writeInt(0)
        } else{
            dest.writeInt(1)
            dest.writeInt(width!!)
        }
        if (materialId == null) {
            dest.writeInt(0)
        } else{
            dest.writeInt(1)
            dest.writeLong(materialId!!)
        }
        if (materialSource == null) {
            dest.writeInt(0)
        } else{
            dest.writeInt(1)
            dest.writeInt(materialSource!!)
        }
        // This write order must match the constructor argument order read in createFromParcel
        // exactly, so a new field has to go in at the same spot on both sides.
        dest.writeString(materialType)
        dest.writeString(materialUrl)
        dest.writeString(name)
    }

    class Creator : Parcelable.Creator<OssMaterial> {
        // a leading 0 flag marks a null number
        override fun createFromParcel(source: Parcel): OssMaterial = OssMaterial(
            if (source.readInt() != 0) source.readLong() else null,
            source.readString(),
            if (source.readInt() != 0) source.readLong() else null,
            source.readString(),
            if (source.readInt() != 0) source.readInt() else null,
            if (source.readInt() != 0) source.readInt() else null,
            if (source.readInt() != 0) source.readInt() else null,
            if (source.readInt() != 0) source.readLong() else null,
            if (source.readInt() != 0) source.readInt() else null,
            source.readString(),
            source.readString(),
            source.readString()
        )

        /**
         * The framework calls this when reading arrays of this type, and every slot starts null.
         */
        override fun newArray(size: Int): Array<OssMaterial?> = arrayOfNulls(size)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a plain static field, which is how Android finds the
         * creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<OssMaterial> = Creator()
    }
}
