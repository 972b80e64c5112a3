/*
 * Each method builds a relative path with URL-encoded text parameters and hands it to
 * HttpUtil.request with a Gson parser for the result bean, returning at once. The callback gets
 * the bean, or onFail if the request or the parse throws, or if Gson returns null for an empty
 * body.
 */
package com.sylanor.musicplayer.http;

import com.google.gson.Gson;
import com.sylanor.musicplayer.bean.DownloadInfo;
import com.sylanor.musicplayer.bean.Lrc;
import com.sylanor.musicplayer.bean.SearchMusic;

/** Requests to the third online source, mapped onto the beans with Gson; callbacks on the main thread. */
public class HttpClient {
    /**
     * Shared across the pool's threads, which Gson instances allow.
     */
    private static final Gson gson = new Gson();

    /** page is 1-based. */
    public static void searchMusicByPage(String keyword, int page, int size, HttpCallback<SearchMusic> callback) {
        HttpUtil.request("/ting/search?query=" + HttpUtil.enc(keyword) + "&page_no=" + page + "&page_size=" + size, null,
                body -> gson.fromJson(body, SearchMusic.class), callback);
    }

    public static void getMusicDownloadInfo(String songId, HttpCallback<DownloadInfo> callback) {
        HttpUtil.request("/ting/downloadinfo?songid=" + HttpUtil.enc(songId), null,
                body -> gson.fromJson(body, DownloadInfo.class), callback);
    }

    /** source: 1 this source, 2 the 163 service, 3 the QQ service. */
    public static void getLrc(String songId, int source, HttpCallback<Lrc> callback) {
        HttpUtil.request("/lrc?songid=" + HttpUtil.enc(songId) + "&source=" + source, null,
                body -> gson.fromJson(body, Lrc.class), callback);
    }
}
