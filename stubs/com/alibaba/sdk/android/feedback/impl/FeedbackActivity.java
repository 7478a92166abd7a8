// Stand-in for Aliyun feedback's page: a text field and a send button. Sending posts the text, with the ext info the app
// set, to feedback/post on the host of the system property api.base (the backend stand-in); an empty text is refused.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import org.json.JSONObject;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FeedbackActivity extends Activity {
    private final OkHttpClient http = new OkHttpClient();
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("意见反馈");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        input = new EditText(this);
        input.setHint("请输入您的问题或建议");
        input.setMinLines(5);
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(v -> send());
        root.addView(input, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(send, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private void send() {
        String content = input.getText().toString().trim();
        if (content.isEmpty()) {
            Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
            return;
        }
        String base = System.getProperty("api.base", "https://feedback.example/");
        FormBody body = new FormBody.Builder()
                .add("content", content)
                .add("ext", String.valueOf(FeedbackAPI.appExtInfo))
                .add("appKey", String.valueOf(FeedbackAPI.appKey))
                .build();
        Request request = new Request.Builder().url(base + (base.endsWith("/") ? "" : "/") + "feedback/post").post(body).build();
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String error;
            try (Response response = http.newCall(request).execute()) {
                JSONObject answer = new JSONObject(response.body().string());
                error = answer.optInt("code", -1) == 0 ? null : answer.optString("msg", "HTTP " + response.code());
            } catch (Exception e) {
                error = "网络不给力";
            }
            String message = error;
            main.post(() -> {
                Toast.makeText(this, message == null ? "感谢您的反馈" : message, Toast.LENGTH_SHORT).show();
                if (message == null) finish();
            });
        }, "feedback-send").start();
    }
}
