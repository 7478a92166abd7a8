// Stand-in for Aliyun NLS SpeechSynthesizer (com.alibaba.idst.util): the speech service cannot be reached from here, so start()
// reports the task as failed through the callback.
package com.alibaba.idst.util

class SpeechSynthesizer internal constructor(private val callback: SpeechSynthesizerCallback) {
    var token: String? = null
    var text: String? = null
    var appkey: String? = null
    var format: String? = null
    var sampleRate: String? = null
    var voice: String? = null
    var enableSubtitle = false
    var pitchRate = 0
    var volume = 50
    private var method = 0
    private var speechRate = 0

    fun setMethod(method: Int) { this.method = method }
    fun setSpeechRate(rate: Int) { speechRate = rate }

    fun start(): Int {
        callback.onTaskFailed("speech synthesis service unreachable", -1)
        return 0
    }

    fun stop(): Int = 0
}
