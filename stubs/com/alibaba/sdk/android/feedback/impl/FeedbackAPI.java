// Stand-in for Aliyun feedback FeedbackAPI (com.alibaba.sdk.android.feedback.impl): records the keys and extras;
// openFeedbackActivity opens the stand-in's plain feedback page (FeedbackActivity).
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.content.Intent;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

public class FeedbackAPI {
    static Application app;
    static String appKey;
    static JSONObject appExtInfo;
    static final Map<String, IPermissionRequestInterrupt> interrupts = new HashMap<>();

    public static void init(Application application, String key, String secret) {
        app = application;
        appKey = key;
    }

    public static void setAppExtInfo(JSONObject info) { appExtInfo = info; }
    /**
     * Here the interrupt is only stored and never called, whereas the real SDK calls it before a
     * permission request.
     */
    public static void setPermissionInterrupt(String action, IPermissionRequestInterrupt interrupt) { interrupts.put(action, interrupt); }

    public static void openFeedbackActivity() {
        app.startActivity(new Intent(app, FeedbackActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
