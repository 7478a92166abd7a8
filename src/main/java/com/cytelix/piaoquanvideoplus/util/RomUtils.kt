package com.cytelix.piaoquanvideoplus.util

import android.os.Build

/** Which vendor's system (and so which push channel) the device has. */
object RomUtils {
    /**
     * HONOR devices count as Huawei here; names match ignoring case.
     */
    @JvmStatic
    fun isHuaweiPushAvailable(): Boolean = Build.MANUFACTURER.equals("HUAWEI", true) || Build.MANUFACTURER.equals("HONOR", true)

    @JvmStatic
    fun isMiuiRom(): Boolean = Build.MANUFACTURER.equals("Xiaomi", true)
}
