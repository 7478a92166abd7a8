// Stand-in for WeChat OpenSDK WXMediaMessage (com.tencent.mm.opensdk.modelmsg): shared message with title, text, thumbnail and media.
package com.tencent.mm.opensdk.modelmsg;


public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() { }
    public WXMediaMessage(IMediaObject mediaObject) { this.mediaObject = mediaObject; }

    final boolean checkArgs() {
        int thumbLimit = mediaObject instanceof WXMiniProgramObject ? 128 * 1024 : 32 * 1024;
        return mediaObject != null && mediaObject.checkArgs()
                && (thumbData == null || thumbData.length <= thumbLimit)
                && (title == null || title.length() <= 512)
                && (description == null || description.length() <= 1024);
    }

    public interface IMediaObject {
        boolean checkArgs();
    }
}
