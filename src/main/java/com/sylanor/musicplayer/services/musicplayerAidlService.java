/*
 * Exposes music playback control to other processes through an IMusicplayerInterface binder. Each
 * call goes either to a bound VLCMediaplayservice or to the static yjyMediaPlayerService.instance.
 * onCreate binds VLCMediaplayservice asynchronously, so until sConnection.onServiceConnected fills
 * vlcMediaplayservice, every method without the "new" suffix does nothing or returns a default.
 * The "new" methods never bind and read the static instance on every call. For the bound service,
 * control and status calls choose among three players: its own playback, mg_player and kw_player,
 * preferring whichever is playing or available. Playlists, the current track and saved lists cross
 * the binder as Gson JSON strings of MusicInfo or mymusicList, and the service also holds a
 * partial wake lock while the screen is off and reports screen state through the bound service's
 * MQTT clients.
 */
package com.sylanor.musicplayer.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;

import cn.kuwo.autosdk.api.OnSearchListener;
import cn.kuwo.autosdk.api.PlayerStatus;
import cn.kuwo.autosdk.api.SearchStatus;
import cn.kuwo.base.bean.Music;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylanor.musicplayer.IMusicplayerInterface;
import com.sylanor.musicplayer.R;
import com.sylanor.musicplayer.activity.VideoMainActivity;
import com.sylanor.musicplayer.bean.mymusicList;
import com.sylanor.musicplayer.bean.mymusicListDao;
import com.sylanor.musicplayer.bean.mymusicListDetail;
import com.sylanor.musicplayer.bean.mymusicListDetailDao;
import com.sylanor.musicplayer.musicplayerinfo;
import com.sylanor.musicplayer.util.Constant;
import com.sylanor.musicplayer.util.MusicInfo;
import com.sylanor.musicplayer.util.MusicInfoDao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class musicplayerAidlService extends Service{
    /**
     * Tag for every Log call in this service, taken from the runtime class name.
     */
    public final String TAG = getClass().getSimpleName();

    /**
     * Counts play() calls that got past the early-morning check. It is reset in onCreate, and once
     * it reaches 3 the 3:55–3:58 window is no longer checked; a call that returns inside the
     * window does not increment it.
     */
    int times_control=0;
    /**
     * Set only by sConnection and cleared on disconnect. Every binder method that uses it checks
     * for null first, because binding completes after onCreate returns.
     */
    VLCMediaplayservice vlcMediaplayservice;
    PowerManager mPowerManager;
    /**
     * Partial wake lock created in onCreate. ScreenStatusReceiver acquires it on screen-off and
     * releases it on screen-on, and onDestroy releases it if it is still held.
     */
    PowerManager.WakeLock mWakeLock;
    ScreenStatusReceiver screenStatusReceiver;
    /**
     * Receives the screen on/off broadcasts, toggles the wake lock, and publishes a screen state
     * of 1 for on or 0 for off through whichever of the bound service's yhymqtt and yjymqtt
     * clients exist.
     */
    class ScreenStatusReceiver extends BroadcastReceiver {

        /**
         * These are compared with equals against intent.getAction(), so an intent with a null
         * action falls through to the last else branch.
         */
        String SCREEN_ON = "android.intent.action.SCREEN_ON";
        String SCREEN_OFF = "android.intent.action.SCREEN_OFF";

        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                int state;
                // Releasing on screen-on and acquiring on screen-off keeps the CPU awake only
                // while the screen is dark. The isHeld checks prevent a second acquire from
                // stacking on the reference-counted lock, and prevent releasing an unheld lock,
                // which throws.
                if (SCREEN_ON.equals(intent.getAction())) {
                    Log.e(TAG, SCREEN_ON);
                    state = 1;
                    if (mWakeLock != null && mWakeLock.isHeld()) {
                        mWakeLock.release();
                        Log.e(TAG, "SCREEN_ON释放锁");
                    }
                } else if (SCREEN_OFF.equals(intent.getAction())) {
                    Log.e(TAG, SCREEN_OFF);
                    state = 0;
                    if(mWakeLock!=null&&!mWakeLock.isHeld()){
                       mWakeLock.acquire();
                        Log.e(TAG, "SCREEN_OFF请求锁");
                    }
                }else {
                    // Any other action is reported as screen on, state 1, without touching the
                    // wake lock.
                    state = 1;
                    }


                    // The bound service may be absent if the broadcast arrives before binding
                    // completes or after a disconnect. In that case the wake lock is still updated
                    // but nothing is published.
                    if(vlcMediaplayservice!=null){
                        try {
                            if(vlcMediaplayservice.yhymqtt!=null) {

                                    // yhymqtt receives the state as the string "1" or "0" under
                                    // "dev_status", while yjymqtt below receives the int under the
                                    // attribute "screenstate".
                                    vlcMediaplayservice.yhymqtt.publishMessage("dev_status",String.valueOf(state));

                            }
                            if(vlcMediaplayservice.yjymqtt!=null) {

                                vlcMediaplayservice.yjymqtt.publishAttributes("screenstate",state);

                            }
                        }catch (Exception e){
                            // A publish failure is logged and swallowed here, after the wake lock
                            // has already been changed, so one failing client does not hide the
                            // state from the other.
                            e.printStackTrace();
                        }

                    }

            }catch (Exception e){
                // Any exception from the wake lock calls is logged instead of escaping onReceive,
                // where it would take down the process.
                e.printStackTrace();
            }
        }
    }
    //包名
    final String MUSIC_PKG="com.tencent.qqmusiccar";

    /**
     * Delivers the bound VLCMediaplayservice into vlcMediaplayservice; this is the only place that
     * field becomes non-null.
     */
    public ServiceConnection sConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference makes every binder method fall back to its unbound default
            // instead of calling into a dead service, until onServiceConnected runs again.
            vlcMediaplayservice=null;

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {

                // The cast works only when the binder is VLCMediaplayservice's local ServiceBinder
                // in this process. It gives direct access to the service object and to its public
                // fields mg_player, kw_player, yhymqtt and yjymqtt.
                vlcMediaplayservice =((VLCMediaplayservice.ServiceBinder) binder).getService();//拿到服务
                Log.i(TAG,"AIDL service 绑定音乐服务成功");


        }
    };

    /**
     * Called from onCreate. With BIND_AUTO_CREATE the system creates VLCMediaplayservice if it is
     * not running, and the result arrives later through sConnection.
     */
    private void bindservices() {
       //没有开启服务才绑定音乐服务
        if (vlcMediaplayservice  == null) {
            Intent service = new Intent(this, VLCMediaplayservice.class);
            bindService(service, sConnection, Context.BIND_AUTO_CREATE);

        }
    }

    /**
     * Every client receives the same sBinder instance, whatever intent it binds with.
     */
    @Override
    public IBinder onBind(final Intent intent) {

        return sBinder;
    }




    @Override
    public void onRebind(Intent intent) {
    }



    /**
     * Returning false tells the system not to call onRebind when new clients bind after all
     * clients have unbound, which is why onRebind is empty.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        return false;
    }

    /**
     * The bind request goes out first so the connection can arrive while the rest of setup runs.
     * The wake lock is created before the screen receiver is registered, so the receiver never
     * sees a null lock from this path.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Reset so that a newly created service applies the early-morning play() check again for
        // its first three counted requests.
        times_control=0;
            bindservices();//绑音乐服务
        Log.i(TAG,"AIDL service 已启动");
        // Accessibility is enabled only when all three conditions hold: no top package name can be
        // read, the accessibility service is off, and the MUSIC_PKG app is installed. play() later
        // relies on getTopPackageName to avoid starting playback while that app is in front.
        if(musicAccessibilityService.getTopPackageName().isEmpty()&&!musicAccessibilityService.isAccessibilitySettingsOn()&&Constant.isApplicationAvilible(MUSIC_PKG)) {
            //获取不到顶层包名且无障碍服务未开启，并且安装了qq音乐，则自动开启无障碍服务
            musicAccessibilityService.enableAccessibilitySettings();

        }

        // Registers a ContentObserver on all of Settings.System, descendants included; onDestroy
        // removes it.
        registerVolumeChangeReceiver();

        //开启的时候，注册一个电源状态监听器，锁屏时，保持cpu运行
        mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // PARTIAL_WAKE_LOCK keeps the CPU running with the screen off. It is not acquired here,
        // only by ScreenStatusReceiver on SCREEN_OFF.
        mWakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Mytag:");
        screenStatusReceiver = new ScreenStatusReceiver();
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("android.intent.action.SCREEN_ON");
        localIntentFilter.addAction("android.intent.action.SCREEN_OFF");
        // Screen on/off broadcasts reach only receivers registered at runtime like this one, so
        // the receiver must live as long as the service and is removed in onDestroy.
        registerReceiver(screenStatusReceiver, localIntentFilter);
    }


    /**
     * Undoes onCreate: unbinds the music service, removes the settings observer and the screen
     * receiver, then releases the wake lock if the screen was off.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unbindService(sConnection); //解除音乐服务绑定
        unregisterVolumeChangeReceiver();
        unregisterReceiver(screenStatusReceiver);
        // mWakeLock was created in onCreate, so it is non-null here whenever onCreate completed.
        if (mWakeLock.isHeld()) mWakeLock.release();
    }


    /**
     * Remote entry points. Binder calls run on binder pool threads, so these methods can run
     * concurrently with each other and with the main thread that assigns vlcMediaplayservice.
     */
    private final IMusicplayerInterface.Stub sBinder = new IMusicplayerInterface.Stub() {



        // Forwards to the bound service only; the static yjyMediaPlayerService.instance is not
        // touched.
        @Override
        public void clearOnlinemusic() throws RemoteException {
            if (vlcMediaplayservice!= null) {
                vlcMediaplayservice.ClearOnlinemusic();
            }
        }

        // Returns one JSON string per MusicInfo in the list chosen by playerListMode: 1
        // getLocalMusicList, 2 getTFMusicList, 3 getUdiskMusicList, 4 getOnlineMusicList, and any
        // other value getCurrentmusicList. There is no case for 5 here, so 5 yields the current
        // list. An unbound service or a null list yields an empty list, never null.
        @Override
        public List<String> getCurrentMusiList(int playerListMode) throws RemoteException {
            Log.i(TAG,"调用获取当前播放列表");
            List<String> musicInfos = new ArrayList<>();
                if (vlcMediaplayservice != null) {
                    switch (playerListMode){
                        case 1:
                            if (vlcMediaplayservice.getLocalMusicList() != null) {
                                for (MusicInfo m : vlcMediaplayservice.getLocalMusicList()) {
                                    musicInfos.add(new Gson().toJson(m));
                                }
                            }
                            break;
                        case 2:
                            if (vlcMediaplayservice.getTFMusicList() != null) {
                                for (MusicInfo m : vlcMediaplayservice.getTFMusicList()) {
                                    musicInfos.add(new Gson().toJson(m));
                                }
                            }

                            break;
                        case 3:
                            if (vlcMediaplayservice.getUdiskMusicList() != null) {
                                for (MusicInfo m : vlcMediaplayservice.getUdiskMusicList()) {
                                    musicInfos.add(new Gson().toJson(m));
                                }
                            }
                            break;
                        case 4:
                            if (vlcMediaplayservice.getOnlineMusicList() != null) {
                                for (MusicInfo m : vlcMediaplayservice.getOnlineMusicList()) {
                                    musicInfos.add(new Gson().toJson(m));
                                }
                            }
                            break;
                        default:
                            if (vlcMediaplayservice.getCurrentmusicList() != null) {
                                for (MusicInfo m : vlcMediaplayservice.getCurrentmusicList()) {
                                    musicInfos.add(new Gson().toJson(m));
                                }
                            }
                            break;
                    }

                }

            Log.i(TAG,musicInfos.size()+" "+musicInfos.toString());
            return musicInfos;
        }

        // Parses path as a JSON array of MusicInfo and hands the list to AddOnlinemusic. The
        // argument is JSON text, not a file path; apart from the logging, it behaves the same as
        // addMusicList.
        @Override
        public void setOnlineMusicList(final String path) throws RemoteException {
            if (vlcMediaplayservice != null) {
                Log.e(TAG,path);
               List<MusicInfo> musicInfos = new ArrayList<>();
                // The TypeToken carries the generic element type to Gson; with a raw list type
                // Gson would build maps instead of MusicInfo objects. The empty ArrayList created
                // on the line above is simply replaced by this result.
                musicInfos = new Gson().fromJson(path, new TypeToken<ArrayList<MusicInfo>>() {
                }.getType());

                Log.e(TAG,musicInfos.size()+"");
                vlcMediaplayservice.AddOnlinemusic(musicInfos);
            }
        }

        // Same parsing as setOnlineMusicList and the same AddOnlinemusic call. Whether the new
        // songs are appended or replace the existing ones is decided inside AddOnlinemusic.
        @Override
        public void addMusicList(final String path) throws RemoteException {
            if (vlcMediaplayservice != null) {
                List<MusicInfo> musicInfos = new ArrayList<>();
                musicInfos = new Gson().fromJson(path, new TypeToken<ArrayList<MusicInfo>>() {
                }.getType());

                vlcMediaplayservice.AddOnlinemusic(musicInfos);
            }
        }

        // Decodes one MusicInfo from path and appends it to whatever list getCurrentmusicList
        // returns. The call throws if that list is null or does not support add.
        @Override
        public void addMusicInfo(final String path) throws RemoteException {
            if (vlcMediaplayservice != null) {
                vlcMediaplayservice.getCurrentmusicList().add(new Gson().fromJson(path, MusicInfo.class));
            }
        }


        // Folds the three players into one code: 0 for nothing selected, 1 for playing, 2 for
        // paused or for a selected but idle track. The first branch uses mg_player when it has a
        // live instance; otherwise kw_player is used when cn.kuwo.kwmusiccar is installed;
        // otherwise the bound service alone decides.
        @Override
        public int getCurrentSate() {
            int state=0;
            if(vlcMediaplayservice != null) {
                if(vlcMediaplayservice.mg_player !=null&&vlcMediaplayservice.mg_player.getInstance()!=null ){

                        try {

                            // Example: neither the service nor mg_player is playing and the
                            // service is not paused, but mg_player has a playing music set. The
                            // result is 2, so the client shows a paused track it can resume.
                            if(!vlcMediaplayservice.isPlaying()&&!vlcMediaplayservice.mg_player.isPlaying()){
                                if(vlcMediaplayservice.isPauseing())
                                    state=2;
                                else
                                {
                                    if(vlcMediaplayservice.mg_player.getmPlayingMusic() != null) //如果没有播放则判断当前是否已经选择过歌曲，如果是则显示暂停状态，改善体验
                                        state=2;
                                    else
                                        state=0;
                                }

                            }else state=1;

                        }catch (Exception e){
                            // If querying mg_player throws, the state is recomputed from the bound
                            // service alone, ignoring mg_player.
                            e.printStackTrace();
                            if(!vlcMediaplayservice.isPlaying()){
                                if(vlcMediaplayservice.isPauseing())
                                    state=2;
                                else
                                    state=0;
                            }else state=1;
                        }


            }else if(vlcMediaplayservice.kw_player!=null&& Constant.isApplicationAvilible("cn.kuwo.kwmusiccar")){

                // PlayerStatus comes from kw_player. PLAYING from either source gives 1; otherwise
                // the service's pause flag or a PAUSE status gives 2.
                PlayerStatus status=vlcMediaplayservice.kw_player.getPlayerStatus();
                if(!vlcMediaplayservice.isPlaying()&&status!= PlayerStatus.PLAYING){
                    if(vlcMediaplayservice.isPauseing()||status==PlayerStatus.PAUSE)
                        state=2;
                    else
                        state=0;
                }else state=1;

            }else {
                // Fallback with no external player: 1 when the service plays, 2 when it is paused,
                // and 0 otherwise.
                if(!vlcMediaplayservice.isPlaying()){
                    if(vlcMediaplayservice.isPauseing())
                        state=2;
                    else
                        state=0;
                }else state=1;
            }

            }

            return state;
        }



        // Returns JSON for the bound service's current MusicInfo. When nothing is playing or the
        // service is unbound, it returns JSON for a freshly constructed MusicInfo, so the caller
        // always gets an object and never JSON null.
        @Override
        public String getPlayingMusic() {
            MusicInfo musicInfo = new MusicInfo();
            if (vlcMediaplayservice != null) {
                if(vlcMediaplayservice.getmPlayingMusic()!=null)
                    musicInfo = vlcMediaplayservice.getmPlayingMusic();


            }
            return new Gson().toJson(musicInfo);
        }

        // Starts playback only if none of the three players is already playing and MUSIC_PKG is
        // not the top package. The player chosen follows the same priority as getCurrentSate, and
        // any exception is logged and swallowed, so callers never see a failure.
        @Override
        public void play() {
            try {
                //凌晨自动重启APP时，跳过开机自动播放音乐的设置
                if(times_control< 3) {
                    // All three Calendars start from the current instant and only hour and minute
                    // are overwritten. The window is therefore today's 3:55 to 3:58, with the
                    // current seconds and milliseconds carried into both bounds.
                    Calendar now = Calendar.getInstance();
                    Calendar now_max = Calendar.getInstance();
                    Calendar alarm = Calendar.getInstance();
                    alarm.set(Calendar.HOUR_OF_DAY, 3);
                    alarm.set(Calendar.MINUTE, 55); //设置闹钟3:55
                    now_max.set(Calendar.HOUR_OF_DAY,3);
                    now_max.set(Calendar.MINUTE, 58);//3:58前都判断为凌晨自动重启了app
                    if (now.before(now_max) && now.after(alarm)) {
                        Log.e("凌晨自动重启", "凌晨自动重启机制跳过开机自动播放音乐的设置 , 当前时间：" + now.getTime().toString() + " 闹钟时间:" + alarm.getTime().toString());
                        return;
                    }
                }
                // Without a bound service nothing plays, but the call still counts toward
                // times_control below.
                if (vlcMediaplayservice  != null) {
                    // The condition below requires all three of the following. The service is not
                    // playing. mg_player is null, has no instance, or is not playing. kw_player is
                    // null, or cn.kuwo.kwmusiccar is missing, or its player is not running, or its
                    // status is not PLAYING. If any one player is already playing, play() only
                    // updates the counter.
                    Log.i(TAG,"musicplayerAidlService:play");

                    //获取当前正在播放的音乐状态

                    if(!vlcMediaplayservice.isPlaying()&&(vlcMediaplayservice.mg_player==null||vlcMediaplayservice.mg_player.getInstance()==null||!vlcMediaplayservice.mg_player.isPlaying())
                            &&(vlcMediaplayservice.kw_player==null||!Constant.isApplicationAvilible("cn.kuwo.kwmusiccar")||!vlcMediaplayservice.kw_player.getInstance().isKuwoRunning() //没有开启酷我
                            ||vlcMediaplayservice.kw_player.getPlayerStatus()!= PlayerStatus.PLAYING)){  //有开启酷我但是没有播放

                        // While MUSIC_PKG is the foreground app nothing is started, so playback
                        // does not compete with that app.
                        if(!musicAccessibilityService.getTopPackageName().equals(MUSIC_PKG)){  //qq音乐在前台时不请求音乐播放
                            //如果从暂停到开始播放mg_player可能会出现mg_player为空的情况
                            if(vlcMediaplayservice.mg_player !=null&&vlcMediaplayservice.mg_player.getInstance()!=null ){

                                    // Example: mg_player exists but has no playing music, the
                                    // service is not paused, and getmPlayingPosition is -1, so
                                    // play(0) starts the first entry. With a position of 4,
                                    // play(4) is called instead.
                                    if(vlcMediaplayservice.mg_player.getmPlayingMusic() == null) { //没有选择过歌曲，则继续或播放上一次选择的歌曲
                                        if (vlcMediaplayservice.isPauseing())
                                            vlcMediaplayservice.start();
                                        else
                                            vlcMediaplayservice.play(vlcMediaplayservice.getmPlayingPosition() != -1 ? vlcMediaplayservice.getmPlayingPosition() : 0);
                                    } else
                                        vlcMediaplayservice.mg_player.start();//当前有选择的音乐，则直接开启当前播放的音乐

                            }else if(vlcMediaplayservice.kw_player!=null&&Constant.isApplicationAvilible("cn.kuwo.kwmusiccar")) {
                                // Reached only when mg_player or its instance is null, so
                                // kw_player never preempts a live mg_player here.
                                vlcMediaplayservice.kw_player.start();
                            }else {
                                // Last resort with no external player: resume if the service is
                                // paused, otherwise play the remembered position, with -1 mapped
                                // to 0.
                                if (vlcMediaplayservice.isPauseing())
                                    vlcMediaplayservice.start();
                                else
                                    vlcMediaplayservice.play(vlcMediaplayservice.getmPlayingPosition() != -1 ? vlcMediaplayservice.getmPlayingPosition() : 0);
                            }

                        }

                    }

                }
                // Counts every call that got past the time window, whether or not anything was
                // started.
                times_control += 1;
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // Halts all three players: mg_player is paused rather than stopped, kw_player is stopped
        // when its package is installed, then the service's own playback is stopped. Only the
        // mg_player call is wrapped, so an exception from it is logged and the rest still run.
        @Override
        public void stop() {
            if (vlcMediaplayservice != null) {
                if(vlcMediaplayservice.mg_player !=null) {
                    try {
                        vlcMediaplayservice.mg_player.pause();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                if(vlcMediaplayservice.kw_player!=null&&Constant.isApplicationAvilible("cn.kuwo.kwmusiccar")) {
                    vlcMediaplayservice.kw_player.stop();
                }

                vlcMediaplayservice.stopPlayback();

            }
        }

        // Decodes a single MusicInfo from the JSON in path and asks the bound service to play it;
        // mg_player and kw_player are not paused first.
        @Override
        public void playthis(String path) {
            if (vlcMediaplayservice != null) {
                MusicInfo musicInfo = new Gson().fromJson(path, MusicInfo.class);

                vlcMediaplayservice.play(musicInfo);
            }
        }

        // Pauses every player that may be active, in the same order as stop(). It ends with the
        // service's own pause, which getCurrentSate and play() later read through isPauseing.
        @Override
        public void pause() {
            if (vlcMediaplayservice != null) {
                    Log.i(TAG,"aidl控制暂停：pause");
                if(vlcMediaplayservice.mg_player !=null) {
                    try {
                        vlcMediaplayservice.mg_player.pause();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                if(vlcMediaplayservice.kw_player!=null&&Constant.isApplicationAvilible("cn.kuwo.kwmusiccar")) {
                    vlcMediaplayservice.kw_player.pause();
                }

                vlcMediaplayservice.pause();

            }
        }


        // Skips forward in whichever player is active: mg_player when it is playing, else
        // kw_player when the service itself is idle and the package is installed, else the service
        // with next(true). Example: the service is paused and kw_player is present, so
        // kw_player.next() runs even if kw_player was not the last player used.
        @Override
        public void next() {
            Log.d(TAG, "aidl next()");
            if (vlcMediaplayservice != null) {
                try {
                    if (vlcMediaplayservice.mg_player != null && vlcMediaplayservice.mg_player.isPlaying()) {
                        vlcMediaplayservice.mg_player.next();
                    } else if (!vlcMediaplayservice.isPlaying() && vlcMediaplayservice.kw_player != null && Constant.isApplicationAvilible("cn.kuwo.kwmusiccar")) {
                        vlcMediaplayservice.kw_player.next();
                    } else {
                        vlcMediaplayservice.next(true);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        // Mirror of next(), calling privew on each player with the same priority.
        @Override
        public void previous() {
            Log.d(TAG, "aidl previous()");
            if (vlcMediaplayservice != null) {
                try {
                    if (vlcMediaplayservice.mg_player != null && vlcMediaplayservice.mg_player.isPlaying()) {
                        vlcMediaplayservice.mg_player.privew();
                    } else if (!vlcMediaplayservice.isPlaying() && vlcMediaplayservice.kw_player != null && Constant.isApplicationAvilible("cn.kuwo.kwmusiccar")) {
                        vlcMediaplayservice.kw_player.privew();
                    } else {
                        vlcMediaplayservice.privew(true);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        // Maps 1 to SHUFFLE, 2 to SINGLE and 3 to SINGLESTOP; every other value, including 0 and
        // negatives, maps to LOOP.
        @Override
        public void setplayMode(int playMode) {
            if (vlcMediaplayservice != null) {
                if (playMode == 1) {
                    vlcMediaplayservice.setMplayMode(VLCMediaplayservice.playMode.SHUFFLE);
                } else if (playMode == 2) {
                    vlcMediaplayservice.setMplayMode(VLCMediaplayservice.playMode.SINGLE);
                } else if(playMode == 3){
                    vlcMediaplayservice.setMplayMode(VLCMediaplayservice.playMode.SINGLESTOP);
                }else
                    vlcMediaplayservice.setMplayMode(VLCMediaplayservice.playMode.LOOP);
            }
        }

        // Inverse of setplayMode: LOOP or an unbound service gives 0, SHUFFLE gives 1, SINGLE
        // gives 2, and any other mode gives 3. Round trip: setplayMode(9) stores LOOP, so this
        // returns 0, not 9.
        @Override
        public int getplayMode() {

            int PlayMode=0;
            if (vlcMediaplayservice != null&&vlcMediaplayservice.getMplayMode()!=VLCMediaplayservice.playMode.LOOP) {
                PlayMode = vlcMediaplayservice.getMplayMode()== VLCMediaplayservice.playMode.SHUFFLE?1 : vlcMediaplayservice.getMplayMode()== VLCMediaplayservice.playMode.SINGLE?2:3;
            }
            return PlayMode;
        }

        // Codes 1–5 only switch the list. Codes 11, 21, 31, 41 and 51 switch to the same list as
        // their first digit and then call play(0) to start its first entry. Any other value
        // selects LOCAL without starting playback.
        @Override
        public void setplaylisttype(int PlayListType) {
            if (vlcMediaplayservice != null) {

                switch (PlayListType){
                    case 1:
                        vlcMediaplayservice.setmCurrentplayerListMode(VLCMediaplayservice.playerListMode.LOCAL);
                        break;
                    case 2:
                        vlcMediaplayservice.setmCurrentplayerListMode(VLCMediaplayservice.playerListMode.TF);
                        break;
                    case 3:
                        vlcMediaplayservice.setmCurrentplayerListMode(VLCMediaplayservice.playerListMode.UDISK);
                        break;
                    case 4:
                        vlcMediaplayservice.setmCurrentplayerListMode(VLCMediaplayservice.playerListMode.ONLINE);
                        break;
                    case 5:
                        vlcMediaplayservice.setmCurrentplayerListMode(VLCMediaplayservice.playerListMode.USER);
                        break;
                    case 11:
                        vlcMediaplayservice.setmCurrentplayerListMode(VLCMediaplayservice.playerListMode.LOCAL);
                        vlcMediaplayservice.play(0);
                        break;
                    case 21:
                        vlcMediaplayservice.setmCurrentplayerListMode(VLCMediaplayservice.playerListMode.TF);
                        vlcMediaplayservice.play(0);
                        break;
                    case 31:
                        vlcMediaplayservice.setmCurrentplayerListMode(VLCMediaplayservice.playerListMode.UDISK);
                        vlcMediaplayservice.play(0);
                        break;
                    case 41:
                        vlcMediaplayservice.setmCurrentplayerListMode(VLCMediaplayservice.playerListMode.ONLINE);
                        vlcMediaplayservice.play(0);
                        break;
                    case 51:
                        vlcMediaplayservice.setmCurrentplayerListMode(VLCMediaplayservice.playerListMode.USER);
                        vlcMediaplayservice.play(0);
                        break;
                    default:vlcMediaplayservice.setmCurrentplayerListMode(VLCMediaplayservice.playerListMode.LOCAL);break;
                }
            }
        }

        // Inverse of the list codes: LOCAL and any unmatched mode give 1, TF 2, UDISK 3, ONLINE 4,
        // USER 5. The start-playing codes 11–51 are never reported back.
        @Override
        public int getplaylisttype() {
            int PlayListType=1;
            if (vlcMediaplayservice != null&&vlcMediaplayservice.getmCurrentplayerListMode()!=VLCMediaplayservice.playerListMode.LOCAL) {
                if (vlcMediaplayservice.getmCurrentplayerListMode() == VLCMediaplayservice.playerListMode.TF) {
                    PlayListType = 2;
                } else if (vlcMediaplayservice.getmCurrentplayerListMode() == VLCMediaplayservice.playerListMode.UDISK) {
                    PlayListType = 3;
                } else if (vlcMediaplayservice.getmCurrentplayerListMode() == VLCMediaplayservice.playerListMode.ONLINE) {
                    PlayListType = 4;
                }else if (vlcMediaplayservice.getmCurrentplayerListMode() == VLCMediaplayservice.playerListMode.USER) {
                PlayListType = 5;
            }
            }
            return PlayListType;
        }

        // Chooses the duration source: mg_player's getDurationTime while it plays; otherwise
        // kw_player's getDuration when its package is installed; otherwise the service's duration
        // while it plays, and 0 when it does not. Any exception yields 0.
        @Override
        public long getDuration() {
            if (vlcMediaplayservice != null) {

                try {
                    if(vlcMediaplayservice.mg_player !=null&&vlcMediaplayservice.mg_player.isPlaying() ){
                        return vlcMediaplayservice.mg_player.getInstance().getDurationTime();
                    }else if(vlcMediaplayservice.kw_player!=null&& Constant.isApplicationAvilible("cn.kuwo.kwmusiccar")) {
                        int time =vlcMediaplayservice.kw_player.getDuration();
                        // A kw_player duration of 0 while the service itself plays is replaced by
                        // the service's duration. Example: kw_player reports 0 and the service is
                        // playing a local file, so the local file's length is returned.
                        if(time==0&&vlcMediaplayservice.isPlaying())
                            return vlcMediaplayservice.getDuration();  //酷我获取不到时间时，用本地的获取
                        return time;
                    }else {
                        if(vlcMediaplayservice.isPlaying()){
                            return vlcMediaplayservice.getDuration();
                        } else
                            return 0;
                    }


                }catch (Exception e){
                    e.printStackTrace();
                    return 0;
                }

            }
            return 0;
          }

        // Position source: the service while it plays; kw_player's getCurrentPos while kw_player
        // reports PLAYING; otherwise the service's position, even when idle. mg_player is never
        // consulted, so during mg_player playback the service's position is returned.
        @Override
        public long getCurrentTime() {
            if (vlcMediaplayservice != null) {
                if(vlcMediaplayservice.isPlaying()){
                    return vlcMediaplayservice.getCurrentPosition();
                }else if(vlcMediaplayservice.kw_player!=null&& Constant.isApplicationAvilible("cn.kuwo.kwmusiccar")&&vlcMediaplayservice.kw_player.getPlayerStatus()==PlayerStatus.PLAYING) {
                        return vlcMediaplayservice.kw_player.getInstance().getCurrentPos();
                }else {
                    return vlcMediaplayservice.getCurrentPosition();
                }
            }
            return 0;
        }

        // Seeks only the bound service's player; mg_player and kw_player are not affected.
        @Override
        public void setSeekTo(int ms) {
            if (vlcMediaplayservice != null) {
                vlcMediaplayservice.seekTo(ms);
            }
        }

        // Like getCurrentMusiList, but serializes the chosen list as one JSON array and adds code
        // 5 for getUSERMusicList. An unbound service or a null list returns the empty string
        // rather than an empty array.
        @Override
        public String getCurrentMusiListJson(int playerListMode) {
            Log.i(TAG,"调用获取当前播放列表");

            if (vlcMediaplayservice != null) {
                switch (playerListMode){
                    case 1:
                        if (vlcMediaplayservice.getLocalMusicList() != null) {
                            return new Gson().toJson(vlcMediaplayservice.getLocalMusicList());
                        }
                        break;
                    case 2:
                        if (vlcMediaplayservice.getTFMusicList() != null) {
                            return new Gson().toJson(vlcMediaplayservice.getTFMusicList());
                        }
                        break;
                    case 3:
                        if (vlcMediaplayservice.getUdiskMusicList() != null) {
                            return new Gson().toJson(vlcMediaplayservice.getUdiskMusicList());
                        }
                        break;
                    case 4:
                        if (vlcMediaplayservice.getOnlineMusicList() != null) {
                            return new Gson().toJson(vlcMediaplayservice.getOnlineMusicList());
                        }
                        break;
                    case 5:
                        if (vlcMediaplayservice.getUSERMusicList() != null) {
                            return new Gson().toJson(vlcMediaplayservice.getUSERMusicList());
                        }
                        break;
                    default:
                        if (vlcMediaplayservice.getCurrentmusicList() != null) {
                            return new Gson().toJson(vlcMediaplayservice.getCurrentmusicList());
                        }
                        break;
                }

            }

            return "";
        }


        // Returns one 1-based page of the chosen list as a JSON array. The array is empty when
        // pageIndex is 0 or negative, when kw_player or mg_player is playing, when the service is
        // unbound, or when the page lies past the end of the list.
        @Override
        public String getCurrentMusiListByPage(int playerListMode, int pageIndex, int pageSize) {
            Log.i(TAG,"调用获取当前播放列表");
            List<MusicInfo> musicInfos = new ArrayList<>();
            // iskwplaying and ismgplaying here are this binder's own methods, defined further
            // down.
            if (pageIndex > 0&&!iskwplaying()&&!ismgplaying()) {  //酷我或咪咕播放时不返回列表
                // Example: pageIndex 2 with pageSize 10 asks for items 11 to 20. With 15 items,
                // count is clipped to 15, so get(10) through get(14) return 5 entries. With
                // pageIndex 3, index is 21, which exceeds 15, so the loop never runs.
                int index = (pageIndex - 1) * pageSize + 1;
                int count = pageIndex * pageSize;
                if (vlcMediaplayservice != null) {
                    switch (playerListMode) {
                        case 1:
                            if (vlcMediaplayservice.getLocalMusicList() != null) {

                                if (count > vlcMediaplayservice.getLocalMusicList().size())
                                    count = vlcMediaplayservice.getLocalMusicList().size();
                                // i counts from 1, so get(i - 1) converts it back to a 0-based
                                // list index.
                                for (int i = index; i <= count; i += 1) {
                                    musicInfos.add(vlcMediaplayservice.getLocalMusicList().get(i - 1));
                                }
                            }
                            break;
                        case 2:
                            if (vlcMediaplayservice.getTFMusicList() != null) {

                                if (count > vlcMediaplayservice.getTFMusicList().size())
                                    count = vlcMediaplayservice.getTFMusicList().size();
                                for (int i = index; i <= count; i += 1) {
                                    musicInfos.add(vlcMediaplayservice.getTFMusicList().get(i - 1));
                                }
                            }
                            break;
                        case 3:
                            if (vlcMediaplayservice.getUdiskMusicList() != null) {

                                if (count > vlcMediaplayservice.getUdiskMusicList().size())
                                    count = vlcMediaplayservice.getUdiskMusicList().size();

                                for (int i = index; i <= count; i += 1) {
                                    musicInfos.add(vlcMediaplayservice.getUdiskMusicList().get(i - 1));
                                }
                            }
                            break;
                        case 4:
                            if (vlcMediaplayservice.getOnlineMusicList() != null) {

                                if (count > vlcMediaplayservice.getOnlineMusicList().size())
                                    count = vlcMediaplayservice.getOnlineMusicList().size();
                                for (int i = index; i <= count; i += 1) {
                                    musicInfos.add(vlcMediaplayservice.getOnlineMusicList().get(i - 1));
                                }
                            }
                            break;
                        // Code 5 reads getUSERMusicList; paging works the same way in every case.
                        case 5:
                            if (vlcMediaplayservice.getUSERMusicList() != null) {

                                if (count > vlcMediaplayservice.getUSERMusicList().size())
                                    count = vlcMediaplayservice.getUSERMusicList().size();
                                for (int i = index; i <= count; i += 1) {
                                    musicInfos.add(vlcMediaplayservice.getUSERMusicList().get(i - 1));
                                }
                            }
                            break;
                        default:
                            if (vlcMediaplayservice.getCurrentmusicList() != null) {

                                if (count > vlcMediaplayservice.getCurrentmusicList().size())
                                    count = vlcMediaplayservice.getCurrentmusicList().size();
                                for (int i = index; i <= count; i += 1) {
                                    musicInfos.add(vlcMediaplayservice.getCurrentmusicList().get(i - 1));
                                }
                            }
                            break;
                    }

                }

            }

            Log.i(TAG, musicInfos.size() + " " + musicInfos.toString());
            // Gson serializes an empty list as an empty JSON array, never as the empty string that
            // getCurrentMusiListJson can return.
            return new Gson().toJson(musicInfos);
        }


        // Same mapping and output as getCurrentMusiList, including the missing case for 5, but
        // read from the static yjyMediaPlayerService.instance, which needs no binding. A null
        // instance gives an empty list.
        @Override
        public List<String> getCurrentMusiListnew(int playerListMode) throws RemoteException {
            Log.i(TAG,"调用获取当前播放列表");
            List<String> musicInfos = new ArrayList<>();
            if (yjyMediaPlayerService.instance!= null) {
                switch (playerListMode){
                    case 1:
                        if (yjyMediaPlayerService.instance.getLocalMusicList() != null) {
                            for (MusicInfo m : yjyMediaPlayerService.instance.getLocalMusicList()) {
                                musicInfos.add(new Gson().toJson(m));
                            }
                        }
                        break;
                    case 2:
                        if (yjyMediaPlayerService.instance.getTFMusicList() != null) {
                            for (MusicInfo m : yjyMediaPlayerService.instance.getTFMusicList()) {
                                musicInfos.add(new Gson().toJson(m));
                            }
                        }

                        break;
                    case 3:
                        if (yjyMediaPlayerService.instance.getUdiskMusicList() != null) {
                            for (MusicInfo m : yjyMediaPlayerService.instance.getUdiskMusicList()) {
                                musicInfos.add(new Gson().toJson(m));
                            }
                        }
                        break;
                    case 4:
                        if (yjyMediaPlayerService.instance.getOnlineMusicList() != null) {
                            for (MusicInfo m : yjyMediaPlayerService.instance.getOnlineMusicList()) {
                                musicInfos.add(new Gson().toJson(m));
                            }
                        }
                        break;
                    default:
                        if (yjyMediaPlayerService.instance.getCurrentmusicList() != null) {
                            for (MusicInfo m : yjyMediaPlayerService.instance.getCurrentmusicList()) {
                                musicInfos.add(new Gson().toJson(m));
                            }
                        }
                        break;
                }

            }

            Log.i(TAG,musicInfos.size()+" "+musicInfos.toString());
            return musicInfos;
        }

        // Simpler state for the static instance: 1 for playing, 2 for paused, 0 otherwise,
        // including when no instance exists. A selected but idle track is not reported as 2 here.
        @Override
        public int getCurrentSatenew() throws RemoteException {
            int state=0;
            if(yjyMediaPlayerService.instance != null) {
                if(yjyMediaPlayerService.instance.isPlaying()){
                        state=1;
                    }else if(yjyMediaPlayerService.instance.isPauseing()){
                        state = 2;
                    }
            }

            return state;
        }

        // JSON of the static instance's playing music, or of an empty MusicInfo when there is none
        // or no instance exists.
        @Override
        public String getPlayingMusicnew() throws RemoteException {
            MusicInfo musicInfo = new MusicInfo();
            if (yjyMediaPlayerService.instance != null) {
                if(yjyMediaPlayerService.instance.getmPlayingMusic()!=null)
                    musicInfo = yjyMediaPlayerService.instance.getmPlayingMusic();


            }
            return  new Gson().toJson(musicInfo);
        }

        // Starts the static instance unless it is already playing: resumes when paused, otherwise
        // plays getmPlayingPosition, with -1 mapped to 0. Unlike play(), there is no early-morning
        // window, no foreground check and no counter.
        @Override
        public void playnew() throws RemoteException {
            try {
                if (yjyMediaPlayerService.instance != null) {
                    Log.i(TAG,"musicplayerAidlService:play");

                    //获取当前正在播放的音乐状态

                    if(!yjyMediaPlayerService.instance.isPlaying()){
                                if (yjyMediaPlayerService.instance.isPauseing())
                                    yjyMediaPlayerService.instance.start();
                                else
                                    yjyMediaPlayerService.instance.play(yjyMediaPlayerService.instance.getmPlayingPosition() != -1 ? yjyMediaPlayerService.instance.getmPlayingPosition() : 0);

                    }

                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // Decodes one MusicInfo from the JSON in path and plays it on the static instance.
        @Override
        public void playthisnew(String path) throws RemoteException {
            if (yjyMediaPlayerService.instance != null) {
                MusicInfo musicInfo = new Gson().fromJson(path, MusicInfo.class);

                yjyMediaPlayerService.instance.play(musicInfo);
            }
        }

        // Stops only the static instance; the bound service and its external players are
        // untouched.
        @Override
        public void stopnew() throws RemoteException {
            if (yjyMediaPlayerService.instance != null) {
                yjyMediaPlayerService.instance.stopPlayback();

            }
        }

        // Pauses only the static instance; mg_player and kw_player keep their state.
        @Override
        public void pausenew() throws RemoteException {
            if (yjyMediaPlayerService.instance != null) {
                yjyMediaPlayerService.instance.pause();

            }
        }

        // Passes the same true flag to next that the bound-service fallback in next() uses;
        // previousnew does the same with privew.
        @Override
        public void nextnew() throws RemoteException {
            if (yjyMediaPlayerService.instance != null) {
                yjyMediaPlayerService.instance.next(true);
            }
        }

        @Override
        public void previousnew() throws RemoteException {
            if (yjyMediaPlayerService.instance != null) {
                yjyMediaPlayerService.instance.privew(true);
            }
        }

        // Same code mapping as setplayMode, applied to the static instance with the
        // VLCMediaplayservice.playMode enum.
        @Override
        public void setplayModenew(int playMode) throws RemoteException {
            if (yjyMediaPlayerService.instance != null) {
                if (playMode == 1) {
                    yjyMediaPlayerService.instance.setMplayMode(VLCMediaplayservice.playMode.SHUFFLE);
                } else if (playMode == 2) {
                    yjyMediaPlayerService.instance.setMplayMode(VLCMediaplayservice.playMode.SINGLE);
                } else if(playMode == 3){
                    yjyMediaPlayerService.instance.setMplayMode(VLCMediaplayservice.playMode.SINGLESTOP);
                }else
                    yjyMediaPlayerService.instance.setMplayMode(VLCMediaplayservice.playMode.LOOP);
            }
        }

        // Same reverse mapping as getplayMode: LOOP or no instance gives 0, SHUFFLE 1, SINGLE 2,
        // any other mode 3.
        @Override
        public int getplayModenew() throws RemoteException {
            int PlayMode=0;
            if (yjyMediaPlayerService.instance != null&&yjyMediaPlayerService.instance.getMplayMode()!=VLCMediaplayservice.playMode.LOOP) {
                PlayMode = yjyMediaPlayerService.instance.getMplayMode()== VLCMediaplayservice.playMode.SHUFFLE?1 : yjyMediaPlayerService.instance.getMplayMode()== VLCMediaplayservice.playMode.SINGLE?2:3;
            }
            return PlayMode;
        }

        // Same codes as setplaylisttype, including the start-playing variants 11–51, applied to
        // the static instance.
        @Override
        public void setplaylisttypenew(int PlayListType) throws RemoteException {
            if (yjyMediaPlayerService.instance != null) {

                switch (PlayListType){
                    case 1:
                        yjyMediaPlayerService.instance.setmCurrentplayerListMode(VLCMediaplayservice.playerListMode.LOCAL);
                        break;
                    case 2:
                        yjyMediaPlayerService.instance.setmCurrentplayerListMode(VLCMediaplayservice.playerListMode.TF);
                        break;
                    case 3:
                        yjyMediaPlayerService.instance.setmCurrentplayerListMode(VLCMediaplayservice.playerListMode.UDISK);
                        break;
                    case 4:
                        yjyMediaPlayerService.instance.setmCurrentplayerListMode(VLCMediaplayservice.playerListMode.ONLINE);
                        break;
                    case 5:
                        yjyMediaPlayerService.instance.setmCurrentplayerListMode(VLCMediaplayservice.playerListMode.USER);
                        break;
                    case 11:
                        yjyMediaPlayerService.instance.setmCurrentplayerListMode(VLCMediaplayservice.playerListMode.LOCAL);
                        yjyMediaPlayerService.instance.play(0);
                        break;
                    case 21:
                        yjyMediaPlayerService.instance.setmCurrentplayerListMode(VLCMediaplayservice.playerListMode.TF);
                        yjyMediaPlayerService.instance.play(0);
                        break;
                    case 31:
                        yjyMediaPlayerService.instance.setmCurrentplayerListMode(VLCMediaplayservice.playerListMode.UDISK);
                        yjyMediaPlayerService.instance.play(0);
                        break;
                    case 41:
                        yjyMediaPlayerService.instance.setmCurrentplayerListMode(VLCMediaplayservice.playerListMode.ONLINE);
                        yjyMediaPlayerService.instance.play(0);
                        break;
                    case 51:
                        yjyMediaPlayerService.instance.setmCurrentplayerListMode(VLCMediaplayservice.playerListMode.USER);
                        yjyMediaPlayerService.instance.play(0);
                        break;
                    default:
                        yjyMediaPlayerService.instance.setmCurrentplayerListMode(VLCMediaplayservice.playerListMode.LOCAL);break;
                }
            }
        }

        // Same reverse list mapping as getplaylisttype; LOCAL, an unmatched mode, or no instance
        // gives 1.
        @Override
        public int getplaylisttypenew() throws RemoteException {
            int PlayListType=1;
            if (yjyMediaPlayerService.instance != null&&yjyMediaPlayerService.instance.getmCurrentplayerListMode()!=VLCMediaplayservice.playerListMode.LOCAL) {
                if (yjyMediaPlayerService.instance.getmCurrentplayerListMode() == VLCMediaplayservice.playerListMode.TF) {
                    PlayListType = 2;
                } else if (yjyMediaPlayerService.instance.getmCurrentplayerListMode() == VLCMediaplayservice.playerListMode.UDISK) {
                    PlayListType = 3;
                } else if (yjyMediaPlayerService.instance.getmCurrentplayerListMode() == VLCMediaplayservice.playerListMode.ONLINE) {
                    PlayListType = 4;
                }else if (yjyMediaPlayerService.instance.getmCurrentplayerListMode() == VLCMediaplayservice.playerListMode.USER) {
                    PlayListType = 5;
                }
            }
            return PlayListType;
        }

        // Reads only the static instance's duration, or 0 when it is absent; no external player is
        // consulted.
        @Override
        public long getDurationnew() throws RemoteException {
            if (yjyMediaPlayerService.instance != null) {

                return yjyMediaPlayerService.instance.getDuration();

            }
            return 0;
        }

        // Position of the static instance even when it is idle, or 0 when there is no instance.
        @Override
        public long getCurrentTimenew() throws RemoteException {
            if (yjyMediaPlayerService.instance != null) {
                return yjyMediaPlayerService.instance.getCurrentPosition();
            }
            return 0;
        }

        // Seeks the static instance only.
        @Override
        public void setSeekTonew(int ms) throws RemoteException {
            if (yjyMediaPlayerService.instance != null) {
                yjyMediaPlayerService.instance.seekTo(ms);
            }
        }

        // Same as getCurrentMusiListJson for the static instance, including code 5 and the
        // empty-string result.
        @Override
        public String getCurrentMusiListJsonnew(int playerListMode) throws RemoteException {
            Log.i(TAG,"调用获取当前播放列表");

            if (yjyMediaPlayerService.instance != null) {
                switch (playerListMode){
                    case 1:
                        if (yjyMediaPlayerService.instance.getLocalMusicList() != null) {
                            return new Gson().toJson(yjyMediaPlayerService.instance.getLocalMusicList());
                        }
                        break;
                    case 2:
                        if (yjyMediaPlayerService.instance.getTFMusicList() != null) {
                            return new Gson().toJson(yjyMediaPlayerService.instance.getTFMusicList());
                        }
                        break;
                    case 3:
                        if (yjyMediaPlayerService.instance.getUdiskMusicList() != null) {
                            return new Gson().toJson(yjyMediaPlayerService.instance.getUdiskMusicList());
                        }
                        break;
                    case 4:
                        if (yjyMediaPlayerService.instance.getOnlineMusicList() != null) {
                            return new Gson().toJson(yjyMediaPlayerService.instance.getOnlineMusicList());
                        }
                        break;
                    case 5:
                        if (yjyMediaPlayerService.instance.getUSERMusicList() != null) {
                            return new Gson().toJson(yjyMediaPlayerService.instance.getUSERMusicList());
                        }
                        break;
                    default:
                        if (yjyMediaPlayerService.instance.getCurrentmusicList() != null) {
                            return new Gson().toJson(yjyMediaPlayerService.instance.getCurrentmusicList());
                        }
                        break;
                }

            }

            return  "";
        }

        // Paging as in getCurrentMusiListByPage but without the kw_player and mg_player guard, so
        // pages come back even while those players are playing.
        @Override
        public String getCurrentMusiListByPagenew(int playerListMode, int pageIndex, int pageSize) throws RemoteException {
            Log.i(TAG,"调用获取当前播放列表");
            List<MusicInfo> musicInfos = new ArrayList<>();
            if(pageIndex>0) {
                // Example: pageIndex 1 with pageSize 0 gives index 1 and count 0, so the loop is
                // skipped and an empty array is returned.
                int index = (pageIndex - 1) * pageSize + 1;
                int count = pageIndex * pageSize;
                if (yjyMediaPlayerService.instance != null) {
                    switch (playerListMode) {
                        case 1:
                            if (yjyMediaPlayerService.instance.getLocalMusicList() != null) {

                                if (count > yjyMediaPlayerService.instance.getLocalMusicList().size())
                                    count = yjyMediaPlayerService.instance.getLocalMusicList().size();
                                for (int i = index; i <= count; i += 1) {
                                    musicInfos.add(yjyMediaPlayerService.instance.getLocalMusicList().get(i - 1));
                                }
                            }
                            break;
                        case 2:
                            if (yjyMediaPlayerService.instance.getTFMusicList() != null) {

                                if (count > yjyMediaPlayerService.instance.getTFMusicList().size())
                                    count = yjyMediaPlayerService.instance.getTFMusicList().size();
                                for (int i = index; i <= count; i += 1) {
                                    musicInfos.add(yjyMediaPlayerService.instance.getTFMusicList().get(i - 1));
                                }
                            }
                            break;
                        case 3:
                            if (yjyMediaPlayerService.instance.getUdiskMusicList() != null) {

                                if (count > yjyMediaPlayerService.instance.getUdiskMusicList().size())
                                    count = yjyMediaPlayerService.instance.getUdiskMusicList().size();

                                for (int i = index; i <= count; i += 1) {
                                    musicInfos.add(yjyMediaPlayerService.instance.getUdiskMusicList().get(i - 1));
                                }
                            }
                            break;
                        case 4:
                            if (yjyMediaPlayerService.instance.getOnlineMusicList() != null) {

                                if (count > yjyMediaPlayerService.instance.getOnlineMusicList().size())
                                    count = yjyMediaPlayerService.instance.getOnlineMusicList().size();
                                for (int i = index; i <= count; i += 1) {
                                    musicInfos.add(yjyMediaPlayerService.instance.getOnlineMusicList().get(i - 1));
                                }
                            }
                            break;
                        case 5:
                            if (yjyMediaPlayerService.instance.getUSERMusicList() != null) {

                                if (count > yjyMediaPlayerService.instance.getUSERMusicList().size())
                                    count = yjyMediaPlayerService.instance.getUSERMusicList().size();
                                for (int i = index; i <= count; i += 1) {
                                    musicInfos.add(yjyMediaPlayerService.instance.getUSERMusicList().get(i - 1));
                                }
                            }
                            break;
                        default:
                            if (yjyMediaPlayerService.instance.getCurrentmusicList() != null) {

                                if (count > yjyMediaPlayerService.instance.getCurrentmusicList().size())
                                    count = yjyMediaPlayerService.instance.getCurrentmusicList().size();
                                for (int i = index; i <= count; i += 1) {
                                    musicInfos.add(yjyMediaPlayerService.instance.getCurrentmusicList().get(i - 1));
                                }
                            }
                            break;
                    }

                }
            }

            Log.i(TAG, musicInfos.size() + " " + musicInfos.toString());
            return new Gson().toJson(musicInfos);
        }

        // Stores content on the bound service; with no service bound, the value is dropped.
        @Override
        public void setfenquname(String content) throws RemoteException {
            if (vlcMediaplayservice != null) {
                vlcMediaplayservice.setfenquname(content);
            }
        }

        // Without a bound service, returns the R.string.fenqu resource followed by "1";
        // getfenqunamenew uses "2".
        @Override
        public String getfenquname() throws RemoteException {
            if (vlcMediaplayservice != null) {
               return vlcMediaplayservice.getfenquname();
            }else return getString(R.string.fenqu)+"1";
        }

        // Counterpart of setfenquname that stores through setfenqunamenew on the bound service.
        @Override
        public void setfenqunamenew(String content) throws RemoteException {
            if (vlcMediaplayservice != null) {
                vlcMediaplayservice.setfenqunamenew(content);
            }
        }

        @Override
        public String getfenqunamenew() throws RemoteException {
            if (vlcMediaplayservice != null) {
                return vlcMediaplayservice.getfenqunamenew();
            }else return getString(R.string.fenqu)+"2";
        }

        // Requires the bound service, kw_player and the cn.kuwo.kwmusiccar package; otherwise it
        // only logs. With isLocal, matching tracks play through playClientMusics. Otherwise an
        // online search runs, and when it succeeds its results are played starting at index 0.
        @Override
        public void searchmusicbyname(boolean isLocal,String singer, String song, String album) throws RemoteException {
            if (vlcMediaplayservice != null && vlcMediaplayservice.kw_player != null && Constant.isApplicationAvilible("cn.kuwo.kwmusiccar")) {
                try {
                    if (isLocal)
                        vlcMediaplayservice.kw_player.getInstance().playClientMusics(singer, song, album);
                    else {
                        // The argument order differs from playClientMusics: song comes first here
                        // and singer second.
                        vlcMediaplayservice.kw_player.getInstance().searchOnlineMusic(song, singer, album, new OnSearchListener() {
                            // The callback reads vlcMediaplayservice when it fires, not when the
                            // search started, so it uses whatever service is bound at that moment.
                            @Override
                            public void searchFinshed(SearchStatus status, boolean isClient, List<Music> list, boolean isAll) {
                                if (status == SearchStatus.SUCCESS) {
                                    //播放歌曲
                                    vlcMediaplayservice.kw_player.getInstance().playMusic(list, 0, false, false, false);

                                } else {
                                    Log.i(TAG, "AIDL service 调用酷我音乐搜索在线歌曲搜索失败");
                                }

                            }
                        });
                    }
                }catch (Exception e){

                    e.printStackTrace();
                }
            } else {
                Log.i(TAG,"音乐服务接口为空或酷我音乐接口为空");
            }

        }

        // Same structure as searchmusicbyname, matching by lyric text through
        // playClientMusicsByLrc or searchOnlineMusicBylrc.
        @Override
        public void searchmusicbylrc(boolean isLocal,String lrc) throws RemoteException {
            if (vlcMediaplayservice != null && vlcMediaplayservice.kw_player != null && Constant.isApplicationAvilible("cn.kuwo.kwmusiccar")) {
                try {
                    if (isLocal)
                        vlcMediaplayservice.kw_player.getInstance().playClientMusicsByLrc(lrc);
                    else {
                        vlcMediaplayservice.kw_player.getInstance().searchOnlineMusicBylrc(lrc, new OnSearchListener() {
                            @Override
                            public void searchFinshed(SearchStatus status, boolean isClient, List<Music> list, boolean isAll) {
                                if (status == SearchStatus.SUCCESS) {
                                    //播放歌曲
                                    vlcMediaplayservice.kw_player.getInstance().playMusic(list, 0, false, false, false);

                                } else {
                                    Log.i(TAG, "AIDL service 调用酷我音乐搜索在线歌曲搜索失败");
                                }

                            }
                        });
                    }
                }catch (Exception e){

                    e.printStackTrace();
                }
            } else {
                Log.i(TAG,"音乐服务接口为空或酷我音乐接口为空");
            }

        }

        // Same structure as searchmusicbyname, matching by theme tag through
        // playClientMusicsByTheme or searchOnlineMusicByTheme.
        @Override
        public void searchmusicbytags(boolean isLocal,String tag) throws RemoteException {
            if (vlcMediaplayservice != null && vlcMediaplayservice.kw_player != null && Constant.isApplicationAvilible("cn.kuwo.kwmusiccar")) {
                try {
                    if (isLocal)
                        vlcMediaplayservice.kw_player.getInstance().playClientMusicsByTheme(tag);
                    else {
                        vlcMediaplayservice.kw_player.getInstance().searchOnlineMusicByTheme(tag, new OnSearchListener() {
                            @Override
                            public void searchFinshed(SearchStatus status, boolean isClient, List<Music> list, boolean isAll) {
                                if (status == SearchStatus.SUCCESS) {
                                    //播放歌曲
                                    vlcMediaplayservice.kw_player.getInstance().playMusic(list, 0, false, false, false);

                                } else {
                                    Log.i(TAG, "AIDL service 调用酷我音乐搜索在线歌曲搜索失败");
                                }

                            }
                        });
                    }
                }catch (Exception e){

                    e.printStackTrace();
                }
            } else {
                Log.i(TAG,"音乐服务接口为空或酷我音乐接口为空");
            }

        }

        // Asks kw_player's instance for random playback under the same three preconditions as the
        // search methods.
        @Override
        public void randomPlayMusic() {
            if (vlcMediaplayservice != null && vlcMediaplayservice.kw_player != null && Constant.isApplicationAvilible("cn.kuwo.kwmusiccar")) {
                try {
                    vlcMediaplayservice.kw_player.getInstance().randomPlayMusic();
                }catch (Exception e){

                    e.printStackTrace();
                }
            } else {
                Log.i(TAG,"音乐服务接口为空或酷我音乐接口为空");
            }
        }



        // True only when every link is present, the cn.kuwo.kwmusiccar package is installed, and
        // kw_player's instance reports that it is running with status PLAYING. The checks
        // short-circuit from left to right, so getInstance is never dereferenced while null.
        @Override
        public boolean iskwplaying() {

            return (vlcMediaplayservice != null&&vlcMediaplayservice.kw_player !=null&&vlcMediaplayservice.kw_player.getInstance()!=null&&vlcMediaplayservice.kw_player.getInstance().isKuwoRunning()&&Constant.isApplicationAvilible("cn.kuwo.kwmusiccar")&&vlcMediaplayservice.kw_player.getInstance().getPlayerStatus() == PlayerStatus.PLAYING);
        }

        // Returns false when the service or mg_player is absent; otherwise returns whatever
        // mg_player.isPlaying reports.
        @Override
        public boolean ismgplaying() {
            if(vlcMediaplayservice != null&&vlcMediaplayservice.mg_player !=null) return vlcMediaplayservice.mg_player.isPlaying();
            else return false;
        }

        // Plays a saved list selected by name on the bound service; playGedanMusicbyId selects the
        // list by id instead.
        public void playGedanMusic(String playmusiclistname) throws RemoteException{
        if (vlcMediaplayservice != null) {
            vlcMediaplayservice.playUSERList(playmusiclistname);
        }
    }

        // Same as playGedanMusic, applied to the static instance.
        public void playGedanMusicnew(String playmusiclistname) throws RemoteException{
            if (yjyMediaPlayerService.instance != null) {
                yjyMediaPlayerService.instance.playUSERList(playmusiclistname);
            }
        }

        // Loads every mymusicList row through the application's greenDAO session. It returns null
        // rather than an empty array when there are none.
        public String getGedanlist() throws RemoteException{
            List<mymusicList> mymusicLists = musicplayerinfo.getInstance().getDaoSession().getMymusicListDao().queryBuilder().list();//获取歌单
            if(mymusicLists!=null&&mymusicLists.size()>0){
                return new Gson().toJson(mymusicLists);
            }else return null;

    }

    // Finds the MusicInfo rows that belong to saved list id. It joins MusicInfo._id to
    // mymusicListDetail.SongId, joins that detail row's MymusiclistId to mymusicList.Id, then
    // filters on mymusicList.Id. It returns null when nothing matches.
    public String getGedandetail(long id) throws RemoteException{
        List<MusicInfo> musicInfos=null;

            QueryBuilder queryBuilder = musicplayerinfo.getInstance().getDaoSession().getMusicInfoDao().queryBuilder();
            // The inner join links songs to detail rows; its result is the source of the outer
            // join, which lets the where clause filter on the list's Id.
            queryBuilder.join(queryBuilder.join(MusicInfoDao.Properties._id, mymusicListDetail.class, mymusicListDetailDao.Properties.SongId), mymusicListDetailDao.Properties.MymusiclistId, mymusicList.class, mymusicListDao.Properties.Id).where(mymusicListDao.Properties.Id.eq(id));

           musicInfos= queryBuilder.list();

            if(musicInfos!=null&&musicInfos.size()>0){
                return new Gson().toJson(musicInfos);
            }else return null;

    }

    // Plays the saved list with this id on the bound service; nothing happens if no service is
    // bound.
    public void playGedanMusicbyId(long id) throws RemoteException{
        if (vlcMediaplayservice != null) {
            vlcMediaplayservice.playUSERList(id);
        }
    }

        // Same as playGedanMusicbyId, applied to the static instance.
        public void playGedanMusicbyIdnew(long id) throws RemoteException{
            if (yjyMediaPlayerService.instance != null) {
                yjyMediaPlayerService.instance.playUSERList(id);
            }
        }

        // Opens VideoMainActivity with the URL stored under the extra "videoUrl".
        // FLAG_ACTIVITY_NEW_TASK is required because a Service context has no task of its own to
        // start an activity in.
        @Override
        public void playVideo(String videoUrl) throws RemoteException {
            Intent videointent=new Intent(musicplayerAidlService.this, VideoMainActivity.class);
            videointent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            videointent.putExtra("videoUrl",videoUrl);
            startActivity(videointent);
        }
    };
    /**
     * Created in registerVolumeChangeReceiver. It stays null if onCreate never reached that call,
     * which unregisterVolumeChangeReceiver checks for.
     */
    private SettingsContentObserver mSettingsContentObserver = null;

    private void registerVolumeChangeReceiver() {
        // The Handler uses the looper of the thread running onCreate, the main thread, so observer
        // callbacks are delivered there.
        mSettingsContentObserver = new SettingsContentObserver( new Handler());
        getApplicationContext().getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true,
                mSettingsContentObserver );
    }

    /**
     * 解注册监听事件
     */
    private void unregisterVolumeChangeReceiver() {
        // Skips unregistering when no observer was ever registered, so onDestroy does not pass
        // null to the ContentResolver.
        if(mSettingsContentObserver != null) {
            getApplicationContext().getContentResolver().unregisterContentObserver(mSettingsContentObserver);
        }
    }
}
