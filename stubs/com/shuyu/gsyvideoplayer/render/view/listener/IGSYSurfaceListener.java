// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): told when the render surface shows a new frame.
package com.shuyu.gsyvideoplayer.render.view.listener;

import android.view.Surface;

public interface IGSYSurfaceListener {
    void onSurfaceUpdated(Surface surface);
}
