/*
 * Runs the launch screen and decides which main screen opens next. It sets up a full-screen window
 * with no title and requires the protocol dialog to be accepted once, remembered in preferences.
 * It then runs start-up cleanup and configuration in doAfterPermission. Two paths race to open the
 * next screen: a 2500 ms delayed fallback on handler, and a cached-video request held in
 * rxManager. Whichever finishes first calls startMainActivity, which clears both so the main
 * screen starts only once. The refreshed cached videos reach the next screen through intent extras
 * or a static list on CommunityHomeRecommendFragment, depending on the AppConstants flavour.
 */
package com.cytelix.piaoquanvideoplus.activity

import android.Manifest
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.cytelix.module.common.PrefUtils
import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.module.http.http.RxManager
import com.cytelix.module.http.http.clearWaitMidRequest
import com.cytelix.module.http.http.executeWaitMidRequests
import com.cytelix.piaoquanvideoplus.App
import com.cytelix.piaoquanvideoplus.AppConstants
import com.cytelix.piaoquanvideoplus.MainActivity
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.api.RequestService
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.common.readClipBoardShareCode
import com.cytelix.piaoquanvideoplus.community.fragment.home.CommunityHomeRecommendFragment
import com.cytelix.piaoquanvideoplus.database.dao.VideoCacheDao
import com.cytelix.piaoquanvideoplus.util.FileUtils
import com.cytelix.piaoquanvideoplus.util.MidUtils
import com.cytelix.piaoquanvideoplus.util.Utils
import com.cytelix.piaoquanvideoplus.util.showProtocolDialog
import com.cytelix.piaoquanvideoplus.videocreate.draft.core.imp.DefaultDraftDownloader
import com.cytelix.piaoquanvideoplus.videocreate.util.RhythmUtil
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.io.File

import kotlin.concurrent.thread

class SplashActivity : AppCompatActivity() {

    /**
     * Filled only by the response callbacks in getLastCachedVideo. It stays null when nothing is
     * cached or when the 2500 ms fallback fires before the response, and then startMainActivity
     * passes no cached video on.
     */
    private var lastCachedVideos: ArrayList<VideoBean>? = null

    private val handler: Handler = Handler()
    private var mAdShowing: Boolean = false
    private val rxManager = RxManager()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The window format, flags and no-title feature are set before super.onCreate and
        // setContentView, because requestWindowFeature must be called before any content is added.
        window.setFormat(PixelFormat.TRANSLUCENT)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)
        requestWindowFeature(Window.FEATURE_NO_TITLE)



        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        hideSystemBar()
        CommonUtil.hideSupportActionBar(this@SplashActivity, true, true)

        val mIntent = intent
        // If the intent only brought an existing task to the front, the app is already running.
        // The splash closes instead of building a second main screen.
        if (mIntent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
            return
        }

        // Stops any player left over from an earlier session before start-up continues.
        GSYVideoManager.releaseAllVideos()


        // On first launch, start-up stops here until the dialog is answered. Accepting stores the
        // flag, initialises third-party SDKs and continues. Declining calls clearWaitMidRequest
        // rather than the executeWaitMidRequests used in doAfterPermission, then closes the
        // screen.
        if (!PrefUtils.getBoolean(this, "APP_AGREE_USER_PROTOCOL", false)) {
            showProtocolDialog(this, {
                PrefUtils.putBoolean(this,  "APP_AGREE_USER_PROTOCOL", true)
                App.get().thirdSDKInit()
                doAfterPermission()

            },{
                clearWaitMidRequest()
                finish()
            },false)
            return
        }

        doAfterPermission()
    }

    private fun hideSystemBar() {
        // API levels 12 to 18 set View.GONE as the visibility value. API 19 and above use sticky
        // immersive mode, so the bars come back only briefly after a swipe. Below 12 nothing
        // changes.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            val window = this.window
            val decorView = window.decorView
            decorView.systemUiVisibility = View.GONE
        } else if (Build.VERSION.SDK_INT >= 19) {
            val decorView = this.window.decorView
            val uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            decorView.systemUiVisibility = uiOptions
        }
    }

    /**
     * Shows a one-time explanation dialog before asking for storage and phone-state permissions.
     * Either button sets SPLASH_PERMISSION_ALERT, so later calls go straight to doAfterPermission.
     * Cancelling, or any permission result (granted or denied), continues start-up.
     */
    private fun checkMidPermissions() {
        if(PrefUtils.getBoolean(this,"SPLASH_PERMISSION_ALERT",false)) {
                doAfterPermission()
            return
        }
        AlertDialog.Builder(this)
            .setTitle("权限请求")
            .setMessage("为了更好的观看体验，我们需要获取文件读写权限来完成缓存视频列表信息的能力，这需要您的同意")
            .setNegativeButton("取消", { _, _ ->
                PrefUtils.putBoolean(this, "SPLASH_PERMISSION_ALERT", true)
                Log.e("UniqueIDUtils", "onNext = " + false)
                doAfterPermission()
            })
            .setPositiveButton("确定", { _, _ ->
                PrefUtils.putBoolean(this, "SPLASH_PERMISSION_ALERT", true)
                RxPermissions(this)
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
                    .subscribe(object : Observer<Boolean> {
                        override fun onComplete() {
                            Log.e("UniqueIDUtils", "onComplete")
                        }

                        override fun onSubscribe(d: Disposable) {

                        }

                        override fun onNext(t: Boolean) {
                            Log.e("UniqueIDUtils", "onNext = " + t)
                            doAfterPermission()
                        }

                        override fun onError(e: Throwable) {

                        }
                    })
            })
            .create()
            .show()
    }

    /**
     * Clears leftover record, temp-file and preview cache data first. Only when App has a pending
     * permission request does it reset that flag, obtain and save the unique ID, and run the
     * requests waiting for it. It then loads the base config, reads a share code from the
     * clipboard and starts the cached-video request. Clearing handler before posting keeps
     * repeated calls from stacking several 2500 ms fallbacks.
     */
    fun doAfterPermission() {
        App.get().delRecordCacheFiles()
        FileUtils.clearCreateTempFile()
        VideoCacheDao.resetPreviewAndClear()
        if (App.get().isRequestingPermissions) {
            App.get().isRequestingPermissions = false
            MidUtils.getUniqueID(App.get())
            MidUtils.saveUniqueFileIfNecessary(this)
            executeWaitMidRequests()
        }
        App.get().getBaseConfig()
        readClipBoardShareCode(this)
        getLastCachedVideo()

        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
            startMainActivity()
        }, 2500)
    }

    private fun startMainActivity() {
        Log.e("startMainActivity", "startMainActivity")
        Exception().printStackTrace()
        // Cancels the fallback and the pending cached-video request so the main screen cannot be
        // started twice from this activity.
        handler.removeCallbacksAndMessages(null)
        rxManager.clear()
        // Only the first cached video is used. It is marked isLastCachedVideo and sent as the
        // insertVideo extra, along with its recommendLogVO when that is non-empty.
        val mainIntent = if (AppConstants.isPiaoquan()) {
            Intent(this@SplashActivity, MainActivity::class.java).apply {
                lastCachedVideos?.let {
                    if (it.isNotEmpty()) {
                        val bean = it[0]
                        bean.isLastCachedVideo = true
                        putExtra("insertVideo", bean)
                        if (bean.recommendLogVO.isNotEmpty()) {
                            putExtra("recommendLogVO", bean.recommendLogVO)
                        }
                    }
                }
            }
        } else if (AppConstants.isCommunity()) {
            Intent(this@SplashActivity, com.cytelix.piaoquanvideoplus.community.activity.CommunityMainActivity::class.java).apply {
                lastCachedVideos?.let {
                    // Fewer than two refreshed videos (0 or 1) are not shown and are removed from
                    // the cache. Two or more are tagged with the recommend page source and
                    // appended to the fragment's static launchCachedVideos.
                    if (it.size < 2) {
                        VideoCacheDao.removeVideoCache(it)
                        return@let
                    }
                    it.forEach { video ->
                        video.belongPageSource = "speedApp-category_recommend"
                    }
                    CommunityHomeRecommendFragment.launchCachedVideos.addAll(it)
                }
            }.also {
                // After the intent is built, a background thread checks whether a fixed remote
                // resource already exists at its local path. If it does not, the thread downloads
                // it into FileUtils.resDownloadDir, and runCatching swallows any download failure
                // so start-up is unaffected.
                thread { // 资源不在本地时预先下载
                    if (!File(RhythmUtil.getResLocalFilePath("http://res.example/app/login/login_4")).exists()) {
                        val downloader = DefaultDraftDownloader()
                        kotlin.runCatching {
                            downloader.commonDownload(
                                1305067542L,
                                "video",
                                "http://res.example/app/login/login_4",
                                FileUtils.resDownloadDir)
                        }
                    }
                }
            }
        } else {
            // Any other flavour opens the music-video main screen without cached-video extras.
            Intent(this@SplashActivity, com.cytelix.piaoquanvideoplus.musicvideoplus.home.mvp.ui.MainActivity::class.java)
        }
        startActivity(mainIntent)
        finish()
    }

    /**
     * Refreshes locally cached videos from the server so the next screen can show them. The only
     * call uses successGoMain = true, so a successful response cancels the fallback and opens the
     * main screen at once. With no cache entry no request is made and the 2500 ms fallback
     * decides.
     */
    private fun getLastCachedVideo(successGoMain: Boolean = true) {
        val startAction = {
            if (successGoMain) {
                handler.removeCallbacksAndMessages(null)
                startMainActivity()
            }
        }

        if (AppConstants.isCommunity()) {
            // The community cache request goes into this activity's rxManager, so rxManager.clear() in
            // startMainActivity and onBackPressed cancels it.
            val cachedVideos = VideoCacheDao.getBatchCachedVideos(count = 10)
            if (cachedVideos.isNotEmpty()) {
                rxManager.add(RequestService.getInstance().getVideosById(Utils.getVideoIdsFromCache(cachedVideos)).subscribe(object : BaseResponseSubscriber<List<VideoBean>>() {
                    override fun responseOnNext(t: List<VideoBean>) {
                        val videos = ArrayList<VideoBean>()
                        // Keeps only the cached ids the server returned, in cache order, syncing
                        // each from its local model. For example, cache [5, 7, 9] and response [9,
                        // 5] give videos [5, 9], and 7 stays cached.
                        cachedVideos.forEach { videoModel ->
                            t.firstOrNull { it.id == videoModel.videoId }?.let {
                                videoModel.syncToVideoBean(it)
                                videos.add(it)
                            }
                        }

                        VideoCacheDao.removeVideoCache(videos)

                        lastCachedVideos = ArrayList(videos)
                        startAction()
                    }
                }))
            }
        } else if(AppConstants.isPiaoquan()) {
            // Looks up a single cache entry (the DAO is called with 55) and fetches its detail.
            // The response is wrapped in a one-item list.
            val lastCachedVideoModel = VideoCacheDao.getSingleVideoCache(55)
            if(lastCachedVideoModel != null) {
                rxManager.add(RequestService.getInstance().getVideoDetail(lastCachedVideoModel.videoId).subscribe(object : BaseResponseSubscriber<VideoBean>() {
                    override fun responseOnNext(t: VideoBean) {
                        lastCachedVideos = ArrayList()
                        lastCachedVideoModel.syncToVideoBean(t)
                        lastCachedVideos?.add(t)

                        startAction()
                    }
                }))
            }
        }
    }

    /**
     * Stops the delayed start and the cached-video request so backing out does not open the main
     * screen afterwards.
     */
    override fun onBackPressed() {
        handler.removeCallbacksAndMessages(null)
        rxManager.clear()
        super.onBackPressed()
    }

    override fun onPause() {
        // Passing zero for both animations removes the transition when the splash is left.
        overridePendingTransition(0, 0)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // When mAdShowing is set, coming back to this screen goes straight to the main screen.
        if (mAdShowing) {
            startMainActivity()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Empties splash_container on destroy so views added to it are released.
        findViewById<LinearLayout>(R.id.splash_container).removeAllViews()
    }

}
