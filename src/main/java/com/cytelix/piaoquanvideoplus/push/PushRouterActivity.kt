package com.cytelix.piaoquanvideoplus.push

import android.app.Activity
import android.os.Bundle
import com.cytelix.piaoquanvideoplus.AppConstants
import com.cytelix.piaoquanvideoplus.push.jump.CommunityJumpImpl
import com.cytelix.piaoquanvideoplus.push.jump.PiaoquanJumpImpl

/**
 * Landing page of a push notification click: reads type, targetId and pushExtParams (intent extras, or query
 * parameters of the intent's data uri) and routes through the flavour's JumpListener, which finishes this page.
 */
class PushRouterActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val type = param("type")?.toIntOrNull() ?: 0
        val jump = if (AppConstants.isCommunity()) CommunityJumpImpl() else PiaoquanJumpImpl()
        jump.doJump(type, this, param("targetId"), param("pushExtParams") ?: "") { finish() }
    }

    @Suppress("DEPRECATION")
    private fun param(key: String): String? =
        intent.extras?.get(key)?.toString() ?: intent.data?.takeIf { it.isHierarchical }?.getQueryParameter(key)
}
