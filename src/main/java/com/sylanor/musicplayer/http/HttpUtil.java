/*
 * Every public method funnels into request, which runs fetch on a cached thread pool, applies the
 * per-call parser to the body and posts the outcome to the main looper. fetch resolves relative
 * paths against the configured server. It sends a URL-encoded POST when a form is given and a GET
 * otherwise, and accepts only HTTP 200. A failure at any stage is caught in request and becomes
 * onFail with that exception.
 */
package com.sylanor.musicplayer.http;

import android.os.Handler;
import android.os.Looper;

import com.sylanor.musicplayer.util.Preferences;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Requests to the online music server (base URL: Preferences.getMusicServer()). Each call runs on a background
 * thread and calls back on the main thread; the String results are the server's JSON bodies, which the callers
 * parse, except getQQmusicUrl, whose result is the stream URL itself.
 */
public class HttpUtil {
    /** Song-info refresh endpoint, relative to the music server. */
    public static final String querysonginfo = "/kugou/songinfo";

    /**
     * A cached pool starts a new thread when all are busy and reuses idle ones, so concurrent
     * requests do not wait for each other.
     */
    private static final ExecutorService pool = Executors.newCachedThreadPool();

    interface Parser<T> {
        T parse(String body) throws Exception;
    }

    /** Searches the 163 service: page is zero-based, so it asks for offset page * limit. JSON: result.songs[]. */
    public static void queryWngYiYunmusicUrl(String keyword, int limit, int page, HttpCallback<String> callback) {
        // Example: page 2 with limit 20 asks for offset 40.
        request("/163/search?s=" + enc(keyword) + "&offset=" + page * limit + "&limit=" + limit, null, body -> body, callback);
    }

    /** Searches the QQ service: page is 1-based. JSON: data.song.list[]. */
    public static void queryQQmusic(int page, int size, String keyword, HttpCallback<String> callback) {
        request("/qq/search?w=" + enc(keyword) + "&p=" + page + "&n=" + size, null, body -> body, callback);
    }

    /** The stream URL of a QQ song; onFail(null) when the service has no link for it. */
    public static void getQQmusicUrl(String songmid, HttpCallback<String> callback) {
        request("/qq/songurl?songmid=" + enc(songmid), null, body -> {
            String url = new JSONObject(body).optString("url");
            // optString gives an empty string for a missing field, so a missing url and an empty
            // url both end up as null here.
            return url.isEmpty() ? null : url;
        }, callback);
    }

    /** A few random songs. JSON: songlist[].data. */
    public static void getQQradommusic(HttpCallback<String> callback) {
        request("/qq/random?num=5", null, body -> body, callback);
    }

    /** One page of a toplist. JSON: songlist[].data; an empty songlist marks the end of the list. */
    public static void getQQTypelist(String updateKey, int topId, int offset, int size, HttpCallback<String> callback) {
        request("/qq/toplist?topid=" + topId + "&update_key=" + enc(updateKey) + "&offset=" + offset + "&size=" + size,
                null, body -> body, callback);
    }

    /** Posts the form fields to url (absolute, or relative to the music server); the result is the body. */
    public static void post(String url, Map<String, String> params, HttpCallback<String> callback) {
        request(url, params, body -> body, callback);
    }

    /** Runs the request on the pool; a null parse result is reported as onFail(null). */
    static <T> void request(final String url, final Map<String, String> form, final Parser<T> parser, final HttpCallback<T> callback) {
        pool.execute(() -> {
            // If parse returns null without throwing, both stay null, and the callback gets
            // onFail(null).
            T result = null;
            Exception error = null;
            try {
                result = parser.parse(fetch(url, form));
            } catch (Exception e) {
                error = e;
            }
            final T r = result;
            final Exception e = error;
            // Posting to the main looper lets callbacks touch views directly.
            new Handler(Looper.getMainLooper()).post(() -> {
                // A null result is never passed to onSuccess.
                if (r != null) callback.onSuccess(r);
                else callback.onFail(e);
                callback.onFinish();
            });
        });
    }

    private static String fetch(String url, Map<String, String> form) throws IOException {
        // Anything not starting with "http" is treated as a path. With a base of X/ and a path of
        // /lrc?x, one slash is dropped, giving X/lrc?x rather than X//lrc?x.
        if (!url.startsWith("http")) {
            String base = Preferences.getMusicServer();
            url = (base.endsWith("/") ? base.substring(0, base.length() - 1) : base) + url;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // 5 s to connect and 10 s per read; exceeding either throws, and the request ends in
        // onFail.
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(10000);
        try {
            if (form != null) {
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, String> p : form.entrySet()) {
                    // Keys and values are encoded and joined as k1=v1&k2=v2; a null value becomes
                    // an empty value through enc.
                    sb.append(sb.length() > 0 ? "&" : "").append(enc(p.getKey())).append('=').append(enc(p.getValue()));
                }
                // Writing a body makes HttpURLConnection send a POST; without a form the request
                // stays a GET.
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(sb.toString().getBytes("UTF-8"));
                }
            }
            int code = conn.getResponseCode();
            // Any status other than 200, including other 2xx codes, throws and ends in onFail.
            if (code != HttpURLConnection.HTTP_OK) throw new IOException("HTTP " + code + " for " + url);
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[8192];
                // Copies the body in 8 KB chunks until read returns -1.
                for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
            }
            // The bytes are decoded as UTF-8, whatever charset the server declares.
            return bo.toString("UTF-8");
        } finally {
            // Runs on every path, including the throw for a status other than 200.
            conn.disconnect();
        }
    }

    static String enc(String s) {
        try {
            // URLEncoder turns a space into "+", and a null input becomes an empty string, so a
            // missing keyword sends "w=" rather than "w=null".
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java platforms always support UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
