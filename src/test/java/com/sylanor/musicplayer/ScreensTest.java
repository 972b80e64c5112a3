/*
 * Exercises the zone-1 activities through their real views under Robolectric. Tests build the main
 * and local activities, click widgets by id and read fragment views by tag. They assert both the
 * rows on screen and the state of the shared VLCMediaplayservice instance and the DAO session.
 * Songs come from files written to disk and scanned, or from MusicInfo objects added to the online
 * list; playlists come from rows inserted through the DAO joins. UI steps post work to the main
 * looper, so helpers idle it after each step, and waitFor polls for changes made off the main
 * thread.
 */
package com.sylanor.musicplayer;

import static com.sylanor.musicplayer.TestSupport.waitFor;
import static com.sylanor.musicplayer.TestSupport.pullToRefresh;
import static com.sylanor.musicplayer.TestSupport.scan;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.*;
import android.os.*;
import android.view.*;
import android.widget.*;

import androidx.appcompat.widget.ActionMenuView;
import androidx.fragment.app.*;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.zxing.*;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sylanor.musicplayer.activity.*;
import com.sylanor.musicplayer.bean.*;
import com.sylanor.musicplayer.services.*;
import com.sylanor.musicplayer.services.VLCMediaplayservice.playerListMode;
import com.sylanor.musicplayer.util.*;
import com.sylanor.stubs.musicserver.MusicServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.io.*;
import java.time.Duration;
import java.util.*;

/** The zone-1 screens (jobs 2-5, 8, 9) and the playlist joins they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * This is the tag FragmentPagerAdapter gives its pages, "android:switcher:<pager
     * id>:<position>", so PAGE + 2 names page 2.
     */
    private static final String PAGE = "android:switcher:" + R.id.online_view_pager_main + ":";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The app's own DAO session, so rows inserted here are the ones the screens and the service
     * read.
     */
    private final DaoSession db = musicplayerinfo.getInstance().getDaoSession();
    /**
     * The static paths as first loaded, kept so tearDown can undo tf().
     */
    private static final String[] TF = VLCMediaplayservice.TF_PATHS;

    @After
    public void tearDown() {
        VLCMediaplayservice.TF_PATHS = TF;
    }

    @Test
    @Config(qualifiers = "zh")
    public void mainScreen() throws Exception {
        // Port 0 lets the stub server take a free port; its base URL becomes the app's music
        // server.
        MusicServer server = MusicServer.start(0);
        Preferences.setMusicServer(server.getBaseUrl());
        try {
            // One song goes in the TF folder, and two local songs, a and b, are scanned.
            tf("t.mp3");
            VLCMediaplayservice vlc = scan("a.mp3", "b.mp3");
            // Gives the first local song a duration of 60000 ms, so a seek to 30000 lands inside
            // it.
            ShadowMediaMetadataRetriever.addMetadata(vlc.getLocalMusicList().get(0).getUrl(), MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
            ActivityController<OnlinemusicMainActivity> main = Robolectric.buildActivity(OnlinemusicMainActivity.class).setup();
            OnlinemusicMainActivity a = main.get();
            assertEquals(5, ((ViewPager) a.findViewById(R.id.online_view_pager_main)).getAdapter().getCount());
            TextView title = a.findViewById(R.id.main_title_text0);
            click(a, R.id.playorpause_img);
            // The main title ends in ":<title>" once that song plays.
            waitFor(() -> text(title).endsWith(":a"));
            click(a, R.id.next_img);
            waitFor(() -> text(title).endsWith(":b"));
            click(a, R.id.privew_img);
            waitFor(() -> text(title).endsWith(":a"));
            SeekBar seek = a.findViewById(R.id.music_seekbar);
            // setProgress doesn't call onStopTrackingTouch, where the seek takes effect, so the
            // listener is called by hand.
            seek.setProgress(30000);
            shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
            assertTrue(vlc.getCurrentPosition() >= 30000);
            // This second click pauses; the play-mode click then leaves the mode at SHUFFLE.
            click(a, R.id.playorpause_img);
            click(a, R.id.playmode_img);
            assertTrue(vlc.isPauseing() && vlc.getMplayMode() == VLCMediaplayservice.playMode.SHUFFLE);
            // The menu bar hides the main layout.
            click(a, R.id.online_menu_bar);
            assertEquals(View.GONE, a.findViewById(R.id.online_main_layout).getVisibility());
            click(a, R.id.showlist_img);
            idle();
            assertEquals(View.VISIBLE, a.findViewById(R.id.online_main_fragement_contaner).getVisibility());
            // The list fragment shows the local songs a and b.
            assertEquals("a,b", rows(view(a, "onlinefragment").findViewById(R.id.listview)));
            click(a, R.id.showlist_img);
            click(a, R.id.changelist_btn);
            // The dialog's SD card entry switches the list to the TF folder song, which page 2
            // shows.
            ShadowDialog.getLatestDialog().findViewById(R.id.sdcard_layout).performClick();
            idle();
            assertEquals("t", rows(view(a, PAGE + 2).findViewById(R.id.listview)));
            click(a, R.id.sousuo_btn);
            // The search screen is only requested here; it is built from the recorded intent
            // below.
            Intent search = shadowOf(a).getNextStartedActivity();
            assertEquals(SearchMusicActivity.class.getName(), search.getComponent().getClassName());
            main.pause().stop(); // to the search screen and back, in Android's order: the main screen keeps its events
            ActivityController<SearchMusicActivity> s = Robolectric.buildActivity(SearchMusicActivity.class, search).setup().pause();
            main.restart().start().resume();
            s.stop().destroy();
            // A play started on the service after the round trip still updates the main title.
            vlc.play(1);
            waitFor(() -> text(title).endsWith(":b"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void localScreen() throws Exception {
        tf("t.mp3");
        VLCMediaplayservice vlc = scan("a.mp3", "b.mp3");
        LocalmusicMainActivity a = Robolectric.buildActivity(LocalmusicMainActivity.class).setup().get();
        // fragment1 holds the list and fragment2 the player; the player shows first.
        View list = view(a, "fragment1"), play = view(a, "fragment2");
        assertTrue(play.isShown() && !list.isShown());
        click(a, R.id.playorpause_img);
        waitFor(() -> vlc.isPlaying() && "a".equals(text(play.findViewById(R.id.playmusic_title))));
        View panel = play.findViewById(R.id.playlist_layout);
        int shown = panel.getVisibility();
        // A move from x 100 to 230 counts as a swipe and toggles the playlist panel.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            a.onTouchEvent(MotionEvent.obtain(0, 0, action, action == MotionEvent.ACTION_DOWN ? 100 : 230, 100, 0));
        }
        int swiped = panel.getVisibility();
        assertNotEquals(shown, swiped);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            a.onTouchEvent(MotionEvent.obtain(0, 0, action, 400, 100, 0)); // a tap far from the last move
        }
        // The tap leaves the panel as the swipe left it.
        assertEquals(swiped, panel.getVisibility());
        click(a, R.id.changelist_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.sdcard_layout).performClick();
        idle();
        // Switching to the TF card updates both the list and the player's playlist panel.
        assertEquals("t", rows(list.findViewById(R.id.listview)));
        assertEquals("t", rows(play.findViewById(R.id.playlist_listview)));
        // The first back goes from the player to the list without finishing; the second back
        // finishes the activity.
        back(a);
        assertTrue(list.isShown() && !play.isShown() && !a.isFinishing());
        back(a);
        assertTrue(a.isFinishing());
    }

    @Test
    public void songList() throws Exception {
        VLCMediaplayservice vlc = scan("a.mp3", "b.mp3");
        // Starting in USER mode shows that clicking a local row switches the mode to LOCAL.
        vlc.setmCurrentplayerListMode(playerListMode.USER);
        // One playlist exists, so the add dialog has a row to pick.
        db.getMymusicListDao().insert(new mymusicList(null, "Mine", "", 0, 0, null));
        LocalmusicMainActivity a = Robolectric.buildActivity(LocalmusicMainActivity.class).setup().get();
        back(a);
        View list = view(a, "fragment1");
        ListView lv = list.findViewById(R.id.listview);
        // Position 1 is song b.
        lv.performItemClick(null, 1, 1);
        waitFor(() -> vlc.isPlaying() && "b".equals(vlc.getmPlayingMusic().getTitle()));
        assertEquals(playerListMode.LOCAL, vlc.getmCurrentplayerListMode());
        back(a);
        // A new empty file on external storage appears after pull-to-refresh.
        File c = new File(Environment.getExternalStorageDirectory(), "c.mp3");
        new FileOutputStream(c).close();
        pullToRefresh(list);
        waitFor(() -> "a,b,c".equals(rows(lv)));
        // Checking one row starts the multi-select action mode whose menu actionMenu finds.
        lv.setItemChecked(0, true);
        Menu menu = actionMenu(a);
        menu.performIdentifierAction(R.id.action_choose_all, 0);
        assertEquals(3, lv.getCheckedItemCount());
        // Choosing the first playlist in the dialog stores one join row for each of the three
        // checked songs.
        menu.performIdentifierAction(R.id.action_add, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals(3, db.getMymusicListDetailDao().count());
        lv.setItemChecked(2, true);
        actionMenu(a).performIdentifierAction(R.id.action_delete, 0);
        // Deleting the checked row c removes the file on disk, not just the row.
        assertFalse(c.exists());
        assertEquals("a,b", rows(lv));
    }

    @Test
    public void nowPlaying() throws Exception {
        VLCMediaplayservice vlc = VLCMediaplayservice.instance;
        vlc.ClearOnlinemusic();
        // Durations are in seconds: 200 is shown as 03:20.
        vlc.AddOnlinemusic(Arrays.asList(online("1", "Morning", "Lin"), online("2", "Night", "Kai")));
        vlc.setmCurrentplayerListMode(playerListMode.ONLINE);
        OnlinemusicMainActivity a = Robolectric.buildActivity(OnlinemusicMainActivity.class).setup().get();
        // ll0 opens pager page 0, which shows the now-playing view.
        click(a, R.id.ll0);
        View v = view(a, PAGE + 0);
        ListView panel = v.findViewById(R.id.playlist_listview);
        assertEquals("Morning,Night", rows(panel));
        panel.performItemClick(null, 1, 1);
        waitFor(() -> vlc.isPlaying() && "Night".equals(text(v.findViewById(R.id.playmusic_title))));
        assertEquals("Kai", text(v.findViewById(R.id.playmusic_artist)));
        assertEquals("03:20", text(v.findViewById(R.id.playmusic_totaltime)));
        assertEquals(a.getString(R.string.playing_string), text(v.findViewById(R.id.playmusic_state)));
        // Three seconds of main-looper time let the progress updater run, so the current time
        // moves off 00:00.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> !"00:00".equals(text(v.findViewById(R.id.playmusic_nowtime))));
    }

    @Test
    @Config(qualifiers = "zh")
    public void playlists() throws Exception {
        VLCMediaplayservice vlc = scan("a.mp3", "b.mp3");
        ActivityController<OnlinemusicMainActivity> main = Robolectric.buildActivity(OnlinemusicMainActivity.class).setup();
        OnlinemusicMainActivity a = main.get();
        click(a, R.id.ll5);
        View f = view(a, PAGE + 3);
        RecyclerView rv = f.findViewById(R.id.shoucang_recycler_view);
        // The add button opens a name dialog; confirm types "Mine" into it.
        f.findViewById(R.id.add_shoucang_img).performClick();
        confirm("Mine");
        assertEquals("Mine", text(row(rv).findViewById(R.id.gedan_name)));
        long mine = db.getMymusicListDao().loadAll().get(0).getId();
        // a: an online song taken off the online list, kept for its playlist
        MusicInfo kept = vlc.getLocalMusicList().get(0), other = vlc.getLocalMusicList().get(1);
        // kept is marked collected and deleted, so only its playlist still holds it.
        kept.setIsshoucang(1);
        kept.setIsdelete(1);
        db.getMusicInfoDao().insertInTx(kept, other);
        // insertInTx filled in both songs' _id keys, which the joins reference.
        db.getMymusicListDetailDao().insertInTx(new mymusicListDetail(null, mine, kept.get_id()), new mymusicListDetail(null, mine, other.get_id()));
        row(rv).findViewById(R.id.gedan_edit).performClick();
        confirm("Ours");
        assertEquals("Ours", db.getMymusicListDao().load(mine).getListname());
        // Tapping the row opens its songs in the list fragment.
        row(rv).performClick();
        waitFor(() -> a.findViewById(R.id.online_main_fragement_contaner).getVisibility() == View.VISIBLE);
        assertEquals("a,b", rows(view(a, "onlinefragment").findViewById(R.id.listview)));
        main.pause().resume(); // the chosen playlist stays
        assertEquals("a,b", rows(view(a, "onlinefragment").findViewById(R.id.listview)));
        // Back closes the song list and returns to the pager; it doesn't leave the activity.
        back(a);
        assertTrue(a.findViewById(R.id.online_view_pager_main).isShown() && !a.isFinishing());
        row(rv).performLongClick();
        // Long click then confirm deletes the playlist, its joins and the song kept only for it;
        // the other song stays.
        confirm(null);
        // Adapter rows, playlists and joins are summed, so 0 means all three are empty.
        assertEquals(0, rv.getAdapter().getItemCount() + db.getMymusicListDao().count() + db.getMymusicListDetailDao().count());
        assertNull(db.getMusicInfoDao().load(kept.get_id()));
        assertNotNull(db.getMusicInfoDao().load(other.get_id()));
    }

    @Test
    public void settings() throws Exception {
        // The SN is stored before the activity starts, so the first QR code shows it.
        app.getSharedPreferences("musicplayer", 0).edit().putString("yhy_mqtt_sn", "SN-42").commit();
        OnlinemusicMainActivity a = Robolectric.buildActivity(OnlinemusicMainActivity.class).setup().get();
        click(a, R.id.ll4);
        View v = view(a, PAGE + 3);
        // The QR code starts with the SN; the radio buttons switch it to the authkey, then to the
        // server's wechat URL with that key.
        assertEquals("SN-42", qr(v));
        v.findViewById(R.id.deviceid_rdb).performClick();
        assertEquals(Preferences.getAuthkey(), qr(v));
        v.findViewById(R.id.wechart_rdb).performClick();
        assertEquals(Preferences.getMusicServer() + "/wechat?deviceid=" + Preferences.getAuthkey(), qr(v));
        // playwelcome sets trigger type 1. playtext opens exactly one dialog, and confirming it
        // sets type 2 and stores the text.
        v.findViewById(R.id.playwelcome_rdb).performClick();
        assertEquals(1, Preferences.getTrigeType());
        v.findViewById(R.id.playtext_rdb).performClick();
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        confirm("Welcome home");
        assertEquals(2, Preferences.getTrigeType());
        assertEquals("Welcome home", Preferences.getTrigeTTS());
        // A single click on each of these four turns its setting on.
        for (int id : new int[]{R.id.poweron_autoplay, R.id.switch1, R.id.switch2, R.id.sxbf_switch}) v.findViewById(id).performClick();
        assertTrue(Preferences.getPoweronPlay() && Preferences.getTrigeContinus() && Preferences.getTrigeDisconnect() && Preferences.getOrderplay());
    }

    /**
     * A playlist's songs come back through the detail join (the service's USER list, AIDL getGedandetail), only that
     * list's; a collected online song taken off the online list stays in its playlist; a playlist plays by name.
     */
    @Test
    public void playlistJoins() throws Exception {
        VLCMediaplayservice vlc = VLCMediaplayservice.instance;
        vlc.ClearOnlinemusic();
        // Three online songs: L1 joins X and Y, and L2 joins Z.
        MusicInfo x = online("1", "X", ""), y = online("2", "Y", ""), z = online("3", "Z", "");
        vlc.AddOnlinemusic(Arrays.asList(x, y, z));
        long l1 = db.getMymusicListDao().insert(new mymusicList(null, "L1", "", 2, 0, null));
        long l2 = db.getMymusicListDao().insert(new mymusicList(null, "L2", "", 1, 0, null));
        db.getMymusicListDetailDao().insertInTx(new mymusicListDetail(null, l1, y.get_id()),
                new mymusicListDetail(null, l2, z.get_id()), new mymusicListDetail(null, l1, x.get_id()));
        // X is marked collected before it is deleted, so it stays in L1.
        x.setIsshoucang(1);
        db.getMusicInfoDao().update(x);
        vlc.DeleteOnlinemusic(x);
        // After the reload, X is gone from the online list.
        vlc.refreshOnlinemusic();
        assertEquals("[Y, Z]", titles(vlc.getOnlineMusicList()));
        vlc.getUSERList(l1);
        // The USER list holds only L1's joined songs, X and Y, and not L2's Z.
        assertEquals("[X, Y]", titles(vlc.getUSERMusicList()));
        // The binder is taken straight from the running service's onBind, so the AIDL calls run
        // in-process.
        IMusicplayerInterface api = IMusicplayerInterface.Stub.asInterface(
                RobolectricHost.services.get(musicplayerAidlService.class).onBind(new Intent()));
        assertEquals("[X, Y]", titles(Arrays.asList(new Gson().fromJson(api.getGedandetail(l1), MusicInfo[].class))));
        // Playing by name finds L2 and plays its only song.
        api.playGedanMusic("L2");
        waitFor(() -> vlc.isPlaying() && "Z".equals(vlc.getmPlayingMusic().getTitle()));
    }

    // ---------------------------------------------------------------- helpers

    private static MusicInfo online(String id, String title, String artist) {
        // The duration is in seconds; the id also names the URL's file.
        MusicInfo m = new MusicInfo();
        m.setId(id);
        m.setTitle(title);
        m.setArtist(artist);
        m.setDuration(200);
        m.setUrl("http://127.0.0.1:9/" + id + ".mp3");
        return m;
    }

    /** The view of the fragment with this tag (PAGE + n: the main screen's page n). */
    private static View view(FragmentActivity a, String tag) {
        // findFragmentByTag returns null for an absent tag, so a wrong tag fails with an exception
        // rather than a failed assertion.
        return a.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void back(Activity a) {
        // Only the key-down is sent; idling then runs the work it posts.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** Types the text (if any) into the latest info dialog and confirms it. */
    private static void confirm(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        // A null text skips typing, for confirm-only dialogs.
        if (text != null) ((TextView) d.findViewById(R.id.dialog_edit1)).setText(text);
        d.findViewById(R.id.dialog_confirm).performClick();
        idle();
    }

    private static View row(RecyclerView rv) {
        // 100 ms of main-looper time lets the RecyclerView lay out first. With no rows the holder
        // is null and this throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return rv.findViewHolderForAdapterPosition(0).itemView;
    }

    /** The menu of the multi-select action bar. */
    private static Menu actionMenu(Activity a) {
        // Searches breadth-first from the decor view for the first ActionMenuView; if there is
        // none, the queue empties and remove throws.
        Deque<View> views = new ArrayDeque<>(Collections.singleton(a.getWindow().getDecorView()));
        while (!(views.peek() instanceof ActionMenuView)) {
            View v = views.remove();
            if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views.add(((ViewGroup) v).getChildAt(i));
        }
        return ((ActionMenuView) views.peek()).getMenu();
    }

    /** The text of the QR code shown on the settings page. */
    private static String qr(View settings) throws Exception {
        // Copies the bitmap's ARGB pixels and decodes them with ZXing's QR reader, which throws if
        // it finds no code.
        Bitmap b = ((BitmapDrawable) ((ImageView) settings.findViewById(R.id.mqtt_imageview)).getDrawable()).getBitmap();
        int w = b.getWidth(), h = b.getHeight();
        int[] px = new int[w * h];
        b.getPixels(px, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText();
    }

    private static String rows(ListView lv) {
        StringBuilder sb = new StringBuilder();
        // Joins the titles with commas, e.g. "a,b"; every item must be a MusicInfo.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) sb.append(i > 0 ? "," : "").append(((MusicInfo) lv.getAdapter().getItem(i)).getTitle());
        return sb.toString();
    }

    private static String titles(List<MusicInfo> list) {
        // A TreeSet sorts and removes duplicates, so the comparison ignores order and counts a
        // repeated title once.
        Set<String> t = new TreeSet<>();
        for (MusicInfo m : list) t.add(m.getTitle());
        return t.toString();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }


    /** Points the TF card at a folder holding these songs. */
    private static void tf(String... names) throws Exception {
        // A fresh temp folder gets empty files with the given names.
        File dir = RuntimeEnvironment.getTempDirectory().create("tf").toFile();
        for (String name : names) new FileOutputStream(new File(dir, name)).close();
        // Replaces the static scan paths; tearDown restores the original.
        VLCMediaplayservice.TF_PATHS = new String[]{dir.getPath()};
    }

}
