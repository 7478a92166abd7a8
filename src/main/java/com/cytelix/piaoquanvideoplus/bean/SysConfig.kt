package com.cytelix.piaoquanvideoplus.bean

/**
 * <pre>
 *     desc   : sysconfig的数据
 * </pre>
 */
data class SysConfig(val appPlayerProxyEnable: Int = 0,
                     val noticeText: String = "")
