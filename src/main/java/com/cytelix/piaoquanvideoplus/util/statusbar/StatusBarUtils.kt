package com.cytelix.piaoquanvideoplus.util.statusbar

/** Another name of the status-bar helper: the same object as StatusBarUtil. */
typealias StatusBarUtils = StatusBarUtil
