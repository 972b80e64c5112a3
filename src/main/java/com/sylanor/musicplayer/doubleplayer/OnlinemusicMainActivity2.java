/*
 * Drives a music screen that mirrors and controls the singleton player service reached through
 * yjyMediaPlayerService.instance. A ViewPager holds a player page, a store page (only when the
 * system language is Chinese), a list page and a favourites page. A separate overlay container
 * holds a second list fragment that is shown instead of the pager. The activity registers itself
 * as the service's play-event listener on each resume, and the service callbacks post their UI
 * updates to the main thread. The list-changed broadcast and the favourites page's showList
 * callback both feed the overlay list. Because the store page may be absent, page indices shift by
 * one, so tab clicks and page highlighting branch on whether fragment1 is null.
 */
package com.sylanor.musicplayer.doubleplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.LocaleList;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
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
import com.sylanor.musicplayer.activity.CommonBaseActivity;
import com.sylanor.musicplayer.activity.SearchMusicActivity;
import com.sylanor.musicplayer.adapter.FragmentAdapter;
import com.sylanor.musicplayer.bean.mymusicList;
import com.sylanor.musicplayer.doubleplayer.fragment.musiclist_fragement;
import com.sylanor.musicplayer.doubleplayer.fragment.playmusic_fragement;
import com.sylanor.musicplayer.fragement.musicstoreFragmentcallback;
import com.sylanor.musicplayer.fragement.musicstore_qq_Fragment;
import com.sylanor.musicplayer.fragement.shoucanglist_fragment;
import com.sylanor.musicplayer.services.OnPlayerEventListener;
import com.sylanor.musicplayer.services.VLCMediaplayservice;
import com.sylanor.musicplayer.services.yjyMediaPlayerService;
import com.sylanor.musicplayer.util.Constant;
import com.sylanor.musicplayer.util.MusicInfo;
import com.sylanor.musicplayer.util.Preferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * Acts as the screen, as the click handler for every control bound in initcommonview except the
 * search button, as the player service's event listener, and as the favourites page's callback for
 * opening a chosen playlist.
 */
public class OnlinemusicMainActivity2 extends CommonBaseActivity implements View.OnClickListener, OnPlayerEventListener, musicstoreFragmentcallback<mymusicList> {

    RelativeLayout online_main_layout;
    TextView online_menu_bar;
    TextView main_title_text0;
    Button sousuo_btn;
    Button changelist_btn;
    FrameLayout online_main_fragement_contaner;
    LinearLayout ll0;
    LinearLayout ll1;
    LinearLayout ll2;
    LinearLayout ll3;
    LinearLayout ll4;
    LinearLayout ll5;
    SeekBar music_seekbar;
    protected ImageView privew;
    protected ImageView playmode;
    protected ImageView playorpause;
    protected ImageView next;
    protected ImageView showlist;
    protected ImageView soundup_img;
    protected ImageView sounddown_img;
    /**
     * Created on the first change-list click and reused afterwards, so its dismiss listener is
     * attached only once.
     */
    changedirDialog mchangedirDialog;
    ViewPager online_view_pager_main;
    String TAG = "OnlinemusicMainActivity";
    TextView online_title_main;
    /**
     * The player page, which is always pager index 0.
     */
    playmusic_fragement fragement0 = null;
    /**
     * The store page, which stays null unless the locale language is "zh". Every index-dependent
     * branch tests this field.
     */
    musicstore_qq_Fragment fragment1 = null;
    /**
     * The list page inside the pager. It is a separate instance from musiclistfragement, the
     * overlay list, and both are refreshed together on list and track changes.
     */
    musiclist_fragement fragment_musiclist = null;
    /**
     * The favourites page, which reports playlist picks back through showList.
     */
    shoucanglist_fragment fragment3 = null;
    protected ImageView effect;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private userServiceBroadcastReceiver userreceiver = null;
    /**
     * The overlay list placed in the fragment container. It is created lazily by either
     * initsonFragment overload and then only shown again.
     */
    private musiclist_fragement musiclistfragement;

    /**
     * Adds the overlay list on first use and shows it after that. If the service is not running,
     * it reads a system property to decide whether to start the service, and no list data is
     * loaded on that path. If the service is running, it loads the service's current list. The
     * outer catch swallows every failure.
     */
    protected void initsonFragment() {
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (musiclistfragement == null) {
                musiclistfragement = new musiclist_fragement();
                // The container is online_main_fragement_contaner, which is hidden until
                // showlist_img or showList makes it visible.
                transaction.add(R.id.online_main_fragement_contaner, musiclistfragement, "onlinefragment");
            } else {
                transaction.show(musiclistfragement);
            }


            if (yjyMediaPlayerService.instance == null) {

                try {
                    // the dual-partition property decides whether the player service is started
                    Process process = Runtime.getRuntime().exec("getprop  persist.sys.audio.double");
                    InputStreamReader ir = new InputStreamReader(process.getInputStream());
                    BufferedReader input = new BufferedReader(ir);
                    // Only the first line of the command's output is read.
                    String ret = input.readLine();

                    ir.close();
                    input.close();
                    // Empty output is treated as a device without the property and only logged.
                    if (ret.isEmpty()) {
                        Log.i(TAG, "不是双分区机器");
                    } else {
                        // Only the exact value "1" starts the service. Any other value, such as
                        // "0", is logged and nothing starts.
                        if (ret.equals("1")) {
                            Intent intenst = new Intent(OnlinemusicMainActivity2.this, yjyMediaPlayerService.class);
                            intenst.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startService(intenst);
                        } else {
                            Log.i(TAG, "未打开双分区");
                        }
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }


            } else {
                // Unlike initplaydata, this path replaces a USER list chosen through showList with
                // the service's current list mode.
                musiclistfragement.currentList = yjyMediaPlayerService.instance.getmCurrentplayerListMode();
                musiclistfragement.initdata();
            }


            // commitAllowingStateLoss does not throw when state has already been saved, which
            // matters because this also runs from click handlers. The change can then be lost if
            // the activity is restored.
            transaction.commitAllowingStateLoss();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Used by showList. It forces USER mode and installs the chosen playlist before reloading, so
     * the overlay shows that playlist rather than the service's list.
     */
    protected void initsonFragment(mymusicList user_songlist) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (musiclistfragement == null) {
            musiclistfragement = new musiclist_fragement();
            transaction.add(R.id.online_main_fragement_contaner, musiclistfragement, "onlinefragment");
        } else {
            transaction.show(musiclistfragement);
        }
        musiclistfragement.currentList = VLCMediaplayservice.playerListMode.USER;
        musiclistfragement.mylist_music_user = user_songlist;
        musiclistfragement.initdata();

        transaction.commitAllowingStateLoss();

    }


    /**
     * The order matters. initcommonview must run before initFragment, which reads ll1, ll3,
     * online_title_main and the pager. The receiver is registered last and released in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        // The compact layout is used only when both sides are at most 500 px. For example, 480x480
        // selects the _u6 layout, while 480x800 selects the normal one.
        if ((widthPixels <= 500) && (heightPixels <= 500)) {
            setContentView(R.layout.onlinemusic_main_layout_u6);
        } else {
            setContentView(R.layout.onlinemusic_main_layout);
        }
        initcommonview();
        initFragment();
        initsonFragment();
        userreceiver = new userServiceBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.musiclistchangedaction);
        registerReceiver(userreceiver, filter);

    }

    /**
     * Builds the pager pages and decides from the locale whether the store page and its tab exist.
     */
    private void initFragment() {
        fragement0 = new playmusic_fragement();
        // This argument bundle, with activitytype 2, is shared by the store and favourites pages.
        // The same value is passed to the search screen.
        Bundle b = new Bundle();
        b.putInt("activitytype", 2);
        Locale locale;
        // From Android N on, the first entry of the user's locale list is used. Older versions use
        // the default locale.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }

        // Only the "zh" language shows the store tab ll1, the ll3 tab and the title, and creates
        // the store page. Otherwise these are hidden and fragment1 stays null.
        if (locale.getLanguage().equals("zh")) {
            ll1.setVisibility(View.VISIBLE);
            ll3.setVisibility(View.VISIBLE);
            online_title_main.setVisibility(View.VISIBLE);
            fragment1 = new musicstore_qq_Fragment();
            fragment1.setArguments(b);
        } else {
            ll1.setVisibility(View.GONE);
            ll3.setVisibility(View.GONE);
            online_title_main.setVisibility(View.INVISIBLE);
        }
        // The pager's list page gets no arguments, unlike the store and favourites pages.
        fragment_musiclist = new musiclist_fragement();
        fragment3 = new shoucanglist_fragment();
        // Lets the favourites page call showList on this activity.
        fragment3.fragmentcallback = this;
        fragment3.setArguments(b);
        // Page order is player, store if present, list, then favourites. With the store page that
        // gives indices 0 to 3; without it, 0 to 2.
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager());
        adapter.addFragment(fragement0);
        if (fragment1 != null) {
            adapter.addFragment(fragment1);
        }
        adapter.addFragment(fragment_musiclist);
        adapter.addFragment(fragment3);
        online_view_pager_main.setAdapter(adapter);
        // Index 1 opens on the store page under "zh" and on the list page otherwise.
        online_view_pager_main.setCurrentItem(1);

    }

    /**
     * Binds every view, attaches the click listeners and installs the seek-bar and page-change
     * listeners. It must run before initFragment and before any callback touches these fields.
     */
    protected void initcommonview() {
        ll0 = findViewById(R.id.ll0);
        ll1 = findViewById(R.id.ll1);
        ll2 = findViewById(R.id.ll2);
        ll3 = findViewById(R.id.ll3);
        // ll3 starts hidden and is made visible again only by initFragment for "zh". ll4 stays
        // hidden and gets no click listener.
        ll3.setVisibility(View.GONE);
        ll4 = findViewById(R.id.ll4);
        ll4.setVisibility(View.GONE);
        ll5 = findViewById(R.id.ll5);
        music_seekbar = (SeekBar) findViewById(R.id.music_seekbar);
        online_view_pager_main = (ViewPager) findViewById(R.id.online_view_pager_main);

        online_main_layout = (RelativeLayout) findViewById(R.id.online_main_layout);
        online_menu_bar = (TextView) findViewById(R.id.online_menu_bar);
        online_menu_bar.setOnClickListener(this);

        main_title_text0 = findViewById(R.id.main_title_text0);
        online_main_fragement_contaner = findViewById(R.id.online_main_fragement_contaner);
        // The overlay starts hidden. The tab, showlist, back and showList handlers then show
        // either the pager or this container, never both.
        online_main_fragement_contaner.setVisibility(View.GONE);

        playmode = (ImageView) findViewById(R.id.playmode_img);
        playmode.setOnClickListener(this);
        privew = findViewById(R.id.privew_img);
        privew.setOnClickListener(this);
        playorpause = findViewById(R.id.playorpause_img);
        playorpause.setOnClickListener(this);
        next = findViewById(R.id.next_img);
        next.setOnClickListener(this);
        effect = findViewById(R.id.effect_img);
        effect.setOnClickListener(this);
        showlist = findViewById(R.id.showlist_img);
        showlist.setOnClickListener(this);
        sounddown_img = findViewById(R.id.sounddown_img);
        sounddown_img.setOnClickListener(this);
        soundup_img = findViewById(R.id.soundup_img);
        soundup_img.setOnClickListener(this);

        online_title_main = findViewById(R.id.online_title_main);
        SharedPreferences preferences = getSharedPreferences("musicplayer", MODE_PRIVATE);
        // The title comes from the "fenqu2" preference, with a fallback of the R.string.fenqu text
        // followed by "2".
        online_title_main.setText(preferences.getString("fenqu2", getString(R.string.fenqu) + "2"));
        // The effect button is shown only when at least one of the two sound packages is
        // installed. The effect click checks them in the same order.
        if ((!Constant.isApplicationAvilible("com.dfzt.sound")) && (!Constant.isApplicationAvilible("com.dfzt.soundsettings"))) {
            effect.setVisibility(View.GONE);
        } else {
            effect.setVisibility(View.VISIBLE);
        }
        sousuo_btn = findViewById(R.id.sousuo_btn);
        sousuo_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OnlinemusicMainActivity2.this, SearchMusicActivity.class);
                intent.putExtra("activitytype", 2);
                startActivity(intent);
            }
        });
        changelist_btn = findViewById(R.id.changelist_btn);
        changelist_btn.setOnClickListener(this);
        ll0.setOnClickListener(this);
        ll1.setOnClickListener(this);
        ll2.setOnClickListener(this);
        ll3.setOnClickListener(this);
        ll5.setOnClickListener(this);
        music_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Seeking happens only when the thumb is released, not on every drag step. Progress
            // uses the units set by setMax(getDuration()).
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (yjyMediaPlayerService.instance == null) {
                    return;
                }
                yjyMediaPlayerService.instance.seekTo(seekBar.getProgress());
                // A seek from a paused or stopped state also starts playback.
                if (!yjyMediaPlayerService.instance.isPlaying()) {
                    yjyMediaPlayerService.instance.start();
                }
            }
        });
        online_view_pager_main.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            // Highlights the tab for the new page and toggles the seek bar, search and change-list
            // buttons. What a position means depends on whether the store page exists.
            @Override
            public void onPageSelected(int position) {
                Locale locale;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    locale = LocaleList.getDefault().get(0);
                } else {
                    locale = Locale.getDefault();
                }

                switch (position) {
                    case 0:
                        ll0.setBackgroundResource(R.drawable.home_tab_icon_s_bg_01);
                        ll1.setBackground(null);
                        ll2.setBackground(null);
                        ll5.setBackground(null);
                        music_seekbar.setVisibility(View.GONE);

                        // Service callbacks update the player page only while it is current, so
                        // this catches it up when it is selected during playback.
                        if (yjyMediaPlayerService.instance != null) {
                            if (yjyMediaPlayerService.instance.isPlaying()) {
                                fragement0.startPlay();
                            }
                        }
                        // On the player page the search button is visible only for "zh".
                        if (locale.getLanguage().equals("zh")) {
                            sousuo_btn.setVisibility(View.VISIBLE);
                        } else {
                            sousuo_btn.setVisibility(View.INVISIBLE);
                        }
                        changelist_btn.setVisibility(View.GONE);
                        break;
                    // Without the store page, index 1 is the list page, so ll2 is highlighted and
                    // the change-list button is shown instead of search.
                    case 1:
                        if (fragment1 != null) {
                            ll0.setBackground(null);
                            ll1.setBackgroundResource(R.drawable.home_tab_icon_s_bg_01);
                            ll2.setBackground(null);
                            ll5.setBackground(null);
                            music_seekbar.setVisibility(View.VISIBLE);
                            sousuo_btn.setVisibility(View.VISIBLE);
                            changelist_btn.setVisibility(View.GONE);
                        } else {
                            ll0.setBackground(null);
                            ll1.setBackground(null);
                            ll2.setBackgroundResource(R.drawable.home_tab_icon_s_bg_01);
                            ll5.setBackground(null);
                            music_seekbar.setVisibility(View.VISIBLE);
                            sousuo_btn.setVisibility(View.GONE);

                            changelist_btn.setVisibility(View.VISIBLE);

                        }
                        break;
                    // Without the store page, index 2 is the favourites page, so ll5 is
                    // highlighted.
                    case 2:
                        if (fragment1 != null) {
                            ll0.setBackground(null);
                            ll1.setBackground(null);
                            ll2.setBackgroundResource(R.drawable.home_tab_icon_s_bg_01);
                            ll5.setBackground(null);
                            music_seekbar.setVisibility(View.VISIBLE);
                            sousuo_btn.setVisibility(View.GONE);
                            changelist_btn.setVisibility(View.VISIBLE);
                        } else {
                            ll0.setBackground(null);
                            ll1.setBackground(null);
                            ll2.setBackground(null);
                            ll5.setBackgroundResource(R.drawable.home_tab_icon_s_bg_01);
                            music_seekbar.setVisibility(View.VISIBLE);
                            sousuo_btn.setVisibility(View.VISIBLE);
                            changelist_btn.setVisibility(View.GONE);

                        }
                        break;
                    // Index 3 can only be the favourites page, because it exists only when the
                    // store page was added.
                    case 3:
                        ll0.setBackground(null);
                        ll1.setBackground(null);
                        ll2.setBackground(null);
                        ll5.setBackgroundResource(R.drawable.home_tab_icon_s_bg_01);
                        music_seekbar.setVisibility(View.VISIBLE);
                        sousuo_btn.setVisibility(View.VISIBLE);
                        changelist_btn.setVisibility(View.GONE);
                        break;
                    // initFragment adds at most four pages, so this branch would only run for an
                    // index beyond 3.
                    default:
                        ll0.setBackground(null);
                        ll1.setBackgroundResource(R.drawable.home_tab_icon_s_bg_01);
                        ll2.setBackground(null);
                        ll5.setBackground(null);
                        music_seekbar.setVisibility(View.VISIBLE);
                        sousuo_btn.setVisibility(View.VISIBLE);
                        changelist_btn.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


    }

    /**
     * Maps the service's play mode to the mode icon, falling back to the list-loop icon for any
     * other mode. It does nothing if the service or the view is absent. It is called on resume and
     * from onModeChanged.
     */
    protected void getplaymode() {
        if (yjyMediaPlayerService.instance != null) {
            if (playmode != null) {
                if (yjyMediaPlayerService.instance.getMplayMode() == VLCMediaplayservice.playMode.LOOP) {
                    playmode.setImageResource(R.drawable.playlist_selector);
                } else if (yjyMediaPlayerService.instance.getMplayMode() == VLCMediaplayservice.playMode.SHUFFLE) {
                    playmode.setImageResource(R.drawable.aplay_random_selector);
                } else if (yjyMediaPlayerService.instance.getMplayMode() == VLCMediaplayservice.playMode.SINGLE) {
                    playmode.setImageResource(R.drawable.aplay_one_selector);
                } else if (yjyMediaPlayerService.instance.getMplayMode() == VLCMediaplayservice.playMode.SINGLESTOP) {
                    playmode.setImageResource(R.drawable.aplay_one_s_selector);
                } else {
                    playmode.setImageResource(R.drawable.playlist_selector);
                }

            }
        }

    }

    /**
     * The listener is set again on every resume because the service may have been started by
     * initsonFragment after onCreate. Exceptions during the refresh are swallowed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (yjyMediaPlayerService.instance != null) {
                yjyMediaPlayerService.instance.setOnPlayEventListener(this);
            }
            initplaydata();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Brings the mode icon, the overlay list, the play button, the title and the seek-bar range
     * into line with the service. Nothing after the mode icon runs when the service is not
     * running.
     */
    private void initplaydata() {
        getplaymode();

        if (yjyMediaPlayerService.instance != null) {
            if (musiclistfragement != null) {
                // Every resume shows the service's list in the overlay, unless a playlist was
                // chosen there.
                if (musiclistfragement.currentList != VLCMediaplayservice.playerListMode.USER)
                    musiclistfragement.currentList = yjyMediaPlayerService.instance.getmCurrentplayerListMode();
                musiclistfragement.initdata();
            }
            // The player page is told to start or stop only while it is the current page.
            // onPageSelected handles it when it is selected later.
            if (yjyMediaPlayerService.instance.isPlaying()) {

                if (online_view_pager_main != null) {
                    if (online_view_pager_main.getCurrentItem() == 0) {
                        if (fragement0 != null) {
                            fragement0.startPlay();
                        }
                    }
                }

                if (playorpause != null) {
                    playorpause.setImageResource(R.drawable.stopmusic_selector);
                }
                if ((main_title_text0 != null) && (yjyMediaPlayerService.instance.getmPlayingMusic() != null)) {
                    main_title_text0.setText(getResources().getString(R.string.playing_string) + ":" + yjyMediaPlayerService.instance.getmPlayingMusic().getTitle());
                    main_title_text0.setSelected(true);
                }

            } else {
                if (online_view_pager_main != null) {
                    if (online_view_pager_main.getCurrentItem() == 0) {
                        if (fragement0 != null) {
                            fragement0.stopPlay();
                        }
                    }
                }

                if (playorpause != null) {
                    playorpause.setImageResource(R.drawable.playmusic_selector);
                }
                if (main_title_text0 != null) {
                    main_title_text0.setText(R.string.noplayingstring);
                    main_title_text0.setSelected(true);
                }


            }
            // The seek bar's maximum is the track duration, which is the unit used by onPublish
            // progress and by seekTo.
            int duration = yjyMediaPlayerService.instance.getDuration();
            if (music_seekbar != null) {
                music_seekbar.setMax(duration);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Previous track; the true argument is passed through to the service unchanged.
            case R.id.privew_img:
                if (yjyMediaPlayerService.instance != null) {
                    yjyMediaPlayerService.instance.privew(true);
                }
                break;
            case R.id.playmode_img:
                if (yjyMediaPlayerService.instance != null) {
                    // Cycles LOOP, SHUFFLE, SINGLE, SINGLESTOP and back to LOOP. Any other mode
                    // resets to LOOP. The icon is set here directly rather than waiting for
                    // onModeChanged.
                    if (yjyMediaPlayerService.instance.getMplayMode() == VLCMediaplayservice.playMode.LOOP) {
                        yjyMediaPlayerService.instance.setMplayMode(VLCMediaplayservice.playMode.SHUFFLE);
                        playmode.setImageResource(R.drawable.aplay_random_selector);

                    } else if (yjyMediaPlayerService.instance.getMplayMode() == VLCMediaplayservice.playMode.SHUFFLE) {
                        yjyMediaPlayerService.instance.setMplayMode(VLCMediaplayservice.playMode.SINGLE);
                        playmode.setImageResource(R.drawable.aplay_one_selector);

                    } else if (yjyMediaPlayerService.instance.getMplayMode() == VLCMediaplayservice.playMode.SINGLE) {
                        yjyMediaPlayerService.instance.setMplayMode(VLCMediaplayservice.playMode.SINGLESTOP);
                        playmode.setImageResource(R.drawable.aplay_one_s_selector);

                    } else if (yjyMediaPlayerService.instance.getMplayMode() == VLCMediaplayservice.playMode.SINGLESTOP) {
                        yjyMediaPlayerService.instance.setMplayMode(VLCMediaplayservice.playMode.LOOP);
                        playmode.setImageResource(R.drawable.playlist_selector);

                    } else {
                        yjyMediaPlayerService.instance.setMplayMode(VLCMediaplayservice.playMode.LOOP);
                        playmode.setImageResource(R.drawable.playlist_selector);

                    }
                }
                break;
            case R.id.playorpause_img:
                if (yjyMediaPlayerService.instance != null) {
                    // Three states are handled. Playing pauses, paused resumes, and anything else
                    // plays the remembered position. A position of -1 means none and plays index
                    // 0, so position 4 plays 4 and -1 plays 0.
                    if (yjyMediaPlayerService.instance.isPlaying()) {
                        yjyMediaPlayerService.instance.pause();
                    } else if (yjyMediaPlayerService.instance.isPauseing()) {
                        yjyMediaPlayerService.instance.start();
                    } else {
                        yjyMediaPlayerService.instance.play(yjyMediaPlayerService.instance.getmPlayingPosition() != -1 ? yjyMediaPlayerService.instance.getmPlayingPosition() : 0);
                    }
                }
                break;
            case R.id.next_img:
                if (yjyMediaPlayerService.instance != null) {
                    yjyMediaPlayerService.instance.next(true);
                }
                break;
            case R.id.showlist_img:
                // Toggles between the pager and the overlay list. Opening the overlay re-runs
                // initsonFragment, which can also start the service.
                if (online_view_pager_main.getVisibility() == View.VISIBLE) {
                    online_view_pager_main.setVisibility(View.GONE);
                    initsonFragment();
                    online_main_fragement_contaner.setVisibility(View.VISIBLE);
                } else {
                    online_view_pager_main.setVisibility(View.VISIBLE);
                    online_main_fragement_contaner.setVisibility(View.GONE);

                }
                break;
            case R.id.soundup_img:
                AudioManager audioManagerup = (AudioManager) getSystemService(AUDIO_SERVICE);
                // On a "U9" device type the volume buttons adjust the alarm stream; on others they
                // adjust the notification stream. FLAG_SHOW_UI shows the system volume panel.
                if (Preferences.getDeviceType().equals("U9")) {
                    audioManagerup.adjustStreamVolume(AudioManager.STREAM_ALARM, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                } else {
                    audioManagerup.adjustStreamVolume(AudioManager.STREAM_NOTIFICATION, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                }
                break;
            case R.id.sounddown_img:
                AudioManager audioManagerdown = (AudioManager) getSystemService(AUDIO_SERVICE);
                if (Preferences.getDeviceType().equals("U9")) {
                    audioManagerdown.adjustStreamVolume(AudioManager.STREAM_ALARM, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                } else {
                    audioManagerdown.adjustStreamVolume(AudioManager.STREAM_NOTIFICATION, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                }
                break;
            case R.id.online_menu_bar:
                // Hides or shows the bottom control layout and swaps the label to offer the
                // opposite action.
                if (online_main_layout.getVisibility() == View.VISIBLE) {
                    online_menu_bar.setText(getResources().getString(R.string.showmenu));
                    online_main_layout.setVisibility(View.GONE);

                } else {
                    online_menu_bar.setText(getResources().getString(R.string.hidemenu));
                    online_main_layout.setVisibility(View.VISIBLE);
                }
                break;
            // Every tab click closes the overlay first, so the chosen page becomes visible.
            case R.id.ll0:
                online_view_pager_main.setVisibility(View.VISIBLE);
                online_main_fragement_contaner.setVisibility(View.GONE);
                online_view_pager_main.setCurrentItem(0);
                break;
            case R.id.ll1:
                online_view_pager_main.setVisibility(View.VISIBLE);
                online_main_fragement_contaner.setVisibility(View.GONE);
                // Without the store page this tab only closes the overlay. With it, the tab
                // selects the store and returns the store to its list view.
                if (fragment1 != null) {
                    online_view_pager_main.setCurrentItem(1);
                }
                if (fragment1 != null) {
                    fragment1.gobacktolist();
                }
                break;
            case R.id.ll2:
                online_view_pager_main.setVisibility(View.VISIBLE);
                online_main_fragement_contaner.setVisibility(View.GONE);
                // The list page is at index 2 with the store page and at 1 without it.
                if (fragment1 != null) {
                    online_view_pager_main.setCurrentItem(2);
                } else {
                    online_view_pager_main.setCurrentItem(1);
                }

                break;
            case R.id.ll5:
                online_view_pager_main.setVisibility(View.VISIBLE);
                online_main_fragement_contaner.setVisibility(View.GONE);
                // The favourites page is at index 3 with the store page and at 2 without it.
                if (fragment1 != null) {
                    online_view_pager_main.setCurrentItem(3);
                } else {
                    online_view_pager_main.setCurrentItem(2);
                }
                if (online_view_pager_main.getVisibility() == View.VISIBLE) {
                    break;
                }
                online_view_pager_main.setVisibility(View.VISIBLE);
                online_main_fragement_contaner.setVisibility(View.GONE);
                break;
            case R.id.changelist_btn:
                // The dialog is created once and reused. On every dismiss the chosen list is
                // copied into fragment_musiclist and reloaded, and the refresh toast appears even when the
                // selection did not change.
                if (mchangedirDialog == null) {
                    mchangedirDialog = new changedirDialog(this);
                    mchangedirDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (fragment_musiclist != null) {
                                fragment_musiclist.currentList = mchangedirDialog.currentList;
                                fragment_musiclist.setMusicList();
                            }
                            Toast.makeText(OnlinemusicMainActivity2.this, getResources().getString(R.string.reflash), Toast.LENGTH_LONG).show();
                        }
                    });
                }
                // Reuses the single dialog instance. Its dismiss handler copies the chosen list
                // into the pager's list page.
                mchangedirDialog.show();
                break;
            case R.id.effect_img:
                // Opens the first installed of the two sound packages through openApp. Nothing
                // happens if neither is installed.
                if (Constant.isApplicationAvilible("com.dfzt.sound")) {
                    openApp("com.dfzt.sound");
                } else if (Constant.isApplicationAvilible("com.dfzt.soundsettings")) {
                    openApp("com.dfzt.soundsettings");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes the overlay list if it covers the pager, on any page, and only a
            // later press reaches the page's own handling.
            if (online_view_pager_main.getVisibility() != View.VISIBLE) {
                online_view_pager_main.setVisibility(View.VISIBLE);
                online_main_fragement_contaner.setVisibility(View.GONE);
                return true;
            }
            // On the store page, back is consumed only when gobacktolist reports that it navigated
            // within the store. Without the store page, index 1 is the list page and falls
            // through.
            if (online_view_pager_main.getCurrentItem() == 1) {
                if ((fragment1 != null) && (fragment1.gobacktolist())) {
                    return true;
                }
            } else if (online_view_pager_main.getCurrentItem() == 2) {
                // the list page has nothing of its own to go back to
            } else if (online_view_pager_main.getCurrentItem() == 3) {
                // the favourites page: its overlay list is closed above
            } else {
                Log.i("mCurrentFragment", "为空");
            }

        }
        // Any back press not consumed above, and every other key, goes to the default Activity
        // handling.
        return super.onKeyDown(keyCode, event);
    }


    /**
     * The receiver, the service's play listener and a showing dialog are released here. The player
     * service is left running.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (userreceiver != null) {
            unregisterReceiver(userreceiver);
        }
        if (yjyMediaPlayerService.instance != null) yjyMediaPlayerService.instance.setOnPlayEventListener(null);
        if (mchangedirDialog != null) { mchangedirDialog.setOnDismissListener(null); mchangedirDialog.dismiss(); }
        Log.i("", "unbindservice yjyMediaPlayerService");
    }

    /**
     * Called by the service, possibly off the main thread, so all work is posted with
     * runOnUiThread. Both list fragments move their highlight to the service's playing position.
     */
    @Override
    public void onChange(final MusicInfo music) {

        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The player page receives track info only while it is current.
                    if (online_view_pager_main.getCurrentItem() == 0) {
                        fragement0.updateInfo(music);
                    }
                    if (yjyMediaPlayerService.instance != null) {
                        int currentposion = yjyMediaPlayerService.instance.getmPlayingPosition();
                        if (fragment_musiclist != null) {
                            fragment_musiclist.setcurrentposion(currentposion);
                        }
                        if (musiclistfragement != null) {
                            musiclistfragement.setcurrentposion(currentposion);
                        }
                    }

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * Shows the pause icon and the playing title, and resets the seek-bar range to the new track's
     * duration. The range becomes 0 if the service has gone.
     */
    @Override
    public void onPlayerStart() {
        try {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (online_view_pager_main.getCurrentItem() == 0) {
                        fragement0.startPlay();
                    }
                    playorpause.setImageResource(R.drawable.stopmusic_selector);
                    int duration = 0;
                    if (yjyMediaPlayerService.instance != null) {
                        duration = yjyMediaPlayerService.instance.getDuration();
                        main_title_text0.setText(getResources().getString(R.string.playing_string) + ":" + yjyMediaPlayerService.instance.getmPlayingMusic().getTitle());
                        main_title_text0.setSelected(true);
                    }
                    music_seekbar.setMax(duration);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Shows the play icon and the no-playing text. The seek bar is left as it is.
     */
    @Override
    public void onStopPlay() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (online_view_pager_main.getCurrentItem() == 0) {
                        fragement0.stopPlay();
                    }
                    playorpause.setImageResource(R.drawable.playmusic_selector);
                    main_title_text0.setText(R.string.noplayingstring);
                    main_title_text0.setSelected(true);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Gives the same UI result as onStopPlay, so a paused track also shows the no-playing text.
     */
    @Override
    public void onPlayerPause() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (online_view_pager_main.getCurrentItem() == 0) {
                        fragement0.stopPlay();
                    }
                    playorpause.setImageResource(R.drawable.playmusic_selector);
                    main_title_text0.setText(R.string.noplayingstring);
                    main_title_text0.setSelected(true);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A single reusable runnable that carries the latest progress to the UI thread. Its weak
     * reference lets the activity be collected even if a post is still queued.
     */
    class onPublishrunnable implements Runnable {
        WeakReference<OnlinemusicMainActivity2> wkr;
        int progress = 0;

        onPublishrunnable(OnlinemusicMainActivity2 onlinemusicMainActivity2) {
            wkr = new WeakReference<OnlinemusicMainActivity2>(onlinemusicMainActivity2);
        }

        public void setProgress(int progress) {
            // The value is overwritten on every call, so queued runs show the newest value. If
            // 1000 and then 2000 arrive before the UI thread runs, both runs show 2000.
            this.progress = progress;
        }

        @Override
        public void run() {

            try {
                if (wkr != null) {
                    if (wkr.get() != null) {
                        OnlinemusicMainActivity2 onlinemusicMainActivity2 = wkr.get();
                        // On the player page progress goes to that page. The seek bar is hidden
                        // there, so it is updated only on the other pages.
                        if (onlinemusicMainActivity2.online_view_pager_main.getCurrentItem() == 0) {
                            onlinemusicMainActivity2.fragement0.updatePlayeduration(progress);
                        } else {
                            onlinemusicMainActivity2.music_seekbar.setProgress(progress);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Created once when the activity is constructed, so progress ticks allocate no new runnables.
     */
    final onPublishrunnable monPublishrunnable = new onPublishrunnable(this);

    /**
     * Called repeatedly by the service during playback. Progress uses the units of getDuration.
     */
    @Override
    public void onPublish(final int progress) {
        try {
            monPublishrunnable.setProgress(progress);
            runOnUiThread(monPublishrunnable);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Player errors are only logged and are not shown to the user.
     */
    @Override
    public void onError(String message) {
        Log.i(TAG, message);
    }

    /**
     * Posts an icon refresh so a mode change made elsewhere also updates the mode icon here.
     */
    @Override
    public void onModeChanged() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getplaymode();

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Buffering and timer events are only logged.
     */
    @Override
    public void onBufferingUpdate(int percent) {
        Log.i(TAG, "onBufferingUpdate:" + percent);
    }

    @Override
    public void onTimer(long remain) {
        Log.i(TAG, "onTimer:" + remain);
    }

    /**
     * Reloads the overlay list and the list page only while the service is running. Called both by the player and by
     * the list-changed broadcast.
     */
    @Override
    public void onMusicListUpdate() {
        Log.i(TAG, "onMusicListUpdate:");
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // When the service is not running, the update is dropped.
                    if (yjyMediaPlayerService.instance != null) {
                        if (musiclistfragement != null) {
                            musiclistfragement.setMusicList();
                        }
                        if (fragment_musiclist != null) {
                            fragment_musiclist.setMusicList();
                        }
                    }

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Forwards the list-changed broadcast to onMusicListUpdate. An intent without an action is
     * ignored.
     */
    private class userServiceBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (action.equals(Constant.musiclistchangedaction)) {
                onMusicListUpdate();
            }
        }
    }

    /**
     * Called by the favourites page with the playlist the user opened. It hides the pager and
     * shows that playlist in the overlay in USER mode, which initplaydata keeps on later resumes.
     */
    @Override
    public void showList(final mymusicList songListInfo) {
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
