// Stand-in for UMeng MobclickAgent (com.umeng.analytics): custom events are logged locally, not sent.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    public static void onEvent(Context context, String eventId) { Log.d("MobclickAgent", "event " + eventId); }
}
