// Stand-in for WeChat OpenSDK WXVideoObject (com.tencent.mm.opensdk.modelmsg): video link media of a shared message.
package com.tencent.mm.opensdk.modelmsg;

public class WXVideoObject implements WXMediaMessage.IMediaObject {
    public String videoUrl;
    @Override public boolean checkArgs() { return videoUrl != null && !videoUrl.isEmpty() && videoUrl.length() <= 10240; }
}
