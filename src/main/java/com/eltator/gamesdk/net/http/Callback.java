/*
 * Typed receiver for TwHttpUtils replies. clazz tells Gson which type to build, and TwHttpUtils
 * posts either onNext or onError to the main thread.
 */
package com.eltator.gamesdk.net.http;

/**
 * 请求回调，在主线程中执行；应答解析为 clazz 类型后交给 onNext
 */
public abstract class Callback<T> {
    final Class<T> clazz;

    public Callback(Class<T> clazz) {
        this.clazz = clazz;
    }

    protected abstract void onNext(T t);

    protected abstract void onError(int ret, String msg);
}
