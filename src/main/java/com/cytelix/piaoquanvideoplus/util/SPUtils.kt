package com.cytelix.piaoquanvideoplus.util

/** Named preference files (getInstance(name).getBoolean / getInt / put): the utility library's class. */
typealias SPUtils = com.blankj.utilcode.util.SPUtils
