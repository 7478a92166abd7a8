// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): a player served by the shared GSYVideoManager.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

public abstract class GSYVideoPlayer extends GSYBaseVideoPlayer {
    public GSYVideoPlayer(Context context) { super(context); }
    public GSYVideoPlayer(Context context, Boolean fullFlag) { super(context, fullFlag); }
    public GSYVideoPlayer(Context context, AttributeSet attrs) { super(context, attrs); }

    @Override
    protected GSYVideoViewBridge getGSYVideoManager() {
        GSYVideoManager.instance().initContext(getContext().getApplicationContext());
        return GSYVideoManager.instance();
    }

    @Override
    protected void releaseVideos() { GSYVideoManager.releaseAllVideos(); }

    @Override
    protected int getFullId() { return GSYVideoManager.FULLSCREEN_ID; }

    public void release() {
        mSaveChangeViewTIme = 0;
        if (isCurrentMediaListener()) releaseVideos();
    }

    public boolean backFromFull(Context context) { return GSYVideoManager.backFromWindowFull(context); }
}
