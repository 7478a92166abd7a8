package com.cytelix.piaoquanvideoplus.common.annotation

/** Marks a VideoBean field whose value goes into the ext params of its reports. */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class ReportField
