package com.cytelix.piaoquanvideoplus.util.qmui

/** Another name of the status-bar helper: the same object as util.statusbar.StatusBarUtil. */
typealias StatusBarUtil = com.cytelix.piaoquanvideoplus.util.statusbar.StatusBarUtil
