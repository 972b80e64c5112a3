package com.sylanor.musicplayer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.sylanor.musicplayer.services.VLCMediaplayservice;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Instant;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

/** What the test classes share: a bounded wait that runs the main looper, and songs put on storage. */
final class TestSupport {
    private static final TimeZone ZONE = TimeZone.getDefault();

    private TestSupport() {
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500; i++, Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
        }
        fail("timed out");
    }

    /** Moves the default time zone so that the local time is now hour:minute (rules read the wall clock). */
    static void localTimeNow(int hour, int minute) {
        long utcMinute = Instant.now().getEpochSecond() / 60 % 1440;
        int diff = (int) Math.floorMod(hour * 60 + minute - utcMinute, 1440L);
        TimeZone.setDefault(new SimpleTimeZone((diff >= 720 ? diff - 1440 : diff) * 60000, "test"));
    }

    static void restoreTimeZone() {
        TimeZone.setDefault(ZONE);
    }

    /** Puts the songs into the storage root and rescans storage. */
    static VLCMediaplayservice scan(String... names) throws Exception {
        for (String name : names) new FileOutputStream(new File(Environment.getExternalStorageDirectory(), name)).close();
        boolean[] done = {false};
        VLCMediaplayservice.instance.updateMusicList(v -> done[0] = true);
        waitFor(() -> done[0]);
        return VLCMediaplayservice.instance;
    }
}
