package com.sylanor.musicplayer;

import static com.sylanor.musicplayer.TestSupport.count;
import static com.sylanor.musicplayer.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;

import com.sylanor.musicplayer.services.VLCMediaplayservice;
import com.sylanor.musicplayer.services.musicplayerAidlService;
import com.sylanor.musicplayer.util.MusicInfo;
import com.sylanor.musicplayer.util.Preferences;
import com.sylanor.musicplayer.util.mqtt.OldInterfaceHandler;

import cn.kuwo.autosdk.api.PlayerStatus;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Jobs 14 (remote commands over MQTT) and 15 (screen and volume reports), and the command codes' rules. */
@RunWith(RobolectricTestRunner.class)
public class RemoteCommandsTest {
    /**
     * The probe command: every reply to it seen here contains "currentSte", so a reply also shows
     * the device is listening on that tree.
     */
    private static final String STATE = "{\"what1\":83,\"what\":4}";
    /**
     * The nano-time suffix gives each test its own SN and id, and so its own topics; messages from
     * another test's topics never match.
     */
    private final String sn = "tdsn" + System.nanoTime(), id = "tdid" + System.nanoTime();
    /**
     * Written by the MQTT callback thread and read by the polling lambdas. Iteration must hold the
     * list's lock, as await and ask do.
     */
    private final List<String[]> got = Collections.synchronizedList(new ArrayList<>());
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by startWithSn; tests that never call it leave it null, which tearDown checks.
     */
    private MqttClient test;

    /** Gives the device an MQTT SN, restarts its services as Android would and listens to its topics. */
    private void startWithSn() throws Exception {
        // The old services are destroyed first, so the restarted ones read the SN and authkey
        // written next.
        stopServices();
        // commit is synchronous, so the values are stored before the services start and read them.
        app.getSharedPreferences("musicplayer", Context.MODE_PRIVATE).edit()
                .putString("yhy_mqtt_sn", sn).putString("authkey", id).commit();
        app.startService(new Intent(app, VLCMediaplayservice.class));
        app.startService(new Intent(app, musicplayerAidlService.class));
        // Under Robolectric startService only records the request; this host helper brings the
        // requested services up.
        RobolectricHost.startRequestedServices();
        // The client id has its own nano-time suffix, so this connection never shares an id with
        // the device's connection to the same broker.
        test = new MqttClient("tcp://127.0.0.1:1883", "td" + System.nanoTime(), new MemoryPersistence());
        test.setCallback(new MqttCallback() {
            public void connectionLost(Throwable cause) {
            }

            public void messageArrived(String topic, MqttMessage m) {
                // Decoded as UTF-8, matching how send encodes commands.
                got.add(new String[]{topic, new String(m.getPayload(), StandardCharsets.UTF_8)});
            }

            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        test.connect();
        // Both trees are subscribed at QoS 1 with a wildcard. yhy topics are keyed by the SN and
        // yjy topics by the authkey id, as topic() builds them.
        test.subscribe(new String[]{"yhy/" + sn + "/#", "yjy/" + id + "/#"}, new int[]{1, 1});
    }

    /**
     * Destroys every service the host holds and empties its map, so the next
     * startRequestedServices begins from none.
     */
    private static void stopServices() throws InterruptedException {
        for (Service s : RobolectricHost.services.values()) {
            if (s instanceof VLCMediaplayservice) { // its start-up scan runs in its pool: let it end
                ((VLCMediaplayservice) s).poolExecutor.shutdown();
                ((VLCMediaplayservice) s).poolExecutor.awaitTermination(10, TimeUnit.SECONDS);
            }
            // Runs after the pool has ended, so destroying the service doesn't overlap its scan.
            s.onDestroy();
        }
        RobolectricHost.services.clear();
    }

    @After
    public void tearDown() throws Exception {
        stopServices();
        if (test != null) test.disconnect();
    }

    /**
     * For example, topic("yhy", "cmd") gives "yhy/<sn>/cmd". Any client name other than "yhy"
     * takes the id, as in "yjy/<id>/reply".
     */
    private String topic(String client, String name) {
        return client + "/" + (client.equals("yhy") ? sn : id) + "/" + name;
    }

    private void send(String client, String command) throws Exception {
        // Published at QoS 1 and not retained, so only a device already subscribed gets it; ask
        // resends for that reason.
        test.publish(topic(client, "cmd"), command.getBytes(StandardCharsets.UTF_8), 1, false);
    }


    /** Waits for a message on the topic whose payload contains the text; returns its payload. */
    private String await(String topic, String text) throws InterruptedException {
        // The one-slot array lets the lambda pass its result out. If several messages match, the
        // last one in the list wins.
        String[] found = new String[1];
        waitFor(() -> {
            synchronized (got) {
                // An empty text matches any payload on the topic, which lets the tests read a bare
                // value such as "0".
                for (String[] m : got) if (m[0].equals(topic) && m[1].contains(text)) found[0] = m[1];
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Sends the command (again every half second, until the client is there) and returns the reply that contains the text. */
    private String ask(String client, String command, String text) throws Exception {
        // Clearing first stops a reply left over from an earlier ask from satisfying this one.
        got.clear();
        String[] found = new String[1];
        // Holds the time of the next allowed resend; starting at 0 makes the first pass send at
        // once.
        long[] next = {0};
        waitFor(() -> {
            try {
                // Resends every 500 ms until a reply arrives, covering the time before the device
                // has subscribed, since unretained commands sent earlier are lost.
                if (System.currentTimeMillis() > next[0]) {
                    send(client, command);
                    next[0] = System.currentTimeMillis() + 500;
                }
                synchronized (got) {
                    for (String[] m : got) if (m[0].equals(topic(client, "reply")) && m[1].contains(text)) found[0] = m[1];
                }
            } catch (Exception e) {
                // waitFor's lambda can't throw checked exceptions, so a publish failure is
                // wrapped.
                throw new RuntimeException(e);
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void clearOnline() {
        VLCMediaplayservice.instance.ClearOnlinemusic(); // start from an empty online list
    }

    /**
     * The title doubles as the id, so the titles added in one test must differ.
     */
    private static MusicInfo addOnline(String title) {
        MusicInfo m = new MusicInfo();
        m.setTitle(title);
        m.setId(title);
        m.setUrl("http://127.0.0.1:9/" + title + ".mp3");
        VLCMediaplayservice.instance.AddOnlinemusic(m);
        return m;
    }

    @Test
    public void commandFromBrokerRunsAndIsAnswered() throws Exception {
        startWithSn();
        // The idle player reports currentSte 0 on both trees. Each ask also proves that tree's
        // subscription is live before the play command.
        assertEquals("{\"currentSte\":0}", ask("yjy", STATE, "currentSte"));
        assertEquals("{\"currentSte\":0}", ask("yhy", STATE, "currentSte"));
        // Sent once with no reply awaited; the ask after it sees the effect as currentSte 1.
        send("yhy", "{\"what1\":\"86\",\"what\":\"1\",\"obj\":\"0\",\"title\":\"Remote\",\"artist_name\":\"A\","
                + "\"url\":\"http://127.0.0.1:9/remote.mp3\",\"type\":\"1\"}");
        ask("yhy", STATE, "\"currentSte\":1");
        VLCMediaplayservice s = VLCMediaplayservice.instance;
        assertEquals("Remote", s.getmPlayingMusic().getTitle());
        // The remote song is appended, so it is the last entry of the online list.
        assertEquals("Remote", s.getOnlineMusicList().get(s.getOnlineMusicList().size() - 1).getTitle());
        assertEquals(VLCMediaplayservice.playerListMode.ONLINE, s.getmCurrentplayerListMode());
        // This command has no url and a non-numeric fileSize.
        send("yhy", "{\"what1\":\"86\",\"what\":\"1\",\"obj\":\"0\",\"title\":\"Bad\",\"fileSize\":\"big\"}");
        ask("yhy", STATE, "currentSte"); // a song that fails to parse switches no audio source
        assertEquals(0, count("com.sylanor.audiosource.local"));
    }

    @Test
    public void screenOffAndVolumeChangeArePublished() throws Exception {
        startWithSn();
        // Replies on both trees show the device's MQTT link is up before the screen and volume
        // events are raised.
        ask("yhy", STATE, "currentSte");
        ask("yjy", STATE, "currentSte");
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Screen off is reported twice: as a bare "0" on yhy dev_status and as screenstate JSON on
        // yjy attributes.
        assertEquals("0", await(topic("yhy", "dev_status"), ""));
        await(topic("yjy", "attributes"), "{\"screenstate\":0}");
        // Screen off also leaves the device holding a wake lock.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The percent is computed rather than fixed, so any stream maximum works. With a maximum
        // of 15: 15*2/5 = 6, and 6*100/15 = 40.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 2 / 5, 0);
        int percent = am.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        app.getContentResolver().notifyChange(Settings.System.getUriFor("volume_music_speaker"), null); // as the system does
        // yhy gets the bare percent and yjy gets it inside attributes JSON.
        assertEquals(String.valueOf(percent), await(topic("yhy", "musicVolume"), ""));
        await(topic("yjy", "attributes"), "{\"musicVolume\":" + percent + "}");
    }

    @Test
    public void stateListsAndSettingsAnswers() throws Exception {
        shadowOf(Looper.getMainLooper()).idle(); // the binds to the launcher and K-song apps complete
        VLCMediaplayservice s = VLCMediaplayservice.instance;
        clearOnline();
        for (int i = 1; i <= 5; i++) addOnline("s" + i);
        OldInterfaceHandler h = new OldInterfaceHandler();
        // "2@2" returns page 2 of size 2 out of five songs, which is s3 and s4. "3@2" leaves only
        // s5, and "4@2" is past the end and empty. The first argument comes back as the title.
        JSONObject page = new JSONObject(h.handleCommand("Online", "84", "4", "2@2", new JSONObject()));
        assertEquals("Online", page.getString("title"));
        JSONArray songs = page.getJSONArray("onlines");
        assertEquals(2, songs.length());
        assertEquals("s3", songs.getJSONObject(0).getString("title"));
        assertEquals("s4", songs.getJSONObject(1).getString("title"));
        // A null extra object is accepted here.
        assertEquals(1, new JSONObject(h.handleCommand("", "84", "4", "3@2", null)).getJSONArray("onlines").length());
        assertEquals(0, new JSONObject(h.handleCommand("", "84", "4", "4@2", null)).getJSONArray("onlines").length());

        s.setmCurrentplayerListMode(VLCMediaplayservice.playerListMode.ONLINE);
        // With ONLINE mode set, code 90 returns the current list as a JSON array of all five
        // songs.
        assertEquals(5, new JSONArray(h.handleCommand("", "90", "1", "0", null)).length());
        // A code that isn't recognised gets this fixed text instead of JSON.
        assertEquals("指令错误", h.handleCommand("", "x", "0", "0", null));

        // Code 88 sets power-on play: what 2 turns it on and what 1 turns it off.
        h.handleCommand("", "88", "2", "0", null);
        assertTrue(Preferences.getPoweronPlay());
        h.handleCommand("", "88", "1", "0", null);
        assertEquals(false, Preferences.getPoweronPlay());

        AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // A third of the maximum makes the state report 33. For example, with 15: 15/3 = 5, and
        // 5*100/15 = 33 after integer division.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 3, 0);
        s.setMplayMode(VLCMediaplayservice.playMode.SINGLE);
        h.handleCommand("", "87", "4", "0", null); // K-song source, through the launcher
        h.handleCommand("", "97", "11", "55", null); // zone 1's left volume, to the K-song app
        JSONObject state = new JSONObject(h.handleCommand("", "83", "1", "0", null));
        // playMode 2 is what SINGLE reports. AudioSource 4 echoes the 87/4 switch, and LeftVolume1
        // echoes the 55 sent with 97/11.
        assertEquals(33, state.getInt("musicVolume"));
        assertEquals(2, state.getInt("playMode"));
        assertEquals(0, state.getInt("currentSte"));
        assertEquals(0, state.getInt("isdoublezone"));
        assertEquals(4, state.getInt("AudioSource"));
        assertEquals(true, state.getBoolean("containsEffect"));
        assertEquals(55, state.getInt("LeftVolume1"));

        String text = "欢迎回家 " + System.nanoTime(); // the voice assistant is bound on first use
        // The command is repeated until the spoken text matches, because a call made before the
        // binding is up is not spoken.
        waitFor(() -> {
            h.handleCommand("", "95", "0", text, null);
            return text.equals(RobolectricHost.voiceAssistant.spoken);
        });
    }

    @Test
    public void controlCodesActOnPlayer() throws Exception {
        VLCMediaplayservice s = VLCMediaplayservice.instance;
        clearOnline();
        addOnline("c1");
        addOnline("c2");
        OldInterfaceHandler h = new OldInterfaceHandler();
        h.handleCommand("", "81", "4", "0", null); // online list, first song
        waitFor(() -> s.isPlaying() && "c1".equals(s.getmPlayingMusic().getTitle()));
        // With what 0, obj 5 moves to the next song, c2.
        h.handleCommand("", "81", "0", "5", null);
        waitFor(() -> s.isPlaying() && "c2".equals(s.getmPlayingMusic().getTitle()));
        // obj 2 pauses the player.
        h.handleCommand("", "81", "0", "2", null);
        waitFor(s::isPauseing);
        h.handleCommand("", "81", "0", "1", null); // with the player paused, play goes to the Kuwo car app
        assertEquals(PlayerStatus.PLAYING, s.kw_player.getPlayerStatus());
        assertTrue(s.isPauseing());
        // obj 7 sets SHUFFLE and obj 9 sets SINGLESTOP.
        h.handleCommand("", "81", "0", "7", null);
        assertEquals(VLCMediaplayservice.playMode.SHUFFLE, s.getMplayMode());
        h.handleCommand("", "81", "0", "9", null);
        assertEquals(VLCMediaplayservice.playMode.SINGLESTOP, s.getMplayMode());
        // what 5 sets the music volume to obj percent of the maximum, truncated: with a maximum of
        // 15, 40 gives 15*40/100 = 6.
        h.handleCommand("", "81", "5", "40", null);
        AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 40 / 100, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        h.handleCommand("", "81", "5", "10", null); // a volume of 10 % is no clear command
        // The online list is unchanged by that command.
        assertEquals(2, s.getOnlineMusicList().size());
        // obj 10 stops playback, leaves the kw_player paused and empties the online list.
        h.handleCommand("", "81", "0", "10", null);
        waitFor(() -> !s.isPlaying());
        assertEquals(PlayerStatus.PAUSE, s.kw_player.getPlayerStatus());
        assertEquals(0, s.getOnlineMusicList().size());
    }
}
