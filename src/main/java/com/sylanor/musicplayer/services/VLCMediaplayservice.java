/*
 * Runs the zone-one music service: it keeps five song lists, plays the chosen list through one
 * libVLC player and reports to a single listener and to broadcasts. Playback requests are queued
 * on poolExecutor, where a song is picked from the current list, its link is refreshed or resolved
 * if needed, and it is handed to libVLC. libVLC events then drive the state, the progress tick and
 * auto-advance. List mode, play mode and the user playlist id persist in the musicplayer
 * preferences and are read back in onCreate.
 */
package com.sylanor.musicplayer.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.migu.player.MiguPlayer;
import com.sylanor.musicplayer.R;
import com.sylanor.musicplayer.bean.DownloadInfo;
import com.sylanor.musicplayer.bean.mymusicList;
import com.sylanor.musicplayer.bean.mymusicListDao;
import com.sylanor.musicplayer.bean.mymusicListDetail;
import com.sylanor.musicplayer.bean.mymusicListDetailDao;
import com.sylanor.musicplayer.http.HttpCallback;
import com.sylanor.musicplayer.http.HttpClient;
import com.sylanor.musicplayer.http.HttpUtil;
import com.sylanor.musicplayer.http.HttpUtilParamTool;
import com.sylanor.musicplayer.musicplayerinfo;
import com.sylanor.musicplayer.util.Constant;
import com.sylanor.musicplayer.util.MusicInfo;
import com.sylanor.musicplayer.util.MusicInfoDao;
import com.sylanor.musicplayer.util.MusicUtils;
import com.sylanor.musicplayer.util.Preferences;
import com.sylanor.musicplayer.util.mqtt.YhyMqttClient;
import com.sylanor.musicplayer.util.mqtt.YjyMqttClient;

import org.greenrobot.greendao.query.Join;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 分区1的播放服务. It holds the LOCAL, TF (SD card) and UDISK (USB) lists scanned from storage,
 * the ONLINE list kept in the database and the USER playlist, and plays them through the shared
 * libVLC player; VideoMainActivity plays video on the same player between setVideoMode() and
 * cancelVideoMode(). The zone-2 service yjyMediaPlayerService reads the source lists from here.
 */
public class VLCMediaplayservice extends Service {
    private static final String TAG = "VLCMediaplayservice";
    /**
     * Set in onCreate and never cleared here; SettingsContentObserver reads it and does nothing
     * while it is null.
     */
    public static VLCMediaplayservice instance;

    /**
     * Ordinals are saved as the playmode preference, so reordering these constants changes what a
     * saved value means.
     */
    public enum playMode {LOOP, SHUFFLE, SINGLE, SINGLESTOP}

    /**
     * Saved as ordinal + 1; the first four ordinals also index the list-type names in
     * setmCurrentplayerListMode, so their order matters.
     */
    public enum playerListMode {LOCAL, TF, UDISK, ONLINE, USER}

    public enum PlayerState {STATE_IDLE, STATE_PREPARING, STATE_PLAYING, STATE_PAUSED, STATE_ERROR}

    /** 扫描TF卡和U盘歌曲的挂载目录; the LOCAL list is scanned from the internal storage root */
    public static String[] TF_PATHS = {"/mnt/external_sd", "/mnt/extsd"};
    /**
     * play(MusicInfo) picks TF or UDISK by substrings of these paths found in a song's link, so
     * changed mount points must keep those substrings.
     */
    public static String[] UDISK_PATHS = {"/mnt/usb_storage", "/mnt/usbhost1"};

    public MiguPlayer mg_player = null; //咪咕播放器，没有咪咕SDK，为空
    public KwPlayer kw_player;          //酷我音乐
    public YhyMqttClient yhymqtt;
    public YjyMqttClient yjymqtt;

    SharedPreferences musicplayer_spf; //用来存储播放的一些状态等信息，模式
    /**
     * Shared editor; every setter commits synchronously right after putting its value.
     */
    SharedPreferences.Editor editor;
    private OnPlayerEventListener mListener; //播放事件监听
    // start/pause/stop/list-changed actions are Constant's; these three are sent only from here
    String musicchangeaction = "com.sylanor.musicplayer.change";
    String musicModechangeaction = "com.sylanor.musicplayer.Modechanged";
    String musicerroraction = "com.sylanor.musicplayer.error";
    /**
     * Set by the boolean next/privew overloads and cleared by step after one use.
     */
    boolean changebyuser = false;
    boolean videomode = false; //视频界面正在使用播放器
    /**
     * Reset on each Playing event; onError gives up once it exceeds the current list's size.
     */
    int errorcount = 0;        //连续出错的次数

    /**
     * Replaced wholesale by scanMusicList on a pool thread rather than changed in place, so a
     * reference a caller already holds keeps the old contents.
     */
    private List<MusicInfo> LocalMusiclist = new ArrayList<>();
    private List<MusicInfo> TFMusiclist = new ArrayList<>();
    private List<MusicInfo> UdiskMusiclist = new ArrayList<>();
    /**
     * Mirrors the online rows in the database; the synchronized Add and Delete methods keep memory
     * and database in step.
     */
    private List<MusicInfo> OnlineMusiclist = new ArrayList<>();
    private List<MusicInfo> USERMusiclist = new ArrayList<>();

    VlcPlayer vlc_player;
    /**
     * Runs song selection, scans, network requests and progress callbacks off the main thread.
     */
    public ExecutorService poolExecutor = Executors.newCachedThreadPool();
    private ServiceBinder sBinder = new ServiceBinder();
    int updatetime = 900; //定义回调播放进度的频率，单位毫秒值
    /**
     * Updated by connectivityreceiver; online songs are refused while it is false.
     */
    boolean isConnected = false;

    private MusicInfo mPlayingMusic = null;
    private int mPlayingPosition = -1; // 当前的歌曲在列表中的位置
    private playMode mplayMode = playMode.LOOP;
    private PlayerState mCurrentState = PlayerState.STATE_IDLE;
    private playerListMode mCurrentplayerListMode = playerListMode.LOCAL;

    /**
     * Self-rescheduling tick on the main handler. Each run hands the listener's onPublish to the
     * pool and posts itself again after updatetime ms, until a removeCallbacks ends the chain.
     */
    private Runnable mProgressTask = new Runnable() {
        public void run() {
            poolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mListener != null) {
                            mListener.onPublish(getCurrentPosition());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            musicplayerinfo.mhandler.postDelayed(mProgressTask, updatetime);
        }
    };

    /**
     * Returned from onBind, so clients bound in the same process call the service object directly.
     */
    public class ServiceBinder extends Binder {
        public VLCMediaplayservice getService() {
            return VLCMediaplayservice.this;
        }
    }

    /** libVLC reports its state changes on the main thread */
    private final MediaPlayer.EventListener vlcEventListener = new MediaPlayer.EventListener() {
        @Override
        public void onEvent(MediaPlayer.Event event) {
            // Maps libVLC events onto mCurrentState and the progress tick; only Playing announces
            // itself here, while pause and stop are announced by the service methods that cause
            // them.
            switch (event.type) {
                case MediaPlayer.Event.Playing:
                    errorcount = 0;
                    setCurrentState(PlayerState.STATE_PLAYING);
                    // Removing before posting keeps a single tick chain even if Playing fires
                    // twice in a row.
                    musicplayerinfo.mhandler.removeCallbacks(mProgressTask);
                    musicplayerinfo.mhandler.postDelayed(mProgressTask, updatetime);
                    if (!videomode) { //视频界面自己通知开始播放
                        Log.i(TAG, "开始播放");
                        if (mListener != null) mListener.onPlayerStart();
                        sendBroadcast(new Intent(Constant.musicstartaction));
                    }
                    break;
                case MediaPlayer.Event.Paused:
                    musicplayerinfo.mhandler.removeCallbacks(mProgressTask);
                    setCurrentState(PlayerState.STATE_PAUSED);
                    break;
                case MediaPlayer.Event.Stopped:
                    musicplayerinfo.mhandler.removeCallbacks(mProgressTask);
                    setCurrentState(PlayerState.STATE_IDLE);
                    break;
                case MediaPlayer.Event.LengthChanged:
                    // Only video mode announces length changes.
                    if (videomode) sendBroadcast(new Intent(Constant.durationaction));
                    break;
                case MediaPlayer.Event.EndReached:
                    onCompletion();
                    break;
                case MediaPlayer.Event.EncounteredError:
                    onError();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Ends a track: stops the tick, then in video mode asks the video screen for its next item;
     * otherwise it advances by play mode, except SINGLESTOP, which only reports a stop.
     */
    private void onCompletion() {
        Log.i(TAG, "MediaPlayer.Event.EndReached");
        musicplayerinfo.mhandler.removeCallbacks(mProgressTask);
        setCurrentState(PlayerState.STATE_IDLE);
        if (videomode) {
            sendBroadcast(new Intent("com.sylanor.player.video.next"));
        } else if (mplayMode != playMode.SINGLESTOP) {
            next();
        } else {
            notifyStop();
        }
    }

    /**
     * Reports the failure, then retries within the current list. With 3 songs, the fourth
     * consecutive error without a Playing event in between gives up and reports a stop. Otherwise
     * a song with an id and a refreshable link gets a new link and is replayed; any other song
     * goes to failPlaying.
     */
    private void onError() {
        Log.i(TAG, "MediaPlayer.Event.EncounteredError");
        musicplayerinfo.mhandler.removeCallbacks(mProgressTask);
        setCurrentState(PlayerState.STATE_ERROR);
        sendBroadcast(new Intent(musicerroraction));
        sendBroadcast(new Intent(Constant.musicstopaction));
        // Video playback and a missing current song get no retry, only the two broadcasts above.
        if (videomode || mPlayingMusic == null) return;
        // 整个列表都播放不了时停下来
        if (++errorcount > getCurrentmusicList().size()) {
            errorcount = 0;
            if (mListener != null) {
                mListener.onError("vlc encountered an error");
                mListener.onStopPlay();
            }
            return;
        }
        // 过期的在线链接重新获取后再播放
        if (TextUtils.isEmpty(mPlayingMusic.getId()) || !refreshUrl(mPlayingMusic, playupdatemusiccallback)) {
            failPlaying();
        }
    }

    /**
     * Shared by onError and initIfNecessary. A refreshed link is played only if its song is still
     * the current one, so a slow reply for an earlier song is dropped; a failed refresh drops the
     * song.
     */
    HttpCallback<MusicInfo> playupdatemusiccallback = new HttpCallback<MusicInfo>() {
        @Override
        public void onSuccess(MusicInfo body) {
            if (body == mPlayingMusic) {
                Log.i(TAG, "VLC---" + body.getUrl());
                playUrl(body.getUrl());
            }
        }

        @Override
        public void onFail(Exception e) {
            failPlaying();
        }
    };

    /**
     * Removes the current song from the online list (DeleteOnlinemusic leaves non-online songs
     * alone), reports an error and a stop, then calls next if songs remain.
     */
    private void failPlaying() {
        DeleteOnlinemusic(mPlayingMusic);
        if (mListener != null) {
            mListener.onError("vlc encountered an error");
            mListener.onStopPlay();
        }
        if (getCurrentmusicList().size() > 0) {
            next();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "VLCMediaplayservice onCreate");
        instance = this;
        musicplayer_spf = getSharedPreferences("musicplayer", Context.MODE_PRIVATE);
        editor = musicplayer_spf.edit();
        int playmode = musicplayer_spf.getInt("playmode", 0);
        // Saved ordinals outside 0..3 fall back to LOOP.
        mplayMode = playmode >= 0 && playmode < 4 ? playMode.values()[playmode] : playMode.LOOP;
        int listmode = musicplayer_spf.getInt("playerListMode", 1);
        // Stored as ordinal + 1 with a default of 1: a stored 4 restores ONLINE, and anything
        // outside 1..5 falls back to LOCAL.
        mCurrentplayerListMode = listmode >= 1 && listmode <= 5 ? playerListMode.values()[listmode - 1] : playerListMode.LOCAL;
        setCurrentState(PlayerState.STATE_IDLE);

        vlc_player = new VlcPlayer(this);
        vlc_player.getInstance().setEventListener(vlcEventListener);
        kw_player = new KwPlayer(this);

        NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Initial network state; later changes arrive through connectivityreceiver, which is
        // registered next.
        isConnected = info != null && info.isAvailable();
        registerReceiver(connectivityreceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)); //监听网络状态的改变

        getUSERList();
        refreshOnlinemusic();
        if (!Preferences.getYhy_mqtt_sn().isEmpty()) { //有设备号才连接MQTT (the clients connect in the background)
            // If a constructor throws, that client and any not yet built stay null; onDestroy and
            // the volume observer check each one for null.
            try {
                yhymqtt = new YhyMqttClient(this);
                yjymqtt = new YjyMqttClient(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        poolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                scanMusicList();
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return sBinder;
    }

    @Override
    public void onRebind(Intent intent) {
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return false;
    }

    @Override
    public void onDestroy() {
        // Stops the tick, drops the receiver registered in onCreate, releases libVLC and
        // disconnects the MQTT clients that exist.
        super.onDestroy();
        musicplayerinfo.mhandler.removeCallbacks(mProgressTask);
        unregisterReceiver(connectivityreceiver);
        vlc_player.release();
        if (yhymqtt != null) yhymqtt.disconnect();
        if (yjymqtt != null) yjymqtt.disconnect();
        Log.i(TAG, "onDestroy: " + getClass().getSimpleName());
    }

    private void setCurrentState(PlayerState newstate) {
        mCurrentState = newstate;
    }

    /**
     * Tells both the listener and broadcast receivers that playback stopped.
     */
    private void notifyStop() {
        if (mListener != null) {
            mListener.onStopPlay();
        }
        sendBroadcast(new Intent(Constant.musicstopaction));
    }

    /**
     * Posted to the main handler because callers run on pool threads, and a toast must be shown
     * from a looper thread.
     */
    private void toastNoNetwork() {
        musicplayerinfo.mhandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(VLCMediaplayservice.this, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
            }
        });
    }

    // ---------------------------------------------------------------- 列表

    /** 重新扫描本地、TF卡、U盘的歌曲 */
    public void updateMusicList(final EventCallback<Void> callback) {
        // Scans on the pool, then posts the callback with null to the main handler so it can touch
        // views; with a null callback it only scans.
        poolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                scanMusicList();
                if (callback != null) {
                    musicplayerinfo.mhandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onEvent(null);
                        }
                    });
                }
            }
        });
    }

    /**
     * Rebuilds each of the three lists from its roots, then onMusicListChanged finds the current
     * song again and notifies.
     */
    private void scanMusicList() {
        LocalMusiclist = scanMusic(Environment.getExternalStorageDirectory().getPath());
        TFMusiclist = scanMusic(TF_PATHS);
        UdiskMusiclist = scanMusic(UDISK_PATHS);
        Log.i(TAG, "扫描歌曲 local " + LocalMusiclist.size() + " tf " + TFMusiclist.size() + " usb " + UdiskMusiclist.size());
        onMusicListChanged();
    }

    /**
     * A root that throws or yields null adds nothing, so a missing mount point gives an empty list
     * instead of stopping the scan.
     */
    private List<MusicInfo> scanMusic(String... roots) {
        List<MusicInfo> list = new ArrayList<>();
        for (String root : roots) {
            try {
                List<MusicInfo> found = MusicUtils.scanMusic(root);
                if (found != null) list.addAll(found);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Finds the current song in the current list before notifying, so mPlayingPosition stays valid
     * after any reload.
     */
    private void onMusicListChanged() {
        updateplayingposition(mPlayingMusic);
        if (mListener != null) {
            mListener.onMusicListUpdate();
        }
        sendBroadcast(new Intent(Constant.musiclistchangedaction));
    }

    private MusicInfoDao musicInfoDao() {
        return musicplayerinfo.getInstance().getDaoSession().getMusicInfoDao();
    }

    /** 从数据库重新加载在线列表 */
    public synchronized void refreshOnlinemusic() {
        // Loads rows of type 4 that are not flagged deleted, lowest id first; on a query error the
        // previous list is kept, but listeners are still notified.
        try {
            OnlineMusiclist = musicInfoDao().queryBuilder()
                    .where(MusicInfoDao.Properties.Type.eq(4), MusicInfoDao.Properties.Isdelete.notEq(1))
                    .orderAsc(MusicInfoDao.Properties._id).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        onMusicListChanged();
    }

    public void AddOnlinemusic(MusicInfo musicInfo) {
        AddOnlinemusic(Collections.singletonList(musicInfo));
    }

    /** 添加到在线列表并保存到数据库；已在列表中的歌曲不再添加 */
    public synchronized void AddOnlinemusic(List<MusicInfo> musicInfos) {
        // Songs already present by isSameMusic are skipped. Each new one is set to online type,
        // un-deleted, stamped if it has no save time, saved, and appended even if the save throws.
        // One notification covers the whole batch.
        if (musicInfos == null) return;
        for (MusicInfo musicInfo : musicInfos) {
            if (musicInfo == null || indexOf(OnlineMusiclist, musicInfo) != -1) continue;
            musicInfo.setType(MusicInfo.Type.ONLINE);
            musicInfo.setIsdelete(0);
            if (musicInfo.getSavetime() == null) musicInfo.setSavetime(new Date(System.currentTimeMillis()));
            try {
                musicInfoDao().save(musicInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            OnlineMusiclist.add(musicInfo);
        }
        onMusicListChanged();
    }

    public void AddOnlinemusiclist(List<MusicInfo> musicInfos) {
        AddOnlinemusic(musicInfos);
    }

    public void DeleteOnlinemusic(MusicInfo musicInfo) {
        if (musicInfo != null) DeleteOnlinemusic(Collections.singletonList(musicInfo));
    }

    /** 从在线列表删除；收藏到歌单的歌曲只标记为删除，保留给歌单 */
    public synchronized void DeleteOnlinemusic(List<MusicInfo> musicInfos) {
        // Only online-type songs are handled. A matching song is removed from memory, and from the
        // database only if it has a row id. Favourited rows (isshoucang 1) are kept but flagged
        // deleted, so refreshOnlinemusic skips them; others are deleted.
        if (musicInfos == null) return;
        boolean changed = false;
        // Iterates a copy because ClearOnlinemusic passes OnlineMusiclist itself, which this loop
        // shrinks; iterating it directly would throw ConcurrentModificationException.
        for (MusicInfo musicInfo : new ArrayList<>(musicInfos)) {
            if (musicInfo == null || musicInfo.getType() != MusicInfo.Type.ONLINE) continue;
            changed = true;
            int index = indexOf(OnlineMusiclist, musicInfo);
            // When no match is in memory, the given object is used for the database step.
            MusicInfo row = index != -1 ? OnlineMusiclist.remove(index) : musicInfo;
            try {
                if (row.get_id() != null) {
                    if (row.getIsshoucang() == 1) {
                        row.setIsdelete(1);
                        musicInfoDao().update(row);
                    } else {
                        musicInfoDao().delete(row);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Any online song in the input triggers one notification, even one that was not in the
        // list.
        if (changed) onMusicListChanged();
    }

    public void ClearOnlinemusic() {
        // Empties the online list through the normal delete path, so favourites survive as flagged
        // rows.
        DeleteOnlinemusic(OnlineMusiclist);
    }

    /**
     * The getters return the live lists, so callers see changes made in place but not replacements
     * made by a rescan or reload.
     */
    public List<MusicInfo> getLocalMusicList() {
        return LocalMusiclist;
    }

    public List<MusicInfo> getTFMusicList() {
        return TFMusiclist;
    }

    public List<MusicInfo> getUdiskMusicList() {
        return UdiskMusiclist;
    }

    public List<MusicInfo> getOnlineMusicList() {
        return OnlineMusiclist;
    }

    public List<MusicInfo> getUSERMusicList() {
        // Reloads from the database only when the field is null.
        if (USERMusiclist == null) {
            getUSERList();
        }
        return USERMusiclist;
    }

    public List<MusicInfo> getMusicListBytype(playerListMode playerListMode) {
        switch (playerListMode) {
            case TF:
                return TFMusiclist;
            case UDISK:
                return UdiskMusiclist;
            case ONLINE:
                return OnlineMusiclist;
            case USER:
                return getUSERMusicList();
            default:
                return LocalMusiclist;
        }
    }

    public List<MusicInfo> getCurrentmusicList() {
        return getMusicListBytype(mCurrentplayerListMode);
    }

    //播放列表名为listname的用户列表
    public void playUSERList(String listname) {
        // Loads the named list, switches to USER and plays from the top; if no playlist has that
        // name, the previously saved user playlist plays instead.
        getUSERList(listname);
        setmCurrentplayerListMode(playerListMode.USER);
        mPlayingPosition = 0;
        play(mPlayingPosition);
    }

    //获取列表名为listname的用户列表
    public void getUSERList(String listname) {
        // Only the first playlist with this name is used.
        List<mymusicList> lists = musicplayerinfo.getInstance().getDaoSession().getMymusicListDao().queryBuilder()
                .where(mymusicListDao.Properties.Listname.eq(listname)).list();
        if (lists != null && lists.size() > 0) {
            getUSERList(lists.get(0).getId());
        }
    }

    //播放用户列表id为listid 的列表
    public void playUSERList(Long listid) {
        // Same as the by-name version but takes the playlist id; an empty playlist makes play fall
        // back to another list.
        getUSERList(listid);
        setmCurrentplayerListMode(playerListMode.USER);
        mPlayingPosition = 0;
        play(mPlayingPosition);
    }

    //获取用户列表id为listid 的列表
    public void getUSERList(Long listid) {
        // Saving the id first lets the no-argument loader, and onCreate later, pick it up.
        editor.putLong("userlistid", listid);
        editor.commit();
        getUSERList();
    }

    //获取上次保存的用户列表
    private void getUSERList() {
        try {
            // Two joins link songs to playlist entries by row id and entries to playlists,
            // filtered by the saved id. The default of -1 yields no rows, and on error the old
            // list stays.
            QueryBuilder<MusicInfo> qb3 = musicInfoDao().queryBuilder();
            Join join2 = qb3.join(MusicInfoDao.Properties._id, mymusicListDetail.class, mymusicListDetailDao.Properties.SongId);
            qb3.join(join2, mymusicListDetailDao.Properties.MymusiclistId, mymusicList.class, mymusicListDao.Properties.Id)
                    .where(mymusicListDao.Properties.Id.eq(musicplayer_spf.getLong("userlistid", -1)));
            USERMusiclist = qb3.list();
            Log.i(TAG, "USERMusiclist列表数量" + USERMusiclist.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Notifies even when nothing changed, which also finds the current song again.
        onMusicListChanged();
    }

    //切换当前播放列表
    public void setmCurrentplayerListMode(playerListMode playerListMode) {
        // Besides switching lists, this resets the position to the first song, or -1 when the list
        // is empty, and broadcasts the change with listType.
        mCurrentplayerListMode = playerListMode;
        // UDISK has ordinal 2, so it is stored as 3 and names[2] writes usb to the second zone's
        // preferences.
        int type = playerListMode.ordinal() + 1;
        editor.putInt("playerListMode", type);
        editor.commit();
        // USER is skipped because the four-name array has no entry for it; index 4 would be out of
        // range.
        if (playerListMode != VLCMediaplayservice.playerListMode.USER) {
            getSharedPreferences("yjymusicplayer", Context.MODE_PRIVATE).edit()
                    .putString("listtype", new String[]{"local", "tf", "usb", "online"}[type - 1]).commit();
        }
        mPlayingPosition = getCurrentmusicList().size() > 0 ? 0 : -1;
        Intent intent = new Intent(Constant.musiclistchangedaction);
        intent.putExtra("listType", type);
        sendBroadcast(intent);
    }

    public playerListMode getmCurrentplayerListMode() {
        return mCurrentplayerListMode;
    }

    // 当前列表为空时切换到有歌曲的列表
    private boolean setvariablelist() {
        // Tries storage lists and then the online list in this fixed order; the user playlist is
        // never chosen. Switching resets the position to 0, which callers then play.
        for (playerListMode mode : new playerListMode[]{playerListMode.LOCAL, playerListMode.TF, playerListMode.UDISK, playerListMode.ONLINE}) {
            if (getMusicListBytype(mode).size() > 0) {
                setmCurrentplayerListMode(mode);
                return true;
            }
        }
        return false;
    }

    /**
     * Equal when it is the same object, or when title and artist match and either the file names
     * are equal and non-null or both share a non-empty id. The first argument must not be null.
     */
    private static boolean isSameMusic(MusicInfo a, MusicInfo b) {
        return a == b || (TextUtils.equals(a.getTitle(), b.getTitle()) && TextUtils.equals(a.getArtist(), b.getArtist())
                && ((a.getFileName() != null && a.getFileName().equals(b.getFileName()))
                || (!TextUtils.isEmpty(a.getId()) && a.getId().equals(b.getId()))));
    }

    /**
     * Linear search by isSameMusic; returns -1 when the song is absent.
     */
    private static int indexOf(List<MusicInfo> list, MusicInfo music) {
        for (int i = 0; i < list.size(); i++) {
            if (isSameMusic(music, list.get(i))) return i;
        }
        return -1;
    }

    /**
     * Keeps the position if it already points at this song, otherwise moves it to the first match;
     * a song not in the list leaves the position unchanged.
     */
    private void updateplayingposition(MusicInfo music) {
        if (music == null) return;
        try {
            List<MusicInfo> allmusic = getCurrentmusicList();
            // 当前位置已是这首歌时不再查找
            if (mPlayingPosition >= 0 && mPlayingPosition < allmusic.size() && isSameMusic(music, allmusic.get(mPlayingPosition))) {
                return;
            }
            int index = indexOf(allmusic, music);
            if (index != -1) mPlayingPosition = index;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---------------------------------------------------------------- 播放

    public MusicInfo getmPlayingMusic() {
        return mPlayingMusic;
    }

    public int getmPlayingPosition() {
        return mPlayingPosition;
    }

    public void setmPlayingPosition(int position) {
        mPlayingPosition = position;
    }

    public void setOnPlayEventListener(OnPlayerEventListener listener) {
        mListener = listener;
    }

    public playMode getMplayMode() {
        return mplayMode;
    }

    public void setMplayMode(playMode mode) {
        mplayMode = mode;
        sendBroadcast(new Intent(musicModechangeaction));
        if (mListener != null) {
            mListener.onModeChanged();
        }
        editor.putInt("playmode", mode.ordinal());
        editor.commit();
    }

    public VlcPlayer getVlc_player() {
        return vlc_player;
    }

    /** 视频界面开始使用播放器 */
    public void setVideoMode() {
        videomode = true;
        musicplayerinfo.mhandler.removeCallbacks(mProgressTask);
        setCurrentState(PlayerState.STATE_IDLE);
    }

    public void cancelVideoMode() {
        videomode = false;
    }

    public String getfenquname() {
        return musicplayer_spf.getString("fenqu1", getString(R.string.fenqu) + "1");
    }

    public void setfenquname(String name) {
        editor.putString("fenqu1", name);
        editor.commit();
    }

    public String getfenqunamenew() {
        return musicplayer_spf.getString("fenqu2", getString(R.string.fenqu) + "2");
    }

    public void setfenqunamenew(String name) {
        editor.putString("fenqu2", name);
        editor.commit();
    }

    /**
     * Runs on the pool. An empty current list switches to the first non-empty list and plays from
     * 0, or plays random online songs when every list is empty; an out-of-range position only
     * reports a stop; an online song while offline only shows a toast.
     */
    public void play(final int mposition) {
        poolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i(TAG, "play(int mposition):" + mposition);
                    List<MusicInfo> list = getCurrentmusicList();
                    if (list.size() <= 0) {
                        if (setvariablelist()) {
                            play(mPlayingPosition);
                        } else {
                            playradommusic();
                        }
                        return;
                    }
                    if (list.size() <= mposition || mposition < 0) {
                        notifyStop();
                        return;
                    }
                    if (!isConnected && list.get(mposition).getType() == MusicInfo.Type.ONLINE) {
                        toastNoNetwork();
                        return;
                    }
                    // Position and song are set only after every check passes.
                    mPlayingPosition = mposition;
                    mPlayingMusic = list.get(mPlayingPosition);
                    initIfNecessary();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void play(final MusicInfo musicInfo) {
        // The null and offline checks run on the caller's thread, before anything is queued.
        if (musicInfo == null) {
            notifyStop();
            return;
        }
        if (!isConnected && musicInfo.getType() == MusicInfo.Type.ONLINE) {
            toastNoNetwork();
            return;
        }
        poolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "play(MusicInfo musicInfo):" + musicInfo.getTitle());
                try {
                    // The list switches only when nothing was playing or the type differs, and
                    // never out of USER. Storage lists are told apart by substrings of the link:
                    // /mnt/usb_storage/a.mp3 selects UDISK and /mnt/extsd/a.mp3 selects TF.
                    if ((mPlayingMusic == null || musicInfo.getType() != mPlayingMusic.getType()) && mCurrentplayerListMode != playerListMode.USER) {
                        String url = musicInfo.getUrl() == null ? "" : musicInfo.getUrl();
                        if (musicInfo.getType() == MusicInfo.Type.ONLINE) {
                            setmCurrentplayerListMode(playerListMode.ONLINE);
                        } else if (url.contains("external_sd") || url.contains("extsd")) {
                            setmCurrentplayerListMode(playerListMode.TF);
                        } else if (url.contains("usb")) {
                            setmCurrentplayerListMode(playerListMode.UDISK);
                        } else {
                            setmCurrentplayerListMode(playerListMode.LOCAL);
                        }
                    }
                    mPlayingMusic = musicInfo;
                    // A list switch reset the position to 0, so the song is looked up again.
                    updateplayingposition(mPlayingMusic);
                    initIfNecessary();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Announces the song first, then resolves its link: one host pattern needs a redirect lookup,
     * refreshable links are fetched again and played through the shared callback, and any other
     * link is played as is.
     */
    private void initIfNecessary() {
        if (mListener != null) {
            mListener.onChange(mPlayingMusic);
        }
        sendBroadcast(new Intent(musicchangeaction));
        String url = mPlayingMusic.getUrl();
        if (url != null && url.contains("music.163.com/")) { //网易音频需要特殊处理
            getwangyiurl();
        } else if (!refreshUrl(mPlayingMusic, playupdatemusiccallback)) {
            playUrl(url);
        }
    }

    private void playUrl(String url) {
        Log.i(TAG, "VLC---" + url);
        setCurrentState(PlayerState.STATE_PREPARING);
        MediaPlayer player = vlc_player.getInstance();
        // HTTP links are parsed into a Uri; anything else is treated as a file path.
        Media media = Constant.isHttpUrl(url) ? new Media(vlc_player.libvlc, Uri.parse(url)) : new Media(vlc_player.libvlc, url);
        player.setMedia(media);
        // libVLC's player keeps its own reference to the media, so the local one is released at
        // once.
        media.release();
        player.play();
    }

    /**
     * 过期的在线链接需要重新获取 (dmhmusic.com, kugou.com, qq.com or no link); returns false when
     * the link needs no refresh. The callback gets the song with its new link.
     */
    private boolean refreshUrl(final MusicInfo music, final HttpCallback<MusicInfo> updatecallback) {
        // A null link counts as empty, and an empty link always needs a refresh.
        String url = music.getUrl() == null ? "" : music.getUrl();
        if (!url.isEmpty() && !url.contains("dmhmusic.com") && !url.contains("kugou.com") && !url.contains("qq.com")) {
            return false;
        }
        // Offline it returns true without starting a request, so the callback is not called and
        // the caller neither plays nor drops the song.
        if (!isConnected) return true;
        // The first host pattern goes through HttpClient; the other two are handled on the pool
        // below.
        if (url.contains("dmhmusic.com")) {
            HttpClient.getMusicDownloadInfo(music.getId(), new HttpCallback<DownloadInfo>() {
                @Override
                public void onSuccess(DownloadInfo body) {
                    // A reply with no bitrate data counts as a failure; otherwise both the link
                    // and the duration are replaced.
                    if (body == null || body.getBitrate() == null) {
                        updatecallback.onFail(null);
                        return;
                    }
                    music.setUrl(body.getBitrate().getFile_link());
                    music.setDuration(body.getBitrate().getFile_duration());
                    saveRefreshed(music, updatecallback);
                }

                @Override
                public void onFail(Exception e) {
                    updatecallback.onFail(e);
                }
            });
            return true;
        }
        poolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (url.contains("kugou.com")) {
                    HttpUtilParamTool params = HttpUtilParamTool.createSong("playInfo", music.getId());
                    HttpUtil.post(HttpUtil.querysonginfo, params.getParams(), new HttpCallback<String>() {
                        @Override
                        public void onSuccess(String body) {
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                String newurl = jsonObject.optString("url");
                                // A url of two characters or fewer counts as no link; the image
                                // link's {size} placeholder is filled with 200.
                                if (newurl.length() <= 2) {
                                    updatecallback.onFail(null);
                                    return;
                                }
                                music.setImgUrl(jsonObject.optString("imgUrl").replace("{size}", "200"));
                                music.setUrl(newurl);
                                saveRefreshed(music, updatecallback);
                            } catch (JSONException e) {
                                updatecallback.onFail(e);
                            }
                        }

                        @Override
                        public void onFail(Exception e) {
                            updatecallback.onFail(e);
                        }
                    });
                } else {
                    // Every remaining case, including an empty link, asks for a new link by song
                    // id; a null or empty reply counts as a failure.
                    HttpUtil.getQQmusicUrl(music.getId(), new HttpCallback<String>() {
                        @Override
                        public void onSuccess(String newurl) {
                            if (newurl == null || newurl.isEmpty()) {
                                updatecallback.onFail(null);
                                return;
                            }
                            music.setUrl(newurl);
                            saveRefreshed(music, updatecallback);
                        }

                        @Override
                        public void onFail(Exception e) {
                            updatecallback.onFail(e);
                        }
                    });
                }
            }
        });
        return true;
    }

    /**
     * Stamps the save time, updates the row only for songs already stored, and reports success
     * even if the update throws.
     */
    private void saveRefreshed(MusicInfo music, HttpCallback<MusicInfo> updatecallback) {
        music.setSavetime(new Date(System.currentTimeMillis()));
        try {
            if (music.get_id() != null) musicInfoDao().update(music);
        } catch (Exception e) {
            e.printStackTrace();
        }
        updatecallback.onSuccess(music);
    }

    //网易音频的链接需要取重定向后的地址
    public void getwangyiurl() {
        if (isConnected) {
            // Captured so that a reply arriving after the song has changed is ignored.
            final MusicInfo music = mPlayingMusic;
            poolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpURLConnection conn = (HttpURLConnection) new URL(music.getUrl()).openConnection();
                        // Redirects are not followed, so the Location header of the first reply
                        // can be read and played directly; with no Location nothing plays.
                        conn.setInstanceFollowRedirects(false);
                        // Only the connect phase is bounded, at 5 seconds.
                        conn.setConnectTimeout(5 * 1000);
                        String location = conn.getHeaderField("Location");
                        if (location != null && !location.isEmpty() && music == mPlayingMusic) {
                            playUrl(location);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    //所有列表都为空时随机播放在线歌曲
    private void playradommusic() {
        // Offline, nothing is played.
        if (!isConnected) return;
        poolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpUtil.getQQradommusic(new HttpCallback<String>() {
                    @Override
                    public void onSuccess(String body) {
                        try {
                            JSONArray playlist = new JSONObject(body).optJSONArray("songlist");
                            if (playlist == null) return;
                            List<MusicInfo> musicInfos = new ArrayList<>();
                            for (int i = 0; i < playlist.length(); i++) {
                                // getJSONObject and getJSONArray throw on a missing field, which
                                // stops the whole batch before anything is added.
                                JSONObject jodata2 = playlist.getJSONObject(i).getJSONObject("data");
                                final MusicInfo musicInfo = new MusicInfo();
                                musicInfo.setId(jodata2.optString("songmid"));
                                musicInfo.setType(MusicInfo.Type.ONLINE);
                                musicInfo.setTitle(jodata2.optString("songname"));
                                musicInfo.setArtist(jodata2.getJSONArray("singer").getJSONObject(0).optString("name"));
                                int albumid = jodata2.optInt("albumid");
                                // The album id and its last two digits form the cover path: album
                                // 12345 uses 45.
                                musicInfo.setImgUrl("http://imgcache.qq.com/music/photo/album_300/" + albumid + "/300_albumpic_" + albumid % 100 + "_0.jpg");
                                musicInfo.setAlbumId(albumid);
                                musicInfo.setHdImgUrl("");
                                musicInfo.setUrl("http://ws.stream.qqmusic.qq.com/"); // 播放时获取链接
                                musicInfos.add(musicInfo);
                            }
                            // Songs already in the online list are skipped there, but the first
                            // parsed song is still played.
                            AddOnlinemusiclist(musicInfos);
                            if (musicInfos.size() > 0) {
                                play(musicInfos.get(0));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        Log.e(TAG, "getQQradommusic fail");
                    }
                });
            }
        });
    }

    public void start() {
        // Resumes only from PLAYING or PAUSED; after a stop, an error or during preparation it
        // does nothing, and a new play call is needed.
        if (isInPlaybackState()) {
            vlc_player.getInstance().play(); //libVLC的Playing事件通知开始播放
        }
    }

    public void pause() {
        // The state, listener and pause broadcast are updated even when nothing was playing, so
        // callers always see a pause.
        if (isInPlaybackState() && vlc_player.getInstance().isPlaying()) {
            vlc_player.getInstance().pause();
        }
        musicplayerinfo.mhandler.removeCallbacks(mProgressTask);
        setCurrentState(PlayerState.STATE_PAUSED);
        if (mListener != null) {
            mListener.onPlayerPause();
        }
        sendBroadcast(new Intent(Constant.musicpauseaction));
    }

    public void stopPlayback() {
        // The Stopped event handler also sets IDLE; the listener and broadcast are sent directly
        // here.
        vlc_player.getInstance().stop();
        musicplayerinfo.mhandler.removeCallbacks(mProgressTask);
        setCurrentState(PlayerState.STATE_IDLE);
        Log.d(TAG, "stopPlayback 停止播放 musicstopaction");
        notifyStop();
    }

    public void privew(boolean changebyuser) {
        // The flag lets a user skip change songs in SINGLE and SINGLESTOP modes; step clears it
        // after one use.
        this.changebyuser = changebyuser;
        privew();
    }

    public void next(boolean changebyuser) {
        this.changebyuser = changebyuser;
        next();
    }

    public void privew() {
        // Without the flag, the single modes keep the same position and replay the song.
        step(-1);
    }

    public void next() {
        step(1);
    }

    // 按播放模式切换到上一首(-1)或下一首(1)
    private void step(final int direction) {
        // Checked before queuing, using the connection state at the time of the call.
        if (!isConnected && mCurrentplayerListMode == playerListMode.ONLINE) {
            toastNoNetwork();
            return;
        }
        poolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    int size = getCurrentmusicList().size();
                    if (size <= 0) {
                        if (setvariablelist()) {
                            play(mPlayingPosition);
                        } else {
                            playradommusic();
                        }
                        return;
                    }
                    // LOOP moves by one, SHUFFLE picks any index (possibly the same song), and the
                    // single modes move only on a user change.
                    if (mplayMode == playMode.LOOP) {
                        mPlayingPosition += direction;
                    } else if (mplayMode == playMode.SHUFFLE) {
                        mPlayingPosition = new Random().nextInt(size);
                    } else if (changebyuser) { //单曲模式下用户切歌才换歌
                        mPlayingPosition += direction;
                    }
                    changebyuser = false;
                    // Out-of-range positions wrap: with 10 songs, next from 9 goes to 0 and
                    // previous from 0 goes to 9.
                    if (mPlayingPosition < 0 || mPlayingPosition >= size) {
                        mPlayingPosition = direction > 0 ? 0 : size - 1;
                    }
                    play(mPlayingPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private boolean isInPlaybackState() {
        // True only in PLAYING or PAUSED.
        return vlc_player != null && mCurrentState != PlayerState.STATE_ERROR
                && mCurrentState != PlayerState.STATE_IDLE && mCurrentState != PlayerState.STATE_PREPARING;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && vlc_player.getInstance().isPlaying();
    }

    public boolean isPauseing() {
        // Reads the recorded state only, not libVLC.
        return mCurrentState == PlayerState.STATE_PAUSED;
    }

    /** 当前播放位置，毫秒 */
    public int getCurrentPosition() {
        // Returns 0 outside playback, so the progress tick reports 0 while a song is preparing.
        return isInPlaybackState() ? (int) vlc_player.getInstance().getTime() : 0;
    }

    public void seekTo(int position) {
        // Seeks only while playing, but always publishes the requested position to the listener.
        try {
            if (isPlaying()) {
                vlc_player.getInstance().setTime(position);
            }
            if (mListener != null) {
                mListener.onPublish(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 时长，毫秒 (在线歌曲保存的是秒) */
    public int getDuration() {
        if (videomode) {
            return (int) vlc_player.getInstance().getLength();
        }
        int duration = 0;
        if (mPlayingMusic != null) {
            // Online durations are stored in seconds and scaled, so 215 becomes 215000 ms; other
            // songs are taken as milliseconds. A zero falls back to libVLC's length while playing.
            duration = (int) (mPlayingMusic.getType() == MusicInfo.Type.ONLINE ? 1000 * mPlayingMusic.getDuration() : mPlayingMusic.getDuration());
            if (duration == 0 && isPlaying()) {
                duration = (int) vlc_player.getInstance().getLength();
            }
        }
        return duration;
    }

    /**
     * Rechecks the active network on every connectivity broadcast; losing it while the online list
     * is current shows a toast and pauses playback.
     */
    private BroadcastReceiver connectivityreceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            isConnected = info != null && info.isAvailable();
            Log.i(TAG, "wifi状态改变" + isConnected);
            if (!isConnected && mCurrentplayerListMode == playerListMode.ONLINE) {
                toastNoNetwork();
                if (isPlaying()) {
                    pause();
                }
            }
        }
    };
}
