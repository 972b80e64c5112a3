/*
 * Tests the online music store, online search, the video screen and the zone-2 player against a
 * local MusicServer that each test starts on a free port and sets as the app's music server. Store
 * and search tests drive list views and their more-dialogs as a user would. They then poll with
 * waitFor until the service's online list, the downloaded files or playback have changed. Zone-2
 * tests go through yjyMediaPlayerService and a play helper that waits for the startnew broadcast
 * and the expected title. Helpers at the end turn list rows into titles, whether the rows hold
 * MusicInfo or store JSON, and create empty media files under external storage.
 */
package com.sylanor.musicplayer;

import static com.sylanor.musicplayer.TestSupport.count;
import static com.sylanor.musicplayer.TestSupport.localTimeNow;
import static com.sylanor.musicplayer.TestSupport.pullToRefresh;
import static com.sylanor.musicplayer.TestSupport.restoreTimeZone;
import static com.sylanor.musicplayer.TestSupport.waitFor;
import static com.sylanor.musicplayer.services.VLCMediaplayservice.playMode.*;
import static com.sylanor.musicplayer.services.VLCMediaplayservice.playerListMode.ONLINE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.*;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import com.sylanor.musicplayer.activity.*;
import com.sylanor.musicplayer.bean.OnlineMusic;
import com.sylanor.musicplayer.doubleplayer.OnlinemusicMainActivity2;
import com.sylanor.musicplayer.doubleplayer.fragment.musiclist_fragement;
import com.sylanor.musicplayer.fragement.musicstore_qq_Fragment;
import com.sylanor.musicplayer.fragement.musicstorelist_qq_fragement;
import com.sylanor.musicplayer.services.VLCMediaplayservice;
import com.sylanor.musicplayer.services.yjyMediaPlayerService;
import com.sylanor.musicplayer.util.*;
import com.sylanor.stubs.musicserver.MusicServer;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Jobs 6 (music store), 7 (online search), 10 (video player), 11 (zone 2) and the rules of store paging and zone-2 modes. */
@RunWith(RobolectricTestRunner.class)
public class OnlineVideoZone2Test {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Started in setUp and stopped in tearDown, so each test has its own server; onlineSearch
     * stops it early to cut the network.
     */
    private MusicServer server;

    @Before
    public void setUp() throws Exception {
        // The service instance outlives a test, so its online list is emptied; asserts that
        // compare the whole list would otherwise see songs added by earlier tests.
        VLCMediaplayservice.instance.ClearOnlinemusic();
        // Port 0 lets the system choose a free port; getBaseUrl carries the chosen one into the
        // app's preferences.
        server = MusicServer.start(0);
        Preferences.setMusicServer(server.getBaseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        restoreTimeZone();
    }

    @Test
    @Config(qualifiers = "zh")
    public void musicStore() throws Exception {
        ActivityController<OnlinemusicMainActivity> main = Robolectric.buildActivity(OnlinemusicMainActivity.class).setup();
        musicstore_qq_Fragment store = fragment(main.get(), musicstore_qq_Fragment.class);
        ListView types = store.getView().findViewById(R.id.list);
        assertEquals(6, types.getAdapter().getCount());
        ListView songs = openList(store, 1);
        assertEquals("晨光,夏夜的风,Night Drive,山间小路", rows(songs));
        // Clicking row 1 plays 夏夜的风 and replaces the online list with the rows from there to the
        // end, so it becomes position 0 of three.
        songs.performItemClick(null, 1, 1);
        VLCMediaplayservice vlc = VLCMediaplayservice.instance;
        waitFor(() -> vlc.isPlaying() && "夏夜的风".equals(vlc.getmPlayingMusic().getTitle())
                && "夏夜的风,Night Drive,山间小路".equals(titles(vlc.getOnlineMusicList())) && vlc.getmPlayingPosition() == 0);
        assertEquals(ONLINE, vlc.getmCurrentplayerListMode());
        // Adding 晨光 appends it after the three songs already queued.
        more(songs, 0, 0); // 添加到播放列表
        waitFor(() -> titles(vlc.getOnlineMusicList()).endsWith(",晨光"));
        new File(FileUtils.getMusicDir()).mkdirs();
        more(songs, 0, 1); // 下载
        // The expected name comes from the same getM4aFileName helper, with the artist exactly as
        // given, trailing spaces included; a length over 1000 bytes tells a finished download from
        // an empty file.
        File m4a = new File(FileUtils.getMusicDir() + FileUtils.getM4aFileName("林夏  ", "晨光"));
        waitFor(() -> m4a.length() > 1000);
        // Back inside a song list is consumed by the store: the category list shows again, and the
        // song list fragment is hidden, not removed.
        assertTrue(store.getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, types.getVisibility());
        assertTrue(store.getChildFragmentManager().findFragmentByTag("fragment1").isHidden());
        main.recreate(); // the store's list comes back with it: picking a list shows that one again
        musicstore_qq_Fragment again = fragment(main.get(), musicstore_qq_Fragment.class);
        openList(again, 1);
        // After recreate, opening a list reuses the one child fragment instead of adding a second.
        assertEquals(1, again.getChildFragmentManager().getFragments().size());
        // gobacktolist returns true when there was an open list to close.
        assertTrue(again.gobacktolist());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.getChildFragmentManager().findFragmentByTag("fragment1").isHidden());
    }

    /** Pages advance by the page size (no page twice); an empty page ends loading; another list starts again at its first page, and the pages of the one before are dropped. */
    @Test
    @Config(qualifiers = "zh")
    public void storePaging() throws Exception {
        musicstore_qq_Fragment store = store();
        ListView songs = openList(store, 1);
        // Reaching the last row adds a loading footer while the next page is fetched; the footer
        // goes once that page comes back.
        scrollToEnd(songs);
        assertEquals(1, songs.getFooterViewsCount());
        waitFor(() -> songs.getFooterViewsCount() == 0);
        // The next page was empty, so the rows are still the first four.
        assertEquals("晨光,夏夜的风,Night Drive,山间小路", rows(songs));
        scrollToEnd(songs);
        // After an empty page no further load starts, so no footer appears.
        assertEquals(0, songs.getFooterViewsCount());
        store.gobacktolist();
        // Category 5 starts at its own first page in the same song list view.
        openList(store, 5);
        assertEquals("Night Drive,远方的信,Paper Boats", rows(songs));
        musicstorelist_qq_fragement list = (musicstorelist_qq_fragement) store.getChildFragmentManager().findFragmentByTag("fragment1");
        // Switching to list 1 and at once to list 4 while list 1's first page is still in flight;
        // that late page must not reach the rows.
        list.setmListInfo(new JSONObject(Collections.singletonMap("topID", "1")));
        list.setmListInfo(new JSONObject(Collections.singletonMap("topID", "4"))); // while the first page of list 1 still loads
        waitFor(() -> songs.getAdapter().getCount() >= 3);
        // The sleep and idle give a late answer for list 1 time to arrive, so the check below
        // would see it if it were kept.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Night Drive,远方的信,Paper Boats", rows(songs));
        scrollToEnd(songs);
        // List 4 pages on from its first page, so a footer appears again.
        assertEquals(1, songs.getFooterViewsCount());
        waitFor(() -> songs.getFooterViewsCount() == 0);
    }

    @Test
    public void onlineSearch() throws Exception {
        new File(FileUtils.getLrcDir()).mkdirs();
        new File(FileUtils.getMusicDir()).mkdirs();
        // In touch mode setSelection scrolls the row to the top, which gives a first visible
        // position above 0 to compare after paging.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        SearchMusicActivity a = Robolectric.buildActivity(SearchMusicActivity.class,
                new Intent(app, SearchMusicActivity.class).putExtra("activitytype", 1)).setup().get();
        // A search with an empty box shows the load-fail view.
        click(a, R.id.sousuo_img);
        waitFor(() -> a.findViewById(R.id.ll_load_fail).getVisibility() == View.VISIBLE);
        ((TextView) a.findViewById(R.id.editText_sousuo)).setText("夏");
        click(a, R.id.sousuo_img);
        ListView lv = a.findViewById(R.id.lv_search_music_list);
        waitFor(() -> lv.getAdapter().getCount() == 9);
        lv.setSelection(8);
        shadowOf(Looper.getMainLooper()).idle();
        int place = lv.getFirstVisiblePosition();
        scrollToEnd(lv);
        waitFor(() -> lv.getFooterViewsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The position is read after selecting row 8; the next page must leave it unchanged.
        assertTrue(place > 0 && place == lv.getFirstVisiblePosition()); // the next page keeps the user's place
        // The count stays at nine after the next page.
        assertEquals(9, lv.getAdapter().getCount());
        VLCMediaplayservice vlc = VLCMediaplayservice.instance;
        OnlineMusic third = (OnlineMusic) lv.getAdapter().getItem(2);
        more(lv, 2, 0); // 添加到播放列表
        // The online list was emptied in setUp, so after the add it holds exactly the third title.
        waitFor(() -> titles(vlc.getOnlineMusicList()).equals(third.getTitle()));
        more(lv, 2, 1); // 下载
        File thirdMp3 = new File(FileUtils.getMusicDir() + FileUtils.getMp3FileName(third.getTitle(), third.getAuthor()));
        waitFor(() -> thirdMp3.length() > 1000);
        OnlineMusic last = (OnlineMusic) lv.getAdapter().getItem(8);
        // Clicking the last row plays 山间小路 and writes its lyrics into the lyric dir under
        // getLrcFileName(author, title).
        lv.performItemClick(null, 8, 8);
        waitFor(() -> vlc.isPlaying() && "山间小路".equals(vlc.getmPlayingMusic().getTitle()) && "山间小路".equals(last.getTitle()));
        waitFor(new File(FileUtils.getLrcDir() + FileUtils.getLrcFileName(last.getAuthor(), last.getTitle()))::exists);
        // The row's own add and download buttons do what the more-dialog items do.
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.online_add).performClick();
        waitFor(() -> titles(vlc.getOnlineMusicList()).contains("夏夜的风"));
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.online_download).performClick();
        File mp3 = new File(FileUtils.getMusicDir() + FileUtils.getMp3FileName("夏夜的风", "林夏"));
        waitFor(() -> mp3.length() > 1000);
        // addallmusic queues every result and starts the first, 晨光.
        click(a, R.id.addallmusic);
        waitFor(() -> vlc.isPlaying() && "晨光".equals(vlc.getmPlayingMusic().getTitle()));
        assertTrue(titles(vlc.getOnlineMusicList()).contains("晨光"));
        // A second search screen sends a search and is destroyed before the answer; the sleep and
        // idle let the late answer reach the destroyed screen.
        ActivityController<SearchMusicActivity> left = Robolectric.buildActivity(SearchMusicActivity.class, a.getIntent()).setup();
        ((TextView) left.get().findViewById(R.id.editText_sousuo)).setText("夏");
        click(left.get(), R.id.sousuo_img);
        left.pause().stop().destroy(); // left before the answers came
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        server.stop(); // the network drops: the next page fails, and the songs shown stay
        scrollToEnd(lv);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // The list is still shown after the failed page.
        assertTrue(lv.isShown());
    }

    @Test
    public void videoPlayer() throws Exception {
        // Empty files under Movies; their metadata durations of 5000 and 7000 ms let the player's
        // length tell which video plays.
        String v1 = file("Movies/a.mp4"), v2 = file("Movies/b.mp4");
        ShadowMediaMetadataRetriever.addMetadata(v1, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        ShadowMediaMetadataRetriever.addMetadata(v2, MediaMetadataRetriever.METADATA_KEY_DURATION, "7000");
        VideoMainActivity a = Robolectric.buildActivity(VideoMainActivity.class,
                new Intent(app, VideoMainActivity.class).putExtra("videoUrl", v1)).setup().get();
        // The video screen plays through zone 1's VLC player, so p is polled for its state.
        org.videolan.libvlc.MediaPlayer p = VLCMediaplayservice.instance.getVlc_player().getInstance();
        waitFor(() -> p.isPlaying() && p.getLength() == 5000);
        ListView list = a.findViewById(R.id.listview);
        // The list holds both files in Movies.
        waitFor(() -> list.getAdapter().getCount() == 2);
        click(a, R.id.playorpause_img);
        waitFor(() -> !p.isPlaying());
        click(a, R.id.playorpause_img);
        waitFor(p::isPlaying);
        click(a, R.id.next_img);
        waitFor(() -> p.isPlaying() && p.getLength() == 7000);
        // The next broadcast wraps from b, the last, back to a.
        send("com.sylanor.player.video.next");
        waitFor(() -> p.isPlaying() && p.getLength() == 5000);
        list.performItemClick(null, 1, 1);
        waitFor(() -> p.isPlaying() && p.getLength() == 7000);
        click(a, R.id.next_img); // next after the picked video
        waitFor(() -> p.isPlaying() && p.getLength() == 5000);
        // durationaction makes the screen read the length: the seek bar max becomes 5000 and the
        // total time 00:05.
        send(Constant.durationaction);
        waitFor(() -> ((SeekBar) a.findViewById(R.id.music_seekbar)).getMax() == 5000);
        assertEquals("00:05", ((TextView) a.findViewById(R.id.TotalMusicTime)).getText().toString());
        send("com.sylanor.musicplayer.closeVideo");
        waitFor(a::isFinishing);
    }

    /** A directory plays from its first video, also when it comes before the scan ends, and so does the next directory; a screen closed before its scan plays none. */
    @Test
    public void videoDirectory() throws Exception {
        // The videoUrl below names a directory, not a file.
        String movies = new File(file("Movies/a.mp4")).getParent(), clips = new File(file("Clips/c.mp4")).getParent();
        ShadowMediaMetadataRetriever.addMetadata(movies + "/a.mp4", MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        ShadowMediaMetadataRetriever.addMetadata(file("Movies/b.mp4"), MediaMetadataRetriever.METADATA_KEY_DURATION, "7000");
        ShadowMediaMetadataRetriever.addMetadata(clips + "/c.mp4", MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        List<Runnable> scans = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(scans::add); // the video scans wait until run below
        // This first screen is destroyed before its scan runs.
        Robolectric.buildActivity(VideoMainActivity.class, new Intent(app, VideoMainActivity.class).putExtra("videoUrl", movies))
                .setup().pause().stop().destroy();
        ActivityController<VideoMainActivity> v = Robolectric.buildActivity(VideoMainActivity.class,
                new Intent(app, VideoMainActivity.class).putExtra("videoUrl", movies)).setup();
        org.videolan.libvlc.MediaPlayer p = VLCMediaplayservice.instance.getVlc_player().getInstance();
        // Both queued scans run only now: the live screen starts a.mp4 (5000 ms), and the
        // destroyed screen's scan starts nothing.
        scans.forEach(Runnable::run);
        waitFor(() -> p.isPlaying() && p.getLength() == 5000);
        // newIntent with another directory plays its first video, c (3000 ms).
        v.newIntent(new Intent(app, VideoMainActivity.class).putExtra("videoUrl", clips));
        waitFor(() -> p.isPlaying() && p.getLength() == 3000);
    }

    @Test
    public void zone2() throws Exception {
        songs();
        MusicInfo online = new MusicInfo();
        online.setId("1001");
        online.setTitle("晨光");
        online.setArtist("林夏");
        online.setUrl(server.getBaseUrl() + "/audio/1001.wav");
        // Registers a 6000 ms length for the online URL, so the shadow player can prepare this
        // source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(online.getUrl()), new ShadowMediaPlayer.MediaInfo(6000, 0));
        VLCMediaplayservice.instance.AddOnlinemusic(online);
        ActivityController<OnlinemusicMainActivity2> screen = Robolectric.buildActivity(OnlinemusicMainActivity2.class).setup();
        OnlinemusicMainActivity2 a = screen.get();
        RobolectricHost.startRequestedServices(); // the screen started the service of this dual-zone unit
        yjyMediaPlayerService y = yjyMediaPlayerService.instance;
        assertNotNull(y);
        screen.pause().resume(); // the screen follows its service's events from its next resume on
        musiclist_fragement page = fragment(a, musiclist_fragement.class);
        ListView list = page.getView().findViewById(R.id.listview);
        // Zone 2's list stays empty until the user pulls to refresh, which fills it with a,b,c.
        assertEquals("", rows(list));
        pullToRefresh(page.getView().findViewById(R.id.swipe_ly));
        waitFor(() -> "a,b,c".equals(rows(list)));
        play(y, "b", () -> list.performItemClick(null, 1, 1));
        // The title bar ends with :b after row 1 is clicked.
        assertTrue(((TextView) a.findViewById(R.id.main_title_text0)).getText().toString().endsWith(":b"));
        click(a, R.id.showlist_img);
        assertTrue(a.findViewById(R.id.online_main_fragement_contaner).isShown());
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))); // closes the list over the pager
        assertTrue(a.findViewById(R.id.online_view_pager_main).isShown() && !a.isFinishing());
        play(y, "c", () -> send("com.dfzt.Broadcast.music.next"));
        play(y, "b", () -> send("com.dfzt.Broadcast.music.prev"));
        // A broadcast carrying a path plays that file directly.
        Intent open = new Intent("com.example.musicapp.Receiver").putExtra("path", file("a.wav"));
        play(y, "a", () -> app.sendBroadcast(open));
        // One tap on the mode button moves to SHUFFLE, saved as 1 under playmode_double.
        click(a, R.id.playmode_img);
        assertEquals(SHUFFLE, y.getMplayMode());
        waitFor(() -> app.getSharedPreferences("musicplayer", 0).getInt("playmode_double", 0) == 1);
        // Choosing online in the list dialog switches the page to the online list, which holds
        // only 晨光 since setUp emptied it.
        click(a, R.id.changelist_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.online_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("online", app.getSharedPreferences("yjymusicplayer", 0).getString("listtype_double", ""));
        assertEquals("晨光", rows(list));
        play(y, "晨光", () -> list.performItemClick(null, 0, 0));
        assertEquals(ONLINE, y.getmCurrentplayerListMode());
        play(y, "晨光", () -> y.play(online)); // as AIDL playthisnew and random play hand it over
        y.pause();
        assertTrue(y.isPauseing() && !y.isPlaying());
        Preferences.setPoweronPlay(true);
        localTimeNow(12, 0); // outside the early-morning restart window, in which power-on play is skipped
        play(y, "晨光", () -> send("com.dfzt.serviceplayer.Receiver.open"));
        MusicInfo expired = new MusicInfo(); // its link expired and the server has no new one: dropped once, next song
        expired.setId("9999");
        expired.setUrl(server.getBaseUrl() + "/dmhmusic.com/9999.mp3");
        VLCMediaplayservice.instance.AddOnlinemusic(expired);
        int changes = count(Constant.musiclistchangedaction);
        // y.play(1) picks the expired entry; it is dropped, with exactly one list-changed
        // broadcast, and play goes on to 晨光, the only song left.
        play(y, "晨光", () -> y.play(1));
        assertEquals(changes + 1, count(Constant.musiclistchangedaction));
    }

    /** LOOP wraps both ways; SINGLE repeats a finished song and moves only on a user skip, whatever was pressed before. */
    @Test
    public void zone2PlayModes() throws Exception {
        yjyMediaPlayerService y = zone2Service();
        // LOOP: next(true) goes a to b, privew b to a, privew a to c by wrapping, and next c to a.
        play(y, "a", () -> y.play(0));
        play(y, "b", () -> y.next(true));
        play(y, "a", y::privew);
        play(y, "c", y::privew);
        play(y, "a", y::next);
        // Advancing the looper 3100 ms lets the 3 s song a finish, and LOOP moves on to b.
        play(y, "b", () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100)));
        y.setMplayMode(SINGLE);
        // In SINGLE the finished b starts again.
        play(y, "b", () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100)));
        // A plain next repeats b in SINGLE; only the true forms move, whatever was pressed before.
        play(y, "b", y::next);
        play(y, "a", () -> y.privew(true));
        play(y, "c", () -> y.privew(true));
        play(y, "a", () -> y.next(true));
    }

    // ---------------------------------------------------------------- helpers

    /** Songs a, b, c (3 s each) scanned; the zone-2 service started (as on a dual-zone unit). */
    private yjyMediaPlayerService zone2Service() throws Exception {
        songs();
        boolean[] done = {false};
        // updateMusicList calls back once its scan is done, so zone 2 starts with a,b,c already
        // known.
        VLCMediaplayservice.instance.updateMusicList(v -> done[0] = true);
        waitFor(() -> done[0]);
        app.startService(new Intent(app, yjyMediaPlayerService.class));
        RobolectricHost.startRequestedServices();
        return yjyMediaPlayerService.instance;
    }

    /** Songs a, b, c (3 s each) on storage. */
    private static void songs() throws Exception {
        // Registers 3000 ms for each file so ShadowMediaPlayer can play it; the files themselves
        // stay empty.
        for (String n : new String[]{"a.wav", "b.wav", "c.wav"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file(n)), new ShadowMediaPlayer.MediaInfo(3000, 0));
        }
    }

    private void play(yjyMediaPlayerService y, String title, Runnable action) throws InterruptedException {
        // Zone 2 announces its starts under startnew, not zone 1's start action.
        int starts = count("com.sylanor.musicplayer.startnew");
        action.run();
        waitFor(() -> count("com.sylanor.musicplayer.startnew") > starts && y.isPlaying() && title.equals(y.getmPlayingMusic().getTitle()));
    }

    /** Presses a row's more button, then this item of its dialog. */
    private static void more(ListView lv, int row, int item) {
        lv.getAdapter().getView(row, null, lv).findViewById(R.id.online_more).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog may be either AlertDialog class; both expose their item list.
        ListView items = dialog instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) dialog).getListView()
                : ((android.app.AlertDialog) dialog).getListView();
        items.performItemClick(null, item, item);
        // Idles so the item's handler has run before the caller checks its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void send(String action) {
        app.sendBroadcast(new Intent(action));
    }

    private static void click(android.app.Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static musicstore_qq_Fragment store() {
        return fragment(Robolectric.buildActivity(OnlinemusicMainActivity.class).setup().get(), musicstore_qq_Fragment.class);
    }

    /** Taps the category row and waits for its first page. */
    private static ListView openList(musicstore_qq_Fragment store, int row) throws Exception {
        ListView types = store.getView().findViewById(R.id.list);
        // Builds the row's view before the click, as it would be when the row is on screen.
        types.getAdapter().getView(row, null, types);
        types.performItemClick(null, row, row);
        // The category list goes GONE once a song list opens.
        waitFor(() -> types.getVisibility() == View.GONE);
        ListView songs = store.getChildFragmentManager().findFragmentByTag("fragment1").getView().findViewById(R.id.lv_online_music_list);
        waitFor(() -> songs.getAdapter().getCount() > 0);
        return songs;
    }

    /** What the list reports to its scroll listener when the user scrolls down to its last row. */
    private static void scrollToEnd(ListView lv) {
        // The list view is its own scroll listener; two calls, the first with row 0 on top and
        // then with row n-1 of n, report a scroll that reaches the last row.
        int n = lv.getAdapter().getCount();
        ((ListView.OnScrollListener) lv).onScroll(lv, 0, 1, n);
        ((ListView.OnScrollListener) lv).onScroll(lv, n - 1, 1, n);
    }

    private static String rows(ListView lv) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) items.add(lv.getAdapter().getItem(i));
        return titles(items);
    }

    private static String titles(List<?> items) {
        StringBuilder sb = new StringBuilder();
        for (Object o : items) {
            // MusicInfo rows give their title; store rows are JSON with the name under
            // data.songname.
            sb.append(sb.length() > 0 ? "," : "").append(o instanceof MusicInfo ? ((MusicInfo) o).getTitle()
                    : ((JSONObject) o).optJSONObject("data").optString("songname"));
        }
        return sb.toString();
    }

    /** The page of this type (not zone 2's list overlay). */
    private static <T> T fragment(FragmentActivity a, Class<T> type) {
        // Skips the fragment tagged onlinefragment, zone 2's list overlay, which can be of the
        // same type.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f) && !"onlinefragment".equals(f.getTag())) return type.cast(f);
        throw new AssertionError(type);
    }

    /** An (empty) file at this path under the storage root. */
    private static String file(String path) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        // Creates the file only when it is missing, so repeated calls for the same path leave it
        // as it is.
        if (!f.exists()) new FileOutputStream(f).close();
        return f.getPath();
    }

}
