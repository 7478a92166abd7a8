package com.cytelix.piaoquanvideoplus.player

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.cytelix.piaoquanvideoplus.App
import org.greenrobot.eventbus.EventBus

private var pendingShareEvent: Any? = null
private var leftForShare = false

/** Posted (EventBus) when the app comes back after a share was handed to WeChat: the first resume after a pause. */
private val shareReturnWatcher = object : Application.ActivityLifecycleCallbacks {
    override fun onActivityPaused(activity: Activity) {
        if (pendingShareEvent != null) leftForShare = true
    }

    override fun onActivityResumed(activity: Activity) {
        val event = pendingShareEvent ?: return
        if (!leftForShare) return
        pendingShareEvent = null
        leftForShare = false
        EventBus.getDefault().post(event)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
private var watching = false

/** Keeps [event] (a share event of a video) until the user returns from the share; a newer share replaces it. */
fun setShareSuccessEvent(event: Any) {
    pendingShareEvent = event
    leftForShare = false
    if (!watching) {
        App.get().registerActivityLifecycleCallbacks(shareReturnWatcher)
        watching = true
    }
}
