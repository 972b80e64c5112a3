/*
 * Builds the names of downloaded songs and lyrics as "artist - title" plus an extension. It also
 * writes lyric text and downloaded songs into the folders musicplayerinfo provides. Every writer
 * prints and drops its exceptions, so callers never learn that a save or download failed.
 */
package com.sylanor.musicplayer.util;

import com.sylanor.musicplayer.musicplayerinfo;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Names and folders of downloaded songs and lyrics (under musicplayerinfo's LOCAL_* paths). */
public class FileUtils {
    public static String getMusicDir() {
        return musicplayerinfo.LOCAL_CACHE_PATH;
    }

    public static String getLrcDir() {
        return musicplayerinfo.LOCAL_FILE_PATH;
    }

    public static String getMp3FileName(String artist, String title) {
        // Artist and title go in unchanged, so a null appears as the text "null", e.g. (null, "A")
        // gives "null - A.mp3".
        return artist + " - " + title + ".mp3";
    }

    public static String getM4aFileName(String artist, String title) {
        return artist + " - " + title + ".m4a";
    }

    public static String getLrcFileName(String artist, String title) {
        return artist + " - " + title + ".lrc";
    }

    public static void saveLrcFile(String path, String content) {
        // Replaces any existing file at path; try-with-resources closes the stream even when the
        // write throws.
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Downloads url into getMusicDir() + fileName on a background thread. */
    public static void downloadFile(final String url, final String fileName) {
        // Returns at once; the caller gets no signal when the download ends or fails.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    try (InputStream in = conn.getInputStream();
                         OutputStream out = new FileOutputStream(getMusicDir() + fileName)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        // read gives -1 at end of stream and ends the loop; an exception part-way
                        // leaves a truncated file on disk.
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        // Runs after the streams are closed, whether or not the copy succeeded.
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
