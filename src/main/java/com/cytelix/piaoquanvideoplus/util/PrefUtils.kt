package com.cytelix.piaoquanvideoplus.util

/** The app's preferences helper under its old name: the same object as the common module's. */
typealias PrefUtils = com.cytelix.module.common.PrefUtils
