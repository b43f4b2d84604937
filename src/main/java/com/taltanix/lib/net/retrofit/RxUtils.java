/*
 * Provides the scheduler transformer used by the shown requests: network work runs on RxJava's io
 * pool, and results are delivered on the Android main thread.
 */
package com.taltanix.lib.net.retrofit;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public class RxUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * A main-thread scheduler built from a Handler's post, so observers run on the UI looper.
     */
    private static final Scheduler MAIN_THREAD = Schedulers.from(MAIN::post);

    /**
     * 请求在 io 线程，结果回到主线程
     */
    public static <T> ObservableTransformer<HttpResult<T>, HttpResult<T>> defaultSchedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(MAIN_THREAD);
    }
}
