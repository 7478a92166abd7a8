// Stand-in for WeChat OpenSDK WXImageObject (com.tencent.mm.opensdk.modelmsg): image (bytes) media of a shared message.
package com.tencent.mm.opensdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public byte[] imageData;
    /**
     * Only imageData counts here, unlike OpenSDK, which also accepts an imagePath.
     */
    @Override public boolean checkArgs() { return imageData != null && imageData.length > 0; }
}
