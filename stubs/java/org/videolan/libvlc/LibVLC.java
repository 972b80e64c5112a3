package org.videolan.libvlc;

import android.content.Context;

import org.videolan.libvlc.interfaces.ILibVLC;

/**
 * Stand-in for libVLC's LibVLC (native library, not served for the JVM). There is no native
 * instance to create or free.
 */
public class LibVLC implements ILibVLC {
    /**
     * Empty body, unlike libVLC, whose constructor creates a native library instance.
     */
    public LibVLC(Context context) {
    }

    @Override
    public void release() {
    }
}
