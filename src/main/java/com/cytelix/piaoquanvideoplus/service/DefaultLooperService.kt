package com.cytelix.piaoquanvideoplus.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper

/** Pre-JobScheduler poller: fetches the unread message counts now and then every interval while started. */
class DefaultLooperService : Service() {
    private val handler = Handler(Looper.getMainLooper())
    private var intervalMs = 10 * 60 * 1000L
    private val poll = object : Runnable {
        override fun run() {
            UnReadInfoFetcher.fetch()
            handler.postDelayed(this, intervalMs)
        }
    }

    override fun onCreate() {
        super.onCreate()
        UnReadInfoFetcher.listen()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intervalMs = intent?.getIntExtra(EXTRA_INTERVAL, 0)?.takeIf { it > 0 }?.toLong() ?: intervalMs
        handler.removeCallbacks(poll)
        handler.post(poll)
        return START_STICKY
    }

    override fun onDestroy() {
        handler.removeCallbacks(poll)
        UnReadInfoFetcher.stopListening()
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        private const val EXTRA_INTERVAL = "intervalMs"

        fun startService(context: Context, intervalMs: Int) {
            context.startService(Intent(context, DefaultLooperService::class.java).putExtra(EXTRA_INTERVAL, intervalMs))
        }

        fun stopService(context: Context) {
            context.stopService(Intent(context, DefaultLooperService::class.java))
        }
    }
}
