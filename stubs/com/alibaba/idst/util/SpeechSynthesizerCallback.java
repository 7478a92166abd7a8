// Stand-in for Aliyun NLS SpeechSynthesizerCallback (com.alibaba.idst.util): audio chunks and the end of a synthesis task.
package com.alibaba.idst.util;

public interface SpeechSynthesizerCallback {
    void onBinaryReceived(byte[] data, int code);
    void onSynthesisCompleted(String msg, int code);
    void onTaskFailed(String msg, int code);
}
