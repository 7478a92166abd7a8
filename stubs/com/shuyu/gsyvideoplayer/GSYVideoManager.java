// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): the shared media manager and its static page helpers.
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.shuyu.gsyvideoplayer.utils.CommonUtil;

public class GSYVideoManager extends GSYVideoBaseManager {
    public static final int FULLSCREEN_ID = R.id.full_id;
    private static GSYVideoManager videoManager;

    public static synchronized GSYVideoManager instance() {
        if (videoManager == null) videoManager = new GSYVideoManager();
        return videoManager;
    }

    public static boolean backFromWindowFull(Context context) {
        // A context with no activity, or an activity with no content view, gives false here; the
        // library reads the activity's content view without these checks.
        if (fullView(CommonUtil.scanForActivity(context)) == null) return false;
        CommonUtil.hideNavKey(context);
        if (instance().lastListener() != null) instance().lastListener().onBackFullscreen();
        return true;
    }

    public static boolean isFullState(Activity activity) { return fullView(activity) != null; }

    public static void releaseAllVideos() {
        if (instance().listener() != null) instance().listener().onCompletion();
        instance().releaseMediaPlayer();
    }

    public static void onPause() {
        if (instance().listener() != null) instance().listener().onVideoPause();
    }

    public static void onResume() {
        if (instance().listener() != null) instance().listener().onVideoResume();
    }

    private static View fullView(Activity activity) {
        if (activity == null) return null;
        ViewGroup vp = activity.findViewById(Window.ID_ANDROID_CONTENT);
        return vp == null ? null : vp.findViewById(FULLSCREEN_ID);
    }
}
