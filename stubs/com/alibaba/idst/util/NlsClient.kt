// Stand-in for Aliyun NLS NlsClient (com.alibaba.idst.util): creates speech-synthesis requests.
package com.alibaba.idst.util

class NlsClient {
    fun createSynthesizerRequest(callback: SpeechSynthesizerCallback) = SpeechSynthesizer(callback)
    fun release() {}
}
