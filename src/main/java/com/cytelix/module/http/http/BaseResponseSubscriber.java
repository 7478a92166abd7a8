/*
 * Subclasses override only the hooks they need. By default the two-argument responseOnNext drops
 * the extra data and calls the one-argument form, and the error-code hook falls through to
 * responseOnError, which shows a toast only when showErrorToast was set.
 */
package com.cytelix.module.http.http;

import android.widget.Toast;

import com.cytelix.module.http.HttpModuleGlobal;
import com.cytelix.module.http.bean.ExtData;

import rx.Subscriber;

/**
 * Unwraps a ResponseDataWrapper into responseOnNext; an error code goes to responseOnErrorCode,
 * any other failure to responseOnError; requestComplete runs once the request ends either way.
 */
public abstract class BaseResponseSubscriber<T> extends Subscriber<ResponseDataWrapper<T>> {

    private final boolean showErrorToast;

    public BaseResponseSubscriber() {
        this(false);
    }

    public BaseResponseSubscriber(boolean showErrorToast) {
        this.showErrorToast = showErrorToast;
    }

    @Override
    public void onNext(ResponseDataWrapper<T> wrapper) {
        responseOnNext(wrapper.getT(), wrapper.getExtData());
    }

    @Override
    public void onError(Throwable e) {
        // An ApiException keeps its server code for responseOnErrorCode; other failures carry only
        // their message.
        if (e instanceof ApiException) {
            responseOnErrorCode(((ApiException) e).getCode(), e.getMessage());
        } else {
            responseOnError(e.getMessage());
        }
        // Rx ends a stream with either onError or onCompleted, not both, so requestComplete runs
        // once whichever way the request ends.
        requestComplete();
    }

    @Override
    public void onCompleted() {
        requestComplete();
    }

    protected void responseOnNext(T t) {
    }

    protected void responseOnNext(T t, ExtData extData) {
        responseOnNext(t);
    }

    protected void responseOnErrorCode(int result, String message) {
        responseOnError(message);
    }

    protected void responseOnError(String message) {
        // The toast uses the provider's context, so HttpModuleGlobal.register must have run first.
        if (showErrorToast && message != null && !message.isEmpty()) {
            Toast.makeText(HttpModuleGlobal.INSTANCE.getProvider().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    protected void requestComplete() {
    }
}
