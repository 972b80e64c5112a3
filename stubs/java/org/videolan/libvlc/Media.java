package org.videolan.libvlc;

import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.videolan.libvlc.interfaces.ILibVLC;
import org.videolan.libvlc.interfaces.IMedia;

import java.io.File;

/**
 * Stand-in for libVLC's Media (native library, not served for the JVM). It decodes nothing. It
 * tells whether a local file exists and, when the platform can read it, the file's length;
 * a remote location is taken as playable with an unknown length.
 */
public class Media implements IMedia {
    private final String path; // local file, null for a remote location
    private long duration = -1;

    public Media(ILibVLC libVLC, Uri uri) {
        path = uri.getScheme() == null || "file".equals(uri.getScheme()) ? uri.getPath() : null;
    }

    public Media(ILibVLC libVLC, String path) {
        this.path = path;
    }

    boolean isPlayable() {
        return path == null || new File(path).isFile();
    }

    @Override
    public synchronized long getDuration() {
        if (duration < 0) {
            duration = 0;
            if (path != null && isPlayable()) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(path);
                    String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    if (d != null) duration = Long.parseLong(d);
                } catch (Exception e) {
                    duration = 0;
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return duration;
    }

    @Override
    public void setHWDecoderEnabled(boolean enabled, boolean force) {
    }

    /**
     * Empty, unlike libVLC, where release drops a reference to the native media.
     */
    @Override
    public void release() {
    }
}
