// Stand-in for WeChat OpenSDK WXMiniProgramObject (com.tencent.mm.opensdk.modelmsg): mini-program card media of a shared message.
package com.tencent.mm.opensdk.modelmsg;

public class WXMiniProgramObject implements WXMediaMessage.IMediaObject {
    public static final int MINIPROGRAM_TYPE_RELEASE = 0;
    public static final int MINIPROGRAM_TYPE_TEST = 1;
    public static final int MINIPROGRAM_TYPE_PREVIEW = 2;
    public String webpageUrl;
    public String userName;
    public String path;
    public int miniprogramType;

    @Override public boolean checkArgs() {
        return webpageUrl != null && !webpageUrl.isEmpty() && userName != null && !userName.isEmpty()
                && miniprogramType >= MINIPROGRAM_TYPE_RELEASE && miniprogramType <= MINIPROGRAM_TYPE_PREVIEW;
    }
}
