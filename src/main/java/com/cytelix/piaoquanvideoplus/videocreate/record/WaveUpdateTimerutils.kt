/*
 * Keeps a Handler message with what 4 re-posting itself every delayMs milliseconds. mStatus tracks
 * the state: 0 started, 1 paused, 2 resumed, 3 stopped. pause and stop remove the pending message
 * to halt the cycle, and stop also clears both timestamps. Calling start after a pause goes
 * through resume, which posts the next message after mNextDelayTime instead of a full delayMs.
 */
package com.cytelix.piaoquanvideoplus.videocreate.record

import android.os.Handler
import android.os.Message
import com.cytelix.core.utils.LogUtils

/**
 * 时钟控制通知刷新器
 */
class WaveUpdateTimerutils(val delayMs: Long) : Runnable {
    private var mPauseTime: Long = 0
    private var mStartTime: Long = 0
    private val mLock = Any()
    private var mNextDelayTime = delayMs
    private var mStatus = 0
    private var TAG = this.javaClass.simpleName

    /**
     * mStartTime is reset on every call, including the call that resumes after a pause.
     */
    fun start() {
        mStartTime = System.currentTimeMillis()
        if (mStatus == 1) {
            val l = mPauseTime - mStartTime
            mNextDelayTime = if (mNextDelayTime == 0L) delayMs else mNextDelayTime
            mNextDelayTime = if (mPauseTime - mStartTime < mNextDelayTime) l else mNextDelayTime
            resume(mNextDelayTime)
        } else {
            mStatus = 0
            mHandle.sendEmptyMessageDelayed(4, delayMs)
            LogUtils.d(TAG, "start mStartTime=$mStartTime delayMs=$delayMs")
        }
    }

    fun pause() {
        mStatus = 1
        mPauseTime = System.currentTimeMillis()
        mHandle.removeMessages(4)
        LogUtils.d(TAG, "pause mPauseTime=$mPauseTime delayMs=$delayMs")
    }

    private fun resume(delayTime: Long) {
        mStatus = 2
        mHandle.sendEmptyMessageDelayed(4, delayTime)
        LogUtils.d(TAG, "resume resume=$delayTime delayMs=$delayMs")
    }

    fun stop() {
        mStatus = 3
        mHandle.removeMessages(4)
        mPauseTime = 0L
        mStartTime = 0L
        LogUtils.d(TAG, "stop  delayMs=$delayMs")
    }

    private val mHandle: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                4 -> {
                    LogUtils.d(TAG, "通知更新 $delayMs")
                    // Each handled message schedules the next one, so after start the tick repeats
                    // until pause or stop removes it.
                    sendEmptyMessageDelayed(4, delayMs)
                }
            }
        }
    }

    override fun run() {
        while (true) {
            synchronized(mLock) {
            }
        }
    }


}
