package com.taltanix.lib.net.retrofit.subscriber;

import com.taltanix.lib.net.retrofit.HttpResult;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

/**
 * Unpacks the server's envelope: code 200 gives onSuccess(data), any other code onError with the
 * server's message and code; a failed request gives its HTTP code, or -1 when none came back.
 */
public abstract class HttpResultSubscriber<T> implements Observer<HttpResult<T>> {

    public abstract void onSuccess(T t);

    public abstract void onError(Throwable e, int code);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(HttpResult<T> result) {
        if (result.getCode() == HttpResult.SUCCESS) {
            onSuccess(result.getData());
        } else {
            onError(new Throwable(result.getMsg()), result.getCode());
        }
    }

    @Override
    public void onError(Throwable e) {
        onError(e, e instanceof HttpException ? ((HttpException) e).code() : -1);
    }

    @Override
    public void onComplete() {
    }
}
