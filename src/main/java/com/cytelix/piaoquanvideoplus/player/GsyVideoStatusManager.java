package com.cytelix.piaoquanvideoplus.player;

/** Process-wide fullscreen state of the video players (Java so Kotlin callers can use both setX() and property syntax). */
public class GsyVideoStatusManager {
    private static final GsyVideoStatusManager INSTANCE = new GsyVideoStatusManager();
    private boolean fullScreen, clickToFullScreen;

    public static GsyVideoStatusManager instance() { return INSTANCE; }

    /** True while a player shows its fullscreen copy. */
    public boolean isFullScreen() { return fullScreen; }
    public void setFullScreen(boolean fullScreen) { this.fullScreen = fullScreen; }

    /** True when fullscreen was entered by the fullscreen button rather than by rotating the device. */
    public boolean isClickToFullScreen() { return clickToFullScreen; }
    public void setClickToFullScreen(boolean clickToFullScreen) { this.clickToFullScreen = clickToFullScreen; }
}
