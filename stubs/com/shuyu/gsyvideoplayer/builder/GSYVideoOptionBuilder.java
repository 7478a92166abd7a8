// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): collects player options and applies them in build(player).
package com.shuyu.gsyvideoplayer.builder;

import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

public class GSYVideoOptionBuilder {
    private final Map<String, Consumer<GSYBaseVideoPlayer>> options = new LinkedHashMap<>(); // last setting of each wins
    private String url, videoTitle = "";
    private boolean setUpLazy, cacheWithPlay;

    private GSYVideoOptionBuilder add(String name, Consumer<GSYBaseVideoPlayer> option) { options.put(name, option); return this; }

    public GSYVideoOptionBuilder setUrl(String url) { this.url = url; return this; }
    public GSYVideoOptionBuilder setVideoTitle(String videoTitle) { this.videoTitle = videoTitle; return this; }
    public GSYVideoOptionBuilder setSetUpLazy(boolean setUpLazy) { this.setUpLazy = setUpLazy; return this; }
    public GSYVideoOptionBuilder setCacheWithPlay(boolean cacheWithPlay) { this.cacheWithPlay = cacheWithPlay; return this; }
    public GSYVideoOptionBuilder setPlayTag(String v) { return add("setPlayTag", p -> p.setPlayTag(v)); }
    public GSYVideoOptionBuilder setPlayPosition(int v) { return add("setPlayPosition", p -> p.setPlayPosition(v)); }
    public GSYVideoOptionBuilder setDismissControlTime(int v) { return add("setDismissControlTime", p -> p.setDismissControlTime(v)); }
    public GSYVideoOptionBuilder setIsTouchWiget(boolean v) { return add("setIsTouchWiget", p -> p.setIsTouchWiget(v)); }
    public GSYVideoOptionBuilder setIsTouchWigetFull(boolean v) { return add("setIsTouchWigetFull", p -> p.setIsTouchWigetFull(v)); }
    public GSYVideoOptionBuilder setRotateViewAuto(boolean v) { return add("setRotateViewAuto", p -> p.setRotateViewAuto(v)); }
    public GSYVideoOptionBuilder setLockLand(boolean v) { return add("setLockLand", p -> p.setLockLand(v)); }
    public GSYVideoOptionBuilder setShowFullAnimation(boolean v) { return add("setShowFullAnimation", p -> p.setShowFullAnimation(v)); }
    public GSYVideoOptionBuilder setAutoFullWithSize(boolean v) { return add("setAutoFullWithSize", p -> p.setAutoFullWithSize(v)); }
    public GSYVideoOptionBuilder setNeedLockFull(boolean v) { return add("setNeedLockFull", p -> p.setNeedLockFull(v)); }
    public GSYVideoOptionBuilder setShowPauseCover(boolean v) { return add("setShowPauseCover", p -> p.setShowPauseCover(v)); }
    public GSYVideoOptionBuilder setThumbPlay(boolean v) { return add("setThumbPlay", p -> p.setThumbPlay(v)); }
    public GSYVideoOptionBuilder setReleaseWhenLossAudio(boolean v) { return add("setReleaseWhenLossAudio", p -> p.setReleaseWhenLossAudio(v)); }
    public GSYVideoOptionBuilder setLooping(boolean v) { return add("setLooping", p -> p.setLooping(v)); }
    public GSYVideoOptionBuilder setStartAfterPrepared(boolean v) { return add("setStartAfterPrepared", p -> p.setStartAfterPrepared(v)); }
    public GSYVideoOptionBuilder setVideoAllCallBack(VideoAllCallBack v) { return add("setVideoAllCallBack", p -> p.setVideoAllCallBack(v)); }
    public GSYVideoOptionBuilder setGSYVideoProgressListener(GSYVideoProgressListener v) { return add("setGSYVideoProgressListener", p -> p.setGSYVideoProgressListener(v)); }

    /**
     * Only options that were set are applied, in the order each was first set, so the player keeps
     * its own values for the rest; the library's builder writes every option, giving unset ones
     * its defaults.
     */
    public void build(GSYBaseVideoPlayer player) {
        if (player == null) return;
        for (Consumer<GSYBaseVideoPlayer> option : options.values()) option.accept(player);
        // The cache path and the header map always go in as null, because this builder has no
        // setters for them, unlike the library's.
        if (setUpLazy) player.setUpLazy(url, cacheWithPlay, null, null, videoTitle);
        else player.setUp(url, cacheWithPlay, null, null, videoTitle);
    }
}
