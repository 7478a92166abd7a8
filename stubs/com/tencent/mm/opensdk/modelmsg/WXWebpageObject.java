// Stand-in for WeChat OpenSDK WXWebpageObject (com.tencent.mm.opensdk.modelmsg): web page link media of a shared message.
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
    @Override public boolean checkArgs() { return webpageUrl != null && !webpageUrl.isEmpty() && webpageUrl.length() <= 10240; }
}
