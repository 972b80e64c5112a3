/*
 * Drives the player's main screen: a tab bar of LinearLayouts picks pages in a ViewPager
 * (now-playing, an online store shown only when the locale language is zh, the music list, a
 * shoucanglist_fragment page and settings), and a FrameLayout container can cover the pager to
 * show one list fragment. onCreate binds VLCMediaplayservice; once connected, the activity
 * registers itself as the service's OnPlayerEventListener and initplaydata copies mode, play
 * state, title and duration into the controls. Service callbacks are posted to the UI thread to
 * update the seek bar, title, play button and both list fragments. onPause drops the listener and
 * onResume restores it and resyncs, so the screen is refreshed only while it is in front. The
 * store page is optional, so page indexes shift by one when it is absent, and the tab, page-change
 * and back-key code branch on whether fragment1 exists.
 */
package com.sylanor.musicplayer.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.LocaleList;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.sylanor.musicplayer.R;
import com.sylanor.musicplayer.adapter.FragmentAdapter;
import com.sylanor.musicplayer.bean.mymusicList;
import com.sylanor.musicplayer.fragement.musiclist_fragement;
import com.sylanor.musicplayer.fragement.musicstoreFragmentcallback;
import com.sylanor.musicplayer.fragement.musicstore_qq_Fragment;
import com.sylanor.musicplayer.fragement.playmusic_fragement;
import com.sylanor.musicplayer.fragement.settings_fragment;
import com.sylanor.musicplayer.fragement.shoucanglist_fragment;
import com.sylanor.musicplayer.services.OnPlayerEventListener;
import com.sylanor.musicplayer.services.VLCMediaplayservice;
import com.sylanor.musicplayer.services.yjyMediaPlayerService;
import com.sylanor.musicplayer.util.Constant;
import com.sylanor.musicplayer.util.MusicInfo;
import com.sylanor.musicplayer.view.changedirDialog;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * OnlinemusicMain 主界面，由多个Fragement构成
 * 播放音乐Fragement playmusic_fragement
 * 在线音乐Fragement musicstore_qq_Fragment
 * 音乐列表Fragment musiclist_fragement
 * */
public  class OnlinemusicMainActivity extends CommonBaseActivity implements View.OnClickListener ,OnPlayerEventListener,musicstoreFragmentcallback<mymusicList> {
    //ViewPager
    ViewPager online_view_pager_main;
    //绑定service
    public ServiceConnection sConnection = new ServiceConnection() {
        // Runs on the main thread once bindService connects, and the binder is cast to
        // VLCMediaplayservice.ServiceBinder. The listener is registered before initplaydata so
        // both later events and the first sync reach this screen; an exception from the sync is
        // only printed, and the connection stays in place.
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            vlcMediaplayservice = ((VLCMediaplayservice.ServiceBinder)iBinder).getService();
            vlcMediaplayservice.setOnPlayEventListener(OnlinemusicMainActivity.this);
            try {
                initplaydata();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Called when the service's process dies, not on unbindService; the listener is cleared
        // and the field nulled, so the null checks in the click and callback code treat playback
        // as unavailable until onResume binds again.
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            vlcMediaplayservice.setOnPlayEventListener(null);
            vlcMediaplayservice = null;
        }
    };
    String TAG="OnlinemusicMainActivity";
    /**
     * Pager pages: fragement0 now-playing, fragment1 the store (null unless the locale language is
     * zh), fragment_musiclist the pager's list, fragment3 the page that calls back into showList,
     * and fragment4 settings.
     */
    playmusic_fragement fragement0=null;
    musicstore_qq_Fragment fragment1=null;
    musiclist_fragement fragment_musiclist=null;
    shoucanglist_fragment fragment3=null;
    settings_fragment fragment4=null;
    /**
     * online_main_layout is the area that the online_menu_bar label hides and shows.
     */
    RelativeLayout online_main_layout;
    TextView online_menu_bar;
    LinearLayout edittext_layout;
    Button changelist_btn;
    EditText editText_sousuo;
    ImageView sousuo_img;
    LinearLayout ll0,ll1,ll2,ll3,ll4,ll5;

    Button sousuo_btn;
    TextView online_title_main;

    /**
     * Playback control icons; all their clicks go to onClick, which dispatches on the view id.
     */
    protected ImageView playmode;
    protected ImageView privew;
    protected ImageView playorpause;
    protected ImageView next;
    protected ImageView effect;
    protected ImageView showlist;
    protected ImageView sounddown_img;
    protected ImageView soundup_img;
    SeekBar music_seekbar;

    /**
     * Reset to 1 when the search box loses focus and when the search icon is tapped.
     */
    int pageno=1;
    /**
     * Created on the first changelist_btn tap and reused afterwards, so its dismiss listener is
     * attached only once.
     */
    changedirDialog mchangedirDialog;


    TextView main_title_text0;
    /**
     * List fragment placed in online_main_fragement_contaner under the tag onlinefragment; it is
     * separate from fragment_musiclist in the pager, which is why the callbacks update both.
     */
    private musiclist_fragement musiclistfragement;
    FrameLayout online_main_fragement_contaner;
    /**
     * Shows the container list for the service's current list mode: the fragment is added on first
     * use and only shown after that. If the service is not connected yet, as on the call from
     * onCreate, currentList and the data are left alone, and initplaydata fills them in once the
     * connection arrives.
     */
    protected void initsonFragment(){
        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (musiclistfragement == null) {
            musiclistfragement = new musiclist_fragement();
            transaction.add(R.id.online_main_fragement_contaner, musiclistfragement,"onlinefragment");
        }else {
            transaction.show(musiclistfragement);
        }
        if (vlcMediaplayservice != null) {
          musiclistfragement.currentList= vlcMediaplayservice.getmCurrentplayerListMode();
          musiclistfragement.initdata();
        }
        // commitAllowingStateLoss lets the transaction run even after the activity state has been
        // saved, for example from a callback; the change is then lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }
    /**
     * Same flow for a list passed in by showList: the mode is forced to USER and the list is
     * assigned before initdata. initplaydata keeps USER instead of overwriting it with the
     * service's mode.
     */
    protected void initsonFragment( mymusicList m){
        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (musiclistfragement == null) {
            musiclistfragement = new musiclist_fragement();
            transaction.add(R.id.online_main_fragement_contaner, musiclistfragement,"onlinefragment");
        }else {
            transaction.show(musiclistfragement);
        }
        musiclistfragement.currentList=VLCMediaplayservice.playerListMode.USER;
        musiclistfragement.mylist_music_user=m;
        musiclistfragement.initdata();
        transaction.commitAllowingStateLoss();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The compact u6 layout is used only when both width and height are at most 500 px. For
        // example, 480x480 picks u6, while 480x800 or 800x480 gets the normal layout.
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        int willwidth = 500;
        int willheight = 500;
        if(screenWidth<= willwidth && screenHeight<=willheight) {
            setContentView(R.layout.onlinemusic_main_layout_u6);
        }
        else {
            setContentView(R.layout.onlinemusic_main_layout);
        }
        // Order matters: initcommonview finds the views that initFragment then hides, shows and
        // hands to the adapter, and initsonFragment needs the container that was looked up there.
        initcommonview();
        bindservices();
        initFragment();
        initsonFragment();
    }
    /**
     * Builds the pager. With a zh locale the pages are now-playing 0, store 1, music list 2,
     * fragment3 3 and settings 4; otherwise the store is skipped and the rest move down to 0, 1, 2
     * and 3. ll3 is hidden in both cases and ll4 is always shown.
     */
    private void initFragment() {
        fragement0=new playmusic_fragement();
        fragment_musiclist=new musiclist_fragement();

        Bundle bundle = new Bundle();
        // activitytype 1 goes to both the store and fragment3; the search activity gets the same
        // extra from sousuo_btn.
        bundle.putInt("activitytype",1);
        //只有语言为zh时才显示在线音乐
        Locale locale;
        // From API 24 the first entry of the user's locale list is used; older releases only offer
        // Locale.getDefault.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        if (locale.getLanguage().equals("zh")) {
            ll1.setVisibility(View.VISIBLE);
            ll3.setVisibility(View.GONE);
            online_title_main.setVisibility(View.VISIBLE);
            fragment1 = new musicstore_qq_Fragment();
            fragment1.setArguments(bundle);
        }else{
            ll1.setVisibility(View.GONE);
            ll3.setVisibility(View.GONE);
            online_title_main.setVisibility(View.INVISIBLE);
        }
        fragment3=new shoucanglist_fragment();
        fragment3.fragmentcallback=this;
        fragment3.setArguments(bundle);
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager());

        adapter.addFragment(fragement0);

        // Added only for a zh locale, which is what shifts every later page index down by one.
        if (fragment1 != null) {
            adapter.addFragment(fragment1);
        }
        adapter.addFragment(fragment_musiclist);
        adapter.addFragment(fragment3);
        fragment4 = new settings_fragment();

        adapter.addFragment(fragment4);
        ll4.setVisibility(View.VISIBLE);
        online_view_pager_main.setAdapter(adapter);

        // Starts on page 1, which is the store when present and the music list otherwise; the
        // page-change listener set in initcommonview styles the tabs for that page.
        online_view_pager_main.setCurrentItem(1);
        // A limit of 5 keeps all pages (at most five) alive, so the fragment fields stay attached
        // and can be called from playback callbacks whatever page is showing.
        online_view_pager_main
                .setOffscreenPageLimit(5);

    }
    /**
     * Looks up and wires every view; it must run after setContentView and before initFragment. The
     * search box and the list container start hidden.
     */
    protected  void initcommonview(){
        ll0=(LinearLayout)findViewById(R.id.ll0);
        ll1=(LinearLayout)findViewById(R.id.ll1);
        ll2=(LinearLayout)findViewById(R.id.ll2);
        ll3=(LinearLayout)findViewById(R.id.ll3);
        ll4=(LinearLayout)findViewById(R.id.ll4);
        ll5=(LinearLayout)findViewById(R.id.ll5);
        music_seekbar=findViewById(R.id.music_seekbar);
        online_view_pager_main=(ViewPager)findViewById(R.id.online_view_pager_main);


        online_main_layout=(RelativeLayout) findViewById(R.id.online_main_layout);
        online_menu_bar=(TextView) findViewById(R.id.online_menu_bar);
        online_menu_bar.setOnClickListener(this);
        main_title_text0=(TextView) findViewById(R.id.main_title_text0);

        online_main_fragement_contaner=(FrameLayout) findViewById(R.id.online_main_fragement_contaner);
      online_main_fragement_contaner.setVisibility(View.GONE);


        //控制按钮
        playmode=findViewById(R.id.playmode_img);
        playmode.setOnClickListener(this);
        privew=findViewById(R.id.privew_img);
        privew.setOnClickListener(this);
        playorpause=findViewById(R.id.playorpause_img);
        playorpause.setOnClickListener(this);
        next=findViewById(R.id.next_img);
        next.setOnClickListener(this);
        effect=findViewById(R.id.effect_img);
        effect.setOnClickListener(this);
        showlist=findViewById(R.id.showlist_img);
        showlist.setOnClickListener(this);
        sounddown_img=findViewById(R.id.sounddown_img);
        sounddown_img.setOnClickListener(this);
        soundup_img=findViewById(R.id.soundup_img);
        soundup_img.setOnClickListener(this);

        //搜索编辑框
        edittext_layout=(LinearLayout)findViewById(R.id.edittext_layout);
        edittext_layout.setVisibility(View.GONE);
        editText_sousuo=(EditText) findViewById(R.id.editText_sousuo);
        sousuo_img=(ImageView)findViewById(R.id.sousuo_img);
        // Only restyles the box: white border, dark text and black icon while focused, half-white
        // text and the other icon otherwise; losing focus also resets pageno.
        editText_sousuo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {  // 此处为得到焦点时的处理内容
                    edittext_layout.setBackgroundResource(R.drawable.view_border_white);
                    editText_sousuo.setTextColor(getResources().getColor(R.color.darkblack));
                    sousuo_img.setImageResource(R.drawable.sousuo_black);

                } else {  // 此处为失去焦点时的处理内容
                    pageno=1;
                    edittext_layout.setBackgroundResource(R.drawable.view_border);
                    editText_sousuo.setTextColor(getResources().getColor(R.color.white_half));
                    sousuo_img.setImageResource(R.drawable.sousuolan_sousuo);
                }
            }
        });
        // Returning false leaves IME actions to the EditText's default handling.
        editText_sousuo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });
        sousuo_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageno=1;
            }
        });
        online_title_main=(TextView)findViewById(R.id.online_title_main);
        // The header text comes from the musicplayer preferences key fenqu1, defaulting to the
        // fenqu string with 1 appended, and is read only when yjyMediaPlayerService has an
        // instance.
        if (yjyMediaPlayerService.instance != null) {
            SharedPreferences settings = getSharedPreferences("musicplayer", Context.MODE_PRIVATE);
            String fenqustring = settings.getString("fenqu1", getString(R.string.fenqu) + "1");
            online_title_main.setText(fenqustring);

        }
        //判断是否安装了dfzt的音效apk
        boolean iss=Constant.isApplicationAvilible("com.dfzt.sound");
        boolean iss2=Constant.isApplicationAvilible("com.dfzt.soundsettings");
        if(iss||iss2){
            effect.setVisibility(View.VISIBLE);
        }else{
            effect.setVisibility(View.GONE);
        }
        sousuo_btn=(Button)findViewById(R.id.sousuo_btn);
        // Opens SearchMusicActivity with activitytype 1; the page-change listener decides whether
        // the button is visible.
        sousuo_btn.setOnClickListener(new   View.OnClickListener(){

            @Override
            public   void  onClick(View view) {
                Intent intent = new Intent(OnlinemusicMainActivity.this,SearchMusicActivity.class);
                intent.putExtra("activitytype",1);
                startActivity(intent);
            }
        });

        changelist_btn=(Button)findViewById(R.id.changelist_btn);

        changelist_btn.setOnClickListener(this);
        ll0.setOnClickListener(this);
        ll1.setOnClickListener(this);
        ll2.setOnClickListener(this);
        ll3.setOnClickListener(this);
        ll4.setOnClickListener(this);
        ll5.setOnClickListener(this);

        // Seeks only when the user releases the thumb. Progress is in the same units as
        // getDuration because the max is set from it, and a player that is not playing is started
        // after the seek.
        music_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (vlcMediaplayservice != null) {
                        vlcMediaplayservice.seekTo(seekBar.getProgress());
                    if(!vlcMediaplayservice.isPlaying()){
                        vlcMediaplayservice.start();
                    }
                }
            }
        });
        // Keeps the tab highlight and header controls in step with the shown page. Indexes 1 to 3
        // mean different pages depending on whether fragment1 exists, so those cases branch on it;
        // the seek bar is hidden only on page 0.
        online_view_pager_main.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageSelected(int position) {
                Locale locale;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    locale = LocaleList.getDefault().get(0);
                } else {
                    locale = Locale.getDefault();
                }
                switch (position) {
                    case 0:
                        ll0.setBackgroundResource(R.drawable.home_tab_icon_s_bg_01);
                        ll1.setBackground(null);
                        ll2.setBackground(null);
                        ll3.setBackground(null);
                        ll4.setBackground(null);
                        ll5.setBackground(null);

                        music_seekbar.setVisibility(View.GONE);

                        // Moving to now-playing while audio plays starts that fragment's playing
                        // display, since the callbacks drive it only while page 0 is current.
                        if(vlcMediaplayservice!=null){
                            if(vlcMediaplayservice.isPlaying())
                                fragement0.startPlay();
                        }
                        if (locale.getLanguage().equals("zh")) {
                            sousuo_btn.setVisibility(View.VISIBLE);
                        }else{
                            sousuo_btn.setVisibility(View.INVISIBLE);
                        }
                        edittext_layout.setVisibility(View.GONE);
                        changelist_btn.setVisibility(View.GONE);
                        break;
                    case 1:
                        // Page 1 is the store when fragment1 exists and the music list otherwise;
                        // the music-list page shows changelist_btn and hides the search button.
                        if (fragment1 != null) {
                            ll0.setBackground(null);
                            ll1.setBackgroundResource(R.drawable.home_tab_icon_s_bg_01);
                            ll2.setBackground(null);
                            ll3.setBackground(null);
                            ll4.setBackground(null);
                            ll5.setBackground(null);

                            music_seekbar.setVisibility(View.VISIBLE);
                            sousuo_btn.setVisibility(View.VISIBLE);
                            edittext_layout.setVisibility(View.GONE);
                            changelist_btn.setVisibility(View.GONE);
                        } else {
                            ll0.setBackground(null);
                            ll1.setBackground(null);
                            ll2.setBackgroundResource(R.drawable.home_tab_icon_s_bg_01);

                            ll3.setBackground(null);
                            ll4.setBackground(null);
                            ll5.setBackground(null);

                            music_seekbar.setVisibility(View.VISIBLE);
                            sousuo_btn.setVisibility(View.GONE);
                            edittext_layout.setVisibility(View.GONE);
                            changelist_btn.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 2:
                        // Page 2 is the music list when the store exists, or the ll5 page without
                        // it.
                        if (fragment1 != null) {
                            ll0.setBackground(null);
                            ll1.setBackground(null);
                            ll2.setBackgroundResource(R.drawable.home_tab_icon_s_bg_01);
                            ll3.setBackground(null);
                            ll4.setBackground(null);
                            ll5.setBackground(null);
                            music_seekbar.setVisibility(View.VISIBLE);

                            sousuo_btn.setVisibility(View.GONE);
                            edittext_layout.setVisibility(View.GONE);
                            changelist_btn.setVisibility(View.VISIBLE);
                        } else {
                            ll0.setBackground(null);
                            ll1.setBackground(null);
                            ll2.setBackground(null);
                            ll3.setBackground(null);
                            ll4.setBackground(null);
                            ll5.setBackgroundResource(R.drawable.home_tab_icon_s_bg_01);
                            music_seekbar.setVisibility(View.VISIBLE);
                            if (locale.getLanguage().equals("zh")) {
                                sousuo_btn.setVisibility(View.VISIBLE);
                            }else{
                                sousuo_btn.setVisibility(View.INVISIBLE);
                            }
                            edittext_layout.setVisibility(View.GONE);
                            changelist_btn.setVisibility(View.GONE);
                        }
                        break;
                    case 3:
                        // With the store, page 3 is the ll5 page; the branch below moves the
                        // highlight to ll4 for the other layout.
                        ll0.setBackground(null);
                        ll1.setBackground(null);
                        ll2.setBackground(null);
                        ll3.setBackground(null);
                        ll4.setBackground(null);
                        ll5.setBackgroundResource(R.drawable.home_tab_icon_s_bg_01);
                        // Without the store, page 3 is the settings page.
                        if (fragment1 == null) {
                            ll4.setBackgroundResource(R.drawable.home_tab_icon_s_bg_01);
                            ll5.setBackground(null);
                        }


                        music_seekbar.setVisibility(View.VISIBLE);
                        if (locale.getLanguage().equals("zh")) {
                            sousuo_btn.setVisibility(View.VISIBLE);
                        }else{
                            sousuo_btn.setVisibility(View.INVISIBLE);
                        }
                        edittext_layout.setVisibility(View.GONE);
                        changelist_btn.setVisibility(View.GONE);
                        break;
                    case 4:
                        // Page 4 exists only with the store, and it is settings.
                        ll0.setBackground(null);
                        ll1.setBackground(null);
                        ll2.setBackground(null);
                        ll3.setBackground(null);
                        ll4.setBackgroundResource(R.drawable.home_tab_icon_s_bg_01);
                        ll5.setBackground(null);
                        music_seekbar.setVisibility(View.VISIBLE);
                        if (locale.getLanguage().equals("zh")) {
                            sousuo_btn.setVisibility(View.VISIBLE);
                        }else{
                            sousuo_btn.setVisibility(View.INVISIBLE);
                        }
                        edittext_layout.setVisibility(View.GONE);
                        changelist_btn.setVisibility(View.GONE);
                        break;
                    default:
                        ll0.setBackground(null);
                        ll1.setBackgroundResource(R.drawable.home_tab_icon_s_bg_01);
                        ll3.setBackground(null);
                        ll4.setBackground(null);
                        ll5.setBackground(null);

                        music_seekbar.setVisibility(View.VISIBLE);

                        if (locale.getLanguage().equals("zh")) {
                            sousuo_btn.setVisibility(View.VISIBLE);
                        }else{
                            sousuo_btn.setVisibility(View.INVISIBLE);
                        }
                        edittext_layout.setVisibility(View.GONE);
                        changelist_btn.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * Sets the mode icon from the service's play mode; any mode not listed shows the list-loop
     * icon. Does nothing until the service is bound and the view has been found.
     */
    protected void getplaymode(){
        if (vlcMediaplayservice!=null&&playmode!=null) {
            if( vlcMediaplayservice.getMplayMode()==VLCMediaplayservice.playMode.LOOP){
                playmode.setImageResource(R.drawable.playlist_selector);
            }else if( vlcMediaplayservice.getMplayMode() ==VLCMediaplayservice.playMode.SHUFFLE){
                playmode.setImageResource(R.drawable.aplay_random_selector);
            }else if( vlcMediaplayservice.getMplayMode() ==VLCMediaplayservice.playMode.SINGLE){
                playmode.setImageResource(R.drawable.aplay_one_selector);
            }else if( vlcMediaplayservice.getMplayMode() ==VLCMediaplayservice.playMode.SINGLESTOP){
                playmode.setImageResource(R.drawable.aplay_one_s_selector);
            }else{
                playmode.setImageResource(R.drawable.playlist_selector);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (vlcMediaplayservice == null)
                bindservices();
            else {
                vlcMediaplayservice.setOnPlayEventListener(this);
                initplaydata();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //按服务状态更新播放界面
    private  void  initplaydata(){

        getplaymode();
        if(vlcMediaplayservice!=null){
            if(musiclistfragement!=null){
                //需要更新: the service's list, unless a playlist was chosen in the container
                if(musiclistfragement.currentList!=VLCMediaplayservice.playerListMode.USER)
                    musiclistfragement.currentList=vlcMediaplayservice.getmCurrentplayerListMode();

                musiclistfragement.initdata();
            }
            // When playing: pause icon and a playing-prefixed title. Otherwise: play icon and the
            // no-playing string, so paused and stopped look the same here.
            if( vlcMediaplayservice.isPlaying() ){
               if(online_view_pager_main!=null&&online_view_pager_main.getCurrentItem()==0)
                   if(fragement0 !=null)
                fragement0.startPlay();
                //播放按钮设置成暂停样式
                if( playorpause!=null){
                    playorpause.setImageResource(R.drawable.stopmusic_selector);
                }
                if(main_title_text0!=null&& vlcMediaplayservice.getmPlayingMusic()!=null) {
                    String pre =getResources().getString(R.string.playing_string);

                    main_title_text0.setText(pre+":" + vlcMediaplayservice.getmPlayingMusic().getTitle());
                    main_title_text0.setSelected(true);
                }

            }else{
                if(online_view_pager_main!=null&&online_view_pager_main.getCurrentItem()==0)
                    if(fragement0 !=null)
                        fragement0.stopPlay();


                //播放按钮设置成播放样式
                if( playorpause!=null ){
                    playorpause.setImageResource(R.drawable.playmusic_selector);
                }

                if(main_title_text0!=null) {
                    main_title_text0.setText(R.string.noplayingstring);
                    main_title_text0.setSelected(true);
                }

            }
            // The seek-bar max follows the current track's duration, so seekTo gets values in the
            // service's units.
            int max= vlcMediaplayservice.getDuration();
            if(music_seekbar!=null)
                music_seekbar.setMax(max);
        }

    }

    @Override
    protected void onPause() {
        // Events are not delivered while paused; onResume registers the listener again and
        // resyncs.
        super.onPause();
        //取消播放事件监听
        if(vlcMediaplayservice!=null){
            vlcMediaplayservice.setOnPlayEventListener(null);
        }
    }

    //BIND_AUTO_CREATE：绑定时服务未运行则自动创建
    private void bindservices() {
        // The result arrives asynchronously in sConnection; the binding is released in onDestroy.
        Intent it=new Intent(this,VLCMediaplayservice.class);
        bindService(it, sConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.playmode_img:{
                if (vlcMediaplayservice!=null){
                    // Each tap moves one step along LOOP, SHUFFLE, SINGLE, SINGLESTOP and back to
                    // LOOP; an unknown mode resets to LOOP. The icon is set here directly rather
                    // than through getplaymode.
                    if( vlcMediaplayservice.getMplayMode()==VLCMediaplayservice.playMode.LOOP){
                        vlcMediaplayservice.setMplayMode(VLCMediaplayservice.playMode.SHUFFLE);
                        playmode.setImageResource(R.drawable.aplay_random_selector);
                    }else if( vlcMediaplayservice.getMplayMode() ==VLCMediaplayservice.playMode.SHUFFLE){
                        vlcMediaplayservice.setMplayMode(VLCMediaplayservice.playMode.SINGLE);
                        playmode.setImageResource(R.drawable.aplay_one_selector);
                    }else if( vlcMediaplayservice.getMplayMode() ==VLCMediaplayservice.playMode.SINGLE){
                        vlcMediaplayservice.setMplayMode(VLCMediaplayservice.playMode.SINGLESTOP);
                        playmode.setImageResource(R.drawable.aplay_one_s_selector);
                    }else if( vlcMediaplayservice.getMplayMode() ==VLCMediaplayservice.playMode.SINGLESTOP){
                        vlcMediaplayservice.setMplayMode(VLCMediaplayservice.playMode.LOOP);
                        playmode.setImageResource(R.drawable.playlist_selector);
                    }else{
                        vlcMediaplayservice.setMplayMode(VLCMediaplayservice.playMode.LOOP);
                        playmode.setImageResource(R.drawable.playlist_selector);
                    }
                }
            }
                break;
            case R.id.privew_img:
                if(vlcMediaplayservice!=null)
                vlcMediaplayservice.privew(true);
                break;
            case  R.id.playorpause_img:{
                if(vlcMediaplayservice!=null){
                    // Three states: playing pauses, paused resumes from the same point, and
                    // anything else starts a fresh play after sending the
                    // com.sylanor.musicplayer.self broadcast.
                    if(vlcMediaplayservice.isPlaying()){
                        Log.i(TAG,"界面控制暂停：pause");
                        vlcMediaplayservice.pause();
                    }else{
                        if(vlcMediaplayservice.isPauseing()){
                            vlcMediaplayservice.start();
                        }else{
                            //未播放时从当前位置开始播放，没有则从0开始
                            Intent i = new Intent("com.sylanor.musicplayer.self");
                            sendBroadcast(i);
                            // For example, a last position of 7 plays track 7 again, while -1
                            // becomes index 0.
                            vlcMediaplayservice.play(vlcMediaplayservice.getmPlayingPosition()!=-1?vlcMediaplayservice.getmPlayingPosition():0);
                        }
                    }
                }
            }
                break;
            case R.id.next_img:
                if(vlcMediaplayservice!=null)
                vlcMediaplayservice.next(true);
                break;
            case R.id.effect_img:
                //先判断是否安装了dfzt.sound
                if(Constant.isApplicationAvilible("com.dfzt.sound")){
                    openApp("com.dfzt.sound");
                }else{
                    //否则打开dfzt音效设置界面
                    if(Constant.isApplicationAvilible("com.dfzt.soundsettings")){
                        openApp("com.dfzt.soundsettings");
                    }
                }
            break;
            case R.id.showlist_img:

                // Toggles between the pager and the container list. Opening it reloads the
                // container with the service's current list and replaces any USER list set by
                // showList.
                if(online_view_pager_main.getVisibility()==View.VISIBLE){

                    online_view_pager_main.setVisibility(View.GONE);
                    initsonFragment();
                    online_main_fragement_contaner.setVisibility(View.VISIBLE);
                }else{
                    online_view_pager_main.setVisibility(View.VISIBLE);
                    online_main_fragement_contaner.setVisibility(View.GONE);
                }
                break;
            case  R.id.sounddown_img:
                // Moves the music stream volume down one step and shows the system volume panel;
                // the next case raises it the same way.
                AudioManager aManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                aManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                break;
            case  R.id.soundup_img:
                AudioManager aManager1 = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                aManager1.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                break;
            case R.id.online_menu_bar:
                // Hides or shows online_main_layout and switches the label to the action the next
                // tap will take.
                if(online_main_layout.getVisibility()==View.VISIBLE){
                    online_menu_bar.setText(getResources().getString(R.string.showmenu));
                    online_main_layout.setVisibility(View.GONE);
                }else{
                    online_menu_bar.setText(getResources().getString(R.string.hidemenu));
                    online_main_layout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.changelist_btn:
                // The listener copies the mode picked in the dialog into the pager's list, reloads
                // it and shows a toast; the container list is not touched.
                if(mchangedirDialog==null ){
                    mchangedirDialog = new changedirDialog(OnlinemusicMainActivity.this);// 创建dialog
                    mchangedirDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            if(fragment_musiclist!=null) {
                                fragment_musiclist.currentList=mchangedirDialog.currentList;
                                fragment_musiclist.setMusicList();
                            }
                            Toast.makeText(OnlinemusicMainActivity.this, getResources().getString(R.string.reflash), Toast.LENGTH_LONG).show();

                        }
                    });
                }
                mchangedirDialog.show();
                break;
            case R.id.ll0:
                online_view_pager_main.setVisibility(View.VISIBLE);
                online_main_fragement_contaner.setVisibility(View.GONE);
                online_view_pager_main.setCurrentItem(0);
                break;
            case R.id.ll1:
                online_view_pager_main.setVisibility(View.VISIBLE);
                online_main_fragement_contaner.setVisibility(View.GONE);
                // Without the store there is no page to move to, so the tap only brings the pager
                // back. The result of gobacktolist is ignored here; onKeyDown uses the same result
                // to decide whether Back was consumed.
                if (fragment1 != null) {
                    online_view_pager_main.setCurrentItem(1);
                }
                if(fragment1!=null){
                    fragment1.gobacktolist();
                }
                break;
            case R.id.ll2:
                if(fragment_musiclist!=null) {
                    // Reads listtype from the yjymusicplayer preferences, a different file from
                    // the musicplayer one used for the header. local, tf, usb and online map to
                    // their modes, and a missing or unknown value falls back to LOCAL.
                    SharedPreferences sharedPreferences = getSharedPreferences("yjymusicplayer",Context.MODE_PRIVATE);
                    String listtype = sharedPreferences.getString("listtype", "local");
                    switch (listtype){
                        case "local":
                            fragment_musiclist.currentList=VLCMediaplayservice.playerListMode.LOCAL;
                            break;
                        case "tf":
                            fragment_musiclist.currentList=VLCMediaplayservice.playerListMode.TF;
                            break;
                        case "usb":
                            fragment_musiclist.currentList=VLCMediaplayservice.playerListMode.UDISK;
                            break;
                        case "online":
                            fragment_musiclist.currentList=VLCMediaplayservice.playerListMode.ONLINE;
                            break;
                        default:
                            fragment_musiclist.currentList=VLCMediaplayservice.playerListMode.LOCAL;
                    }
                    fragment_musiclist.setMusicList();
                }
                online_view_pager_main.setVisibility(View.VISIBLE);
                online_main_fragement_contaner.setVisibility(View.GONE);
                // The music list is page 2 with the store and page 1 without it.
                if (fragment1 != null) {
                    online_view_pager_main.setCurrentItem(2);
                } else {
                    online_view_pager_main.setCurrentItem(1);
                }
                break;
            case R.id.ll3:
                // ll3 is hidden in initFragment and has no action.
                break;
            case R.id.ll4:
                online_view_pager_main.setVisibility(View.VISIBLE);
                online_main_fragement_contaner.setVisibility(View.GONE);
                // Settings is the last page: 4 with the store, 3 without it.
                if (fragment1 != null) {
                    online_view_pager_main.setCurrentItem(4);
                }
                else{
                    online_view_pager_main.setCurrentItem(3);
                }
                if(online_view_pager_main.getVisibility()==View.VISIBLE){
                    break;
                }else{
                    online_view_pager_main.setVisibility(View.VISIBLE);
                    online_main_fragement_contaner.setVisibility(View.GONE);
                }
                break;
            case R.id.ll5:
                online_view_pager_main.setVisibility(View.VISIBLE);
                online_main_fragement_contaner.setVisibility(View.GONE);
                // The fragment3 page is 3 with the store and 2 without it.
                if (fragment1 != null) {
                    online_view_pager_main.setCurrentItem(3);
                } else {
                    online_view_pager_main.setCurrentItem(2);
                }
                if(online_view_pager_main.getVisibility()==View.VISIBLE){

                }else{
                    online_view_pager_main.setVisibility(View.VISIBLE);
                    online_main_fragement_contaner.setVisibility(View.GONE);
                }
                break;
        }
    }
    /**
     * Back is consumed in two cases: the container list is showing, or page 1 is current and the
     * store's gobacktolist returns true. Any other key, and Back in other cases, goes to the
     * superclass handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A hidden pager means the container list is showing, on whichever page. Back then
            // returns to the pager instead of leaving the activity.
            if(online_view_pager_main.getVisibility()!=View.VISIBLE) {
                online_view_pager_main.setVisibility(View.VISIBLE);
                online_main_fragement_contaner.setVisibility(View.GONE);

                return true;
            }
            // Page 1 is the store only when fragment1 exists; without it, page 1 is the music list
            // and Back falls through.
            if(online_view_pager_main.getCurrentItem()==1){
               if(fragment1!=null) {
                   if (fragment1.gobacktolist()) {
                       return true;
                   }
               }
                Log.i("mCurrentFragment", "online_view_pager_main.getCurrentItem()==1");
            }else if((online_view_pager_main.getCurrentItem()==2)){
                Log.i("mCurrentFragment", "online_view_pager_main.getCurrentItem()==2");
            }
            else{
                Log.i("mCurrentFragment", "为空");
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onDestroy() {
        // After super, monPublishrunnable is nulled first so onPublish stops posting progress,
        // then the service is unbound and the views, fragments and dialog are released.
        super.onDestroy();
        monPublishrunnable=null;
        unbindService(sConnection);

        vlcMediaplayservice = null;
        sConnection=null;
        fragement0=null;
        fragment1=null;
        fragment_musiclist=null;
        fragment3=null;
        fragment4=null;
        // A dialog left showing would leak its window; its dismiss listener has nothing left to update.
        if(mchangedirDialog!=null){ mchangedirDialog.setOnDismissListener(null); mchangedirDialog.dismiss(); }
        mchangedirDialog=null;
        musiclistfragement=null;
        online_view_pager_main = null;
        Log.i("onlinemusic","unbindservice vlcMediaplayservice");
    }
    @Override
    public void onChange(final MusicInfo music){
        try {
            runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    if(online_view_pager_main.getCurrentItem()==0) {
                        fragement0.updateInfo(music);
                    }
                    // max stays 0 when the service is gone; onPublishrunnable treats 0 as unset
                    // and fills it from getDuration.
                    int max=0;
                    if(vlcMediaplayservice!=null) {
                        max=vlcMediaplayservice.getDuration();
                        String pre =getResources().getString(R.string.playing_string);
                        main_title_text0.setText(pre+":"+ vlcMediaplayservice.getmPlayingMusic().getTitle());
                        main_title_text0.setSelected(true);
                    }
                    music_seekbar.setMax(max);
                    //再设置musiclistfragement
                    if (vlcMediaplayservice != null) {
                        // The index refers to the service's current list and is passed unchanged
                        // to both list fragments.
                        int position = vlcMediaplayservice.getmPlayingPosition();
                        if (musiclistfragement != null) {
                            //聚焦某个
                            musiclistfragement.setcurrentposion(position);
                        }
                        if(fragment_musiclist!=null){
                            fragment_musiclist.setcurrentposion(position);
                        }
                    }
                }
            });
        }catch (Exception e){e.printStackTrace();}
    }
    @Override
    public void onPlayerStart(){
        try {
            runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    if(online_view_pager_main.getCurrentItem()==0)
                        fragement0.startPlay();
                    //播放按钮设置成暂停样式
                    playorpause.setImageResource(R.drawable.stopmusic_selector);

                    int max=0;
                    if(vlcMediaplayservice!=null&& vlcMediaplayservice.getmPlayingMusic()!=null){
                        if(vlcMediaplayservice.getmPlayingMusic().getTitle()!=null) {
                            max = vlcMediaplayservice.getDuration();
                            String pre = getResources().getString(R.string.playing_string);
                            main_title_text0.setText(pre+":"+ vlcMediaplayservice.getmPlayingMusic().getTitle());
                            main_title_text0.setSelected(true);
                        }
                    }
                    music_seekbar.setMax(max);
                }
            });
        }catch (Exception e){e.printStackTrace();}
    }
    @Override
    public void onStopPlay(){
        try {
            runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    if(  online_view_pager_main !=null) {
                        if (online_view_pager_main.getCurrentItem() == 0)
                            if(fragement0!=null)
                                fragement0.stopPlay();
                    }
                    if(playorpause!=null)
                        //播放按钮设置成播放样式
                        playorpause.setImageResource(R.drawable.playmusic_selector);

                    if(main_title_text0!=null){
                        main_title_text0.setText(R.string.noplayingstring);
                        main_title_text0.setSelected(true);
                    }
                }
            });
        }catch (Exception e){e.printStackTrace();}
    }
    //暂停了
    @Override
    public void  onPlayerPause(){
        try {
            runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    if( online_view_pager_main!=null) {
                        if (online_view_pager_main.getCurrentItem() == 0)
                            if(fragement0!=null)
                                fragement0.stopPlay();
                    }
                    if(playorpause!=null)
                    //播放按钮设置成,播放按钮样式
                    playorpause.setImageResource(R.drawable.playmusic_selector);
                    if(main_title_text0!=null){
                        main_title_text0.setText(R.string.noplayingstring);
                        main_title_text0.setSelected(true);
                    }
                }
            });
        }catch (Exception e){e.printStackTrace();}
    }
    /**
     * A single reusable runnable for progress ticks. Because the same instance is posted each
     * time, it reads progress when it runs: if onPublish(1000) and onPublish(2000) are both queued
     * before the first run, both runs show 2000. On page 0 the value goes to the now-playing
     * fragment, on other pages to the seek bar.
     */
    class  onPublishrunnable implements Runnable{
        int progress=0;
        //弱引用持有Activity
        WeakReference<OnlinemusicMainActivity> wkr;
        onPublishrunnable(OnlinemusicMainActivity context){
            wkr=new  WeakReference<OnlinemusicMainActivity>(context);
        }
        public void setProgress(int p){
            progress=p;
        }

        public void run() {
            try {
                if (wkr != null) {
                    OnlinemusicMainActivity context = wkr.get();
                    if (context != null) {
                        if (context.online_view_pager_main.getCurrentItem() == 0)
                            context.fragement0.updatePlayeduration(progress);
                        else {
                            // A max of 0 means no duration has been set yet, for example after
                            // onPlayerStart with a null title; it is filled from getDuration
                            // before the progress is applied.
                            int max = context.music_seekbar.getMax();
                            if (max == 0) {
                                if (vlcMediaplayservice != null) {
                                    max = vlcMediaplayservice.getDuration();
                                }
                                context.music_seekbar.setMax(max);
                            }
                            context.music_seekbar.setProgress(progress);
                        }
                    }
                }
            }catch(Exception e ) {e.printStackTrace();}
        }
    }
    /**
     * Created with the activity; onDestroy nulls it so later onPublish calls post nothing.
     */
    onPublishrunnable monPublishrunnable=new onPublishrunnable(this);
    @Override
    public  void onPublish(int progress){
        try {
            if(monPublishrunnable!=null) {
                monPublishrunnable.setProgress(progress);
                runOnUiThread(monPublishrunnable);
            }
        }catch (Exception e){e.printStackTrace();}
    }
    @Override
    public  void onError(String error){
        // Errors are only logged; the screen does not change.
        Log.i(TAG,error);
    }
    @Override
    public void onModeChanged(){
        try {
            runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    getplaymode();
                }
            });
        }catch (Exception e){e.printStackTrace();}
    }
    @Override
    public void  onBufferingUpdate(int percent){
        Log.i(TAG,"onBufferingUpdate:"+percent);
    }
    @Override
    public void  onTimer(long remain){
        Log.i(TAG,"onTimer:"+remain);
    }
    @Override
    public void  onMusicListUpdate(){
        Log.i(TAG,"onMusicListUpdate:");
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (vlcMediaplayservice != null) {
                        if (musiclistfragement != null) {
                            musiclistfragement.setMusicList();
                        }
                        if(fragment_musiclist!=null){
                            fragment_musiclist.setMusicList();
                        }
                    }
                }
            });
        }catch (Exception e){e.printStackTrace();}

    }
    //隐藏ViewPager，在容器中显示所选歌单
    @Override
    public void showList(final mymusicList songListInfo) {
        // Called by fragment3 through fragmentcallback and posted to the UI thread; Back or any
        // tab tap that brings the pager back returns from the container.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                online_view_pager_main.setVisibility(View.GONE);
                initsonFragment(songListInfo);
                online_main_fragement_contaner.setVisibility(View.VISIBLE);
            }
        });
    }
}
