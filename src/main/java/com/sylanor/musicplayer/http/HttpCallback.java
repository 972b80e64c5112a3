/*
 * Subclass it and override onFinish for clean-up that must happen after either outcome.
 */
package com.sylanor.musicplayer.http;

/**
 * Result of an HttpUtil / HttpClient request, delivered on the main thread. onFail(null) means the service
 * answered but gave nothing usable (e.g. no playable link); a non-null exception is a transport or parse error.
 * onFinish runs after either.
 */
public abstract class HttpCallback<T> {
    public abstract void onSuccess(T t);

    public abstract void onFail(Exception e);

    public void onFinish() {
    }
}
