package org.videolan.libvlc.interfaces;

import android.view.SurfaceView;

/**
 * Stand-in for libVLC's IVLCVout (native video output, not served for the JVM). Nothing is
 * rendered: the views are accepted and left untouched, and as nothing is decoded, no video layout
 * is ever reported to the listener.
 */
public interface IVLCVout {
    interface OnNewVideoLayoutListener {
        void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight,
                              int sarNum, int sarDen);
    }

    void setVideoView(SurfaceView videoSurfaceView);

    void attachViews(OnNewVideoLayoutListener onNewVideoLayoutListener);

    void detachViews();

    void setWindowSize(int width, int height);
}
