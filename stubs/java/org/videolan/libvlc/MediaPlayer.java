package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import org.videolan.libvlc.interfaces.ILibVLC;
import org.videolan.libvlc.interfaces.IMedia;
import org.videolan.libvlc.interfaces.IVLCVout;

/**
 * Stand-in for libVLC's MediaPlayer (native library, not served for the JVM). It renders and
 * decodes nothing, but keeps the player's state and clock and reports the state changes to its
 * EventListener on the main thread, as libVLC does: play() gives Playing (and LengthChanged when
 * the length is known), or EncounteredError for a local file that does not exist; pause() gives
 * Paused; stop() gives Stopped; EndReached comes once the media's length has played, when the
 * length is known (otherwise playback only ends on stop()).
 */
public class MediaPlayer {
    public static class Event {
        public static final int Playing = 0x104;
        public static final int Paused = 0x105;
        public static final int Stopped = 0x106;
        public static final int EndReached = 0x109;
        public static final int EncounteredError = 0x10a;
        public static final int LengthChanged = 0x111;

        public final int type;
        private final long arg;

        Event(int type, long arg) {
            this.type = type;
            this.arg = arg;
        }

        public long getLengthChanged() {
            return arg;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    private static final int IDLE = 0, PLAYING = 1, PAUSED = 2;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private EventListener listener;
    private Media media;
    private int state = IDLE;
    private long time;      // position in ms when the clock was last set
    private long startedAt; // uptime at which playing resumed from time
    private int volume = 100;
    private final IVLCVout vout = new IVLCVout() {
        public void setVideoView(SurfaceView videoSurfaceView) {
        }

        public void attachViews(OnNewVideoLayoutListener onNewVideoLayoutListener) {
        }

        public void detachViews() {
        }

        public void setWindowSize(int width, int height) {
        }
    };
    private final Runnable endReached = new Runnable() {
        @Override
        public void run() {
            synchronized (MediaPlayer.this) {
                if (state != PLAYING) return;
                state = IDLE;
                time = 0;
            }
            post(Event.EndReached, 0);
        }
    };

    /**
     * The library argument is ignored, unlike libVLC, which creates its native player from it
     * here.
     */
    public MediaPlayer(ILibVLC libVLC) {
    }

    public synchronized void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public synchronized void setMedia(IMedia media) {
        handler.removeCallbacks(endReached);
        this.media = (Media) media;
        state = IDLE;
        time = 0;
    }

    public synchronized IMedia getMedia() {
        return media;
    }

    public void play() {
        long length;
        synchronized (this) {
            if (media == null || state == PLAYING) return;
            if (!media.isPlayable()) {
                state = IDLE;
                post(Event.EncounteredError, 0);
                return;
            }
            length = media.getDuration();
            state = PLAYING;
            startedAt = SystemClock.uptimeMillis();
            post(Event.Playing, 0);
            if (length > 0) {
                post(Event.LengthChanged, length);
                handler.postDelayed(endReached, Math.max(0, length - time));
            }
        }
    }

    public synchronized void pause() {
        if (state != PLAYING) return;
        time = getTime();
        state = PAUSED;
        handler.removeCallbacks(endReached);
        post(Event.Paused, 0);
    }

    public synchronized void stop() {
        handler.removeCallbacks(endReached);
        if (state == IDLE) return;
        state = IDLE;
        time = 0;
        post(Event.Stopped, 0);
    }

    public synchronized boolean isPlaying() {
        return state == PLAYING;
    }

    public synchronized long getLength() {
        return media == null ? 0 : media.getDuration();
    }

    public synchronized long getTime() {
        if (state != PLAYING) return time;
        long t = time + SystemClock.uptimeMillis() - startedAt;
        long length = getLength();
        return length > 0 ? Math.min(t, length) : t;
    }

    public synchronized void setTime(long t) {
        time = Math.max(0, t);
        if (state == PLAYING) {
            startedAt = SystemClock.uptimeMillis();
            long length = getLength();
            if (length > 0) {
                handler.removeCallbacks(endReached);
                handler.postDelayed(endReached, Math.max(0, length - time));
            }
        }
    }

    public synchronized int setVolume(int volume) {
        this.volume = volume;
        return 0;
    }

    public synchronized int getVolume() {
        return volume;
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    /** No video is decoded, so there is no video track. */
    public IMedia.VideoTrack getCurrentVideoTrack() {
        return null;
    }

    /**
     * Empty, unlike libVLC, which changes the video's aspect ratio here; no video is drawn in this
     * stub.
     */
    public void setAspectRatio(String aspect) {
    }

    /**
     * Empty, unlike libVLC, which sets the video's scale factor here.
     */
    public void setScale(float scale) {
    }

    /**
     * Unlike libVLC, no native player is freed; this only cancels the pending end of playback and
     * drops the listener and the media.
     */
    public synchronized void release() {
        handler.removeCallbacks(endReached);
        state = IDLE;
        listener = null;
        media = null;
    }

    private void post(final int type, final long arg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                EventListener l;
                synchronized (MediaPlayer.this) {
                    l = listener;
                }
                if (l != null) l.onEvent(new Event(type, arg));
            }
        });
    }
}
