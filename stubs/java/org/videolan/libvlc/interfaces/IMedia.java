package org.videolan.libvlc.interfaces;

/**
 * Stand-in for libVLC's IMedia (native library, not served for the JVM), with the members the
 * app calls.
 */
public interface IMedia {
    /** Nothing is decoded here, so the decoder choice has no effect. */
    void setHWDecoderEnabled(boolean enabled, boolean force);

    /** Length in ms, 0 when it cannot be told. */
    long getDuration();

    void release();

    class VideoTrack {
        public static final class Orientation {
            public static final int LeftBottom = 5;
            public static final int RightTop = 6;
        }

        public int width;
        public int height;
        public int sarNum;
        public int sarDen;
        public int orientation;
    }
}
