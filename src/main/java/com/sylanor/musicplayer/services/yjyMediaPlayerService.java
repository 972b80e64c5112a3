/*
 * Plays music through the platform MediaPlayer, borrowing the local, TF, USB and online song lists
 * from VLCMediaplayservice.instance and loading the user playlist itself from the greenDAO
 * database. Callers choose a list mode and a position. play(int) and play(MusicInfo) then run on
 * the cached thread pool, resolve the current song's URL (fetching a fresh link first for expiring
 * online sources) and end in prepareAsync, after which onPrepared starts playback and schedules
 * the progress task on musicplayerinfo.mhandler. onError marks STATE_ERROR, and the completion
 * callback that follows either advances by play mode or retries the link and drops the song. Play
 * mode, list mode and user list id persist in the "musicplayer" preferences, and each state change
 * reaches the single OnPlayerEventListener and is also sent as a broadcast. A receiver registered
 * in onCreate tracks connectivity, which gates every online action, and handles external play,
 * next, previous and play-path requests.
 */
package com.sylanor.musicplayer.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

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

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.greendao.query.Join;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The service acts as its own error, completion and prepared listener. initIfNecessary attaches
 * these three callbacks every time it creates a MediaPlayer, because release() discards the old
 * player after each finished or failed track.
 */
public class yjyMediaPlayerService extends Service
        implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener  {
    private static final String TAG = "yjyMediaPlayerService";
    /**
     * Assigned in onCreate and never cleared here, so other components can reach the running
     * service statically; it is null until the service has been created.
     */
    public static yjyMediaPlayerService instance;

    /**
     * Holds the keys "playmode_double" (0 to 3), "playerListMode_double" (1 to 5),
     * "listtype_double" and "userlistid_double". onCreate reads them back, so both writers and
     * readers must keep to the same numbering.
     */
    SharedPreferences musicplayer_spf; //用来存储播放的一些状态等信息，模式

    /**
     * A single editor shared by every writer. setMplayMode commits from a pool thread while list
     * and playlist changes commit from the caller's thread, and commit writes synchronously each
     * time.
     */
    SharedPreferences.Editor editor;

    /**
     * Only one listener is kept, and setOnPlayEventListener replaces it. Most callbacks are made
     * from pool threads or the progress task, so the listener must not assume it is on any
     * particular thread.
     */
    private OnPlayerEventListener mListener; //播放事件监听

    /**
     * These action strings are broadcast without extras, except that the list-changed intent from
     * setmCurrentplayerListMode carries "listType".
     */
    String musicstartaction="com.sylanor.musicplayer.startnew";
    String musicpauseaction="com.sylanor.musicplayer.pausenew";
    String musicstopaction="com.sylanor.musicplayer.stopnew";
    String musicchangeaction="com.sylanor.musicplayer.changenew";
    String musicModechangeaction="com.sylanor.musicplayer.Modechangednew";
    String musicerroraction="com.sylanor.musicplayer.errornew";
    String musiclistchangedaction="com.sylanor.musicplayer.musiclistchangednew";
    /**
     * In SINGLE and SINGLESTOP modes, next() and privew() move the position only while this flag
     * is set. The boolean overloads set it for a user-initiated skip, and each step clears it so
     * that a track that merely completes repeats its own index.
     */
    boolean changebyuser=false;
    /**
     * 用户列表
     */
    private List<MusicInfo> USERMusiclist = new ArrayList<>();

    /**
     * Created lazily by initIfNecessary and set back to null by release() after every completion,
     * on destroy and in stopPlayback. Code that touches it between tracks has to allow for null.
     */
    MediaPlayer mediaPlayer = null; //定义一个MediaPlayer
    /**
     * play, next, privew, mode persistence, URL refreshes and all receiver work run here. The pool
     * is cached, so these tasks can run at the same time and in any order; no call queues behind
     * another.
     */
    public ExecutorService poolExecutor = Executors.newCachedThreadPool();

    private ServiceBinder sBinder = new ServiceBinder();

    /**
     * 900 ms between progress callbacks; mProgressTask uses this both as its first delay and as
     * its repeat interval.
     */
    int updatetime=900;//定义回调播放进度的频率，单位毫秒值

    /**
     * Starts false and is changed only when the receiver handles a connectivity broadcast. Until
     * then, every online play, refresh and random fetch is refused or skipped.
     */
    boolean isConnected=false;

    /**
     * Reports the playback position to the listener every updatetime ms. The position is read on a
     * pool thread while the handler keeps the timing. The loop keeps going until removeCallbacks
     * is called in onCompletion, pause, stopPlayback or onDestroy. The catch absorbs failures such
     * as a player that release() has already set to null.
     */
    private Runnable mProgressTask = new Runnable() {
        public void run() {
            poolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mListener != null) {
                            mListener.onPublish(mediaPlayer.getCurrentPosition());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Reposts itself whether or not a listener is set, so the chain only stops when one of
            // the removeCallbacks calls runs. Posting it twice, for example from both onPrepared
            // and start, creates two parallel chains.
            musicplayerinfo.mhandler.postDelayed(mProgressTask, updatetime);
        }
    };

    /**
     * Created and registered in onCreate and unregistered in onDestroy; it must not be
     * unregistered anywhere else, or onDestroy would unregister it a second time.
     */
    private userServiceBroadcastReceiver userreceiver = null;

    @Override
    public void onRebind(Intent intent) {
    }

    /**
     * Returned from onBind so bound clients can call the public play, mode and list methods
     * directly on this instance.
     */
    public class ServiceBinder extends Binder {
        /**
         * @return a reference to the bound service
         */
        public yjyMediaPlayerService getService() {
            return yjyMediaPlayerService.this;
        }
    }

    /**
     * The recovery path used from onCompletion after an error. A refreshed URL leads to
     * play(mPlayingMusic), which runs initIfNecessary again with the new link. A failed refresh
     * removes the song from the online list through VLCMediaplayservice, tells the listener, and
     * moves on.
     */
    HttpCallback musicminfocallback=new HttpCallback<MusicInfo>() {
        @Override
        public void onSuccess(MusicInfo body) {
            play(mPlayingMusic);
        }
        @Override
        public void onFail(Exception e) {
            VLCMediaplayservice.instance.DeleteOnlinemusic(mPlayingMusic);
            if (mListener != null) {
                mListener.onError("yjy encountered an error");
                mListener.onStopPlay();
            }
            // next() would fall back to another list or to a random fetch when this list is empty;
            // this guard stops that, so a failure in an empty list simply stops.
            if(getCurrentmusicList().size()>0){
                next();
            }
        }
    };

    /**
     * The first-attempt path used by initIfNecessary. The fresh link goes straight into the player
     * that initIfNecessary has already created, without calling play again. Failure is handled the
     * same way as in musicminfocallback.
     */
    HttpCallback playupdatemusiccallback=new HttpCallback<MusicInfo>() {
        @Override
        public void onSuccess(MusicInfo body) {
            mediaPlayer.reset();
            try {
                Log.i(TAG,"YJY---"+body.getUrl());
                mediaPlayer.setDataSource(body.getUrl());
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The stream type depends on the device type string "U9". It is set before
            // prepareAsync, because MediaPlayer applies the stream type only when it is set before
            // preparing.
            if (Preferences.getDeviceType().equals("U9")) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            } else {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            }
            setCurrentState(VLCMediaplayservice.PlayerState.STATE_PREPARING);
            mediaPlayer.prepareAsync();// 准备开始播放
        }
        @Override
        public void onFail(Exception e) {
            VLCMediaplayservice.instance.DeleteOnlinemusic(mPlayingMusic);
            if (mListener != null) {
                mListener.onError("yjy encountered an error");
                mListener.onStopPlay();
            }
            if(getCurrentmusicList().size()>0){
                next();
            }
        }
    };

    /**
     * The song being played or about to be played. play(int) and play(MusicInfo) set it before
     * initIfNecessary, and the URL refresh helpers all read and update this object, not a copy.
     */
    private MusicInfo mPlayingMusic = null;
    /**
     * -1 means no position. setmCurrentplayerListMode resets it to 0 or -1, and
     * updateplayingposition later moves it to the actual index of mPlayingMusic.
     */
    private int mPlayingPosition = -1;    // 当前的歌曲在列表中的位置
    private VLCMediaplayservice.playMode mplayMode = VLCMediaplayservice.playMode.LOOP;
    /**
     * Changed only through setCurrentState, except that onError assigns STATE_ERROR directly.
     * isInPlaybackState reads it to decide whether start, seek and pause may touch the player.
     */
    private VLCMediaplayservice.PlayerState mCurrentState= VLCMediaplayservice.PlayerState.STATE_IDLE;//播放状态
    private VLCMediaplayservice.playerListMode mCurrentplayerListMode= VLCMediaplayservice.playerListMode.LOCAL;

    /**
     * Runs both after a normal end and after an error, because onError returns false. In the
     * normal case it resets the unsupported-track counter, releases the player and calls next().
     * In SINGLE mode that repeats the same index, since changebyuser is false; in SINGLESTOP mode
     * it stops and announces the stop instead.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.i(TAG, "yjy onCompletion");
        musicplayerinfo.mhandler.removeCallbacks(mProgressTask);
        if(mCurrentState!= VLCMediaplayservice.PlayerState.STATE_ERROR){
            count=0;
            release();
            if(mplayMode!= VLCMediaplayservice.playMode.SINGLESTOP){
                next();
            }else{
                if(mListener!=null){
                    mListener.onStopPlay();
                }
                try {
                    Intent broadcastIntent = new Intent(musicstopaction);
                    sendBroadcast(broadcastIntent);
                    Log.d(TAG, "MediaPlayer.Event.EndReached  musicstopaction");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }else{
            release();
            if(mPlayingMusic.getId()!=null && !mPlayingMusic.getId().isEmpty() ){
                if (mPlayingMusic.getUrl().contains("dmhmusic.com")) {
                    updateMusicUrl(musicminfocallback);
                } else if (mPlayingMusic.getUrl().contains("kugou.com")) {
                    updatekugouSongInfo(musicminfocallback);
                } else if (mPlayingMusic.getUrl().contains("qq.com")) {
                    updateQQSongInfo(musicminfocallback);
                }else{
                    VLCMediaplayservice.instance.DeleteOnlinemusic(mPlayingMusic);
                    if (mListener != null) {
                        mListener.onError("xmly encountered an error");
                        mListener.onStopPlay();
                    }else{
                        Log.e(TAG, "Wasn't able to call onError because callback object is null");
                    }
                    if(getCurrentmusicList().size()>0){
                        next();
                    }
                }
            }else{
                VLCMediaplayservice.instance.DeleteOnlinemusic(mPlayingMusic);
                if (mListener != null) {
                    mListener.onError("xmly encountered an error");
                    mListener.onStopPlay();
                }else {
                    Log.e(TAG, "Wasn't able to call onError because callback object is null");
                }
                if(getCurrentmusicList().size()>0){
                    next();
                }
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false makes MediaPlayer call onCompletion next. onCompletion then sees
        // STATE_ERROR and takes its retry-or-drop branch instead of the normal advance, so this
        // method only records the state and sends the error and stop broadcasts.
        Log.i(TAG, "yjy onError - " + what +" - " + extra);
        mCurrentState= VLCMediaplayservice.PlayerState.STATE_ERROR;
        try {
            Intent broadcastIntent = new Intent(musicerroraction);
            sendBroadcast(broadcastIntent);
            Intent stopIntent = new Intent(musicstopaction);
            sendBroadcast(stopIntent);
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Runs once prepareAsync completes. It starts playback, moves to PLAYING, notifies the
        // listener, starts the progress loop, and sends the start broadcast after blocking the
        // callback thread for 500 ms.
        if (mp != null) {
            mp.start();
            Log.i(TAG, "开始播放");
            setCurrentState(VLCMediaplayservice.PlayerState.STATE_PLAYING);
            if (mListener != null)
                mListener.onPlayerStart();
            musicplayerinfo.mhandler.postDelayed(mProgressTask, updatetime);
            try {
                Thread.sleep(500);
                Intent broadcastIntent = new Intent(musicstartaction);
                sendBroadcast(broadcastIntent);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "YJYMediaplayservice onCreate");
        instance = this;
        musicplayer_spf = getSharedPreferences("musicplayer", Context.MODE_PRIVATE);
        editor = musicplayer_spf.edit();
        getUSERList();

        int playMode = musicplayer_spf.getInt("playmode_double", 0);
        switch (playMode) {
            case 0:
                mplayMode= VLCMediaplayservice.playMode.LOOP;
                break;
            case 1:
                mplayMode= VLCMediaplayservice.playMode.SHUFFLE;
                break;
            case 2:
                mplayMode= VLCMediaplayservice.playMode.SINGLE;
                break;
            case 3:
                mplayMode= VLCMediaplayservice.playMode.SINGLESTOP;
                break;
            default:
                mplayMode= VLCMediaplayservice.playMode.LOOP;
                break;
        }
        // The default of 1 means a first run starts in LOCAL mode; for example, a stored 4
        // restores ONLINE.
        int playerListMode = musicplayer_spf.getInt("playerListMode_double", 1);
        switch (playerListMode) {
            case 1:
                mCurrentplayerListMode= VLCMediaplayservice.playerListMode.LOCAL;
                break;
            case 2:
                mCurrentplayerListMode= VLCMediaplayservice.playerListMode.TF;
                break;
            case 3:
                mCurrentplayerListMode= VLCMediaplayservice.playerListMode.UDISK;
                break;
            case 4:
                mCurrentplayerListMode= VLCMediaplayservice.playerListMode.ONLINE;
                break;
            case 5:
                mCurrentplayerListMode= VLCMediaplayservice.playerListMode.USER;
                break;
            default:
                mCurrentplayerListMode= VLCMediaplayservice.playerListMode.LOCAL;
                break;
        }
        setCurrentState(VLCMediaplayservice.PlayerState.STATE_IDLE);
        userreceiver= new userServiceBroadcastReceiver();//建立广播用于通信
        IntentFilter userfilter = new IntentFilter();
        // The connectivity action is what sets isConnected. The other four actions are external
        // play, next, previous and play-path requests, all handled by
        // userServiceBroadcastReceiver.
        userfilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);//监听网络状态的改变
        userfilter.addAction("com.dfzt.serviceplayer.Receiver.open");
        userfilter.addAction("com.dfzt.Broadcast.music.next");
        userfilter.addAction("com.dfzt.Broadcast.music.prev");
        userfilter.addAction("com.example.musicapp.Receiver");
        registerReceiver(userreceiver, userfilter);
    }

    /**
     * Assigns the state only; no listener or broadcast is triggered here, so callers announce
     * changes themselves.
     */
    private void setCurrentState(VLCMediaplayservice.PlayerState newstate){
        if(mCurrentState!=newstate) {
            mCurrentState = newstate;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return sBinder;
    }

    /**
     * Fetches a fresh link by song id, saves it with a new save time to the MusicInfo table, and
     * then reports to updatecallback. When offline, nothing runs and neither callback method is
     * invoked.
     */
    private void updateQQSongInfo(final HttpCallback<MusicInfo> updatecallback) {
        if(isConnected) {
            poolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    HttpUtil.getQQmusicUrl(mPlayingMusic.getId(), new HttpCallback<String>() {
                        @Override
                        public void onSuccess(String url) {
                            try {
                                // Any exception from updating the URL or the database is sent to
                                // onFail, so the caller sees one failure path.
                                mPlayingMusic.setUrl(url);
                                mPlayingMusic.setSavetime(new Date(System.currentTimeMillis()));
                                musicplayerinfo.getInstance().getDaoSession().getMusicInfoDao().update(mPlayingMusic);
                                updatecallback.onSuccess(mPlayingMusic);
                            } catch (Exception e) {
                                onFail(e);
                            }
                        }

                        @Override
                        public void onFail(Exception e) {
                            // The caller always receives null instead of the exception, and the
                            // exception is only printed here.
                            updatecallback.onFail(null);
                            if (e != null)
                                e.printStackTrace();
                        }
                    });
                }
            });
        }
    }

    /**
     * Posts a "playInfo" request for the current song id and reads "url" and "imgUrl" from the
     * JSON reply. The song's link, cover and save time are then stored before
     * updatecallback.onSuccess runs. When offline, nothing is called.
     */
    private void updatekugouSongInfo(final HttpCallback<MusicInfo> updatecallback) {
        if(isConnected) {
            poolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    HttpUtilParamTool params = HttpUtilParamTool.createSong("playInfo", mPlayingMusic.getId());
                    HttpUtil.post(HttpUtil.querysonginfo, params.getParams(), new HttpCallback<String>() {
                        @Override
                        public void onSuccess(String body) {
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                String url = jsonObject.optString("url");
                                // An empty or very short value counts as no link; for example, ""
                                // or "[]" goes to onFail(null) without touching the song.
                                if (url.equals("") || url.length() <= 2) {
                                    updatecallback.onFail(null);
                                } else {
                                    String imgUrl = jsonObject.optString("imgUrl");
                                    // The cover URL may hold a "{size}" placeholder, which is
                                    // filled with 200, so ".../{size}/x.jpg" becomes
                                    // ".../200/x.jpg".
                                    if (imgUrl.indexOf("{size}") != -1) {
                                        imgUrl = imgUrl.replace("{size}", "200");
                                    }
                                    mPlayingMusic.setImgUrl(imgUrl);
                                    mPlayingMusic.setUrl(url);
                                    mPlayingMusic.setSavetime(new Date(System.currentTimeMillis()));
                                    musicplayerinfo.getInstance().getDaoSession().getMusicInfoDao().update(mPlayingMusic);
                                    updatecallback.onSuccess(mPlayingMusic);

                                }
                            } catch (JSONException e) {
                                onFail(e);
                            }
                        }
                        @Override
                        public void onFail(Exception e) {
                            updatecallback.onFail(null);
                            if (e != null)
                                e.printStackTrace();
                        }
                    });
                }
            });
        }
    }

    /**
     * Unlike the other two refresh helpers, this one calls HttpClient directly without the pool,
     * so the callback runs on whatever thread HttpClient delivers it on. A successful reply
     * supplies both the link and the duration.
     */
    private void updateMusicUrl(final HttpCallback<MusicInfo> updatecallback) {
        if(isConnected){
            HttpClient.getMusicDownloadInfo(mPlayingMusic.getId(), new HttpCallback<DownloadInfo>() {
                @Override
                public void onSuccess(DownloadInfo body) {
                    // A reply without a body or without bitrate details is treated as a failed
                    // fetch.
                    if (body == null || body.getBitrate()== null) {
                        onFail(null);
                        return;
                    }
                    mPlayingMusic.setUrl(body.getBitrate().getFile_link());
                    mPlayingMusic.setDuration(body.getBitrate().getFile_duration());
                    mPlayingMusic.setSavetime(new Date(System.currentTimeMillis()));
                    musicplayerinfo.getInstance().getDaoSession().getMusicInfoDao().update(mPlayingMusic);
                    updatecallback.onSuccess(mPlayingMusic);
                }

                @Override
                public void onFail(Exception e) {
                    updatecallback.onFail(null);
                    if (e != null)
                        e.printStackTrace();
                }
            });
        }
    }

    public MusicInfo getmPlayingMusic(){
        return mPlayingMusic;
    }

    public int getmPlayingPosition(){
        return mPlayingPosition;
    }

    /**
     * No range check here; play(int) refuses out-of-range positions, and next and privew wrap
     * them.
     */
    public void setmPlayingPosition(int position){
        mPlayingPosition=position;
    }

    public void setOnPlayEventListener(OnPlayerEventListener listener) {
        mListener = listener;
    }

    public VLCMediaplayservice.playMode getMplayMode(){
        return mplayMode;
    }

    /**
     * The mode is applied immediately and announced, then persisted on a pool thread. The
     * background write reads mplayMode when it runs, so after quick successive changes the last
     * mode is the one saved.
     */
    public void setMplayMode(VLCMediaplayservice.playMode mode){
        mplayMode=mode;
        try {
            sendBroadcast(new Intent(musicModechangeaction));
        }catch (Exception e){
            e.printStackTrace();
        }
        if(mListener!=null){
            mListener.onModeChanged();
        }
        poolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if(mplayMode== VLCMediaplayservice.playMode.LOOP){
                    editor.putInt("playmode_double",0);
                }else if(mplayMode== VLCMediaplayservice.playMode.SHUFFLE){
                    editor.putInt("playmode_double", 1);
                }else if(mplayMode== VLCMediaplayservice.playMode.SINGLE){
                    editor.putInt("playmode_double", 2);
                }else if(mplayMode== VLCMediaplayservice.playMode.SINGLESTOP){
                    editor.putInt("playmode_double", 3);
                }else{
                    editor.putInt("playmode_double", 0);
                }
                editor.commit();
            }
        });
    }

    //切换当前显示列表
    public void setmCurrentplayerListMode(VLCMediaplayservice.playerListMode playerListMode){
        Intent intent = new Intent(musiclistchangedaction);
        mCurrentplayerListMode=playerListMode;
        if(mCurrentplayerListMode== VLCMediaplayservice.playerListMode.TF){
            intent.putExtra("listType", 2);
            editor.putInt("playerListMode_double",2);
            editor.putString("listtype_double","tf");
        }else if(mCurrentplayerListMode== VLCMediaplayservice.playerListMode.UDISK){
            intent.putExtra("listType", 3);
            editor.putInt("playerListMode_double",3);
            editor.putString("listtype_double","usb");
        }else if(mCurrentplayerListMode== VLCMediaplayservice.playerListMode.ONLINE){
            intent.putExtra("listType", 4);
            editor.putInt("playerListMode_double",4);
            editor.putString("listtype_double","online");
        }else if(mCurrentplayerListMode== VLCMediaplayservice.playerListMode.USER){
            intent.putExtra("listType", 5);
            editor.putInt("playerListMode_double",5);
        }else{
            intent.putExtra("listType", 1);
            editor.putInt("playerListMode_double",1);
            editor.putString("listtype_double","local");
        }
        editor.commit();
        // the zone-2 screen and its source dialog read the list type from "yjymusicplayer"
        getSharedPreferences("yjymusicplayer", MODE_PRIVATE).edit().putString("listtype_double", musicplayer_spf.getString("listtype_double", "local")).commit();
        // The position depends on the new list: 0 if it has songs, -1 if it is empty.
        // play(MusicInfo) corrects it afterwards through updateplayingposition.
        if (getCurrentmusicList().size() > 0) {
            mPlayingPosition = 0;
        } else {
            mPlayingPosition = -1;
        }
        sendBroadcast(intent);
    }

    public VLCMediaplayservice.playerListMode getmCurrentplayerListMode(){
        return mCurrentplayerListMode;
    }

    /**
     * These four getters and getMusicListBytype delegate to VLCMediaplayservice.instance, which
     * must already be created; only the user list is owned by this service.
     */
    public List<MusicInfo> getLocalMusicList(){
        return VLCMediaplayservice.instance.getLocalMusicList();
    }

    public List<MusicInfo> getOnlineMusicList(){
        return VLCMediaplayservice.instance.getOnlineMusicList();
    }

    public List<MusicInfo> getTFMusicList(){
        return VLCMediaplayservice.instance.getTFMusicList();
    }

    public List<MusicInfo> getUdiskMusicList(){
        return VLCMediaplayservice.instance.getUdiskMusicList();
    }

    /**
     * Falls back to the saved playlist only if the list was ever set to null; an empty list is
     * returned unchanged.
     */
    public List<MusicInfo> getUSERMusicList(){
        if(USERMusiclist==null){
            getUSERList();
        }
        return USERMusiclist;
    }

    /**
     * Returns any mode's list without changing mCurrentplayerListMode or the position.
     */
    public List<MusicInfo> getMusicListBytype(VLCMediaplayservice.playerListMode playerListMode){
        if(playerListMode== VLCMediaplayservice.playerListMode.TF){
            return VLCMediaplayservice.instance.getTFMusicList();
        }else if(playerListMode== VLCMediaplayservice.playerListMode.UDISK){
            return VLCMediaplayservice.instance.getUdiskMusicList();
        }else if(playerListMode== VLCMediaplayservice.playerListMode.ONLINE){
            return VLCMediaplayservice.instance.getOnlineMusicList();
        }else if(playerListMode== VLCMediaplayservice.playerListMode.USER){
            if(USERMusiclist==null){
                getUSERList();
            }
            return USERMusiclist;
        }else{
            return VLCMediaplayservice.instance.getLocalMusicList();
        }
    }

    //播放列表名为listname的用户列表
    public void playUSERList(String listname){
        getUSERList(listname);
        setmCurrentplayerListMode(VLCMediaplayservice.playerListMode.USER);
        mPlayingPosition=0;
        play(mPlayingPosition);
    }

    //获取列表名为listname的用户列表
    public void getUSERList(String listname){
        List<mymusicList> lists = musicplayerinfo.getInstance().getDaoSession().getMymusicListDao().queryBuilder()
                .where(mymusicListDao.Properties.Listname.eq(listname))
                .list();
        if(lists!=null && lists.size()>0){
            Long listid = lists.get(0).getId();
            editor.putLong("userlistid_double", listid);
            editor.commit();
            QueryBuilder<MusicInfo> qb3=musicplayerinfo.getInstance().getDaoSession().getMusicInfoDao().queryBuilder();
            // The join chain links MusicInfo._id to the detail row's SongId, then the detail row's
            // MymusiclistId to the playlist's Id, and keeps only rows whose playlist Id equals
            // listid.
            Join join2=qb3.join(MusicInfoDao.Properties._id,mymusicListDetail.class,mymusicListDetailDao.Properties.SongId);
            qb3.join(join2,mymusicListDetailDao.Properties.MymusiclistId,mymusicList.class,mymusicListDao.Properties.Id)
                    .where(mymusicListDao.Properties.Id.eq(listid));
            refreshUSERlist(qb3);
        }
    }

    //播放用户列表id为listid 的列表
    public void playUSERList(Long listid){
        getUSERList(listid);
        setmCurrentplayerListMode(VLCMediaplayservice.playerListMode.USER);
        mPlayingPosition=0;
        play(mPlayingPosition);
    }

    //获取用户列表id为listid 的列表
    public void getUSERList(Long listid){
        // The id is saved before querying, so onCreate reloads this playlist on the next start.
        editor.putLong("userlistid_double", listid);
        editor.commit();
        QueryBuilder<MusicInfo> qb3=musicplayerinfo.getInstance().getDaoSession().getMusicInfoDao().queryBuilder();
        Join join2=qb3.join(MusicInfoDao.Properties._id,mymusicListDetail.class,mymusicListDetailDao.Properties.SongId);
        qb3.join(join2,mymusicListDetailDao.Properties.MymusiclistId,mymusicList.class,mymusicListDao.Properties.Id)
                .where(mymusicListDao.Properties.Id.eq(listid));
        refreshUSERlist(qb3);
    }

    //获取上次保存的用户列表
    private void getUSERList(){
        QueryBuilder<MusicInfo> qb3=musicplayerinfo.getInstance().getDaoSession().getMusicInfoDao().queryBuilder();
        Join join2=qb3.join(MusicInfoDao.Properties._id,mymusicListDetail.class,mymusicListDetailDao.Properties.SongId);
        qb3.join(join2,mymusicListDetailDao.Properties.MymusiclistId,mymusicList.class,mymusicListDao.Properties.Id)
                .where(mymusicListDao.Properties.Id.eq(musicplayer_spf.getLong("userlistid_double", -1)));
        refreshUSERlist(qb3);
    }

    /**
     * Replaces USERMusiclist with the query result, then notifies the listener and broadcasts a
     * list change. If the query throws, the old list stays in place and no notification is sent.
     */
    private void refreshUSERlist(QueryBuilder<MusicInfo> qb3){
        try {
            USERMusiclist = qb3.list();
            Log.i(TAG, "USERMusiclist列表数量"+USERMusiclist.size());
            if(mListener!=null){
                mListener.onMusicListUpdate();
            }
            try {
                Intent broadcastIntent = new Intent(musiclistchangedaction);
                sendBroadcast(broadcastIntent);
            }catch (Exception e){
                e.printStackTrace();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Resumes only a player that is prepared, playing or paused; from idle, preparing or error it
     * does nothing, and play() is needed instead. The listener call, progress loop and delayed
     * start broadcast run on a pool thread so the caller is not blocked by the 500 ms sleep.
     */
    public void start() {
        if(isInPlaybackState()){
            mediaPlayer.start();
            Log.i(TAG, "开始播放");
            setCurrentState(VLCMediaplayservice.PlayerState.STATE_PLAYING);
            poolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onPlayerStart();
                    }
                    musicplayerinfo.mhandler.postDelayed(mProgressTask, updatetime);
                    try {
                        Thread.sleep(500);
                        Intent broadcastIntent = new Intent(musicstartaction);
                        sendBroadcast(broadcastIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Used for user-requested skips: the flag makes SINGLE and SINGLESTOP modes step back too. It
     * returns early when offline in ONLINE mode, so the flag is not left set.
     */
    public void privew(boolean changebyuser) {
        if(!isConnected&&mCurrentplayerListMode.equals(VLCMediaplayservice.playerListMode.ONLINE)){
            musicplayerinfo.mhandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(yjyMediaPlayerService.this, getResources().getString(R.string.nonetwork),Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        this.changebyuser=changebyuser;
        privew();
    }

    public void next(boolean changebyuser) {
        if(!isConnected&&mCurrentplayerListMode.equals(VLCMediaplayservice.playerListMode.ONLINE)){
            musicplayerinfo.mhandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(yjyMediaPlayerService.this, getResources().getString(R.string.nonetwork),Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        this.changebyuser=changebyuser;
        next();
    }

    /**
     * When the current list is empty, this picks the first non-empty list in the order LOCAL, TF,
     * UDISK, ONLINE. The switch resets mPlayingPosition to 0, so the caller's
     * play(mPlayingPosition) starts from the first song. ONLINE can be chosen while offline, and
     * play(int) then only shows the no-network toast.
     */
    private boolean setvariablelist(){
        if(VLCMediaplayservice.instance.getLocalMusicList().size()>0){
            setmCurrentplayerListMode(VLCMediaplayservice.playerListMode.LOCAL);
            return true;
        }else if(VLCMediaplayservice.instance.getTFMusicList().size()>0){
            setmCurrentplayerListMode(VLCMediaplayservice.playerListMode.TF);
            return true;
        }
        else if(VLCMediaplayservice.instance.getUdiskMusicList().size()>0){
            setmCurrentplayerListMode(VLCMediaplayservice.playerListMode.UDISK);
            return true;
        }
        else if(VLCMediaplayservice.instance.getOnlineMusicList().size()>0){
            setmCurrentplayerListMode(VLCMediaplayservice.playerListMode.ONLINE);
            return true;
        }else{
            return false;
        }
    }

    /**
     * Steps back on a pool thread according to the mode. For example, in LOOP at index 0 of 5 the
     * position becomes -1 and is wrapped to 4. SHUFFLE picks any index, and SINGLE without a user
     * request replays the same index.
     */
    public void privew() {
        Log.i(TAG,"privew");
        if(!isConnected&&mCurrentplayerListMode.equals(VLCMediaplayservice.playerListMode.ONLINE)){
            musicplayerinfo.mhandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(yjyMediaPlayerService.this, getResources().getString(R.string.nonetwork),Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        poolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // With nothing to play in the current list, it tries another list and finally a
                // random online fetch, which does nothing when offline.
                if(getCurrentmusicList().size()<=0){
                    if(setvariablelist()) {
                        play(mPlayingPosition);
                    }else{
                        playradommusic();
                    }
                    return;
                }
                if(mplayMode== VLCMediaplayservice.playMode.LOOP){
                    mPlayingPosition--;
                }else if(mplayMode== VLCMediaplayservice.playMode.SHUFFLE){
                    mPlayingPosition=new Random().nextInt(getCurrentmusicList().size());
                }else{
                    if(changebyuser){
                        mPlayingPosition--;
                        changebyuser=false;
                    }
                }
                changebyuser=false;
                if(mPlayingPosition<0||mPlayingPosition>=getCurrentmusicList().size()){
                    mPlayingPosition=getCurrentmusicList().size()-1;
                }
                play(mPlayingPosition);
            }
        });
    }

    /**
     * Same structure as privew, but it moves forward and wraps to the start. For example, in LOOP
     * at index 4 of 5 the position becomes 5, is reset to 0, and play(0) runs.
     */
    public void next() {
        if(!isConnected&&mCurrentplayerListMode.equals(VLCMediaplayservice.playerListMode.ONLINE)){
            musicplayerinfo.mhandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(yjyMediaPlayerService.this, getResources().getString(R.string.nonetwork),Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        poolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i(TAG, "YJYnext");
                    if (getCurrentmusicList().size() <= 0) {
                        if (setvariablelist()) {
                            play(mPlayingPosition);
                        } else {
                            playradommusic();
                        }
                        return;
                    }
                    if (mplayMode == VLCMediaplayservice.playMode.LOOP) {
                        mPlayingPosition++;
                    } else if (mplayMode == VLCMediaplayservice.playMode.SHUFFLE) {
                        mPlayingPosition = new Random().nextInt(getCurrentmusicList().size());
                    }else{
                        if (changebyuser){
                            mPlayingPosition++;
                            changebyuser = false;
                        }
                    }
                    changebyuser = false;
                    if (mPlayingPosition < 0 || mPlayingPosition >= getCurrentmusicList().size()) {
                        mPlayingPosition = 0;
                    }
                    play(mPlayingPosition);
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * For URLs that redirect: it requests the stored URL without following redirects, with a
     * 5-second connect timeout, and uses the Location header as the data source. The player that
     * initIfNecessary created is reused. If there is no Location header, the song is dropped and
     * skipped through playupdatemusiccallback.onFail. When offline, nothing happens.
     */
    public void getwangyiurl() {
        if(isConnected){
            poolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        URL originalURL = new URL(mPlayingMusic.getUrl());
                        HttpURLConnection conn = (HttpURLConnection) originalURL.openConnection();
                        conn.setInstanceFollowRedirects(false);
                        conn.setConnectTimeout(5 * 1000);
                        // Reading the header is what opens the connection; only the header is
                        // used, and the connection is closed immediately.
                        String location = conn.getHeaderField("Location");
                        conn.disconnect();
                        if (location != null && !location.isEmpty()) {
                            mediaPlayer.reset();
                            try {
                                Log.i(TAG,"YJY---"+location);
                                mediaPlayer.setDataSource(location);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (Preferences.getDeviceType().equals("U9")) {
                                mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                            } else {
                                mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                            }
                            setCurrentState(VLCMediaplayservice.PlayerState.STATE_PREPARING);
                            mediaPlayer.prepareAsync();// 准备开始播放
                        } else {
                            playupdatemusiccallback.onFail(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }
    /**
     * Counts consecutive tracks skipped as unsupported. Once the count reaches the list size,
     * skipping stops, so a list made only of such tracks does not loop forever. For example, with
     * three .flac files it skips twice, resets on the third and stops. A normal completion also
     * resets it.
     */
    int count=0;
    /**
     * Creates the player if release() left none, then chooses how to load mPlayingMusic. A ".flac"
     * URL is skipped. Some hosts need a fresh or redirected link first, and the first host
     * substring that matches wins. Any other non-empty URL is prepared directly. An empty URL is
     * treated as needing a fresh link by id.
     */
    private void initIfNecessary() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
        }
        try {
            synchronized (mediaPlayer) {
                if(mPlayingMusic.getUrl()!=null && !mPlayingMusic.getUrl().isEmpty()){
                    if (mPlayingMusic.getUrl().contains(".flac")) {
                        musicplayerinfo.mhandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(yjyMediaPlayerService.this, "2分区暂不支持flac格式的歌曲，已为您切换下一首", Toast.LENGTH_SHORT).show();
                            }
                        });
                        count++;
                        // next() runs asynchronously and comes back here for the next song, so
                        // count accumulates across those calls until a playable track completes.
                        if (count < getCurrentmusicList().size()) {
                            next();
                        } else {
                            count = 0;
                        }
                        return;
                    }
                    if (mPlayingMusic.getUrl().contains("music.163.com/")) {////网易音频需要特殊处理
                        getwangyiurl();
                    } else if (mPlayingMusic.getUrl().contains("dmhmusic.com")) {////过期的音频链接需要重新获取
                        updateMusicUrl(playupdatemusiccallback);
                    } else if (mPlayingMusic.getUrl().contains("kugou.com")) {////过期的酷狗音频链接需要重新获取
                        updatekugouSongInfo(playupdatemusiccallback);
                    } else if (mPlayingMusic.getUrl().contains("qq.com")) {////过期的QQ音乐链接需要重新获取
                        updateQQSongInfo(playupdatemusiccallback);
                    } else {
                        Log.i(TAG, "YJY---" + mPlayingMusic.getUrl());
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(mPlayingMusic.getUrl());
                        if (Preferences.getDeviceType().equals("U9")) {
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                        } else {
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                        }
                        setCurrentState(VLCMediaplayservice.PlayerState.STATE_PREPARING);
                        mediaPlayer.prepareAsync();// 准备开始播放
                    }
                }else {
                    // A song without a URL, such as an online entry saved with an id only, gets
                    // its link fetched by id.
                    updateQQSongInfo(playupdatemusiccallback);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fetches a batch of online songs and builds a MusicInfo from each entry's "data" object. Only
     * the first entry has its real link fetched; it is added and played as soon as that link
     * arrives. The rest get a placeholder URL that matches a host substring initIfNecessary
     * checks, so their real link is fetched when each one is played.
     */
    Runnable radomrunnable = new Runnable() {
        @Override
        public void run() {
            HttpUtil.getQQradommusic(new HttpCallback<String>() {
                @Override
                public void onSuccess(String body)  {
                    try {
                        JSONObject jo = new JSONObject(body);
                        if(jo.has("songlist")) {
                            JSONArray playlist = jo.getJSONArray("songlist");
                            boolean ischanged = false;
                            final List<MusicInfo> musicInfos = new ArrayList<>();
                            for (int i = 0; i < playlist.length(); i++) {
                                JSONObject jodata = playlist.getJSONObject(i);
                                JSONObject jodata2 = jodata.getJSONObject("data");
                                final MusicInfo musicInfo= new MusicInfo();
                                musicInfo.setId(jodata2.optString("songmid"));
                                musicInfo.setType(MusicInfo.Type.ONLINE);
                                musicInfo.setTitle(jodata2.optString("songname"));
                                musicInfo.setArtist(jodata2.getJSONArray("singer").getJSONObject(0).optString("name"));
                                int albumid = jodata2.optInt("albumid");
                                // The cover path uses the album id twice and its last two digits
                                // once; for example, albumid 12345 gives the segment
                                // "300_albumpic_45_0.jpg".
                                musicInfo.setImgUrl("http://imgcache.qq.com/music/photo/album_300/" + albumid + "/300_albumpic_" + albumid % 100 + "_0.jpg");
                                musicInfo.setAlbumId(albumid);
                                musicInfo.setHdImgUrl("");
                                if (!ischanged) {
                                    // 第一首先获取播放链接并直接播放
                                    ischanged = true;
                                    HttpUtil.getQQmusicUrl(jodata2.optString("songmid"), new HttpCallback<String>() {
                                        @Override
                                        public void onSuccess(String body2) {
                                            musicInfo.setUrl(body2);
                                            VLCMediaplayservice.instance.AddOnlinemusic(musicInfo);
                                            play(musicInfo);
                                        }

                                        @Override
                                        public void onFail(Exception e) {
                                            Log.d(TAG, "获取播放链接出错");
                                            musicInfos.clear();
                                        }
                                    });
                                } else {
                                    musicInfo.setUrl("http://ws.stream.qqmusic.qq.com/");
                                    musicInfos.add(musicInfo);
                                }
                            }
                            // The batch is handed over right away, usually before the first song's
                            // link request has answered; the first song is added separately in
                            // that callback.
                            VLCMediaplayservice.instance.AddOnlinemusiclist(musicInfos);
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFail( Exception e) {
                    Log.e("查找", "getQQradommusic"+" fail");
                }
            });
        }
    };

    /**
     * When offline, no request is made and nothing is played or announced.
     */
    private void playradommusic() {
        if(isConnected) {
            poolExecutor.execute(radomrunnable);
        }
    }

    /**
     * Plays an index of the current list on a pool thread. An empty list falls back like next().
     * An index outside the list, such as 7 in a list of 5, sends the stop notifications instead of
     * wrapping. An online song while offline only shows the toast and leaves the current position
     * unchanged.
     */
    public void play(final int mposition) {
        poolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i(TAG, "play(int mposition):" + mposition);
                    if (getCurrentmusicList().size() <= 0) {
                        if (setvariablelist()) {
                            play(mPlayingPosition);
                        } else {
                            playradommusic();
                        }
                        return;
                    }
                    if (getCurrentmusicList().size() <= mposition || mposition < 0) {
                        if (mListener != null) {
                            mListener.onStopPlay();
                        }
                        try {
                            Intent broadcastIntent = new Intent(musicstopaction);
                            sendBroadcast(broadcastIntent);
                            Log.d(TAG, "MediaPlayer.Event.EndReached  musicstopaction");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                    // The toast is posted to musicplayerinfo.mhandler instead of being shown from
                    // this pool thread.
                    if(!isConnected&&getCurrentmusicList().get(mposition).getType().equals(MusicInfo.Type.ONLINE)){
                        musicplayerinfo.mhandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(yjyMediaPlayerService.this, getResources().getString(R.string.nonetwork),Toast.LENGTH_SHORT).show();
                            }
                        });
                        return;
                    }
                    // Position and song are stored before initIfNecessary, which reads
                    // mPlayingMusic and may start an asynchronous URL refresh that writes back
                    // into the same object.
                    mPlayingPosition = mposition;
                    mPlayingMusic = getCurrentmusicList().get(mPlayingPosition);
                    initIfNecessary();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Runs updateplayingposition for whatever song is current at the moment it executes.
     */
    Runnable updatepositionrunnable = new Runnable() {
        @Override
        public void run() {
            updateplayingposition(mPlayingMusic);
        }

    };

    /**
     * Moves mPlayingPosition to the index of music in the current list. A song counts as the same
     * when title and artist are equal and either file name or id is equal. It searches only when
     * the position is -1, out of range, or points at a different song, and returns at the first
     * match. With no match the position is left as it was.
     */
    private void updateplayingposition(MusicInfo music) {
        if (music==null){
           return ;
        }
        // Locks on the song object itself, so two lookups for the same MusicInfo do not run at the
        // same time.
        synchronized (music) {
            List<MusicInfo> allmusic = getCurrentmusicList();
            if (allmusic.size() > 0) {
                if (mPlayingPosition == -1 || allmusic.size() <= mPlayingPosition) {
                    for (int i = 0; i < allmusic.size(); i++) {
                        if (music.getTitle().equals(allmusic.get(i).getTitle())
                                && music.getArtist().equals(allmusic.get(i).getArtist())
                                && (music.getFileName().equals(allmusic.get(i).getFileName())||music.getId().equals(allmusic.get(i).getId()))) {
                            mPlayingPosition = i;
                            return;
                        }
                    }
                } else {
                    // 当前位置已是这首歌时不再查找
                    if (!(music.getTitle().equals(allmusic.get(mPlayingPosition).getTitle())
                            && music.getArtist().equals(allmusic.get(mPlayingPosition).getArtist())
                            && (music.getFileName().equals(allmusic.get(mPlayingPosition).getFileName())||music.getId().equals(allmusic.get(mPlayingPosition).getId())))) {
                        for (int i = 0; i < allmusic.size(); i++) {
                            if (music.getTitle().equals(allmusic.get(i).getTitle())
                                    && music.getArtist().equals(allmusic.get(i).getArtist())
                                    && (music.getFileName().equals(allmusic.get(i).getFileName())||music.getId().equals(allmusic.get(i).getId()))) {
                                mPlayingPosition = i;
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Plays a specific song, switching list mode when needed. The offline check runs on the
     * caller's thread before any work is queued. The null check, mode switch, position lookup and
     * loading then run on a pool thread.
     */
    public void play(MusicInfo musicInfo) {
        if(!isConnected && musicInfo.getType().equals(MusicInfo.Type.ONLINE)){
            Log.d(TAG,(!isConnected+"  ==  "+musicInfo.getType().equals(MusicInfo.Type.ONLINE)));
            musicplayerinfo.mhandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(yjyMediaPlayerService.this, getResources().getString(R.string.nonetwork),Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        poolExecutor.execute(new Runnable() {
            @Override
            public void run() {
            if (musicInfo == null) {
                if (mListener != null) {
                    mListener.onStopPlay();
                }
                try {
                    Intent broadcastIntent = new Intent(musicstopaction);
                    sendBroadcast(broadcastIntent);
                    Log.d(TAG, "MediaPlayer.Event.EndReached  musicstopaction");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            Log.i(TAG, "play(MusicInfo musicInfo):" + musicInfo.toString());
            try {

                // The list mode is switched only when there was no song yet or its type differs,
                // and never while a user playlist is active. Local files are classified by path:
                // "external_sd" or "extsd" means TF, "usb" means UDISK, and anything else means
                // LOCAL.
                if ((mPlayingMusic == null || musicInfo.getType() != mPlayingMusic.getType()) && mCurrentplayerListMode != VLCMediaplayservice.playerListMode.USER) {
                    if (musicInfo.getType() == MusicInfo.Type.ONLINE) {
                        setmCurrentplayerListMode(VLCMediaplayservice.playerListMode.ONLINE);
                    } else if (musicInfo.getUrl().contains("external_sd") || musicInfo.getUrl().contains("extsd")) {
                        setmCurrentplayerListMode(VLCMediaplayservice.playerListMode.TF);
                    }  else if (musicInfo.getUrl().contains("usb")) {
                        setmCurrentplayerListMode(VLCMediaplayservice.playerListMode.UDISK);
                    } else {
                        setmCurrentplayerListMode(VLCMediaplayservice.playerListMode.LOCAL);
                    }
                }
                // The song is stored first because the mode switch has just reset the position to
                // 0 or -1, and the lookup then finds its real index in the new list.
                mPlayingMusic = musicInfo;
                updateplayingposition(mPlayingMusic);
                initIfNecessary();

            } catch (Exception e) {
                e.printStackTrace();
            }
            }
        });
    }



    /**
     * The progress loop is removed before release() so it does not keep polling a player that is
     * gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        musicplayerinfo.mhandler.removeCallbacks(mProgressTask);
        unregisterReceiver(userreceiver);
        release();
        Log.i(TAG, "onDestroy: " + getClass().getSimpleName());
    }

    /**
     * Returning false means onRebind is not called when clients bind again.
     */
    @Override
    public boolean onUnbind(Intent intent){
        return false;
    }

    /**
     * Chooses the list that next, privew, play(int) and the completion handler work on; any mode
     * not listed here, LOCAL included, uses the local list.
     */
    public List<MusicInfo> getCurrentmusicList(){
        if(mCurrentplayerListMode== VLCMediaplayservice.playerListMode.TF){
            return VLCMediaplayservice.instance.getTFMusicList();
        }else if(mCurrentplayerListMode== VLCMediaplayservice.playerListMode.UDISK){
            return VLCMediaplayservice.instance.getUdiskMusicList();
        }else if(mCurrentplayerListMode== VLCMediaplayservice.playerListMode.ONLINE){
            return VLCMediaplayservice.instance.getOnlineMusicList();
        }else if(mCurrentplayerListMode== VLCMediaplayservice.playerListMode.USER){
            if(USERMusiclist==null){
                getUSERList();
            }
            return USERMusiclist;
        }
        return VLCMediaplayservice.instance.getLocalMusicList();
    }

    /**
     * Returns 0 unless the player is actually playing, so a paused track reports 0 here even
     * though the player still holds its position.
     */
    public int getCurrentPosition() {
        try {
            if(isInPlaybackState()) {
                if (mediaPlayer != null && mediaPlayer.isPlaying())
                    return mediaPlayer.getCurrentPosition();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * True only with a player that is past preparation and not in error, which in practice means
     * playing or paused.
     */
    private boolean isInPlaybackState() {
        return (mediaPlayer != null &&
                mCurrentState != VLCMediaplayservice.PlayerState.STATE_ERROR&&
                mCurrentState!= VLCMediaplayservice.PlayerState.STATE_IDLE&&
                mCurrentState!= VLCMediaplayservice.PlayerState.STATE_PREPARING);
    }

    /**
     * The seek is applied only while playing, but the listener is always told the requested
     * position, so the UI can move even when the player did not.
     */
    public void seekTo(int position) {
        try {
            if (isInPlaybackState()) {
                if (mediaPlayer != null && mediaPlayer.isPlaying())
                    mediaPlayer.seekTo(position);
            }
            if (mListener != null) {
                mListener.onPublish(position);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stops playback, cancels the progress loop, returns to IDLE, and tells both the listener and
     * broadcast receivers that playback stopped.
     */
    public void stopPlayback() {
        if (mediaPlayer != null){
            mediaPlayer.stop();
        }
        musicplayerinfo.mhandler.removeCallbacks(mProgressTask);
        setCurrentState(VLCMediaplayservice.PlayerState.STATE_IDLE);
        if(mListener!=null){
            mListener.onStopPlay();
            release();
        }
        try {
            Intent broadcastIntent = new Intent(musicstopaction);
            sendBroadcast(broadcastIntent);
            Log.d(TAG, "stopPlayback 停止播放 musicstopaction");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Releases the player completely and always ends in IDLE, even when there was no player; the
     * next initIfNecessary creates a new one.
     */
    private void release() {
        if (mediaPlayer != null) {
            synchronized (mediaPlayer) {
                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        }
        setCurrentState(VLCMediaplayservice.PlayerState.STATE_IDLE);
    }

    /**
     * The state becomes PAUSED even if nothing was playing, so isPauseing() then returns true and
     * a later power-on request calls start(). start() only resumes a player that is already in
     * playback state.
     */
    public void pause() {
        if(isInPlaybackState()) {
            if (mediaPlayer.isPlaying())
                mediaPlayer.pause();
        }
        musicplayerinfo.mhandler.removeCallbacks(mProgressTask);
        setCurrentState(VLCMediaplayservice.PlayerState.STATE_PAUSED);
        if (mListener != null) {
            mListener.onPlayerPause();
        }
        try {
            Intent broadcastIntent = new Intent(musicpauseaction);
            sendBroadcast(broadcastIntent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public boolean isPlaying(){
        if (isInPlaybackState()){
            if (mediaPlayer.isPlaying()){
                return true;
            }
        }
        return false;
    }

    public boolean isPauseing(){
        if(mCurrentState==VLCMediaplayservice.PlayerState.STATE_PAUSED){
            return true;
        }
        return false;
    }

    /**
     * Online durations are multiplied by 1000 and local ones are returned as stored; for example,
     * an online value of 215 gives 215000. A stored 0 falls back to the player's own duration, but
     * only while it is playing; otherwise the result is 0.
     */
    public int getDuration() {
        int duration=0;
        if(mPlayingMusic!=null){
                duration= (int) ((mPlayingMusic.getType() ==MusicInfo.Type.ONLINE)? 1000*mPlayingMusic.getDuration():mPlayingMusic.getDuration());
            if((int)mPlayingMusic.getDuration()==0){
                duration=0;
                if(mediaPlayer!=null && mediaPlayer.isPlaying()){
                    duration= mediaPlayer.getDuration();
                }
            }
        }
        return duration;
    }

    /**
     * Copies the action and handles each request on a pool thread, so onReceive returns at once.
     * Requests from different broadcasts can therefore run at the same time.
     */
    private class userServiceBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            poolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                            // Power-on request: it resumes a paused track, or otherwise plays the
                            // saved position (or 0) from the current list. It does nothing when
                            // already playing, when the current list is empty, or when the
                            // auto-restart window below applies.
                            if ("com.dfzt.serviceplayer.Receiver.open".equals(action)) {
                                if (Preferences.getPoweronPlay()) {
                                    // 凌晨自动重启的时间段内跳过开机自动播放
                                    Calendar nowCalendar = Calendar.getInstance();
                                    // The window bounds are today's date at the given hour and
                                    // minute, keeping the current seconds. For example, a request
                                    // at 03:56 is skipped and one at 04:00 plays.
                                    Calendar opencif = Calendar.getInstance();
                                    Calendar closecif = Calendar.getInstance();
                                    opencif.set(Calendar.HOUR_OF_DAY, 3);
                                    opencif.set(Calendar.MINUTE, 55);
                                    closecif.set(Calendar.HOUR_OF_DAY, 3);
                                    closecif.set(Calendar.MINUTE, 58);
                                    if (nowCalendar.before(closecif) && nowCalendar.after(opencif)) {
                                        Log.e("凌晨自动重启", "凌晨自动重启机制跳过开机自动播放音乐的设置 , 当前时间：" + nowCalendar.getTime().toString() + " 闹钟时间:" + opencif.getTime().toString());
                                        return;
                                    }
                                }

                                // If the other player package is installed, this service leaves
                                // power-on, next, previous and play-path requests to it.
                                if (Constant.isApplicationAvilible("com.example.musicapp")) {
                                    return;
                                } else {
                                    if (!isPlaying()) {
                                        if (isPauseing()) {
                                            start();
                                        } else {
                                            if (getCurrentmusicList().size() > 0) {
                                                play(getmPlayingPosition() != -1 ? getmPlayingPosition() : 0);
                                            }
                                        }
                                    }
                                }

                            } else if ("com.dfzt.Broadcast.music.next".equals(action)) {
                                if (Constant.isApplicationAvilible("com.example.musicapp")) {
                                    return;
                                } else {
                                    next();
                                }
                            } else if ("com.dfzt.Broadcast.music.prev".equals(action)) {
                                if (Constant.isApplicationAvilible("com.example.musicapp")) {
                                    return;
                                } else {
                                    privew();
                                }
                            } else if ("com.example.musicapp.Receiver".equals(action)) {
                                Log.e("定时开机", "指定播放音乐");
                                if (Constant.isApplicationAvilible("com.example.musicapp")) {
                                    return;
                                } else {
                                    try {
                                        // Plays the song that MusicUtils resolves from the "path"
                                        // extra. The list mode may switch to match the song's type
                                        // or path, and an unknown path is ignored.
                                        String si_path = intent.getStringExtra("path");
                                        if (si_path != null && !si_path.isEmpty()) {
                                            MusicInfo musicInfo = MusicUtils.getMusicByUrl(si_path);
                                            if (musicInfo != null) {
                                                play(musicInfo);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                                Log.i("yjyMediaPlayerService", "wifi状态改变");
                                // Re-evaluates connectivity on every change. Without an active
                                // network, isConnected is false. Going offline while in ONLINE
                                // mode shows the toast and pauses playback, but a later reconnect
                                // does not resume it automatically.
                                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                                isConnected = false;
                                if(info!=null){
                                    isConnected = info.isAvailable();
                                }
                                if(!isConnected&&mCurrentplayerListMode.equals(VLCMediaplayservice.playerListMode.ONLINE)){
                                    musicplayerinfo.mhandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(yjyMediaPlayerService.this, getResources().getString(R.string.nonetwork),Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    if(isPlaying()) {
                                        pause();
                                    }
                                }
                                Log.i("yjyMediaPlayerService", "wifi状态改变"+isConnected);
                            }

                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }




}
