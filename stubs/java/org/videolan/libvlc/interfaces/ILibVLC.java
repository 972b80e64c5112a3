package org.videolan.libvlc.interfaces;

/**
 * Stand-in for libVLC's ILibVLC (libvlc-android is native and not served for the JVM): the
 * library instance that media and players are created from.
 */
public interface ILibVLC {
    void release();
}
