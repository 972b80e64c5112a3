package com.sylanor.musicplayer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.sylanor.musicplayer.services.VLCMediaplayservice;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** What the test classes share: a bounded wait that runs the main looper, and songs put on storage. */
final class TestSupport {
    private TestSupport() {
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
        }
        fail("timed out");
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
