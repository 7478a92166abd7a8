package com.cytelix.piaoquanvideoplus.service

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import android.content.Intent

/** A JobService run now and then every period by JobScheduler; the job gets rescheduled when the system stops it. */
abstract class BaseJobService : JobService() {

    override fun onStopJob(params: JobParameters?) = true

    companion object {
        /** One-shot "run now" jobs take this offset on the periodic job's id. */
        private const val NOW_ID_OFFSET = 10000
        private val jobs = mutableMapOf<Int, Context>()

        fun startJob(jobId: Int, context: Context, periodMs: Int, serviceClass: Class<out JobService>) {
            val scheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
            val component = ComponentName(context, serviceClass)
            scheduler.schedule(JobInfo.Builder(jobId, component).setPeriodic(periodMs.toLong())
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).build())
            scheduler.schedule(JobInfo.Builder(jobId + NOW_ID_OFFSET, component).setOverrideDeadline(0).build())
            jobs[jobId] = context.applicationContext
        }

        /** Cancels every job that startJob scheduled. */
        fun stopJob() {
            jobs.forEach { (id, context) ->
                val scheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
                scheduler.cancel(id)
                scheduler.cancel(id + NOW_ID_OFFSET)
            }
            jobs.clear()
        }

        fun stopService(context: Context, serviceClass: Class<*>) {
            context.stopService(Intent(context, serviceClass))
        }
    }
}
