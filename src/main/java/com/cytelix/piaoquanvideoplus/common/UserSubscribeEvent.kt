package com.cytelix.piaoquanvideoplus.common

//关注用户变更
data class UserSubscribeEvent(
        var targetUid: Long,//目标用户id
        val subscribeStatus: Int
)
