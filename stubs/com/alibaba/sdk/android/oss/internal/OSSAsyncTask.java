// Stand-in for Aliyun OSS OSSAsyncTask (com.alibaba.sdk.android.oss.internal): a running upload that can be cancelled or waited on.
package com.alibaba.sdk.android.oss.internal;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class OSSAsyncTask<T> {
    private final Future<T> future;

    public OSSAsyncTask(Future<T> future) { this.future = future; }

    public void cancel() { future.cancel(true); }
    public boolean isCanceled() { return future.isCancelled(); }
    public boolean isCompleted() { return future.isDone(); }

    public void waitUntilFinished() {
        try { future.get(); } catch (Exception ignored) { }
    }

    public T getResult() throws ClientException, ServiceException {
        try {
            return future.get();
        } catch (ExecutionException e) {
            if (e.getCause() instanceof ClientException) throw (ClientException) e.getCause();
            if (e.getCause() instanceof ServiceException) throw (ServiceException) e.getCause();
            throw new ClientException(String.valueOf(e.getCause()), e.getCause());
        } catch (CancellationException | InterruptedException e) {
            throw new ClientException("task cancelled", e);
        }
    }
}
