/*
 * Stand-in for the online music services the player reaches through http.HttpUtil / http.HttpClient (the three
 * search services, the store's toplists, song links, random songs, the song-info refresh, download info, lyrics
 * and the audio itself), which can't be reached here. A small HTTP server on this machine answers the same
 * requests from the built-in catalogue below; every answer is computed from it, and each song's audio is a short
 * WAV tone generated on request.
 *   MusicServer s = MusicServer.start(0); Preferences.setMusicServer(s.getBaseUrl()); ... s.stop();
 * Toplist ids (R.array.online_music_list_type): 1 热歌榜, 2 新歌榜, 3 流行榜, 4 经典榜.
 */
package com.sylanor.stubs.musicserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MusicServer {

    static final class Song {
        final String id, title, album, lyrics;
        final String[] artists;
        final int albumId, seconds, hz;
        final List<Integer> tops;

        Song(String id, String title, String artists, String album, int albumId, int seconds, int hz, String lyrics, Integer... tops) {
            this.id = id; this.title = title; this.artists = artists.split("/"); this.album = album;
            this.albumId = albumId; this.seconds = seconds; this.hz = hz; this.lyrics = lyrics; this.tops = Arrays.asList(tops);
        }

        String artist() { return String.join(" ", artists); }
    }

    static final String[] TOPLISTS = {"", "热歌榜", "新歌榜", "流行榜", "经典榜"};
    static final String UPDATE_KEY = "2026-08-01";

    static final List<Song> CATALOGUE = Arrays.asList(
            new Song("1001", "晨光", "林夏", "四季", 501, 6, 262, "第一缕光落在窗前|我听见风在唱|新的一天开始了|向着晨光出发", 1, 3),
            new Song("1002", "夏夜的风", "林夏", "四季", 501, 7, 294, "夏夜的风吹过田野|星星一颗一颗亮起|我们坐在屋顶|数着萤火虫", 1, 2),
            new Song("1003", "River Lights", "Ada Moor", "Night Drive", 502, 5, 330, "Lights on the river|Moving slow tonight|Carry me home|Along the line", 2, 3),
            new Song("1004", "Night Drive", "Ada Moor", "Night Drive", 502, 8, 349, "Empty roads and radio|Window down and city glow|Keep on driving|Till the morning comes", 1, 4),
            new Song("1005", "远方的信", "周远", "旅途", 503, 6, 392, "一封信从远方寄来|字里行间都是思念|等到春天花开|我就回到你身边", 3, 4),
            new Song("1006", "山间小路", "周远/林夏", "旅途", 503, 7, 440, "沿着山间的小路|走过溪水和树林|你在前面唱歌|我在后面跟随", 1, 2),
            new Song("1007", "Paper Boats", "Tom Reed", "Harbor", 504, 5, 494, "Paper boats upon the bay|Sailing out so far away|Little dreams in folded white|Drifting in the evening light", 4),
            new Song("1008", "雨后", "陈一", "雨后", 505, 6, 523, "雨停了街道很安静|空气里有青草的味道|彩虹挂在天边|心情也变得晴朗", 2, 3));

    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "musicserver");
        t.setDaemon(true);
        return t;
    });

    private MusicServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    /** Starts the server on 127.0.0.1; port 0 takes any free port. */
    public static MusicServer start(int port) throws IOException {
        return new MusicServer(port);
    }

    public int getPort() { return server.getAddress().getPort(); }

    public String getBaseUrl() { return "http://127.0.0.1:" + getPort(); }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Runs the server by hand: java ... MusicServer [port] (default 8090). */
    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8090).getBaseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> q = params(ex);
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = host != null ? "http://" + host : getBaseUrl();
            if (path.startsWith("/audio/") && path.endsWith(".wav")) {
                Song s = find(path.substring(7, path.length() - 4));
                if (s == null) send(ex, 404, "text/plain", "no such song".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "audio/wav", wav(s));
            } else if (path.endsWith("/song/media/outer/url")) {
                // a song page link: redirects to the song's audio
                Song s = find(q.getOrDefault("id", "").replace(".mp3", ""));
                if (s == null) { send(ex, 404, "text/plain", new byte[0]); return; }
                ex.getResponseHeaders().set("Location", base + "/audio/" + s.id + ".wav");
                send(ex, 302, "text/plain", new byte[0]);
            } else {
                JSONObject o = answer(path, q, base);
                if (o == null) send(ex, 404, "application/json", "{\"code\":404}".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "application/json;charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (IllegalArgumentException e) {
            send(ex, 400, "application/json", ("{\"code\":400,\"msg\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}").getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The JSON answer for a service path, or null for an unknown path or toplist. */
    private JSONObject answer(String path, Map<String, String> q, String base) throws JSONException {
        switch (path) {
            case "/163/search": { // result.songs[]: id, name, artists[].name, album.id, duration (ms)
                List<Song> hits = search(q.get("s"));
                int limit = num(q, "limit", 10), offset = num(q, "offset", 0);
                JSONArray songs = new JSONArray();
                for (Song s : page(hits, offset, limit)) {
                    JSONArray artists = new JSONArray();
                    for (String a : s.artists) artists.put(new JSONObject().put("name", a));
                    songs.put(new JSONObject().put("id", s.id).put("name", s.title).put("artists", artists)
                            .put("album", new JSONObject().put("id", s.albumId).put("name", s.album)).put("duration", s.seconds * 1000L));
                }
                return new JSONObject().put("code", 200).put("result", new JSONObject().put("songCount", hits.size()).put("songs", songs));
            }
            case "/qq/search": { // data.song.list[]: songmid, songname, singer[].name, albumid (p: 1-based page)
                List<Song> hits = search(q.get("w"));
                int n = num(q, "n", 10), p = Math.max(1, num(q, "p", 1));
                JSONArray list = new JSONArray();
                for (Song s : page(hits, (p - 1) * n, n)) list.put(qqSong(s));
                return new JSONObject().put("code", 0).put("data", new JSONObject().put("song", new JSONObject()
                        .put("curpage", p).put("curnum", list.length()).put("totalnum", hits.size()).put("list", list)));
            }
            case "/qq/songurl": { // url: the stream link, "" when the song is unknown
                Song s = find(q.get("songmid"));
                return new JSONObject().put("code", 0).put("songmid", q.get("songmid")).put("url", s == null ? "" : base + "/audio/" + s.id + ".wav");
            }
            case "/qq/random": { // songlist[].data: num songs in random order
                List<Song> all = new ArrayList<>(CATALOGUE);
                Collections.shuffle(all);
                JSONArray list = new JSONArray();
                for (Song s : page(all, 0, num(q, "num", 5))) list.put(new JSONObject().put("data", qqSong(s)));
                return new JSONObject().put("code", 0).put("songlist", list);
            }
            case "/qq/toplist": { // songlist[].data for one page of a toplist; an empty songlist past its end
                int top = num(q, "topid", 0);
                if (top < 1 || top >= TOPLISTS.length) return null;
                List<Song> members = new ArrayList<>();
                for (Song s : CATALOGUE) if (s.tops.contains(top)) members.add(s);
                JSONArray list = new JSONArray();
                int offset = num(q, "offset", 0), rank = offset;
                for (Song s : page(members, offset, num(q, "size", 50))) list.put(new JSONObject().put("cur_count", ++rank).put("data", qqSong(s)));
                return new JSONObject().put("code", 0).put("topID", top).put("ListName", TOPLISTS[top]).put("update_key", UPDATE_KEY)
                        .put("total_song_num", members.size()).put("songlist", list);
            }
            case "/kugou/songinfo": { // refresh of a song's info: url ("" when unknown), imgUrl, timeLength (s)
                if (!"playInfo".equals(q.get("action"))) throw new IllegalArgumentException("unknown action " + q.get("action"));
                Song s = find(q.get("songid"));
                if (s == null) return new JSONObject().put("status", 0).put("url", "");
                return new JSONObject().put("status", 1).put("songName", s.title).put("singerName", s.artist()).put("albumName", s.album)
                        .put("url", base + "/audio/" + s.id + ".wav").put("imgUrl", "").put("timeLength", s.seconds);
            }
            case "/ting/search": { // song_list[]: song_id, title, author, album_title, pic_big, pic_small (page_no: 1-based)
                List<Song> hits = search(q.get("query"));
                int size = num(q, "page_size", 10), no = Math.max(1, num(q, "page_no", 1));
                JSONArray list = new JSONArray();
                for (Song s : page(hits, (no - 1) * size, size)) {
                    list.put(new JSONObject().put("song_id", s.id).put("title", s.title).put("author", s.artist())
                            .put("album_title", s.album).put("pic_big", "").put("pic_small", ""));
                }
                return new JSONObject().put("error_code", 22000).put("pages", new JSONObject().put("total", hits.size())).put("song_list", list);
            }
            case "/ting/downloadinfo": { // bitrate: file_link, file_duration (s), file_size; no bitrate when unknown
                Song s = find(q.get("songid"));
                if (s == null) return new JSONObject().put("error_code", 22005);
                return new JSONObject().put("error_code", 22000)
                        .put("songinfo", new JSONObject().put("song_id", s.id).put("title", s.title).put("author", s.artist()).put("album_title", s.album))
                        .put("bitrate", new JSONObject().put("file_link", base + "/audio/" + s.id + ".wav").put("file_duration", s.seconds)
                                .put("file_size", 44 + 8000 * s.seconds).put("file_extension", "wav"));
            }
            case "/lrc": { // lrcContent: LRC text, "" when unknown; source 1 (ting), 2 (163), 3 (qq)
                int source = num(q, "source", 1);
                if (source < 1 || source > 3) throw new IllegalArgumentException("unknown source " + source);
                Song s = find(q.get("songid"));
                return new JSONObject().put("songid", q.get("songid")).put("lrcContent", s == null ? "" : lrc(s));
            }
            default:
                return null;
        }
    }

    private static JSONObject qqSong(Song s) throws JSONException {
        JSONArray singer = new JSONArray();
        for (String a : s.artists) singer.put(new JSONObject().put("name", a));
        return new JSONObject().put("songmid", s.id).put("songname", s.title).put("singer", singer)
                .put("albumid", s.albumId).put("albumname", s.album).put("interval", s.seconds);
    }

    /** Songs whose title, artist or album contains the keyword (any case); a blank keyword is refused. */
    static List<Song> search(String keyword) {
        if (keyword == null || keyword.trim().isEmpty()) throw new IllegalArgumentException("empty keyword");
        String k = keyword.trim().toLowerCase(Locale.ROOT);
        List<Song> hits = new ArrayList<>();
        for (Song s : CATALOGUE) {
            if ((s.title + "\n" + s.artist() + "\n" + s.album).toLowerCase(Locale.ROOT).contains(k)) hits.add(s);
        }
        return hits;
    }

    static Song find(String id) {
        for (Song s : CATALOGUE) if (s.id.equals(id)) return s;
        return null;
    }

    static <T> List<T> page(List<T> all, int offset, int size) {
        int from = Math.max(0, Math.min(offset, all.size()));
        return all.subList(from, Math.max(from, Math.min(all.size(), from + Math.max(0, size))));
    }

    /** LRC text: tags, then the lyric lines spread evenly over the song. */
    static String lrc(Song s) {
        String[] lines = s.lyrics.split("\\|");
        StringBuilder sb = new StringBuilder("[ti:" + s.title + "]\n[ar:" + s.artist() + "]\n[al:" + s.album + "]\n");
        for (int i = 0; i < lines.length; i++) {
            int cs = i * s.seconds * 100 / lines.length; // centiseconds
            sb.append(String.format(Locale.ROOT, "[%02d:%02d.%02d]%s\n", cs / 6000, cs / 100 % 60, cs % 100, lines[i]));
        }
        return sb.toString();
    }

    /** A tone at the song's pitch for its length: 8 kHz, 8-bit mono PCM WAV, with short fades. */
    static byte[] wav(Song s) {
        int rate = 8000, n = rate * s.seconds, fade = rate / 20;
        byte[] b = new byte[44 + n];
        System.arraycopy("RIFF".getBytes(StandardCharsets.US_ASCII), 0, b, 0, 4);
        le(b, 4, 36 + n, 4);
        System.arraycopy("WAVEfmt ".getBytes(StandardCharsets.US_ASCII), 0, b, 8, 8);
        le(b, 16, 16, 4); le(b, 20, 1, 2); le(b, 22, 1, 2); le(b, 24, rate, 4); le(b, 28, rate, 4); le(b, 32, 1, 2); le(b, 34, 8, 2);
        System.arraycopy("data".getBytes(StandardCharsets.US_ASCII), 0, b, 36, 4);
        le(b, 40, n, 4);
        for (int i = 0; i < n; i++) {
            double env = Math.min(1.0, Math.min(i, n - 1 - i) / (double) fade);
            b[44 + i] = (byte) (128 + Math.round(90 * env * Math.sin(2 * Math.PI * s.hz * i / rate)));
        }
        return b;
    }

    private static void le(byte[] b, int at, int v, int len) {
        for (int i = 0; i < len; i++) b[at + i] = (byte) (v >> (8 * i));
    }

    private static int num(Map<String, String> q, String key, int def) {
        try {
            return q.containsKey(key) ? Integer.parseInt(q.get(key).trim()) : def;
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("bad " + key);
        }
    }

    /** Query-string parameters, and for a POST the form fields of its body. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        if ("POST".equals(ex.getRequestMethod())) {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            byte[] buf = new byte[4096];
            for (int r; (r = in.read(buf)) > 0; ) bo.write(buf, 0, r);
            String body = bo.toString("UTF-8");
            query = query == null ? body : query + "&" + body;
        }
        if (query != null) {
            for (String kv : query.split("&")) {
                if (kv.isEmpty()) continue;
                int eq = kv.indexOf('=');
                q.put(URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
        ex.close();
    }
}
