/*
 * Runs the main looper by hand while app services work on other threads: waitFor polls a condition
 * between looper idles, and scan builds on it to write empty song files and wait for
 * VLCMediaplayservice's rescan callback. localTimeNow changes the JVM-wide default zone, so a test
 * that calls it must call restoreTimeZone afterwards.
 */
package com.sylanor.musicplayer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylanor.musicplayer.services.VLCMediaplayservice;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Instant;
import java.util.ConcurrentModificationException;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

/** What the test classes share: a bounded wait that runs the main looper, a pull to refresh, and songs put on storage. */
final class TestSupport {
    private static final TimeZone ZONE = TimeZone.getDefault();

    private TestSupport() {
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 1500 rounds with a 10 ms sleep after each failed check, about 15 seconds in all;
        // the sleep gives worker threads time to progress.
        for (int i = 0; i < 1500; i++, Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
        }
        fail("timed out");
    }

    /** How many broadcasts of this action the app has sent (its services also send from their worker threads). */
    static int count(String action) {
        while (true) {
            try {
                int n = 0;
                for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) if (action.equals(i.getAction())) n++;
                return n;
            } catch (ConcurrentModificationException e) {
                // a worker thread sent one meanwhile: count again
            }
        }
    }

    /** Moves the default time zone so that the local time is now hour:minute (rules read the wall clock). */
    static void localTimeNow(int hour, int minute) {
        long utcMinute = Instant.now().getEpochSecond() / 60 % 1440;
        // Example: at 23:30 UTC (minute 1410), asking for 01:00 gives floorMod(60 - 1410, 1440) =
        // 90, an offset of +90 minutes; asking for 22:00 gives 1350, which is folded to -90, so
        // offsets stay within 12 hours.
        int diff = (int) Math.floorMod(hour * 60 + minute - utcMinute, 1440L);
        TimeZone.setDefault(new SimpleTimeZone((diff >= 720 ? diff - 1440 : diff) * 60000, "test"));
    }

    static void restoreTimeZone() {
        TimeZone.setDefault(ZONE);
    }

    /** What a list's SwipeRefreshLayout does when its spinner animation ends, which Robolectric does not draw. */
    static void pullToRefresh(View swipe) throws Exception {
        // Reads the private mListener field and calls the listener directly, so the layout's own
        // refreshing state is left unchanged; a layout with no listener set gives a
        // NullPointerException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** Puts the songs into the storage root and rescans storage. */
    static VLCMediaplayservice scan(String... names) throws Exception {
        for (String name : names) new FileOutputStream(new File(Environment.getExternalStorageDirectory(), name)).close();
        boolean[] done = {false};
        // VLCMediaplayservice.instance must already exist, and waitFor fails the test if the
        // callback never fires.
        VLCMediaplayservice.instance.updateMusicList(v -> done[0] = true);
        waitFor(() -> done[0]);
        return VLCMediaplayservice.instance;
    }
}
