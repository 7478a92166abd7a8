package com.cytelix.piaoquanvideoplus.push.jump

import android.content.Context

/** One flavour's push routing: where each push type leads; finish_ closes the landing page. */
interface JumpListener {
    fun isAppLaunched(): Boolean

    fun startMain(context: Context)

    fun doJump(type: Int, context: Context, targetIdStr: String?, pushExtParams: String, finish_: () -> Unit)
}
