/*
 * Drives zone 1's playback service and its AIDL control interface end to end under Robolectric.
 * Each test fills the service's local list through TestSupport.scan, then triggers playback
 * directly or through a binder obtained the way another app would bind. It then waits for a new
 * start broadcast, counted by TestSupport.count, before asserting on titles, positions and state
 * codes. The play helper takes the start count before the action, so only a start caused by that
 * action lets the test go on. Static state that a test changes, TF_PATHS and the default time
 * zone, is put back in tearDown so later tests see the originals.
 */
package com.sylanor.musicplayer;

import static com.sylanor.musicplayer.TestSupport.count;
import static com.sylanor.musicplayer.TestSupport.waitFor;
import static com.sylanor.musicplayer.TestSupport.localTimeNow;
import static com.sylanor.musicplayer.TestSupport.restoreTimeZone;
import static com.sylanor.musicplayer.TestSupport.scan;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaMetadataRetriever;
import android.os.IBinder;
import android.os.Looper;

import com.google.gson.Gson;
import com.sylanor.musicplayer.activity.VideoMainActivity;
import com.sylanor.musicplayer.bean.DaoSession;
import com.sylanor.musicplayer.bean.mymusicList;
import com.sylanor.musicplayer.bean.mymusicListDetail;
import com.sylanor.musicplayer.services.VLCMediaplayservice;
import com.sylanor.musicplayer.services.VLCMediaplayservice.playMode;
import com.sylanor.musicplayer.services.VLCMediaplayservice.playerListMode;
import com.sylanor.musicplayer.services.musicplayerAidlService;
import com.sylanor.musicplayer.services.yjyMediaPlayerService;
import com.sylanor.musicplayer.util.Constant;
import com.sylanor.musicplayer.util.MusicInfo;
import com.sylanor.musicplayer.util.Preferences;

import cn.kuwo.autosdk.api.PlayerStatus;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** App start, zone-1 playback service and the AIDL control API (jobs 1, 12, 13) and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AppServiceTest {
    /**
     * Robolectric's application; tests cast it to musicplayerinfo to reach its DAO session and its
     * bound interfaces.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read once when the class loads, before any test replaces the static scan paths, so tearDown
     * always has the original array to restore.
     */
    private static final String[] TF = VLCMediaplayservice.TF_PATHS;

    @After
    public void tearDown() {
        // aidlListTypeCodes points TF_PATHS at a temp directory; without this reset that directory
        // would stay in TF_PATHS for every later test.
        VLCMediaplayservice.TF_PATHS = TF;
        // Undoes what localTimeNow set, so the fake hour of one test does not carry into the next.
        restoreTimeZone();
    }

    @Test
    public void appStart() throws Exception {
        // The device type is saved asynchronously during start, so the test polls until it is
        // non-empty before checking its value.
        waitFor(() -> !Preferences.getDeviceType().isEmpty());
        assertEquals("U6", Preferences.getDeviceType());
        // loadAll returning a list, even an empty one, shows the database session was opened
        // during start.
        assertNotNull(((musicplayerinfo) app).getDaoSession().getMusicInfoDao().loadAll());
        // Start must have created zone 1's service and registered it with the test host as the
        // same object that the static instance field holds.
        assertSame(VLCMediaplayservice.instance, RobolectricHost.services.get(VLCMediaplayservice.class));
        assertNotNull(RobolectricHost.services.get(musicplayerAidlService.class));
        shadowOf(Looper.getMainLooper()).idle(); // the binds to the launcher and K-song apps complete
        assertSame(RobolectricHost.launcher, ((musicplayerinfo) app).getAudiosourceapi());
        assertSame(RobolectricHost.kg, musicplayerinfo.getKgInterface());
        // Unbinding clears the interface at once; the rebind only completes when the main looper
        // runs, which the next idle provides.
        musicplayerinfo.unbindservice_kg();
        assertNull(musicplayerinfo.getKgInterface()); // unbound: binds again
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(RobolectricHost.kg, musicplayerinfo.getKgInterface());
    }

    @Test
    public void playbackZone1() throws Exception {
        // scan returns the zone-1 service once its local list holds these three files; the Gson
        // form of that list is read back to check the order a,b,c.
        VLCMediaplayservice vlc = scan("a.mp3", "b.mp3", "c.mp3");
        assertEquals("a,b,c", titles(new Gson().toJson(vlc.getLocalMusicList())));
        // play waits for a new start broadcast, so each following assertion sees the song this
        // action started, not the one before.
        play(vlc, () -> vlc.play(0));
        assertEquals("a", vlc.getmPlayingMusic().getTitle());
        vlc.pause();
        // Pause must leave the paused state, not the stopped one: isPauseing true while isPlaying
        // is false.
        assertTrue(vlc.isPauseing() && !vlc.isPlaying());
        play(vlc, vlc::start);
        vlc.seekTo(5000);
        // At least, not equal, because playback keeps advancing between the seek and the read.
        assertTrue(vlc.getCurrentPosition() >= 5000);
        play(vlc, vlc::next);
        assertEquals("b", vlc.getmPlayingMusic().getTitle());
        play(vlc, vlc::privew);
        assertEquals("a", vlc.getmPlayingMusic().getTitle());
        vlc.stopPlayback();
        waitFor(() -> !vlc.isPlaying());
        // Four starts in all: play(0), start after the pause, next and privew; pause and
        // stopPlayback send their own actions, not starts.
        assertEquals(4, count(Constant.musicstartaction));
        assertTrue(count(Constant.musicpauseaction) > 0 && count(Constant.musicstopaction) > 0);

        // These modes are set before onDestroy and read from a freshly built service, which shows
        // they are persisted rather than kept in the old instance.
        vlc.setMplayMode(playMode.SINGLE);
        vlc.setmCurrentplayerListMode(playerListMode.UDISK);
        vlc.onDestroy();
        VLCMediaplayservice again = Robolectric.buildService(VLCMediaplayservice.class).create().get();
        assertEquals(playMode.SINGLE, again.getMplayMode());
        assertEquals(playerListMode.UDISK, again.getmCurrentplayerListMode());
        // The UDISK list mode is stored under the listtype key as the string usb.
        assertEquals("usb", app.getSharedPreferences("yjymusicplayer", 0).getString("listtype", ""));
    }

    @Test
    public void aidlControlApi() throws Exception {
        // Noon lies outside the early-morning window in which AIDL play is skipped.
        localTimeNow(12, 0);
        // bind goes through the public intent action, as a client app would, rather than calling
        // the service object.
        IMusicplayerInterface api = bind();
        VLCMediaplayservice vlc = scan("a.mp3", "b.mp3", "c.mp3");
        // State code 0 before anything plays; the later asserts show 1 for playing and 2 for
        // paused.
        assertEquals(0, api.getCurrentSate());
        // Code 11 both selects the local list and plays it from its first song, a.
        play(vlc, () -> api.setplaylisttype(11));
        assertEquals(1, api.getCurrentSate());
        assertTrue(api.getPlayingMusic().contains("\"title\":\"a\""));
        play(vlc, api::next);
        assertTrue(api.getPlayingMusic().contains("\"title\":\"b\""));
        api.pause();
        assertEquals(2, api.getCurrentSate());
        // playthis takes a song as JSON, here the Gson form of the third scanned entry, and plays
        // it.
        play(vlc, () -> api.playthis(new Gson().toJson(vlc.getLocalMusicList().get(2))));
        assertEquals("c", vlc.getmPlayingMusic().getTitle());
        api.stop();
        assertEquals(0, api.getCurrentSate());
        api.setplayMode(1);
        assertEquals(1, api.getplayMode());
        // Argument 1 names the local list; the JSON and the list forms both return all three
        // scanned songs.
        assertEquals(3, new JSONArray(api.getCurrentMusiListJson(1)).length());
        assertEquals(3, api.getCurrentMusiList(1).size());
        api.setfenquname("Hall");
        assertEquals("Hall", api.getfenquname());

        // Builds a song list by hand: the song row, the list row, and a detail row linking their
        // generated ids; getGedandetail then reads it back by the list id.
        DaoSession db = musicplayerinfo.getInstance().getDaoSession();
        MusicInfo song = vlc.getLocalMusicList().get(2);
        long songId = db.getMusicInfoDao().insert(song);
        long listId = db.getMymusicListDao().insert(new mymusicList(null, "ta-gedan", "", 1, 0, null));
        db.getMymusicListDetailDao().insert(new mymusicListDetail(null, listId, songId));
        assertTrue(api.getGedanlist().contains("ta-gedan"));
        assertEquals("c", titles(api.getGedandetail(listId)));
        play(vlc, () -> api.playGedanMusic("ta-gedan"));
        // Playing a named list switches the list type code to 5.
        assertEquals(5, api.getplaylisttype());
        assertEquals("c", vlc.getmPlayingMusic().getTitle());

        // The *new calls below act on the zone-2 service, so it is started first through the test
        // host's queue of requested services.
        app.startService(new Intent(app, yjyMediaPlayerService.class));
        RobolectricHost.startRequestedServices();
        api.setplayModenew(3);
        assertEquals(3, api.getplayModenew());
        api.setplaylisttypenew(4);
        assertEquals(4, api.getplaylisttypenew());
        // Zone-2 list type code 4 is stored as online under listtype_double.
        assertEquals("online", app.getSharedPreferences("yjymusicplayer", 0).getString("listtype_double", ""));

        // playVideo does not play in the service; it launches VideoMainActivity with the URL as
        // the videoUrl extra.
        api.playVideo("http://127.0.0.1/v.mp4");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoMainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1/v.mp4", started.getStringExtra("videoUrl"));

        // the Kuwo car app plays what it finds; a search that finds nothing plays nothing
        api.stop();
        api.searchmusicbyname(false, "", "no such song", "");
        assertFalse(api.iskwplaying());
        // A search by artist alone finds a match; the state code then reports 1 even though the
        // local player was stopped.
        api.searchmusicbyname(false, "Jay Lane", "", "");
        assertTrue(api.iskwplaying());
        assertEquals(PlayerStatus.PLAYING, vlc.kw_player.getPlayerStatus());
        assertEquals(1, api.getCurrentSate());
    }

    /** LOOP wraps both ways, SINGLE repeats unless the user skips, SHUFFLE stays in the list, SINGLESTOP stops at the end. */
    /**
     * Between 3:55 and 3:58 (the early-morning restart) AIDL play() leaves the players alone; at other times it
     * plays, through the Kuwo car app while that is installed and the player is paused.
     */
    @Test
    public void nightRestartSkipsPlay() throws Exception {
        // The player is paused before each play, because at noon AIDL play only goes to the Kuwo
        // app while the player is paused.
        IMusicplayerInterface api = bind();
        VLCMediaplayservice vlc = scan("a.mp3");
        play(vlc, () -> api.setplaylisttype(11));
        api.pause();
        localTimeNow(3, 56);
        api.play();
        // Runs the main looper, so any play posted to it has run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(vlc.isPauseing() && !api.iskwplaying());
        localTimeNow(12, 0);
        api.play();
        // At noon the Kuwo app plays and the local player stays paused.
        assertTrue(vlc.isPauseing() && api.iskwplaying());
    }

    @Test
    public void playModeOrder() throws Exception {
        VLCMediaplayservice vlc = scan("a.mp3", "b.mp3", "c.mp3");
        vlc.setMplayMode(playMode.LOOP);
        play(vlc, () -> vlc.play(0));
        // LOOP wraps backwards: privew from position 0 lands on 2, the last of three.
        play(vlc, vlc::privew);
        assertEquals(2, vlc.getmPlayingPosition());
        // And forwards: next from 2 wraps to 0.
        play(vlc, vlc::next);
        assertEquals(0, vlc.getmPlayingPosition());
        vlc.setMplayMode(playMode.SINGLE);
        // In SINGLE a plain next repeats position 0; next(true), the user's skip, moves on to 1.
        play(vlc, vlc::next);
        assertEquals(0, vlc.getmPlayingPosition());
        play(vlc, () -> vlc.next(true));
        assertEquals(1, vlc.getmPlayingPosition());
        vlc.setMplayMode(playMode.SHUFFLE);
        // Shuffle picks are random, so over five picks only the range 0..2 is checked.
        for (int i = 0; i < 5; i++) {
            play(vlc, vlc::next);
            assertTrue(vlc.getmPlayingPosition() >= 0 && vlc.getmPlayingPosition() < 3);
        }
        vlc.setMplayMode(playMode.SINGLESTOP);
        String c = vlc.getLocalMusicList().get(2).getUrl();
        // Gives c a 1000 ms duration, so advancing the looper by 1100 ms lets it finish.
        ShadowMediaMetadataRetriever.addMetadata(c, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        play(vlc, () -> vlc.play(2));
        // The counts are taken after c started, so any later start would mean SINGLESTOP moved on.
        int stops = count(Constant.musicstopaction), starts = count(Constant.musicstartaction);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        waitFor(() -> count(Constant.musicstopaction) > stops);
        assertFalse(vlc.isPlaying());
        assertEquals(starts, count(Constant.musicstartaction));
        // No new start and the position still 2: playback stopped on the last song.
        assertEquals(2, vlc.getmPlayingPosition());
    }

    /** setplaylisttype 1..5 and getplaylisttype agree; 11..51 also play that list; unknown codes mean LOCAL. */
    @Test
    public void aidlListTypeCodes() throws Exception {
        IMusicplayerInterface api = bind();
        // An empty t.mp3 in a temp directory; with TF_PATHS pointing there it becomes the content
        // of list type 2.
        File tf = new File(RuntimeEnvironment.getTempDirectory().create("tf").toFile(), "t.mp3");
        new FileOutputStream(tf).close();
        VLCMediaplayservice.TF_PATHS = new String[]{tf.getParent()};
        VLCMediaplayservice vlc = scan("a.mp3");
        // Codes 1 to 5 only select a list, and getplaylisttype returns the same code.
        for (int code = 1; code <= 5; code++) {
            api.setplaylisttype(code);
            assertEquals(code, api.getplaylisttype());
        }
        // 99 is unknown and falls back to LOCAL, code 1.
        api.setplaylisttype(99);
        assertEquals(1, api.getplaylisttype());
        // 21 selects list 2 and plays it, so t starts; 11 then goes back to the local list and
        // plays a.
        play(vlc, () -> api.setplaylisttype(21));
        assertEquals(2, api.getplaylisttype());
        assertEquals("t", vlc.getmPlayingMusic().getTitle());
        play(vlc, () -> api.setplaylisttype(11));
        assertEquals(1, api.getplaylisttype());
        assertEquals("a", vlc.getmPlayingMusic().getTitle());
    }

    /** getCurrentMusiListByPage: pages count from 1; the last page is short; pages past the end and page 0 are empty. */
    @Test
    public void aidlPaging() throws Exception {
        IMusicplayerInterface api = bind();
        scan("a.mp3", "b.mp3", "c.mp3", "d.mp3", "e.mp3");
        StringBuilder pages = new StringBuilder();
        // Five songs, pages of 2: page 1 gives a,b, page 2 c,d, page 3 only e, page 4 is past the
        // end and empty, page 0 is empty, and size 10 returns all five on page 1.
        for (int[] p : new int[][]{{1, 2}, {2, 2}, {3, 2}, {4, 2}, {0, 2}, {1, 10}}) {
            pages.append(titles(api.getCurrentMusiListByPage(1, p[0], p[1]))).append('|');
        }
        assertEquals("a,b|c,d|e|||a,b,c,d,e|", pages.toString());
    }

    /** A screen larger than 500 x 500 px with no vendor authorization file saves no device type. */
    @Test
    @Config(qualifiers = "w800dp-h600dp-mdpi")
    public void deviceTypeLargeScreen() throws Exception {
        // The device-type check runs on a thread inside a musicplayerinfo inner class; joining
        // every such thread, for up to 5 s each, lets it finish before the saved value is read.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement e : t.getStackTrace()) {
                if (e.getClassName().startsWith(musicplayerinfo.class.getName() + "$")) t.join(5000);
            }
        }
        assertEquals("", Preferences.getDeviceType());
    }

    /**
     * Like Runnable but allowed to throw, so AIDL calls, which declare RemoteException, fit in
     * lambdas.
     */
    interface Action { void run() throws Exception; }


    /** Runs the action and waits until the song it plays has started. */
    private void play(VLCMediaplayservice vlc, Action action) throws Exception {
        // Snapshot taken before the action runs, so a start broadcast sent earlier cannot satisfy
        // the wait.
        int starts = count(Constant.musicstartaction);
        action.run();
        waitFor(() -> count(Constant.musicstartaction) > starts && vlc.isPlaying());
    }


    private IMusicplayerInterface bind() throws InterruptedException {
        // A one-element array lets the anonymous connection hand back the binder; waitFor polls
        // until it has arrived.
        IBinder[] binder = {null};
        // An implicit action made explicit by its package, the form Android accepts for binding a
        // service.
        Intent aidl = new Intent("com.sylanor.musicplayer.ACTION.musicplayerAidl").setPackage("com.sylanor.musicplayer");
        app.bindService(aidl, new ServiceConnection() { // as another app binds it
            public void onServiceConnected(ComponentName name, IBinder service) {
                binder[0] = service;
            }

            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        waitFor(() -> binder[0] != null);
        // asInterface wraps the raw binder so that calls go through the AIDL interface.
        return IMusicplayerInterface.Stub.asInterface(binder[0]);
    }

    /**
     * Joins the title field of each object in a JSON array with commas, so [{title:a},{title:b}]
     * gives a,b.
     */
    private static String titles(String json) throws Exception {
        StringBuilder sb = new StringBuilder();
        JSONArray a = new JSONArray(json);
        for (int i = 0; i < a.length(); i++) sb.append(i > 0 ? "," : "").append(a.getJSONObject(i).getString("title"));
        return sb.toString();
    }
}
