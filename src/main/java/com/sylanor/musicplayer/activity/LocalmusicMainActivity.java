/*
 * Hosts a local music player screen made of two fragments, a music list ("fragment1") and a
 * now-playing view ("fragment2"), in one container, with a bottom control bar driving a bound
 * VLCMediaplayservice. The service is bound on resume when no reference is held. After it
 * connects, and again on each resume, both fragments are given the list source named by the
 * "listtype" preference and reload their data. The service reports back through
 * OnPlayerEventListener, and every UI change is posted with runOnUiThread; the activity is
 * registered as listener only between onResume and onPause. switchFragment keeps at most one
 * fragment visible and records its tag, which is saved and restored across recreation.
 */
package com.sylanor.musicplayer.activity;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sylanor.musicplayer.R;
import com.sylanor.musicplayer.fragement.changeFragmentcallback;
import com.sylanor.musicplayer.fragement.musiclist_fragement;
import com.sylanor.musicplayer.fragement.playmusic_fragement;
import com.sylanor.musicplayer.services.OnPlayerEventListener;
import com.sylanor.musicplayer.services.VLCMediaplayservice;
import com.sylanor.musicplayer.util.Constant;
import com.sylanor.musicplayer.util.MusicInfo;
import com.sylanor.musicplayer.view.changedirDialog;

import java.lang.ref.WeakReference;

public class LocalmusicMainActivity extends CommonBaseActivity implements View.OnClickListener,changeFragmentcallback, OnPlayerEventListener {
    String TAG="LocalmusicMainActivity";
    protected FrameLayout fragement_contaner;//fragment容器
    Button changelist_btn; //切换列表按钮
    /**
     * Created on the first click of changelist_btn and reused afterwards; its dismiss listener
     * pushes the list the user picked into both fragments.
     */
    changedirDialog mchangedirDialog;
    protected ImageView playmode;//播放模式
    //前一首
    protected ImageView privew;//前一首
    //播放 暂停
    protected ImageView playorpause;//播放暂停
    //下一首
    protected ImageView next;//下一首
    //音效按钮
    protected ImageView effect;//音效
    //显示当前播放列表
    protected ImageView showlist;//显示当前播放列表
    //加减音量
    protected ImageView sounddown_img;
    protected ImageView soundup_img;

    /**
     * Tag last passed to switchFragment; onSaveInstanceState stores it so onCreate can show the
     * same fragment after recreation. It stays empty until the first switch.
     */
    protected String fragmentstring = "";
    /**
     * Points at whichever fragment switchFragment last showed; the player callbacks compare it by
     * reference with playmusicFragement so the now-playing view is only driven while visible, and
     * the back key reads it to decide between finishing and switching.
     */
    protected Fragment mCurrentFragment;
    protected playmusic_fragement playmusicFragement;//播放音乐界面
    protected musiclist_fragement musiclistfragement;//音乐列表界面
    protected boolean mIsExit = false;

    /**
     * One runnable reused for every progress update; onPublish sets its value and posts it, and
     * onDestroy nulls it so later progress reports are dropped.
     */
    onPublishrunnable monPublishrunnable = new onPublishrunnable(this);
    @Override
    protected  void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
            // The key "fragment" must match the one onCreate reads back.
            outState.putString("fragment", fragmentstring);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Both dimensions must be at most 500 pixels for the compact layout: a 480x480 screen gets
        // local_main_layout_u6, while 480x800 gets the standard one because its height exceeds
        // 500. Both layouts need the same view ids, since the lookups that follow run for either.
        if (width<=500&&height<=500)
            setContentView(R.layout.local_main_layout_u6);
        else
            setContentView(R.layout.local_main_layout);
        initcommonview();//初始化控件
        initview();//初始化控件
        // On recreation the FragmentManager restores the fragments itself, so they are found again
        // by tag instead of being created anew, which would stack a second copy of each in the
        // container.
        if (savedInstanceState != null){
            //绑定fragment
            playmusicFragement = (playmusic_fragement) getSupportFragmentManager().findFragmentByTag("fragment2");
            musiclistfragement = (musiclist_fragement) getSupportFragmentManager().findFragmentByTag("fragment1");
            switchFragment(savedInstanceState.getString("fragment"));
        }else{
            // On a fresh start both fragments are created, each in its own transaction; the list
            // is added and then hidden by the second call, leaving the now-playing view on screen.
            switchFragment("fragment1");
            switchFragment("fragment2");//加载播放音乐界面
        }
    }
    //初始化界面控件
    protected  void initcommonview(){
        fragement_contaner = (FrameLayout) findViewById(R.id.fragement_contaner);
        playmode = (ImageView) findViewById(R.id.playmode_img);
        playmode.setOnClickListener(onClickListener);
        privew = (ImageView) findViewById(R.id.privew_img);
        privew.setOnClickListener(onClickListener);
        playorpause = (ImageView) findViewById(R.id.playorpause_img);
        playorpause.setOnClickListener(onClickListener);
        next = (ImageView) findViewById(R.id.next_img);
        next.setOnClickListener(onClickListener);
        effect = (ImageView) findViewById(R.id.effect_img);
        effect.setOnClickListener(onClickListener);
        showlist= (ImageView)findViewById(R.id.showlist_img);
        showlist.setOnClickListener(onClickListener);
        // Hidden at start; setshowlistvisibility shows it only while the now-playing fragment is
        // current.
        showlist.setVisibility(View.INVISIBLE);
        sounddown_img = (ImageView)findViewById(R.id.sounddown_img);
        sounddown_img.setOnClickListener(onClickListener);
        soundup_img = (ImageView)findViewById(R.id.soundup_img);
        soundup_img.setOnClickListener(onClickListener);
        // Shown only when Constant.isApplicationAvilible reports one of these two packages; the
        // click handler tries them in the same order.
        if (Constant.isApplicationAvilible("com.dfzt.sound")||Constant.isApplicationAvilible("com.dfzt.soundsettings")) {
            effect.setVisibility(View.VISIBLE);
        }else {
            effect.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Binding completes asynchronously, so on the first resume the reference is still null
            // below and onServiceConnected repeats the fragment and icon setup once the service
            // arrives.
            if (vlcMediaplayservice==null) bindservices();
            if (musiclistfragement!=null) {//设置播放列表模式
                // Maps the stored "listtype" to a list mode: "tf" gives TF, "usb" gives UDISK, and
                // "local", a missing value or any other string gives LOCAL.
                switch (getSharedPreferences("yjymusicplayer", Context.MODE_PRIVATE).getString("listtype","local")) {
                    case "local":
                        musiclistfragement.currentList = VLCMediaplayservice.playerListMode.LOCAL;
                        break;
                    case "tf":
                        musiclistfragement.currentList = VLCMediaplayservice.playerListMode.TF;
                        break;
                    case "usb":
                        musiclistfragement.currentList = VLCMediaplayservice.playerListMode.UDISK;
                        break;
                    default:
                        musiclistfragement.currentList = VLCMediaplayservice.playerListMode.LOCAL;
                }
                musiclistfragement.initdata();
                // Gives the list fragment a way back to changeFragment so it can ask for a switch.
                musiclistfragement.mchangeFragmentc =this;
            }
            if (playmusicFragement!=null){//设置播放列表模式
                switch (getSharedPreferences("yjymusicplayer", Context.MODE_PRIVATE).getString("listtype","local")) {
                    case "local":
                        playmusicFragement.currentList = VLCMediaplayservice.playerListMode.LOCAL;
                        break;
                    case "tf":
                        playmusicFragement.currentList = VLCMediaplayservice.playerListMode.TF;
                        break;
                    case "usb":
                        playmusicFragement.currentList = VLCMediaplayservice.playerListMode.UDISK;
                        break;
                    default:
                        playmusicFragement.currentList = VLCMediaplayservice.playerListMode.LOCAL;
                }
                playmusicFragement.initdata();
            }
            // Does nothing until the service is connected.
            getplaymode();//获取播放模式
            if(vlcMediaplayservice!=null){
                // Re-registers because onPause removed this listener.
                vlcMediaplayservice.setOnPlayEventListener(this);
                if (playorpause!=null){
                    if (vlcMediaplayservice.isPlaying()){
                        playorpause.setImageResource(R.drawable.stopmusic_selector);
                    }else {
                        playorpause.setImageResource(R.drawable.playmusic_selector);
                    }
                }else{
                    Log.i(TAG, "playorpause is null");
                }
            }else{
                Log.i(TAG, "vlcMediaplayservice is null");
            }
            // Each resume ends on the now-playing view, whichever fragment was showing before.
            switchFragment("fragment2");
        }catch (Exception e)
        {
            // A failure in any step above is only printed; the steps after it are skipped for this
            // resume.
            e.printStackTrace();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        if(vlcMediaplayservice!=null){
            // Stops player callbacks from updating views while the activity is in the background;
            // onResume registers again.
            vlcMediaplayservice.setOnPlayEventListener(null);
        }
    }

    private void initview() {
        changelist_btn = (Button) findViewById(R.id.changelist_btn);
        changelist_btn.setOnClickListener(this);
    }


    private void bindservices(){
        Intent VLCMediaplayserviceintent = new Intent(this, VLCMediaplayservice.class);
        // BIND_AUTO_CREATE starts the service if needed; the binder arrives later on the main
        // thread in sConnection.onServiceConnected.
        this.bindService(VLCMediaplayserviceintent, sConnection, Context.BIND_AUTO_CREATE); // 绑定音乐播放服务

    }
    //服务的连接
    public ServiceConnection sConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast assumes the service returns its ServiceBinder from onBind and runs in the
            // same process; any other binder type would throw ClassCastException here.
            vlcMediaplayservice = ((VLCMediaplayservice.ServiceBinder) service).getService();
            // Registers immediately so events raised between connection and the next onResume are
            // not lost.
            vlcMediaplayservice.setOnPlayEventListener(LocalmusicMainActivity.this);
            if (musiclistfragement!=null) {//设置播放列表模式
                switch (getSharedPreferences("yjymusicplayer", Context.MODE_PRIVATE).getString("listtype","local")) {
                    case "local":
                        musiclistfragement.currentList = VLCMediaplayservice.playerListMode.LOCAL;
                        break;
                    case "tf":
                        musiclistfragement.currentList = VLCMediaplayservice.playerListMode.TF;
                        break;
                    case "usb":
                        musiclistfragement.currentList = VLCMediaplayservice.playerListMode.UDISK;
                        break;
                    default:
                        musiclistfragement.currentList = VLCMediaplayservice.playerListMode.LOCAL;
                }
                musiclistfragement.initdata();

                musiclistfragement.mchangeFragmentc =LocalmusicMainActivity.this;
            }
            if (playmusicFragement!=null){//设置播放列表模式
                switch (getSharedPreferences("yjymusicplayer", Context.MODE_PRIVATE).getString("listtype","local")) {
                    case "local":
                        playmusicFragement.currentList = VLCMediaplayservice.playerListMode.LOCAL;
                        break;
                    case "tf":
                        playmusicFragement.currentList = VLCMediaplayservice.playerListMode.TF;
                        break;
                    case "usb":
                        playmusicFragement.currentList = VLCMediaplayservice.playerListMode.UDISK;
                        break;
                    default:
                        playmusicFragement.currentList = VLCMediaplayservice.playerListMode.LOCAL;
                }
                playmusicFragement.initdata();
            }

            getplaymode();
            // Brings the play/pause icon in line with the service: the stop image while playing,
            // the play image otherwise.
            if (vlcMediaplayservice.isPlaying()) {
                playorpause.setImageResource(R.drawable.stopmusic_selector);
            } else {
                playorpause.setImageResource(R.drawable.playmusic_selector);
            }



        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The system calls this only when the connection is lost unexpectedly, not after
            // unbindService; clearing the reference lets the next onResume bind again.
            vlcMediaplayservice.setOnPlayEventListener(null);
            vlcMediaplayservice = null;

        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.changelist_btn://切换列表按钮
            {
                // The dismiss listener is attached only once, when the dialog is first built. Each
                // dismissal hands the dialog's currentList to both fragments and reloads their
                // lists, refreshes the visible playlist if the now-playing view is showing, and
                // shows a toast.
                if (mchangedirDialog==null) {
                    mchangedirDialog = new changedirDialog(this);
                    mchangedirDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (musiclistfragement!=null) {//设置播放列表模式
                                musiclistfragement.currentList = mchangedirDialog.currentList;
                                musiclistfragement.setMusicList();

                            }
                            if (playmusicFragement!=null){//设置播放列表模式
                                playmusicFragement.currentList = mchangedirDialog.currentList;
                                playmusicFragement.setMusicList();
                                if (mCurrentFragment!=null&&mCurrentFragment==playmusicFragement)
                                    playmusicFragement.showplaylist();//刷新显示播放列表
                            }
                            Toast.makeText(LocalmusicMainActivity.this, getResources().getString(R.string.reflash),Toast.LENGTH_LONG).show();
                        }
                    });
                }
                mchangedirDialog.show();
            }
            break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        monPublishrunnable = null;
        // Must run before sConnection is nulled, because unbindService needs the same connection
        // object passed to bindService.
        unbindService(sConnection);
        // Clearing these references makes posted runnables and late callbacks find null and skip
        // their work.
        vlcMediaplayservice = null;
        sConnection = null;
        onClickListener = null;
        // A dialog left showing would leak its window; its dismiss listener has nothing left to update.
        if (mchangedirDialog != null) { mchangedirDialog.setOnDismissListener(null); mchangedirDialog.dismiss(); }
        mchangedirDialog = null;
        mCurrentFragment = null;
        playmusicFragement = null;
        musiclistfragement = null;
        Log.i("localmusic", "unbindservice vlcMediaplayservice");
    }

    //=========================================================================
    //              fragment之间切换
    //---------------------------------------------------------------------
    protected void switchFragment(String tag){
        // Everything goes into one transaction: both existing fragments are hidden first, then the
        // target is added on first use or shown otherwise. An unknown tag leaves both hidden,
        // keeps mCurrentFragment as it was, but still stores the tag in fragmentstring.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        hideFragment(ft);
        fragmentstring = tag;
        switch (tag) {
            case "fragment1":
                //查看列表
                if (musiclistfragement==null){
                    musiclistfragement = new musiclist_fragement();
                    ft.add(R.id.fragement_contaner, musiclistfragement, "fragment1");
                }else{
                    ft.show(musiclistfragement);
                }
                mCurrentFragment= musiclistfragement;
                // initdata runs right away, before the transaction committed below has taken
                // effect, because commits are applied asynchronously.
                musiclistfragement.initdata();
                setshowlistvisibility(false);

                break;
            case "fragment2":
                //播放音乐
                if (playmusicFragement==null){
                    playmusicFragement = new playmusic_fragement();
                    ft.add(R.id.fragement_contaner, playmusicFragement,"fragment2");
                }else{
                    ft.show(playmusicFragement);
                }
                mCurrentFragment = playmusicFragement;
                playmusicFragement.initdata();//初始化播放数据
                setshowlistvisibility(true);

                break;
            default:
                break;

        }
        // commitAllowingStateLoss avoids the IllegalStateException a plain commit throws after
        // onSaveInstanceState, at the cost that such a late switch may not survive recreation.
        ft.commitAllowingStateLoss();
    }
    /**
     * 隐藏Fragment
     */
    private void hideFragment(FragmentTransaction ft) {
        // Null checks let the first call hide nothing, since no fragment has been created yet.
        if (playmusicFragement!=null){
            ft.hide(playmusicFragement);
        }
        if (musiclistfragement!=null){
            ft.hide(musiclistfragement);
        }
    }

    /**
     * 设置显示播放列表按钮的显示或隐藏
     * @param visibility
     */
    protected void setshowlistvisibility(boolean visibility){

        // Safe to call before initcommonview has found the button; it then does nothing.
        if (showlist!=null){
            if (visibility){
                showlist.setVisibility(View.VISIBLE);
            }else {
                showlist.setVisibility(View.INVISIBLE);
            }
        }
    }
    //获取播放模式
    protected void getplaymode(){
        // Maps the service's play mode to an icon; LOOP and any unlisted mode share
        // playlist_selector.
        if (vlcMediaplayservice!=null&&playmode!=null){
            if (vlcMediaplayservice.getMplayMode()== VLCMediaplayservice.playMode.LOOP){
                playmode.setImageResource(R.drawable.playlist_selector);
            }else if (vlcMediaplayservice.getMplayMode()== VLCMediaplayservice.playMode.SHUFFLE){
                playmode.setImageResource(R.drawable.aplay_random_selector);
            }else if (vlcMediaplayservice.getMplayMode()== VLCMediaplayservice.playMode.SINGLE){
                playmode.setImageResource(R.drawable.aplay_one_selector);
            }else if(vlcMediaplayservice.getMplayMode()== VLCMediaplayservice.playMode.SINGLESTOP){
                playmode.setImageResource(R.drawable.aplay_one_s_selector);
            }else {
                playmode.setImageResource(R.drawable.playlist_selector);

            }
        }
    }
    //按钮的监听
    View.OnClickListener onClickListener= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.playmode_img:
                {
                    if (vlcMediaplayservice!=null){
                        // Each press moves to the next mode in the cycle LOOP, SHUFFLE, SINGLE,
                        // SINGLESTOP and back to LOOP, with any unlisted mode reset to LOOP. The
                        // icon is set here directly rather than waiting for onModeChanged.
                        if (vlcMediaplayservice.getMplayMode()== VLCMediaplayservice.playMode.LOOP){
                            vlcMediaplayservice.setMplayMode(VLCMediaplayservice.playMode.SHUFFLE);
                            playmode.setImageResource(R.drawable.aplay_random_selector);

                        }else if (vlcMediaplayservice.getMplayMode()== VLCMediaplayservice.playMode.SHUFFLE){
                            vlcMediaplayservice.setMplayMode(VLCMediaplayservice.playMode.SINGLE);
                            playmode.setImageResource(R.drawable.aplay_one_selector);
                        }else if (vlcMediaplayservice.getMplayMode()== VLCMediaplayservice.playMode.SINGLE){
                            vlcMediaplayservice.setMplayMode(VLCMediaplayservice.playMode.SINGLESTOP);
                            playmode.setImageResource(R.drawable.aplay_one_s_selector);
                        }else if (vlcMediaplayservice.getMplayMode()== VLCMediaplayservice.playMode.SINGLESTOP){
                            vlcMediaplayservice.setMplayMode(VLCMediaplayservice.playMode.LOOP);
                            playmode.setImageResource(R.drawable.playlist_selector);
                        }
                        else{
                            vlcMediaplayservice.setMplayMode(VLCMediaplayservice.playMode.LOOP);
                            playmode.setImageResource(R.drawable.playlist_selector);
                        }

                    }

                }
                break;
                case R.id.privew_img://前一首
                { if (vlcMediaplayservice!=null)
                    vlcMediaplayservice.privew(true);
                }break;
                case R.id.playorpause_img:
                {if (vlcMediaplayservice!=null) {
                    // Three cases: while playing it pauses; while paused it resumes with start;
                    // otherwise it sends the "com.sylanor.musicplayer.self" broadcast and plays
                    // from the current index, using 0 when getmPlayingPosition is -1, so -1 plays
                    // item 0 and 3 plays item 3.
                    if (vlcMediaplayservice.isPlaying()) {
                        Log.i(TAG,"界面控制暂停：pause");
                        vlcMediaplayservice.pause();
                    }
                    else if (vlcMediaplayservice.isPauseing()){
                        vlcMediaplayservice.start();
                    }
                    else {
                        sendBroadcast(new Intent("com.sylanor.musicplayer.self"));
                        vlcMediaplayservice.play(vlcMediaplayservice.getmPlayingPosition() == -1 ? 0 : vlcMediaplayservice.getmPlayingPosition());
                    }

                }

                }break;
                // Steps the music stream volume down by one unit and shows the system volume
                // panel; it needs no bound service.
                case R.id.sounddown_img:{
                    // 减小
                    ((AudioManager) getSystemService(Service.AUDIO_SERVICE)).adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                }break;
                case R.id.next_img:{
                    if (vlcMediaplayservice!=null)
                        vlcMediaplayservice.next(true);
                }break;
                case R.id.soundup_img:{
                    // 增大
                    ((AudioManager) getSystemService(Service.AUDIO_SERVICE)).adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                }break;
                // Opens the first of the two packages found installed, the same order used to
                // decide whether the button is shown.
                case R.id.effect_img:{
                    if (Constant.isApplicationAvilible("com.dfzt.sound")) {
                        openApp("com.dfzt.sound");

                    }else if(Constant.isApplicationAvilible("com.dfzt.soundsettings")){
                        openApp("com.dfzt.soundsettings");
                    }
                }break;
                // Toggles the playlist panel inside the now-playing fragment.
                case R.id.showlist_img:{
                    if (playmusicFragement!=null)
                        playmusicFragement.setplaylistlayotvisibility();
                }
            }
        }
    };
//如果当前在fragment1，则退出主界面，如果在fragment2切换到fragment1
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: on the list it finishes the activity, on any other fragment it
        // switches to the list, and with no current fragment it only logs, so default back
        // handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mCurrentFragment!=null) {
                if (mCurrentFragment==musiclistfragement) {
                    finish();
                }else{
                    Log.i("切换fragment","回退");
                    switchFragment("fragment1");
                }
            }else{
                Log.i("mCurrentFragment","为空");
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    //fragement之间切换的回调函数
    @Override
    public void changeFragment(String form, String to) {
        // Only the target tag is used; the source tag is ignored.
        switchFragment(to);
    }
    //回调函数
    @Override
    public void onChange(final MusicInfo music) {
        try {
            // Both fragments take their highlighted index from the service rather than from the
            // passed music; the track details reach only the now-playing fragment and only while
            // it is the current fragment.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (vlcMediaplayservice!=null&&musiclistfragement!=null)
                        musiclistfragement.setcurrentposion(vlcMediaplayservice.getmPlayingPosition());//切换歌曲列表当前选择播放位置
                    if (vlcMediaplayservice!=null&&playmusicFragement!=null)
                        playmusicFragement.updateplayingposition(vlcMediaplayservice.getmPlayingPosition());//播放列表选择播放
                    //如果当前是播放音乐，则更新播放音乐界面内容
                    if (mCurrentFragment==playmusicFragement)
                        playmusicFragement.updateInfo(music);
                    else
                        Log.e("playmusic_fragement","mCurrentFragment!=playmusicFragement");
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Touch coordinates of the gesture: mPosX and mPosY at the first touch, mCurPosX and mCurPosY
     * at the latest move. Only the X values decide the outcome.
     */
    protected  float mPosX = 0 ;
    protected  float mPosY = 0 ;
    protected  float mCurPosX = 0 ;
    protected  float mCurPosY = 0 ;
    //主界面的触屏监听事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPosX = event.getX();
                mPosY = event.getY();
                // A tap without a move then measures no distance.
                mCurPosX = mPosX;
                mCurPosY = mPosY;
                break;
            case MotionEvent.ACTION_MOVE:
                mCurPosX = event.getX();
                mCurPosY = event.getY();

                break;
            case MotionEvent.ACTION_UP:
                // A horizontal travel of at least 110 pixels either way toggles the playlist:
                // touching at x=300 and releasing after moving to x=180 gives 120 and toggles,
                // while a 50-pixel move does nothing. The Activity only receives touches that no
                // view consumed.
                if (Math.abs(mCurPosX - mPosX) >= 110) {
                    if (playmusicFragement!=null)
                        playmusicFragement.setplaylistlayotvisibility();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
    @Override
    public void onPlayerStart() { //开始播放
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The button icon changes whichever fragment is visible; the now-playing
                    // animation is started only when that fragment is current.
                    playorpause.setImageResource(R.drawable.stopmusic_selector);
                    if (mCurrentFragment==playmusicFragement)
                        playmusicFragement.startPlay();
                    else
                        Log.e("playmusic_fragement","mCurrentFragment!=playmusicFragement");
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onStopPlay() {//停止播放
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Stop and pause are handled the same way here: the play icon is shown and the
                    // visible now-playing fragment is told to stop.
                    playorpause.setImageResource(R.drawable.playmusic_selector);
                    if (mCurrentFragment==playmusicFragement){
                        playmusicFragement.stopPlay();
                        Log.i("mCurrentFragment:","playmusicFragement  stopplay");
                    }
                    else
                        Log.e("playmusic_fragement","mCurrentFragment!=playmusicFragement");
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPlayerPause() {//暂停播放
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    playorpause.setImageResource(R.drawable.playmusic_selector);
                    if (mCurrentFragment==playmusicFragement){
                        playmusicFragement.stopPlay();
                        Log.i("mCurrentFragment:","playmusicFragement  stopplay");
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    //发布播放进度
    @Override
    public void onPublish(int progress) {
        try {
            // The same runnable object is posted each time, so if several updates arrive before it
            // runs, each run reads the latest stored progress and intermediate values are skipped.
            if (monPublishrunnable!=null){
                monPublishrunnable.setProgress(progress);
                runOnUiThread(monPublishrunnable);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    //错误
    @Override
    public void onError(String msg) {
        // Errors are only logged; nothing is shown to the user.
        Log.i(TAG, msg);
    }
    //模式切换
    @Override
    public void onModeChanged() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Keeps the icon current when the mode changes from outside the playmode
                    // button.
                    getplaymode();//更新播放模式图标
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    //缓冲大小
    @Override
    public void onBufferingUpdate(int progress) {
        // Buffering and timer reports are logged only.
        Log.i(TAG, "onBufferingUpdate:" + progress);
    }
    //定时
    @Override
    public void onTimer(long remain) {
        Log.i(TAG, "onTimer:" + remain);
    }

    @Override
    public void onMusicListUpdate() {
        Log.i(TAG, "onMusicListUpdate:");
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Both lists are reloaded only once the service is connected.
                    if (vlcMediaplayservice!=null&&musiclistfragement!=null)//SD列表
                        musiclistfragement.setMusicList();//音乐列表更新
                    if (vlcMediaplayservice!=null&&playmusicFragement!=null)//播放列表
                        playmusicFragement.setMusicList();//播放列表更新

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 通过Activity的弱引用更新播放进度
     */
    class onPublishrunnable implements Runnable {
        /**
         * Holds the last value passed to setProgress; run reads it when the posted runnable
         * executes.
         */
        int progress = 0 ;
        public void setProgress(int progress){
            this.progress = progress;
        }
        /**
         * run reads the activity through this reference and does nothing once it has been cleared.
         */
        WeakReference<LocalmusicMainActivity> wkr;
        onPublishrunnable(LocalmusicMainActivity activity){
            wkr = new WeakReference<>(activity);
        }
        @Override
        public void run() {
            try {
                // The elapsed time is pushed only when the now-playing fragment exists and is the
                // one on screen.
                if (wkr!=null&&wkr.get()!=null){
                    LocalmusicMainActivity activity = wkr.get();
                    if (activity.playmusicFragement!=null)
                        if (activity.mCurrentFragment==activity.playmusicFragement)
                            activity.playmusicFragement.updatePlayeduration(progress);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

}
