/*
 * Walks folders recursively and turns each file whose extension is in a fixed audio or video list
 * into a LOCAL MusicInfo. The title is the file name without its extension, artist and album are
 * empty, and size and absolute path come from the File. scanMusic and scanVideo both feed the
 * private scan, which sorts each folder and appends matches to one shared list, so results come
 * out depth-first in sorted order. getMusicByUrl uses the same fromFile conversion for a single
 * path.
 */
package com.sylanor.musicplayer.util;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Finds audio and video files on storage and turns files into MusicInfo (type LOCAL). */
public class MusicUtils {
    /**
     * Entries are lower case and are compared after extension() lower-cases the name, so
     * "SONG.MP3" matches "mp3".
     */
    private static final List<String> AUDIO = Arrays.asList("mp3", "wav", "flac", "ape", "aac", "m4a", "ogg", "wma", "amr");
    private static final List<String> VIDEO = Arrays.asList("mp4", "mkv", "avi", "3gp", "mov", "flv", "wmv", "rmvb", "ts", "mpg");

    /** The audio files under rootDir (all sub-folders), in path order. */
    public static List<MusicInfo> scanMusic(String rootDir) {
        List<MusicInfo> list = new ArrayList<>();
        scan(new File(rootDir), AUDIO, list);
        return list;
    }

    /** The video files on the external storage. */
    public static List<MusicInfo> scanVideo() {
        List<MusicInfo> list = new ArrayList<>();
        scan(Environment.getExternalStorageDirectory(), VIDEO, list);
        return list;
    }

    /** The file at path as a song, or null when there is no such file. */
    public static MusicInfo getMusicByUrl(String path) {
        File file = new File(path);
        return file.isFile() ? fromFile(file) : null;
    }

    private static void scan(File dir, List<String> extensions, List<MusicInfo> out) {
        // listFiles returns null for a path that is not a readable folder, and that branch then
        // adds nothing.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // File sorts by path name, and sub-folders are entered at their sorted place, so "a/z.mp3"
        // is listed before "b.mp3".
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                scan(file, extensions, out);
            } else if (extensions.contains(extension(file.getName()))) {
                out.add(fromFile(file));
            }
        }
    }

    private static String extension(String name) {
        // With no dot, lastIndexOf gives -1 and the whole name becomes the extension: "README"
        // gives "readme", which is in neither list.
        return name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
    }

    private static MusicInfo fromFile(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        MusicInfo info = new MusicInfo();
        info.setType(MusicInfo.Type.LOCAL);
        // dot > 0 keeps a name that starts with its only dot whole: ".mp3" stays ".mp3", while
        // "song.live.mp3" becomes "song.live".
        info.setTitle(dot > 0 ? name.substring(0, dot) : name);
        info.setArtist("");
        info.setAlbum("");
        info.setFileName(name);
        info.setFileSize(file.length());
        info.setUrl(file.getAbsolutePath());
        return info;
    }
}
