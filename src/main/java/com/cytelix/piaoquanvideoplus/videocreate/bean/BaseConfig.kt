package com.cytelix.piaoquanvideoplus.videocreate.bean

/** Front-end settings the server hands the app at start. */
class BaseConfig(val rhythmVideoTitles: List<String> = emptyList())
