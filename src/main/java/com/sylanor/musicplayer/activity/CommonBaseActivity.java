/*
 * Gives the player activities a shared parent, so code holding any CommonBaseActivity can reach
 * the bound service field, plus openApp, which resolves a package's launch intent before starting
 * it.
 */
package com.sylanor.musicplayer.activity;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.sylanor.musicplayer.services.VLCMediaplayservice;

/**
 * Base of the player screens: holds the bound zone-1 service and opens other apps. The lifecycle
 * methods are left to the subclasses.
 */
public class CommonBaseActivity extends AppCompatActivity {

    /**
     * Set by the subclasses' ServiceConnection once the bind completes; null before that.
     */
    public VLCMediaplayservice vlcMediaplayservice;

    /**
     * Starts the launcher activity of the given package; does nothing if it has none.
     */
    protected void openApp(String packageName) {
        // getLaunchIntentForPackage returns null for an app that isn't installed or has no
        // launcher entry.
        Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            startActivity(intent);
        }
    }
}
