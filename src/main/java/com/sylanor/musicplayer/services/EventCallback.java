/*
 * Single-method callback that takes one value of the caller's chosen type.
 */
package com.sylanor.musicplayer.services;

/**
 * One-shot callback for a finished service job (e.g. a list rescan).
 */
public interface EventCallback<T> {
    void onEvent(T t);
}
