/*
 * An OkHttp interceptor that attaches app, device, session and login data to outgoing requests. It
 * reads shared values from the provider in HttpModuleGlobal and from the device and network
 * helpers. It then takes one of two paths. A POST whose body is a FormBody gets a rebuilt form
 * with the extra fields appended. Every other request gets the fields as query parameters, with
 * its method and body kept. Both paths add a token header, and any exception is printed and
 * rethrown.
 */
package com.cytelix.module.http.http.interceptor;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.cytelix.module.common.DeviceUtil;
import com.cytelix.module.common.NetworkUtil;
import com.cytelix.module.common.PackageUtil;
import com.cytelix.module.http.HttpModuleGlobal;
import com.cytelix.module.http.bean.HttpCommonParams;
import com.cytelix.module.http.bean.MachineInfo;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TokenInterceptor implements Interceptor {
    private final static String HTTP_GET = "GET";
    private final static String HTTP_POST = "POST";

    private final static Charset UTF8 = Charset.forName("UTF-8");



    @Override
    public Response intercept(Chain chain) throws IOException {
        try {

            Request oldRequest = chain.request();
            // The values are read on every intercept, so a token or session change in the provider
            // applies to the next request.
            HttpCommonParams params = HttpModuleGlobal.INSTANCE.getProvider().injectHttpCommonParams();
            String token = params.getToken();
            long loginUid = params.getLoginUid();
            String versionCode = String.valueOf(PackageUtil.getVersionCode(HttpModuleGlobal.INSTANCE.getProvider().getApplicationContext()));
            String machineCode = params.getMachineCode();
            String appType = params.getAppType();
            String brand = DeviceUtil.getBrand();
            String model = DeviceUtil.getModel();
            String systemVersion = "Android " + DeviceUtil.getOSVersion();
            String androidId = params.getAndroidId();

            MachineInfo machineInfo = new MachineInfo(brand, model, systemVersion, "android");
            String network = NetworkUtil.getNetwork(HttpModuleGlobal.INSTANCE.getProvider().getApplicationContext());

            // Only form-encoded POSTs are rewritten in the body. A POST with a JSON or multipart
            // body falls through to the query-parameter branch with its body unchanged.
            if (isPost(oldRequest) && oldRequest.body() instanceof FormBody) {
                boolean hadToken = false;
                // FormBody offers no way to edit fields, so each field is copied into a fresh
                // builder, with a few of them altered on the way.
                FormBody.Builder formBodyBuilder = new FormBody.Builder();
                FormBody formBody = (FormBody) oldRequest.body();
                for (int i = 0; i < formBody.size(); i++) {
                    if ("extParams".equals(formBody.encodedName(i))) {
                        String encodedValue = formBody.value(i);
                        // addFromExtParams may first add measureType and measureId to the builder,
                        // so those fields come before the rewritten extParams in the new form.
                        String newValue = addFromExtParams(encodedValue, formBodyBuilder);
                        // value(i) returns the decoded text and add encodes it again, so the field
                        // keeps its original meaning.
                        formBodyBuilder.add(formBody.name(i), newValue);
                    } else if ("abInfoData".equals(formBody.encodedName(i))) {
                        String abInfoData = formBody.value(i);
                        // An empty abInfoData is replaced by the Gson JSON of the shared map, but
                        // only when that map has entries. Otherwise the original value is kept as
                        // sent.
                        if (TextUtils.isEmpty(abInfoData) && HttpModuleGlobal.INSTANCE.getSAbInfoDataMap().size() > 0) {
                            formBodyBuilder.add("abInfoData",
                                    new Gson().toJson(HttpModuleGlobal.INSTANCE.getSAbInfoDataMap()));
                        } else {
                            formBodyBuilder.add("abInfoData", abInfoData);
                        }
                    } else {
                        formBodyBuilder.add(formBody.name(i), formBody.value(i));
                    }

                    // A token field supplied by the caller is kept, and the provider token is not
                    // appended a second time.
                    if("token".equals(formBody.encodedName(i))){
                        hadToken = true;
                    }
                }
                // These are appended after the caller's fields without checking names, so a caller
                // field such as platform is sent twice. addEncoded takes values as already
                // percent-encoded and does not escape them, unlike add above.
                formBodyBuilder.addEncoded("platform", "android")
                        .addEncoded("versionCode", versionCode)
                        .addEncoded("sessionId", params.getSessionId())
                        .addEncoded("subSessionId", params.getSubSessionId())
                        .addEncoded("machineInfo", new Gson().toJson(machineInfo))
                        .addEncoded("clientTimestamp", String.valueOf(System.currentTimeMillis()))
                        .addEncoded("machineSystem", "android")
                        .addEncoded("network", network)
                        .addEncoded("networkType", network)
                        .addEncoded("system", systemVersion)
                        .addEncoded("systemVersion", systemVersion)
                        .addEncoded("androidID", androidId)
                        .addEncoded("machineCode", machineCode)
                        .addEncoded("appChannel", params.getAppChannel())
                        .addEncoded("versionName", params.getVersionName())
                        .addEncoded("appType", appType);


                 // The token is added only when the provider has one and the caller sent none.
                 if(!TextUtils.isEmpty(token) && !hadToken){
                     formBodyBuilder.addEncoded("token", token);
                  }

                // A loginUid of 0 counts as logged out, so the field is left out.
                if (loginUid != 0) {
                    formBodyBuilder.addEncoded("loginUid", String.valueOf(loginUid));
                }

                FormBody newFormBody = formBodyBuilder.build();
                Log.d("retrofit", "");
                Log.d("retrofit", "=====================");
                Log.d("retrofit", oldRequest.url().toString());
                // Builds a query-style copy of the final form for the debug log. For example,
                // fields a=1 and b=2 log as "a=1&b=2".
                StringBuilder stringBuilder = new StringBuilder("");
                for (int i = 0; i < newFormBody.size(); i++) {
                    // the token value is masked so it does not end up in the log
                    String logValue = "token".equals(newFormBody.name(i)) ? "***" : newFormBody.value(i);
                    stringBuilder.append(newFormBody.name(i)).append("=").append(logValue);
                    if (i != newFormBody.size() - 1) {
                        stringBuilder.append("&");
                    }
                }
                Log.d("retrofit", oldRequest.url().toString() + "?" + stringBuilder.toString());
                Log.d("retrofit", "=====================");
                Log.d("retrofit", "");
                // The header is attached even when token is empty. addHeader appends, so an
                // existing token header is not replaced.
                Request build = oldRequest.newBuilder().addHeader("token", token).post(newFormBody).build();

                return chain.proceed(build);

            }

            // addQueryParameter encodes each value and keeps any existing parameter of the same
            // name. This branch does no extParams or abInfoData handling.
            HttpUrl.Builder urlBuild = oldRequest.url().newBuilder()
                    .addQueryParameter("platform", "android")
                    .addQueryParameter("machineCode", machineCode)
                    .addQueryParameter("appType", appType)
                    .addQueryParameter("sessionId", params.getSessionId())
                    .addQueryParameter("subSessionId", params.getSubSessionId())
                    .addQueryParameter("machineInfo", new Gson().toJson(machineInfo))
                    .addQueryParameter("clientTimestamp", String.valueOf(System.currentTimeMillis()))
                    .addQueryParameter("machineSystem", "android")
                    .addQueryParameter("network", network)
                    .addQueryParameter("system", systemVersion)
                    .addQueryParameter("systemVersion", systemVersion)
                    .addQueryParameter("androidID", androidId)
                    .addQueryParameter("networkType", network)
                    .addQueryParameter("appChannel", params.getAppChannel())
                    .addQueryParameter("versionName", params.getVersionName())
                    .addQueryParameter("versionCode",versionCode);


            // Unlike the form branch, this does not check for a token the caller already put in
            // the URL.
            if(!TextUtils.isEmpty(token)){
                urlBuild.addQueryParameter("token",token);
            }
            if (loginUid != 0) {
                urlBuild.addQueryParameter("loginUid", String.valueOf(loginUid));
            }

            // Keeping the original method and body means a GET stays a GET, and a non-form POST
            // body passes through untouched.
            Request newRequest = oldRequest.newBuilder().method(oldRequest.method(), oldRequest.body())
                    .addHeader("token", token)
                    .url(urlBuild.build()).build();

            return chain.proceed(newRequest);
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrowing compiles under "throws IOException" because Java's precise rethrow only
            // lets IOException and unchecked exceptions escape the try.
            throw e;
        }
    }

    /**
     * This only acts when the extParams JSON has the key videoFiledReport. It removes that key and
     * moves measureType and measureId out of the JSON into top-level form fields. For example,
     * {"videoFiledReport":1,"measureId":"7","x":2} adds measureId=7 and returns {"x":2}. A null
     * parse result or any parse exception returns the input text unchanged.
     */
    private String addFromExtParams(String encodedValue, FormBody.Builder formBodyBuilder) {
        try {
            JSONObject jsonObject = JSON.parseObject(encodedValue);
            if (jsonObject != null && jsonObject.containsKey("videoFiledReport")) {
                jsonObject.remove("videoFiledReport");
                Log.e("getValAndAdd", " extParamsJSONValue = " + encodedValue);
                getValAndAdd(jsonObject, "measureType", formBodyBuilder);
                getValAndAdd(jsonObject, "measureId", formBodyBuilder);
                encodedValue = jsonObject.toJSONString();
            }
        } catch (Exception e) {
        }
        return encodedValue;
    }

    private void getValAndAdd(JSONObject jsonObject, String key, FormBody.Builder formBodyBuilder) {
        // fastjson's getString turns a number into its text, so 7 becomes "7". A missing key gives
        // null, and then the JSON and the form are left as they are.
        String value = jsonObject.getString(key);
        if (value != null) {
            formBodyBuilder.add(key, value);
            jsonObject.remove(key);
            Log.e("getValAndAdd", " key = " + key + " , val = " + value);
        }
    }


    private boolean isPost(Request request) {
        // An exact, case-sensitive match against "POST".
        return HTTP_POST.equals(request.method());
    }


}
