// Stand-in for Aliyun feedback FeedbackAPI (com.alibaba.sdk.android.feedback.impl): records the keys and extras; the feedback
// page is unavailable, so opening it only logs that.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.util.Log;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

public class FeedbackAPI {
    static String appKey;
    static JSONObject appExtInfo;
    static final Map<String, IPermissionRequestInterrupt> interrupts = new HashMap<>();

    public static void init(Application app, String key, String secret) { appKey = key; }
    public static void setAppExtInfo(JSONObject info) { appExtInfo = info; }
    public static void setPermissionInterrupt(String action, IPermissionRequestInterrupt interrupt) { interrupts.put(action, interrupt); }

    public static void openFeedbackActivity() {
        Log.w("FeedbackAPI", "feedback service unavailable (appKey=" + appKey + ", ext=" + appExtInfo + ")");
    }
}
