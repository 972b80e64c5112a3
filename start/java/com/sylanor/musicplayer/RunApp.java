/*
 * Picks the launcher Activity from the screen system property, points the app's preferences at a
 * freshly started music server, then builds and sets up the activity. The looper is idled before
 * and after startRequestedServices. That way work posted during setup runs, the services it
 * started get created, and what they post runs too, all before the view tree is printed and drawn.
 * The server is stopped in finally even if any step throws.
 */
package com.sylanor.musicplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylanor.musicplayer.activity.LocalmusicMainActivity;
import com.sylanor.musicplayer.activity.OnlinemusicMainActivity;
import com.sylanor.musicplayer.activity.VideoMainActivity;
import com.sylanor.musicplayer.doubleplayer.OnlinemusicMainActivity2;
import com.sylanor.musicplayer.util.Preferences;
import com.sylanor.stubs.musicserver.MusicServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start without a device (not part of the test suite: its name does not match Surefire's *Test pattern).
 *   mvn -B -ntp test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false [-Dscreen=main|local|zone2|video]
 * Starts the stand-in music server of stubs/, opens a launcher screen under Robolectric in the zh-CN locale of the
 * units the app is made for, creates the services that the screen started, prints its view tree and writes a
 * screenshot to target/screenshots/SCREEN.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN")
public class RunApp {
    @Test
    public void run() throws Exception {
        String screen = System.getProperty("screen", "main");
        Class<? extends Activity> launcher;
        switch (screen) {
            case "local": launcher = LocalmusicMainActivity.class; break;
            case "zone2": launcher = OnlinemusicMainActivity2.class; break;
            case "video": launcher = VideoMainActivity.class; break;
            // Any other value, "main" included, opens OnlinemusicMainActivity.
            default: launcher = OnlinemusicMainActivity.class;
        }
        MusicServer server = MusicServer.start(0);
        // Stored before the activity is built, so anything read from Preferences during setup
        // already points at this server.
        Preferences.setMusicServer(server.getBaseUrl());
        try (ActivityController<? extends Activity> c = Robolectric.buildActivity(launcher).setup()) {
            shadowOf(Looper.getMainLooper()).idle();
            RobolectricHost.startRequestedServices();
            shadowOf(Looper.getMainLooper()).idle();
            for (Class<?> service : RobolectricHost.services.keySet()) System.out.println("service running: " + service.getSimpleName());
            View root = c.get().getWindow().getDecorView().getRootView();
            dump(root, 0);
            // Bitmap.createBitmap rejects a zero width or height, so a view that was never laid
            // out gives a blank 1x1 image instead of an exception.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                    Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory, so under Maven it lands in the
            // module's target folder.
            File out = new File("target/screenshots/" + screen + ".png");
            out.getParentFile().mkdirs();
            try (FileOutputStream fos = new FileOutputStream(out)) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            System.out.println("screenshot: " + out.getAbsolutePath() + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
        } finally {
            server.stop();
        }
    }

    /**
     * Prints one line per view, indented two spaces per level, for example "  TextView #title
     * "Play" [200x40]", then prints its children depth first in child order.
     */
    private static void dump(View v, int depth) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < depth; i++) sb.append("  ");
        sb.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            // Ids made at run time have no resource entry and throw here, so such views print
            // without a name.
            try { sb.append(" #").append(v.getResources().getResourceEntryName(v.getId())); } catch (Exception ignored) { }
        }
        if (v instanceof TextView) sb.append(" \"").append(((TextView) v).getText()).append('"');
        sb.append(" [").append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        System.out.println(sb);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
        }
    }
}
