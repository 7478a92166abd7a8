/*
 * Declares a memberless marker annotation kept at runtime, so reflection can read it.
 */
package com.cytelix.piaoquanvideoplus.common.upload

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.RUNTIME)
annotation class UploadSceneType
