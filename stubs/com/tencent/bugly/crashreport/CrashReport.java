// Stand-in for Bugly CrashReport (com.tencent.bugly.crashreport): keeps the strategy it is given; reports nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    private static UserStrategy strategy;

    /**
     * Ignores appId and debug here; Bugly itself starts catching crashes for that id.
     */
    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy userStrategy) {
        strategy = userStrategy;
    }

    public static class UserStrategy {
        String channel, version, packageName;
        public UserStrategy(Context context) { }
        public void setAppChannel(String channel) { this.channel = channel; }
        public void setAppVersion(String version) { this.version = version; }
        public void setAppPackageName(String packageName) { this.packageName = packageName; }
    }
}
