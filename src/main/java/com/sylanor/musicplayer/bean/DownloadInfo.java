/*
 * Parsed form of a stream link reply; the nested Bitrate carries the file link to play or
 * download, together with its duration.
 */
package com.sylanor.musicplayer.bean;

/** A song's stream link: {"bitrate":{"file_link":..., "file_duration":...}}. */
public class DownloadInfo {
    private Bitrate bitrate;

    public Bitrate getBitrate() {
        return bitrate;
    }

    public static class Bitrate {
        private String file_link;
        /** seconds */
        private long file_duration;

        public String getFile_link() {
            return file_link;
        }

        public long getFile_duration() {
            return file_duration;
        }
    }
}
