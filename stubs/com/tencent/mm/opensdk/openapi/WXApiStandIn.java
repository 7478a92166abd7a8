// Stand-in for the installed WeChat app behind IWXAPI: records share requests in lastShare; answers sign-in with a code
// by starting <package>.wxapi.WXEntryActivity, whose handleIntent call decodes it.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import java.util.UUID;

public class WXApiStandIn implements IWXAPI {
    private static final String EXTRA_TYPE = "wx_standin_type";
    /** The last share request WeChat accepted; null before any. */
    public static volatile SentShare lastShare;
    private final Context context;
    private String appId;

    WXApiStandIn(Context context, String appId) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appId = appId;
    }

    /**
     * Always true here, even on a device without WeChat, where the OpenSDK would return false.
     */
    @Override public boolean isWXAppInstalled() { return true; }

    @Override public boolean registerApp(String appId) {
        if (appId != null) this.appId = appId;
        return true;
    }

    @Override public boolean sendReq(BaseReq req) {
        if (req == null || !req.checkArgs()) return false;
        if (req instanceof SendMessageToWX.Req) {
            lastShare = new SentShare(appId, (SendMessageToWX.Req) req);
            return true;
        }
        if (req instanceof SendAuth.Req) {
            SendAuth.Req auth = (SendAuth.Req) req;
            String pkg = context.getPackageName();
            // Sign-in is granted at once with a fresh random code and ERR_OK, with no user step,
            // so a cancel or denial never happens here.
            Intent intent = new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(EXTRA_TYPE, ConstantsAPI.COMMAND_SENDAUTH)
                    .putExtra("errCode", BaseResp.ErrCode.ERR_OK)
                    .putExtra("code", UUID.randomUUID().toString().replace("-", ""))
                    .putExtra("state", auth.state)
                    .putExtra("transaction", auth.transaction);
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    @Override public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        // Only the sign-in intents built by sendReq are read; no share response is ever delivered,
        // unlike WeChat's replies to SendMessageToWX.
        if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != ConstantsAPI.COMMAND_SENDAUTH) return false;
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = intent.getIntExtra("errCode", BaseResp.ErrCode.ERR_AUTH_DENIED);
        resp.code = intent.getStringExtra("code");
        resp.state = intent.getStringExtra("state");
        resp.transaction = intent.getStringExtra("transaction");
        if (handler != null) handler.onResp(resp);
        return true;
    }

    /** What a share sent to WeChat carried. */
    public static final class SentShare {
        public final String appId, title, description, mediaType, url, path, userName;
        public final int thumbBytes, scene, miniprogramType;
        public final SendMessageToWX.Req req;

        SentShare(String appId, SendMessageToWX.Req req) {
            WXMediaMessage m = req.message;
            WXMediaMessage.IMediaObject o = m.mediaObject;
            WXMiniProgramObject mini = o instanceof WXMiniProgramObject ? (WXMiniProgramObject) o : null;
            this.appId = appId;
            this.req = req;
            title = m.title;
            description = m.description;
            thumbBytes = m.thumbData == null ? 0 : m.thumbData.length;
            scene = req.scene;
            mediaType = o.getClass().getSimpleName();
            url = o instanceof WXVideoObject ? ((WXVideoObject) o).videoUrl
                    : o instanceof WXWebpageObject ? ((WXWebpageObject) o).webpageUrl
                    : mini != null ? mini.webpageUrl : null;
            path = mini != null ? mini.path : null;
            userName = mini != null ? mini.userName : null;
            miniprogramType = mini != null ? mini.miniprogramType : -1;
        }
    }
}
