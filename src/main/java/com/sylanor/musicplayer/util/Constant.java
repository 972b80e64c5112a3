/*
 * Holds the broadcast action names the player uses and static helpers that all work through the
 * process-wide context in musicplayerinfo.instance. The helpers check for and launch other apps by
 * package, send bare broadcasts, mute, run shell commands under su, hand text to the voice
 * assistant over its AIDL interface, switch list views, and format durations. They keep no state
 * of their own. They can be called from any class, but only after musicplayerinfo.instance is set;
 * before that, each helper that uses it throws a NullPointerException.
 */
package com.sylanor.musicplayer.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.RemoteException;
import android.view.View;

import com.sylanor.musicplayer.musicplayerinfo;
import com.sylanor.voiceassistant.voiceassistantAidl;

import java.io.File;
import java.io.OutputStream;

/** Shared actions and small helpers; the Context is the Application (musicplayerinfo.instance). */
public class Constant {
    public static final String UPDATEACTION = "com.sylanor.update";
    public static final String musicstartaction = "com.sylanor.musicplayer.start";
    public static final String musicpauseaction = "com.sylanor.musicplayer.pause";
    public static final String musicstopaction = "com.sylanor.musicplayer.stop";
    public static final String durationaction = "com.sylanor.musicplayer.duration";
    public static final String musiclistchangedaction = "com.sylanor.musicplayer.musiclistchanged";

    public static boolean isApplicationAvilible(String pkg) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that exception is the "false" answer.
            musicplayerinfo.instance.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openApp(String pkg) {
        Intent intent = musicplayerinfo.instance.getPackageManager().getLaunchIntentForPackage(pkg);
        // A package with no launchable activity gives null, and the call then does nothing.
        if (intent != null) {
            // Required because the context is not an Activity, and starting an activity from such
            // a context needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            musicplayerinfo.instance.startActivity(intent);
        }
    }

    public static void sendBroadcast(String action) {
        // The intent carries only the action, with no extras and no target package, so every
        // receiver registered for that action gets it.
        musicplayerinfo.instance.sendBroadcast(new Intent(action));
    }

    public static void silentSwitchOn() {
        AudioManager am = (AudioManager) musicplayerinfo.instance.getSystemService(Context.AUDIO_SERVICE);
        // The ringer and the music stream are silenced together; silentSwitchOff undoes both in
        // the same order.
        am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
    }

    public static void silentSwitchOff() {
        AudioManager am = (AudioManager) musicplayerinfo.instance.getSystemService(Context.AUDIO_SERVICE);
        am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
    }

    /** Runs cmd as root (su) and waits for it. */
    public static int execRootCmd(String cmd) throws Exception {
        // The command is written to the stdin of a su shell. The appended "exit" ends that shell
        // so waitFor returns. The result is su's exit code. exec throws if su cannot be started.
        Process p = Runtime.getRuntime().exec("su");
        OutputStream os = p.getOutputStream();
        // Uses the platform default charset to turn the command into bytes.
        os.write((cmd + "\nexit\n").getBytes());
        os.flush();
        return p.waitFor();
    }

    /** Hands the text to the voice assistant's semantic understanding (dropped while it is not bound). */
    public static void understandText(String text) throws RemoteException {
        // Null while the assistant is not connected, in which case the text is dropped; a
        // RemoteException from the call itself reaches the caller.
        voiceassistantAidl va = musicplayerinfo.getvoiceassistant();
        if (va != null) {
            va.understandText(text);
        }
    }

    /** Has the voice assistant speak the text (TTS). */
    public static void speakText(String text) throws RemoteException {
        voiceassistantAidl va = musicplayerinfo.getvoiceassistant();
        if (va != null) {
            va.speakText(text);
        }
    }

    /** Shows exactly one of the list, the loading view and the failure view. */
    public static void changeViewState(View list, View loading, View fail, LoadStateEnum state) {
        // Each view is compared with one state, so an unknown or null state hides all three.
        list.setVisibility(state == LoadStateEnum.LOAD_SUCCESS ? View.VISIBLE : View.GONE);
        loading.setVisibility(state == LoadStateEnum.LOADING ? View.VISIBLE : View.GONE);
        fail.setVisibility(state == LoadStateEnum.LOAD_FAIL ? View.VISIBLE : View.GONE);
    }

    /** 75 gives "01:15", 3725 gives "1:02:05". */
    public static String formatSecond(int seconds) {
        // From one hour up the hours are unpadded and minutes wrap at 60, e.g. 3725 gives 1, 62 %
        // 60 = 2 and 5; below that, minutes are not wrapped, so 3599 gives "59:59".
        if (seconds >= 3600) {
            return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    public static boolean isHttpUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Only regular files are deleted; a directory or a missing path gives false and nothing
        // happens.
        return file.isFile() && file.delete();
    }
}
