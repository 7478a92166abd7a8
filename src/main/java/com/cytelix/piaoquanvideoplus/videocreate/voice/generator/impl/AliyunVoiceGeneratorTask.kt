/*
 * Synthesizes one sentence of text into an MP3 file through an NlsClient synthesizer request and
 * returns its index, path and duration. generateVoice wraps the escaped text in SSML, opens a temp
 * file, and registers a callback that writes each received audio chunk into it. The calling thread
 * then blocks on a one-count latch until the callback reports completion or failure, or until
 * starting the request fails. On success the duration is read from the file's metadata; otherwise
 * an empty path and a default duration are returned.
 */
package com.cytelix.piaoquanvideoplus.videocreate.voice.generator.impl

import android.media.MediaMetadataRetriever
import android.util.Log

import com.alibaba.idst.util.NlsClient
import com.cytelix.piaoquanvideoplus.util.FileUtils
import com.cytelix.piaoquanvideoplus.videocreate.VoiceConfig
import com.cytelix.piaoquanvideoplus.videocreate.voice.SpeechSynthesizerCallbackAdapter
import com.cytelix.piaoquanvideoplus.videocreate.voice.VoiceGenerator
import com.cytelix.piaoquanvideoplus.videocreate.voice.generator.BaseVoiceGeneratorTask

import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.CountDownLatch

class AliyunVoiceGeneratorTask(
    private val text: String,
    private val index: Int,
    private val voice: String,
    private val voiceConfig: VoiceConfig,
    private val nlsClient: NlsClient,
    private val token: String
) :
    BaseVoiceGeneratorTask() {

    private val waitCountDownLatch = CountDownLatch(1)

    override fun generateVoice(): VoiceGenerator.Sentence2Mp3Result {

        // Escapes & first so the entities made for < and > are not escaped again, e.g. "a<b"
        // becomes "a&lt;b"; a 500ms pause follows the sentence.
        val parseText = "<speak>${text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")}<break time=\"500ms\"/></speak>"

        // The index plus the current time in milliseconds keeps file names distinct across
        // sentences and repeated runs.
        var voicePath = FileUtils.getTempSpeechDir() + File.separator + "s_${index}_${System.currentTimeMillis()}.mp3"
        val file = File(voicePath)
        if (!file.exists()) {
            file.createNewFile()
        }
        val fos = FileOutputStream(file)

        // Only the completion callback sets this to true; it is read after the latch is released.
        var success = false
        val callback = object : SpeechSynthesizerCallbackAdapter() {
            override fun onBinaryReceived(bytes: ByteArray, i: Int) {
                super.onBinaryReceived(bytes, i)
                fos.write(bytes)
            }

            override fun onSynthesisCompleted(p0: String, p1: Int) {
                super.onSynthesisCompleted(p0, p1)
                // Closing before counting down means the file is fully written when the waiting
                // thread reads its metadata.
                fos.close()
                success = true
                waitCountDownLatch.countDown()
            }

            override fun onTaskFailed(p0: String, p1: Int) {
                super.onTaskFailed(p0, p1)
                waitCountDownLatch.countDown()
            }
        }

        val speechSynthesizerRequest = nlsClient.createSynthesizerRequest(callback)

        speechSynthesizerRequest.token = token
        speechSynthesizerRequest.text = parseText

        // 设置appkey
        speechSynthesizerRequest.appkey = "YOUR_APP_KEY"

        // 设置要合成音频的语音编码格式(可选)
        speechSynthesizerRequest.format = "mp3"

        // 设置合成的音频(可选)
        speechSynthesizerRequest.sampleRate = "16000"

        // 设置发音人(可选)
        speechSynthesizerRequest.voice = voice

        speechSynthesizerRequest.setMethod(0)

        // 设置是否开启字幕功能(可选)
        speechSynthesizerRequest.enableSubtitle = false
        // 设置合成语速(可选)
        speechSynthesizerRequest.setSpeechRate(voiceConfig.speechRate)

        // 设置合成音调(可选)
        speechSynthesizerRequest.pitchRate = voiceConfig.pitchRate

        // 设置合成音量(可选)
        speechSynthesizerRequest.volume = 100

        // 开始合成
        val ret = speechSynthesizerRequest.start()
        // A negative return means the request never started, so no callback will release the
        // latch; counting down here keeps await from blocking.
        if (ret < 0) {
            // 启动合成失败, 释放合成请求的资源
            speechSynthesizerRequest.stop()
            waitCountDownLatch.countDown()
        }

        waitCountDownLatch.await()
        // An empty path tells the caller synthesis failed and skips the metadata read below.
        if (!success) {
            voicePath = ""
        }
        Log.e(TAG, "voicePath = $voicePath")
        // Fallback in milliseconds, the unit that METADATA_KEY_DURATION reports.
        var duration = 1000
        if (voicePath.isNotBlank()) {
            val mediaMetadataRetriever = MediaMetadataRetriever()
            mediaMetadataRetriever.setDataSource(voicePath)
            duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!.toInt()
        }
        return VoiceGenerator.Sentence2Mp3Result(
            index,
            voicePath,
            duration
        )
    }
}
