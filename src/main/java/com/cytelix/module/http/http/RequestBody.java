/*
 * Wraps caller-supplied parameters together with a BaseInfo snapshot of app, device, network and
 * session data. The static build methods read shared values from the provider registered in
 * HttpModuleGlobal, from the device and network helpers, and from the system clock. Each call
 * therefore produces fresh metadata, including a new timestamp. The two-argument form also tags
 * the page source after the base build.
 */
package com.cytelix.module.http.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cytelix.module.common.DeviceUtil;
import com.cytelix.module.common.NetworkUtil;
import com.cytelix.module.common.PackageUtil;
import com.cytelix.module.http.HttpModuleGlobal;
import com.cytelix.module.http.bean.HttpCommonParams;
import com.cytelix.module.http.bean.MachineInfo;
import com.cytelix.module.http.provider.HttpModuleProvider;

public class RequestBody<T> {

    private BaseInfo baseInfo;
    private T params;

    public RequestBody(BaseInfo baseInfo, T params) {
        this.baseInfo = baseInfo;
        this.params = params;
    }

    /**
     * A null or empty source leaves pageSource at BaseInfo's empty default.
     */
    public static <T> RequestBody<T> build(T params, String source) {
        RequestBody<T> builder = build(params);
        if (!TextUtils.isEmpty(source)) {
            builder.baseInfo.setPageSource(source);

        }

        return builder;
    }

    /**
     * HttpModuleGlobal must already hold a provider. commonParams.getAppType() must be a decimal
     * integer string, or Integer.parseInt throws NumberFormatException and no body is built.
     */
    public static <T> RequestBody<T> build(T params) {
        HttpModuleProvider provider = HttpModuleGlobal.INSTANCE.getProvider();
        HttpCommonParams commonParams = provider.injectHttpCommonParams();
        BaseInfo baseInfo = new BaseInfo();
        baseInfo.setAppType(Integer.parseInt(commonParams.getAppType()));
        baseInfo.setAppVersionCode(PackageUtil.getVersionCode(provider.getApplicationContext()));
        // Milliseconds since the epoch, rendered as decimal text.
        baseInfo.setClientTimestamp(String.valueOf(System.currentTimeMillis()));
        baseInfo.setMachineCode(commonParams.getMachineCode());
        String brand = DeviceUtil.getBrand();
        String model = DeviceUtil.getModel();
        // This string is built once and used twice, inside MachineInfo and as the top-level
        // systemVersion, so the two always match. For example, an OS version of "13" gives
        // "Android 13".
        String systemVersion = "Android " + DeviceUtil.getOSVersion();
        // fastjson serializes machineInfo to a JSON string here, so it is stored as text rather
        // than as a nested object.
        baseInfo.setMachineInfo(JSON.toJSONString(new MachineInfo(brand, model, systemVersion, "android")));
        baseInfo.setNetworkType(NetworkUtil.getNetwork(provider.getApplicationContext()));
        baseInfo.setPlatform("android");
        baseInfo.setSessionId(commonParams.getSessionId());
        baseInfo.setSubSessionId(commonParams.getSubSessionId());
        baseInfo.setSystemVersion(systemVersion);
        baseInfo.setAppChannel(commonParams.getAppChannel());
        baseInfo.setVersionName(commonParams.getVersionName());
        baseInfo.setToken(commonParams.getToken());
        baseInfo.setLoginUid(String.valueOf(commonParams.getLoginUid()));

        return new RequestBody<>(baseInfo, params);
    }


}
