/*
 * Sets up the whole app process and keeps shared state for its activities. onCreate measures the
 * screen, creates session ids, records whether this is the first launch and registers the activity
 * lifecycle callbacks and routing. It calls thirdSDKInit only if the stored user-protocol
 * agreement flag is true; when the flag is false, none of those SDKs are set up in onCreate. The
 * lifecycle callbacks count started activities to detect moves between foreground and background,
 * and give subSessionId a fresh value on each return to the foreground. They also keep the
 * activities list and the weak current-activity reference that restartApp, getTopActivity and
 * getCurrentActivity read. Several getters hand out one-shot values and clear them as they are
 * read.
 */
package com.cytelix.piaoquanvideoplus;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.multidex.MultiDexApplication;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.arthenica.mobileffmpeg.Config;
import com.blankj.utilcode.util.CrashUtils;
import com.heytap.mcssdk.PushManager;
import com.cytelix.core.CoreLib;
import com.cytelix.core.utils.LogUtils;
import com.cytelix.module.common.MMKVUtil;
import com.cytelix.module.common.PackageUtil;
import com.cytelix.module.common.PrefUtils;
import com.cytelix.module.http.HttpModuleGlobal;
import com.cytelix.module.http.bean.ABTestData;
import com.cytelix.module.http.bean.HttpCommonParams;
import com.cytelix.module.http.http.BaseResponseSubscriber;
import com.cytelix.module.http.http.MidWaitHelperKt;
import com.cytelix.module.http.http.RxManager;
import com.cytelix.module.http.provider.HttpModuleProvider;
import com.cytelix.piaoquanvideoplus.activity.SplashActivity;
import com.cytelix.piaoquanvideoplus.activity.message.ShardNewsDetailsActivity;
import com.cytelix.piaoquanvideoplus.api.UserService;
import com.cytelix.piaoquanvideoplus.common.NetDispatchModule;
import com.cytelix.piaoquanvideoplus.common.upload.VideoUploadManager;
import com.cytelix.piaoquanvideoplus.imageloader.libin.com.images.loader.ImageLoader;
import com.cytelix.piaoquanvideoplus.push.BadgeKt;
import com.cytelix.piaoquanvideoplus.push.PushConstantKt;
import com.cytelix.piaoquanvideoplus.push.PushRouterActivity;
import com.cytelix.piaoquanvideoplus.push.oppo.PushCallBackAdapter;
import com.cytelix.piaoquanvideoplus.util.ChannelUtil;
import com.cytelix.piaoquanvideoplus.util.FileUtils;
import com.cytelix.piaoquanvideoplus.util.LoginUtilKt;
import com.cytelix.piaoquanvideoplus.util.MidUtils;
import com.cytelix.piaoquanvideoplus.util.RomUtils;
import com.cytelix.piaoquanvideoplus.util.ThreadUtils;
import com.cytelix.piaoquanvideoplus.util.Utils;
import com.cytelix.piaoquanvideoplus.util.adapter.ActivityLifecycleCallbacksAdapter;
import com.cytelix.piaoquanvideoplus.util.adapter.FragmentLifecycle;
import com.cytelix.piaoquanvideoplus.util.statusbar.StatusBarUtil;
import com.cytelix.piaoquanvideoplus.videocreate.bean.BaseConfig;
import com.cytelix.piaoquanvideoplus.videocreate.service.DraftHandleService;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function0;

import xcrash.XCrash;

public class App extends MultiDexApplication {


    public static Map<String, ABTestData> sAbInfoDataMap = new HashMap<>();
    public static boolean enablePlayerProxy = false;
    private String TAG = getClass().getSimpleName();
    private FragmentLifecycle mFragmentLifecycle;
    /**
     * Created once per process in onCreate and sent with every HTTP request through
     * injectHttpCommonParams; subSessionId starts with the same value and is replaced each time
     * the app returns to the foreground.
     */
    public String sessionId;
    public String subSessionId;
    /**
     * A weak reference, so the application object never keeps a destroyed activity in memory. It
     * is updated on create and resume only after the protocol has been agreed to.
     */
    private WeakReference<Activity> sCurrentActivityWeakRef;

    /**
     * Returns the instance set in attachBaseContext, so it already works before onCreate runs, but
     * it returns null before attachBaseContext.
     */
    public static App get() {
        return instance;
    }

    private static App instance;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Assigned here rather than in onCreate because Android creates content providers between
        // attachBaseContext and Application.onCreate, and code running then may call App.get().
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mScreenHeight = CommonUtil.getScreenHeight(this);
        mScreenWidth = CommonUtil.getScreenWidth(this);
        sessionId = Utils.sessionGuid();
        subSessionId = sessionId;
        // The default of true makes a fresh install read true; the stored flag is then written
        // false, while mIsFirstLaunch stays true for the rest of this process.
        mIsFirstLaunch = PrefUtils.getBoolean(this, "is_first_launch_app", true);
        if (mIsFirstLaunch) {
            PrefUtils.putBoolean(this, "is_first_launch_app", false);
        }
        // Registered before any activity exists and whether or not the protocol was agreed to;
        // each callback checks the agreement flag itself where it matters.
        initBackgroundCallBack();
        // Must run before the first onActivityCreated, which registers mFragmentLifecycle with
        // every FragmentActivity.
        initFragmentBackgroundCallBack();
        ARouter.init(App.this);
        BadgeKt.clearAppIconBadge(App.this);
        // Replaces the "defaultChannel" default; thirdSDKInit later passes this value to analytics
        // and to the crash-report strategy.
        channel = ChannelUtil.getWalleChannel(App.this);
        if (PrefUtils.getBoolean(this,"APP_AGREE_USER_PROTOCOL",false)){
            thirdSDKInit();
        }
    }
    private void registerHttpModule() {
        HttpModuleGlobal.INSTANCE.register(new HttpModuleProvider() {
            @Override
            public Context getApplicationContext() {
                return App.instance;
            }

            @Override
            public void onHttpErrorCode(int errorCode) {
                // When the HTTP module reports error code -994 and a user is logged in, the user
                // is logged out; every other code is ignored here.
                if (errorCode == -994) {
                    if (LoginUtilKt.getCurrentUser()!=null) {
                        LoginUtilKt.logout();
                    }
                }

            }

            @Override
            public HttpCommonParams injectHttpCommonParams() {
                // Built fresh on each call, so the uid, token and subSessionId reflect the state
                // at request time. With no logged-in user it sends uid 0 and an empty token.
                HttpCommonParams httpCommonParams = new HttpCommonParams(
                        String.valueOf(AppConstants.INSTANCE.appType()),
                        MidUtils.getUniqueID(App.this),
                        LoginUtilKt.getCurrentUser()!=null?LoginUtilKt.getCurrentUser().getUid():0,
                        LoginUtilKt.getCurrentUser()!=null?LoginUtilKt.getCurrentUser().getAccessToken():"",
                        sessionId, subSessionId,
                        MidUtils.getAndroidId(),
                        ChannelUtil.getWalleChannel(instance),
                        PackageUtil.getVersionName(App.this)
                );
                return httpCommonParams;
            }
        });
    }
    private void initIJKPlayer() {
        IjkPlayerManager.setLogLevel(6);
        GSYVideoType.setShowType(-4);

        VideoOptionModel videoOptionModel = new VideoOptionModel(4, "framedrop", 1);
        VideoOptionModel videoOptionModel6 = new VideoOptionModel(4, "enable-accurate-seek", 1);
        VideoOptionModel videoOptionModel0 = new VideoOptionModel(4, "probesize", 10 * 1024);
        VideoOptionModel videoOptionModel1 = new VideoOptionModel(4, "analyzemaxduration", 100);
        VideoOptionModel videoOptionModel2 = new VideoOptionModel(4, "analyzeduration", 1);
        VideoOptionModel videoOptionModel3 = new VideoOptionModel(4, "max-fps", 30);
        VideoOptionModel videoOptionModel4 = new VideoOptionModel(2, "skip_loop_filter", 48);
        VideoOptionModel videoOptionModel5 = new VideoOptionModel(4, "packet-buffering", 0);
        List<VideoOptionModel> list = new ArrayList<>();
        list.add(videoOptionModel);
        list.add(videoOptionModel1);
        list.add(videoOptionModel2);
        list.add(videoOptionModel0);
        list.add(videoOptionModel3);
        list.add(videoOptionModel4);
        list.add(new VideoOptionModel(4, "render-wait-start", 1));
        list.add(new VideoOptionModel(4, "flush_packets", 1));
        list.add(new VideoOptionModel(1, "dns_cache_clear", 1));
        list.add(new VideoOptionModel(1, "dns_cache_timeout", -1));
        // Installs the option list on the shared player manager singleton; only the models added
        // to the list above are passed on.
        GSYVideoManager.instance().setOptionModelList(list);

        String version = Config.getFFmpegVersion();
        String buildData = Config.getBuildDate();
        // Logs the bundled FFmpeg version and build date for diagnostics only.
        LogUtils.INSTANCE.d("ffmpeg ",version+" - " +buildData);
    }


    /**
     * Starts as an empty BaseConfig, so getBaseConfigInfo never returns null, even before the
     * request below has answered.
     */
    private BaseConfig mBaseConfig  = new BaseConfig();


    /**
     * Asynchronous: it returns at once, and mBaseConfig is replaced only when responseOnNext
     * delivers a response. A failed request leaves the previous value in place.
     */
    public void getBaseConfig() {
        new RxManager().add(UserService.Companion.getInstance().getBaseConfig().subscribe(new BaseResponseSubscriber<BaseConfig>() {
            @Override
            protected void responseOnNext(BaseConfig baseConfig) {
                LogUtils.INSTANCE.json("BaseConfig", baseConfig);
                mBaseConfig = baseConfig;
            }
        }));
    }


    public void delRecordCacheFiles() {
        // Deletes the recording cache on a child thread so the caller is not blocked by disk I/O.
        ThreadUtils.INSTANCE.runChildThread(new Function0<Object>() {
            @Override
            public Object invoke() {
                FileUtils.INSTANCE.deleteAllFiles(FileUtils.INSTANCE.getCreateRecordMp3OutputDir(), "record_");
                return null;
            }
        });
    }

    public void thirdSDKInit() {
        Log.e("thirdSDKInit","thirdSDKInit thread = "+Thread.currentThread().getName());
        // A single try covers every step, so an exception skips all the steps after the failing
        // one without crashing the app; the steps that already ran stay initialized.
        try {
            MMKVUtil.INSTANCE.init(this);
            ImageLoader.init(getApplicationContext());
            initIJKPlayer();
            registerHttpModule();
            CoreLib.INSTANCE.init(this);
            //友盟注册
            UMConfigure.init(this, AppConstants.INSTANCE.get().getUmengAppKey(), channel, UMConfigure.DEVICE_TYPE_PHONE, "");

            // Crash reporting is configured only for the variant for which isPiaoquan() is true.
            if (AppConstants.INSTANCE.isPiaoquan()) {
                CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
                strategy.setAppChannel(channel);//设置渠道
                strategy.setAppVersion(PackageUtil.getVersionName(this));      //App的版本
                strategy.setAppPackageName("com.cytelix.piaoquanvideoplus");  //App的包名
                CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
            }
            // Returns early in any process other than the main one.
            registerSystemPush();
            // Feedback is initialized only when a key is configured; an empty key skips it.
            if (!TextUtils.isEmpty(AppConstants.INSTANCE.get().getAliFeedbackAppKey())){
                FeedbackAPI.init(App.get(), AppConstants.INSTANCE.get().getAliFeedbackAppKey(), AppConstants.INSTANCE.get().getAliFeedBackAppSecret());
            }

            // Local logging and native crash capture are enabled only when the build channel is
            // exactly "piaoquan"; every other channel, including an empty one, turns logging off.
            if (!TextUtils.isEmpty(ChannelUtil.getWalleChannel(this)) && ChannelUtil.getWalleChannel(this).equals("piaoquan")) {
                //打开本地日志
                LogUtils.INSTANCE.setOpenLog(true);
                LogUtils.INSTANCE.e(TAG, "本地打开崩溃捕获");

                XCrash.InitParameters parameters = new XCrash.InitParameters();
                // Crash logs go to a "crash" folder inside the app-specific external files
                // directory, joined with the platform path separator.
                parameters.setLogDir(com.blankj.utilcode.util.Utils.getApp().getExternalFilesDir(null) + System.getProperty("file.separator") + "crash" + System.getProperty("file.separator"));
                XCrash.init(this, parameters);
            } else {
                LogUtils.INSTANCE.e(TAG, "本地关闭崩溃捕获");
                LogUtils.INSTANCE.setOpenLog(false);
            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }


    private void registerSystemPush() {
        // Only the process named after the package registers for push; secondary processes return
        // here, so the push SDKs register once per app.
        if (!"com.cytelix.piaoquanvideoplus".equals(PackageUtil.getCurrentProcessName(this))) {
            return;
        }
        // Both notification URIs are prepared before any vendor check, so they exist whichever
        // branch runs.
        PushConstantKt.generateHuaweiPushUri();
        PushConstantKt.generateVivoPushUri(this);
        // The branches are checked in a fixed priority: the vivo client first, then the OPPO
        // manager, then Huawei, then MIUI. Only the first match runs, so a device never registers
        // with two of them.
        if (PushClient.getInstance(this).isSupport()) {
            PushClient.getInstance(this).initialize();
            String regId = PushClient.getInstance(this).getRegId();
            PushConstantKt.pushLog("getRegId = " + regId);
            PushClient.getInstance(App.this.getApplicationContext()).turnOnPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int state) {
                    if (state == 0) {
                        PushConstantKt.pushLog("初始化成功");
                    } else {
                        PushConstantKt.pushLog("初始化失败 ：" + state);
                    }
                }
            });
            // The regId is read right after initialize and saved without waiting for the
            // turnOnPush callback, which only logs its result; state 0 is logged as success.
            PushConstantKt.savePushToken("VIVO_TYPE", regId);
        } else if(PushManager.isSupportPush(this)) {
            PushManager.getInstance().register(this, AppConstants.INSTANCE.get().getOppoPushAppKey(), AppConstants.INSTANCE.get().getOppoPushSecret(), new PushCallBackAdapter());
        } else if (RomUtils.isHuaweiPushAvailable()) {
            // On Huawei this method registers nothing more.
            return;
        } else if (RomUtils.isMiuiRom()) {
            initMiPush();
        }
    }

    public void initMiPush() {
        if (shouldInit()) {
            MiPushClient.registerPush(this, AppConstants.INSTANCE.get().getXmPushAppId(), AppConstants.INSTANCE.get().getXmPushKey());
        }
    }


    /**
     * Returns true only if the running-process list has an entry with this pid whose name is the
     * main process name. An empty list returns false, which skips Mi push registration.
     */
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getApplicationInfo().processName;
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    private void initFragmentBackgroundCallBack() {
        // One FragmentLifecycle instance is shared by every FragmentActivity registered in
        // onActivityCreated.
        mFragmentLifecycle = new FragmentLifecycle();
    }

    public int getScreenWidth() {
        return mScreenWidth;
    }

    public int getScreenHeight() {
        return mScreenHeight;
    }

    public boolean isFirstLaunch() {
        return mIsFirstLaunch;
    }

    public Activity getCurrentActivity() {
        // Returns null if no activity has been recorded yet or the last one has been garbage
        // collected.
        return sCurrentActivityWeakRef != null ? sCurrentActivityWeakRef.get() : null;
    }

    private void initBackgroundCallBack() {
        App.this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksAdapter() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                super.onActivityCreated(activity, savedInstanceState);
                //未同意隐私协议
                if (!PrefUtils.getBoolean(activity, "APP_AGREE_USER_PROTOCOL", false)){
                    return;
                }

                // The network module is registered only when either app's MainActivity is created,
                // and only on API 24 and above.
                if ((activity instanceof MainActivity || activity instanceof com.cytelix.piaoquanvideoplus.musicvideoplus.home.mvp.ui.MainActivity)) {
                    if (Build.VERSION.SDK_INT >= 24) {
                        NetDispatchModule.INSTANCE.registerNetModule();
                    }
                }
                // The true argument also reports fragments nested inside other fragments.
                if (activity instanceof FragmentActivity) {
                    ((FragmentActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(mFragmentLifecycle, true);
                }
                if (activity instanceof NetDispatchModule.OnNetListener) {
                    NetDispatchModule.INSTANCE.setNetListener((NetDispatchModule.OnNetListener) activity);
                }
                // Appended in creation order, so the last element is the newest live activity,
                // which getTopActivity returns.
                activities.add(activity);
                sCurrentActivityWeakRef = new WeakReference<>(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                super.onActivityResumed(activity);
                //未同意隐私协议
                if (!PrefUtils.getBoolean(activity, "APP_AGREE_USER_PROTOCOL", false)){
                    return;
                }

                // Resuming moves the current reference back to this activity, for example when the
                // activity above it finishes.
                sCurrentActivityWeakRef = new WeakReference<>(activity);
            }

            /**
             * 记录活跃activity数量,判断程序状态
             */
            @Override
            public void onActivityStarted(Activity activity) {
                // countActivity counts activities that are started but not yet stopped. A change
                // from 0 to 1 while isBackground is true means a return from the background; on a
                // cold start isBackground is false, so the first start is not treated as a return.
                // Example: A starts (1), B starts (2), A stops (1), B stops (0, background), A
                // starts again (1, foreground).
                countActivity++;
                if (countActivity == 1) {
                    if (isBackground) {
                        //app从后台进入前台
                        Log.e("appCount", "onActivityStarted: " + activity + "应用进入前台");
                        isBackground = false;
                        subSessionId = Utils.sessionGuid();
                        BadgeKt.clearAppIconBadge(App.instance);
                        // A return through the push router activity skips the wait below; other
                        // activities wait only after the protocol has been agreed to.
                        if (activity instanceof PushRouterActivity) {

                        } else {
                            if (PrefUtils.getBoolean(activity,"APP_AGREE_USER_PROTOCOL",false)){
                                MidWaitHelperKt.waitMidIfNecessary(isRequestingPermissions,()->null);
                            }
                        }
                    }
                }
                // Runs on every start, not just on create. A view with id toolbar becomes the
                // action bar with its title hidden, and the share-news detail screen gets its own
                // status bar and toolbar colour first.
                if (activity.findViewById(R.id.toolbar) != null) {
                    Toolbar toolbar = activity.findViewById(R.id.toolbar);
                    if(activity instanceof ShardNewsDetailsActivity){
                        StatusBarUtil.INSTANCE.setStatusBarColor(activity, getResources().getColor(R.color.share_space_msg_read_bg));
                        toolbar.setBackgroundResource(R.color.share_space_msg_read_bg);
                    }
                    if (activity instanceof AppCompatActivity) {
                        ((AppCompatActivity) activity).setSupportActionBar(toolbar);
                        ((AppCompatActivity) activity).getSupportActionBar().setDisplayShowTitleEnabled(false);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Activities without AppCompat get the framework Toolbar class, and only
                        // on API 21 and above.
                        activity.setActionBar((android.widget.Toolbar) activity.findViewById(R.id.toolbar));
                        activity.getActionBar().setDisplayShowTitleEnabled(false);
                    }
                }
                // Any activity that has a view with id iv_icon_back gets that view wired to a back
                // press.
                if (activity.findViewById(R.id.iv_icon_back) != null) {
                    activity.findViewById(R.id.iv_icon_back).setOnClickListener(v -> {
                        (((Activity) activity)).onBackPressed();
                    });
                }
                // Started on every activity start, including starts while the app is already in
                // the foreground.
                DraftHandleService.Companion.startService(App.get());

            }

            @Override
            public void onActivityStopped(Activity activity) {
                Log.e("xxxx", "onActivityStopped " + activity);
                countActivity--;
                // The app is marked as in the background only when the count reaches zero, it was
                // not already in the background, and isRun finds a task that belongs to this
                // package.
                if (countActivity <= 0 && !isBackground && isRun(activity)) {
                    Log.e("xxxx", "app 进入后台");
                    Log.e("appCount", "onActivityStarted: 应用进入后");
                    isBackground = true;
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Any destroyed listener is removed. Unregistering the network module and removing
                // the fragment callbacks happen only for this app's MainActivity.
                if (activity instanceof NetDispatchModule.OnNetListener) {
                    NetDispatchModule.INSTANCE.removeNetListener((NetDispatchModule.OnNetListener) activity);
                }
                if (activity instanceof MainActivity) {
                    if (Build.VERSION.SDK_INT >= 24) {
                        NetDispatchModule.INSTANCE.unRegisterNetModule();

                    }
                    if (activity instanceof FragmentActivity) {
                        ((FragmentActivity) activity).getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(mFragmentLifecycle);
                    }
                }
                if (activity != null) {
                    // Keeps activities limited to live instances, so restartApp and getTopActivity
                    // do not see destroyed ones.
                    activities.remove(activity);

                }
            }
        });
    }

    /**
     * Scans up to 100 running tasks and returns true as soon as a task's top or base activity
     * belongs to this package. Any exception is logged and yields false.
     */
    public boolean isRun(Context context) {
        boolean isAppRunning = false;
        try {
            String MY_PKG_NAME = "com.cytelix.piaoquanvideoplus";
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
            for (ActivityManager.RunningTaskInfo info : list) {
                if (info.topActivity.getPackageName().equals(MY_PKG_NAME) || info.baseActivity.getPackageName().equals(MY_PKG_NAME)) {
                    isAppRunning = true;
                    Log.i("ActivityService isRun()", info.topActivity.getPackageName() + " info.baseActivity.getPackageName()=" + info.baseActivity.getPackageName());
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i("ActivityService isRun()", "com.ad 程序   ...isAppRunning......" + isAppRunning);
        return isAppRunning;
    }


    public void exceptionCatch() {
        // Installs a crash listener that passes the throwable to the upload part handler and then
        // shows a toast.
        CrashUtils.init(new CrashUtils.OnCrashListener() {
            @Override
            public void onCrash(CrashUtils.CrashInfo crashInfo) {
                Log.e("exceptionCatch", "e=" + crashInfo.toString());
                //用来防止oss异常
                VideoUploadManager.INSTANCE.getPartUploadHandler().handleOssClientException(crashInfo.getThrowable());
                Log.e("exceptionCatch", "这里如果是捕获到主线程的异常，会导致App出现ANR！！！");
                com.cytelix.piaoquanvideoplus.util.ToastUtil.showToast("捕获到了线程崩溃！！！！");
            }
        });
    }

    /**
     * An existing path counts only if it is a directory; a missing one is created with all its
     * parent directories.
     */
    public boolean createOrExistsDir(final File file) {
        if (file != null) {
            if (file.exists()) {
                return file.isDirectory();
            }
            file.mkdirs();
        }
        return true;
    }

    String channel = "defaultChannel";
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;
    private boolean mIsFirstLaunch = false;
    private boolean isUmengRegisterSuccess = false;
    private String umengDeviceToken = "";
    /**
     * Passed to the mid wait each time the app returns to the foreground.
     */
    public boolean isRequestingPermissions = true;
    /**
     * Filled and emptied by the lifecycle callbacks in creation order.
     */
    public List<Activity> activities=new LinkedList<>();
    public String getChannel() {
        return channel;
    }

    public boolean getIsBackground() {
        return isBackground;
    }

    private int countActivity = 0;
    private boolean isBackground = false;

    public int playedCount = 0;

    /**
     * Synchronized so that increments from several threads are not lost.
     */
    public synchronized void addPlayCount() {
        playedCount++;
    }

    public String playId = "";

    private void initBuildConfig() {
    }

    /**
     * Finishes every tracked activity, then starts the splash screen. FLAG_ACTIVITY_NEW_TASK is
     * required because the start comes from the application context, not from an activity.
     */
    public void restartApp() {
        for (Activity activity : activities) {
            activity.finish();
        }
        Intent intent = new Intent(App.this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    /**
     * Returns the most recently created live activity, which is not necessarily the one on screen;
     * it returns null when none are tracked.
     */
    public Activity getTopActivity() {
        if (activities != null && activities.size() > 0) {
            return activities.get(activities.size() - 1);
        }
        return null;
    }

    private String JAVA_CRASH_PATH = "sdcard/piaoquan/JavaCrash";       //java的崩溃存放的路径
    private String NATIVE_CRASH_PATH = "sdcard/piaoquan/NativeCrash";   //native的崩溃存放的路径

    private long h5MsgVid = 0;

    public void setH5MsgVid(long h5MsgVid) {
        this.h5MsgVid = h5MsgVid;
    }

    /**
     * One-shot read: it returns the stored id and resets it to 0. After setH5MsgVid(42), the first
     * call returns 42 and the next one returns 0.
     */
    public long getH5MsgVid() {
        long vid = h5MsgVid;
        h5MsgVid = 0;
        return vid;
    }

    private String cutBoardInfo = "";

    public void setCutBoardInfo(String cutBoardInfo) {
        this.cutBoardInfo = cutBoardInfo;
    }

    /**
     * Same read-and-clear pattern: the value is handed out once, and a null value comes back as
     * "".
     */
    public String getCutBoardInfo() {
        String cutInfo = cutBoardInfo;
        cutBoardInfo = "";
        return cutInfo == null ? "" : cutInfo;
    }

    private String cutBoard = "";

    /**
     * Clears cutBoard on read, the same way as getCutBoardInfo; null is returned as "".
     */
    public String getCutBoard() {
        String cutBoardInfo = cutBoard;
        cutBoard = "";
        return cutBoardInfo == null ? "" : cutBoardInfo;
    }

    public void setCutBoard(String cutBoardInfo) {
        this.cutBoard = cutBoardInfo;
    }

    /**
     * Returns the empty default until getBaseConfig receives a response.
     */
    public BaseConfig getBaseConfigInfo() {
        return mBaseConfig;
    }

}
