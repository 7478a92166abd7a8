// Stand-in for mobile-ffmpeg Config (com.arthenica.mobileffmpeg): no native media library here; version texts say so.
package com.arthenica.mobileffmpeg;

public class Config {
    public static final int RETURN_CODE_SUCCESS = 0;

    public static String getFFmpegVersion() { return "stand-in"; }
    public static String getBuildDate() { return "stand-in"; }
}
