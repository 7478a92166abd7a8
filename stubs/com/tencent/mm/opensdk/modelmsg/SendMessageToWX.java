// Stand-in for WeChat OpenSDK SendMessageToWX (com.tencent.mm.opensdk.modelmsg): share request to a chat or the timeline.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class SendMessageToWX {
    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;
        public WXMediaMessage message;
        public int scene;
        @Override public int getType() { return ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX; }
        @Override public boolean checkArgs() {
            // Other scenes fail here, though the OpenSDK defines more, such as favorites.
            return message != null && message.checkArgs() && (scene == WXSceneSession || scene == WXSceneTimeline);
        }
    }

    public static class Resp extends BaseResp {
        @Override public int getType() { return ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX; }
    }
}
