// Stand-in for WeChat OpenSDK SendAuth (com.tencent.mm.opensdk.modelmsg): sign-in request and its code response.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class SendAuth {
    public static class Req extends BaseReq {
        public String scope;
        public String state;
        @Override public int getType() { return ConstantsAPI.COMMAND_SENDAUTH; }
        /**
         * Unlike the OpenSDK, this stub lets a state longer than 1024 characters pass.
         */
        @Override public boolean checkArgs() { return scope != null && !scope.isEmpty() && scope.length() <= 1024; }
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;
        @Override public int getType() { return ConstantsAPI.COMMAND_SENDAUTH; }
    }
}
