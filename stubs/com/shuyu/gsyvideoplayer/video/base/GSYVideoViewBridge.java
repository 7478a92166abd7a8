// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): what a player asks of its media manager.
package com.shuyu.gsyvideoplayer.video.base;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;

import java.io.File;
import java.util.Map;

public interface GSYVideoViewBridge {
    GSYMediaPlayerListener listener();
    GSYMediaPlayerListener lastListener();
    void setListener(GSYMediaPlayerListener listener);
    void setLastListener(GSYMediaPlayerListener lastListener);
    String getPlayTag();
    void setPlayTag(String playTag);
    int getPlayPosition();
    void setPlayPosition(int playPosition);
    void prepare(String url, Map<String, String> mapHeadData, boolean loop, float speed, boolean cache, File cachePath, String overrideExtension);
    void releaseMediaPlayer();
    void start();
    void pause();
    void seekTo(long time);
    default void seekTo(int time) { seekTo((long) time); }
    long getCurrentPosition();
    long getDuration();
    boolean isPlaying();
}
