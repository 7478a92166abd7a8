package com.cytelix.piaoquanvideoplus.common.video

// The getter spelling of Delete.kt's deleteRxManager, as one caller writes it.
@JvmName("deleteRxManagerOf")
fun getDeleteRxManager() = deleteRxManager
