// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): the video size a render view measures against.
package com.shuyu.gsyvideoplayer.render.view.listener;

public interface MeasureFormVideoParamsListener {
    int getCurrentVideoWidth();
    int getCurrentVideoHeight();
}
