/*
 * Uploads one recorded voice part and requests speech-to-text for the uploaded material. The
 * resulting sentences are stored on the RecordPartVoice, moved onto the whole recording's timeline
 * by startOffsetTime. The caller's CountDownLatch is counted down in every outcome, so a waiting
 * thread is released once per part whether translation worked or not. Success shows only through
 * partRecordVoiceTranslateSuccess being set.
 */
package com.cytelix.piaoquanvideoplus.videocreate.record

import android.util.Log
import com.cytelix.piaoquanvideoplus.api.CreateApi
import com.cytelix.piaoquanvideoplus.videocreate.AudioMaterialTransferTextBean
import com.cytelix.piaoquanvideoplus.videocreate.OssMaterial
import com.cytelix.piaoquanvideoplus.videocreate.RecordPartVoice
import com.cytelix.piaoquanvideoplus.videocreate.RecordVoiceTranslateText
import com.cytelix.piaoquanvideoplus.videocreate.draft.core.checkResponseAvailable
import com.cytelix.piaoquanvideoplus.videocreate.draft.core.task.DraftRecordVoicePartUploadTask
import java.util.concurrent.CountDownLatch

class RecordVoiceTranslateRunnable(
    private val startOffsetTime: Long,
    private val index: Int,
    private val recordPartVoice: RecordPartVoice,
    private val createApi: CreateApi,
    private val countDownLatch: CountDownLatch
) : Runnable {

    private val TAG = "RecordVoiceTranslateRunnable"

    override fun run() {
        try {
            val ossMaterial: OssMaterial = DraftRecordVoicePartUploadTask(createApi, recordPartVoice).call()
            // Without a material id the run stops here: the catch logs the error and the part's
            // translate fields stay as they were.
            if (ossMaterial.materialId == null) {
                throw IllegalStateException("$index part voice upload fail")
            }
            val audioMaterialTransferTextBean: AudioMaterialTransferTextBean? =
                checkResponseAvailable(createApi.audioMaterialTransferText(ossMaterial.materialId).execute())

            val recordVoiceTranslateTextList = ArrayList<RecordVoiceTranslateText>()
            val sentences = audioMaterialTransferTextBean?.sentences
            if (sentences != null) {
                sentences.forEach {
                    // Sentence times come back relative to this part and are shifted in place. For
                    // example, with startOffsetTime 5000, a sentence at 0..1200 becomes
                    // 5000..6200.
                    it.beginTime += startOffsetTime
                    it.endTime += startOffsetTime
                    recordVoiceTranslateTextList.add(it)
                }
            } else {
                // With no sentences, one placeholder entry spans the part's full duration so the
                // user can type the text by hand.
                recordVoiceTranslateTextList.add(
                    RecordVoiceTranslateText(
                        "", startOffsetTime,
                        startOffsetTime + recordPartVoice.duration, "录音未识别到文字，点击输入"
                    )
                )
            }
            recordPartVoice.partRecordVoiceTranslateSuccess = true
            recordPartVoice.partRecordVoiceTranslateText = recordVoiceTranslateTextList
        } catch (exception: Exception) {
            Log.e(TAG, "err->Exception")
            exception.printStackTrace()
        } finally {
            countDownLatch.countDown()
        }
    }
}
