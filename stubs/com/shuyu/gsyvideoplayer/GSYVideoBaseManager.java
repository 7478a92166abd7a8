// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): the media manager. No engine is served here, so it plays a
// simulated clip on a clock of the main looper: prepare completes after PREPARE_DELAY ms, the position then follows
// SystemClock.uptimeMillis() (x speed) while started, a seek buffers for SEEK_DELAY ms (info 701 / 702), and after
// DURATION ms it auto-completes (or loops). An empty url or an unknown scheme reports onError(-10000, 0) instead, and so
// does an http(s) url that does not answer 2xx (asked on a thread when prepare starts, awaited when it completes).
// Robolectric tests move it by idling / advancing the main looper.
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;

public class GSYVideoBaseManager implements GSYVideoViewBridge {
    public static long PREPARE_DELAY = 300, SEEK_DELAY = 200, DURATION = 15000;
    public static final int MEDIA_INFO_BUFFERING_START = 701, MEDIA_INFO_BUFFERING_END = 702;
    private static final List<String> SCHEMES = Arrays.asList("http", "https", "file", "content", "android.resource", "rtmp", "rtsp");

    protected Context context;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    private GSYMediaPlayerListener listener, lastListener;
    private String playTag = "", url;
    private int playPosition = -22;
    private boolean needMute, looping, prepared, playing, seeking;
    private float speed = 1f;
    private long duration, position, startedAt;
    private List<VideoOptionModel> optionModelList;
    private final Runnable endRunnable = this::onEnd;

    public void initContext(Context context) { this.context = context.getApplicationContext(); }
    /**
     * Stored only: nothing in this stub reads it, while the library applies it to the player it
     * creates.
     */
    public void setNeedMute(boolean needMute) { this.needMute = needMute; }
    /**
     * Stored only; the library hands these options to its engine.
     */
    public void setOptionModelList(List<VideoOptionModel> list) { optionModelList = list; }

    @Override public GSYMediaPlayerListener listener() { return listener; }
    @Override public GSYMediaPlayerListener lastListener() { return lastListener; }
    @Override public void setListener(GSYMediaPlayerListener listener) { this.listener = listener; }
    @Override public void setLastListener(GSYMediaPlayerListener lastListener) { this.lastListener = lastListener; }
    @Override public String getPlayTag() { return playTag; }
    @Override public void setPlayTag(String playTag) { this.playTag = playTag; }
    @Override public int getPlayPosition() { return playPosition; }
    @Override public void setPlayPosition(int playPosition) { this.playPosition = playPosition; }

    /**
     * The headers, the cache flag, the cache path and the override extension are ignored here,
     * while the library uses them to set up its player and cache.
     */
    @Override
    public void prepare(String url, Map<String, String> mapHeadData, boolean loop, float speed, boolean cache, File cachePath, String overrideExtension) {
        releaseMediaPlayer();
        this.url = url;
        this.looping = loop;
        this.speed = speed > 0 ? speed : 1f;
        String scheme = TextUtils.isEmpty(url) ? "" : String.valueOf(Uri.parse(url).getScheme()).toLowerCase();
        FutureTask<Boolean> answers = new FutureTask<>(() -> SCHEMES.contains(scheme) && (!scheme.startsWith("http") || answers2xx(url)));
        new Thread(answers, "media-check").start();
        handler.postDelayed(() -> {
            boolean ok;
            try {
                ok = answers.get();
            } catch (Exception e) {
                ok = false;
            }
            if (!ok) {
                if (listener != null) listener.onError(-10000, 0);
                return;
            }
            prepared = true;
            duration = DURATION;
            if (listener != null) listener.onPrepared();
            if (listener != null) listener.onBufferingUpdate(100);
        }, PREPARE_DELAY);
    }

    /** Whether the media answers 2xx to a request for its first byte. */
    private static boolean answers2xx(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setConnectTimeout(5000);
            c.setReadTimeout(5000);
            c.setRequestProperty("Range", "bytes=0-0");
            return c.getResponseCode() / 100 == 2;
        } finally {
            c.disconnect();
        }
    }

    @Override
    public void releaseMediaPlayer() {
        // Drops every pending prepare, seek and end callback, so a released clip reports nothing
        // further; the library releases its engine instead.
        handler.removeCallbacksAndMessages(null);
        prepared = playing = seeking = false;
        position = duration = 0;
        url = null;
    }

    @Override
    public void start() {
        if (!prepared || playing) return;
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        if (!seeking) scheduleEnd();
    }

    @Override
    public void pause() {
        if (!playing) return;
        position = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(endRunnable);
    }

    @Override
    public void seekTo(long time) {
        if (!prepared) return;
        position = Math.max(0, Math.min(time, duration));
        startedAt = SystemClock.uptimeMillis();
        handler.removeCallbacks(endRunnable);
        seeking = true;
        handler.post(() -> { if (listener != null) listener.onInfo(MEDIA_INFO_BUFFERING_START, 0); });
        handler.postDelayed(() -> {
            seeking = false;
            startedAt = SystemClock.uptimeMillis();
            if (playing) scheduleEnd();
            if (listener != null) listener.onInfo(MEDIA_INFO_BUFFERING_END, 0);
            if (listener != null) listener.onSeekComplete();
        }, SEEK_DELAY);
    }

    @Override
    public long getCurrentPosition() {
        if (!playing || seeking) return position;
        // Example: position 4000, 1000 ms since startedAt and speed 2 give 6000, capped at the
        // duration; the library reads the position from its engine instead.
        return Math.min(duration, position + (long) ((SystemClock.uptimeMillis() - startedAt) * speed));
    }

    @Override public long getDuration() { return duration; }
    @Override public boolean isPlaying() { return playing; }

    private void scheduleEnd() {
        handler.removeCallbacks(endRunnable);
        // Example: duration 15000, position 5000 and speed 2 post the end after 5000 ms of
        // main-looper time.
        handler.postDelayed(endRunnable, Math.max(0, (long) ((duration - position) / speed)));
    }

    private void onEnd() {
        if (looping) {
            position = 0;
            startedAt = SystemClock.uptimeMillis();
            scheduleEnd();
            if (listener != null) listener.onBufferingUpdate(0);
            return;
        }
        position = duration;
        playing = false;
        if (listener != null) listener.onAutoCompletion();
    }
}
