// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): the native engine is not present; only its log level is kept.
package com.shuyu.gsyvideoplayer.player;

public class IjkPlayerManager {
    private static int logLevel;

    public static void setLogLevel(int level) { logLevel = level; }
}
