package com.cytelix.core.gles.drawer

import com.cytelix.core.utils.JsonParcelable
import com.cytelix.core.utils.jsonCreator

/** Settings of one video composition: the size of the output video. */
class CreateGlobalInfo(var outputWidth: Int = 720, var outputHeight: Int = 1280) : JsonParcelable() {
    companion object {
        @JvmField
        val CREATOR = jsonCreator<CreateGlobalInfo>()
    }
}
