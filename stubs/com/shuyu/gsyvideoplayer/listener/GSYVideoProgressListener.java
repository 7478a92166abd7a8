// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): periodic progress while playing (positions in ms).
package com.shuyu.gsyvideoplayer.listener;

public interface GSYVideoProgressListener {
    void onProgress(int progress, int secProgress, int currentPosition, int duration);
}
