package com.cytelix.piaoquanvideoplus.player.render

import com.shuyu.gsyvideoplayer.render.GSYRenderView

/** The grid players' render view: it fills its container edge to edge, which the base render view already does. */
class FullGSYRenderView : GSYRenderView()
