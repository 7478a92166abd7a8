// Stand-in for WeChat OpenSDK constants (com.tencent.mm.opensdk.constants): request/response type ids.
package com.tencent.mm.opensdk.constants;

public interface ConstantsAPI {
    int COMMAND_SENDAUTH = 1;
    int COMMAND_SENDMESSAGE_TO_WX = 2;
}
