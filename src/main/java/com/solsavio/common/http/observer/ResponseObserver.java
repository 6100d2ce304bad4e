package com.solsavio.common.http.observer;

import io.reactivex.rxjava3.observers.DisposableObserver;

/**
 * Observes the data of one request (see RxSchedulers.ioMain): onStart, then onNext and onSuccess with the data,
 * or onError and onFailed with the error's message; onComplete ends both ways.
 */
public abstract class ResponseObserver<T> extends DisposableObserver<T> {
    @Override
    protected void onStart() {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    public void onSuccess(T t) {
    }

    @Override
    public void onError(Throwable e) {
        onError(e, e.getMessage());
        onComplete();
    }

    public void onError(Throwable e, String msg) {
        onFailed(e, msg);
    }

    public void onFailed(Throwable e, String msg) {
    }

    @Override
    public void onComplete() {
    }
}
