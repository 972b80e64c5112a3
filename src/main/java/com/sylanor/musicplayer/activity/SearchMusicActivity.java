/*
 * Searches three online music sources for a keyword, merges their hits into one list, and lets the
 * user play, queue or download an entry. onCreate picks a layout by screen size, binds the player
 * service and wires three search triggers, each of which resets pageno to 1 before calling
 * searchMusic. searchMusic clears the list on page 1, then starts three requests whose results are
 * appended on the UI thread; only the "163.com" success callback advances pageno, so the next
 * onLoad asks every source for the following page. Each entry records its source as a tag in
 * pic_big ("qq.com", "163.com" or anything else), and the play, queue, download and add-all paths
 * branch on that tag to obtain a playable URL before handing a MusicInfo to the bound service.
 * Those service calls rely on onServiceConnected having already stored the service.
 */
package com.sylanor.musicplayer.activity;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.sylanor.musicplayer.R;
import com.sylanor.musicplayer.adapter.OnMoreClickListener;
import com.sylanor.musicplayer.adapter.SearchMusicAdapter;
import com.sylanor.musicplayer.bean.DownloadInfo;
import com.sylanor.musicplayer.bean.Lrc;
import com.sylanor.musicplayer.bean.OnlineMusic;
import com.sylanor.musicplayer.bean.SearchMusic;
import com.sylanor.musicplayer.http.HttpCallback;
import com.sylanor.musicplayer.http.HttpClient;
import com.sylanor.musicplayer.http.HttpUtil;
import com.sylanor.musicplayer.services.VLCMediaplayservice;
import com.sylanor.musicplayer.services.yjyMediaPlayerService;
import com.sylanor.musicplayer.util.Constant;
import com.sylanor.musicplayer.util.FileUtils;
import com.sylanor.musicplayer.util.LoadStateEnum;
import com.sylanor.musicplayer.util.MusicInfo;
import com.sylanor.musicplayer.view.AutoLoadListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click, item-click, row-action and load-more listener, so every user
 * action arrives in a method of this class and works on the shared mSearchMusicList and pageno.
 */
public class SearchMusicActivity extends CommonBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, OnMoreClickListener, AutoLoadListView.OnLoadListener{

    String TAG = "SearchMusicActivity";
    /**
     * Read from the launching intent's "activitytype" extra, default 1. With 1, a play broadcasts
     * the self intent and plays through the bound service; with any other value, playback goes to
     * yjyMediaPlayerService.instance when it exists.
     */
    int activitytype=1;

    /**
     * Search box container, text field and icon; the focus listener swaps their background, text
     * colour and icon.
     */
    LinearLayout edittext_layout;
    EditText editText_sousuo;
    ImageView sousuo_img;

    /**
     * Results list; because its load listener is this activity, reaching the end calls onLoad for
     * the next page.
     */
    private AutoLoadListView lvSearchMusic;
    /**
     * Panels that Constant.changeViewState shows or hides against the list for the loading,
     * success and failure states.
     */
    private LinearLayout llLoadFail;
    private LinearLayout llLoading;

    private ProgressDialog mProgressDialog;
    /**
     * Queues every listed entry; its clicks are handled in onClick.
     */
    Button addallmusic;

    /**
     * The adapter shares this very list instance, so the callbacks only have to append to it and
     * call notifyDataSetChanged to refresh the rows.
     */
    private List<OnlineMusic> mSearchMusicList = new ArrayList<>();
    private SearchMusicAdapter mAdapter = new SearchMusicAdapter(mSearchMusicList);

    /**
     * One-based page for the next request. After the first search succeeds it is 2, so onLoad
     * requests page 2 from the second and third sources and index 1 from the first.
     */
    int pageno=1;

    /**
     * 绑定服务
     */
    private void bindservices() {
        // BIND_AUTO_CREATE creates the service if it is not running; the binding lasts until
        // onDestroy unbinds it.
        Intent intent = new Intent(this, VLCMediaplayservice.class);
        bindService(intent, sConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * activity 连接服务，获得服务实例的回调方法
     * 获得服务中onBind方法返回值，进行强转即可
     */
    ServiceConnection sConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder must be VLCMediaplayservice.ServiceBinder for this cast to succeed. The
            // service is stored in the inherited vlcMediaplayservice field, which every later play
            // or queue call uses.
            vlcMediaplayservice = ((VLCMediaplayservice.ServiceBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this when the bound service is lost unexpectedly, not as a result of
            // unbindService.
            vlcMediaplayservice.setOnPlayEventListener(null);
            vlcMediaplayservice = null;
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent: ");
        // An existing instance reused for a new launch takes the newest caller's activitytype, so
        // later plays follow that caller; the current results remain in place.
        activitytype=intent.getIntExtra("activitytype",1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        int screenwidth = displaymetrics.widthPixels;
        int screenheight = displaymetrics.heightPixels;
        // Both bounds must hold: a 480x480 screen gets the compact searchmusic_main_u6 layout,
        // while 480x800 gets the regular layout.
        if(screenwidth<=500&&screenheight<=500)
        {
            setContentView(R.layout.searchmusic_main_u6);
        }
        else
        {
            setContentView(R.layout.searchmusic_main);
        }

        activitytype=getIntent().getIntExtra("activitytype",1);

        edittext_layout= (LinearLayout) findViewById(R.id.edittext_layout);
        editText_sousuo= (EditText) findViewById(R.id.editText_sousuo);
        sousuo_img= (ImageView) findViewById(R.id.sousuo_img);

        lvSearchMusic = (AutoLoadListView) findViewById(R.id.lv_search_music_list);
        llLoadFail = (LinearLayout) findViewById(R.id.ll_load_fail);
        llLoading = (LinearLayout) findViewById(R.id.ll_loading);
        addallmusic=(Button)findViewById(R.id.addallmusic);
        addallmusic.setOnClickListener(this);

        // Load-more goes to onLoad and row taps go to onItemClick; the adapter reports its row
        // buttons to this activity as its OnMoreClickListener.
        lvSearchMusic.setOnLoadListener(this);
        lvSearchMusic.setOnItemClickListener(this);
        mAdapter.setOnMoreClickListener(this);
        // Binding is asynchronous, so vlcMediaplayservice stays unset until onServiceConnected
        // runs.
        bindservices();


        lvSearchMusic.setAdapter(mAdapter);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.loading));
        ((TextView)llLoadFail.findViewById(R.id.tv_load_fail_text)).setText(R.string.search_empty);

        // Leaving the search field is itself a search trigger: the else branch restores the idle
        // look and searches with whatever text the field holds.
        editText_sousuo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //获得焦点
                if(hasFocus){
                    edittext_layout.setBackgroundResource(R.drawable.view_border_white);
                    editText_sousuo.setTextColor(getResources().getColor(R.color.darkblack));
                    sousuo_img.setImageResource(R.drawable.sousuo_black);

                }else{//失去焦点
                    // Resetting to 1 before searchMusic makes it clear the old results and scroll
                    // back to the top when the new ones arrive.
                    pageno=1;
                    edittext_layout.setBackgroundResource(R.drawable.view_border);
                    editText_sousuo.setTextColor(getResources().getColor(R.color.white_half));
                    sousuo_img.setImageResource(R.drawable.sousuolan_sousuo);
                    Constant.changeViewState(lvSearchMusic, llLoading, llLoadFail, LoadStateEnum.LOADING);
                    searchMusic(editText_sousuo.getText().toString());
                }
            }
        });

        editText_sousuo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Searches only on the unspecified or search actions and only when a key event is
                // present. A soft-keyboard action that arrives with a null event does not search
                // here.
                if ((actionId == EditorInfo.IME_ACTION_UNSPECIFIED ||
                        actionId == EditorInfo.IME_ACTION_SEARCH) &&
                        event != null) { // 物理键盘回车

                    pageno=1;
                    Constant.changeViewState(lvSearchMusic, llLoading, llLoadFail, LoadStateEnum.LOADING);
                    searchMusic(editText_sousuo.getText().toString());

                }

                // Returning false leaves the action unconsumed, so the field's default handling
                // still runs after the search has started.
                return false;
            }
        });

        sousuo_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Performs the same reset-and-search as the other two triggers, but needs neither
                // a focus change nor a key event.
                Constant.changeViewState(lvSearchMusic, llLoading, llLoadFail, LoadStateEnum.LOADING);
                pageno=1;
                searchMusic(editText_sousuo.getText().toString());
            }
        });

    }

    @Override
    public void onDestroy() {
        // The references are dropped after unbinding; the search and play callbacks that may still
        // be pending check isDestroyed() before they touch the list or its views.
        super.onDestroy();
        // This screen sets no play listener: the one in the service is the screen's below it.
        this.unbindService(sConnection);
        vlcMediaplayservice=null;
        sConnection = null;
        lvSearchMusic=null;
        mProgressDialog=null;
        mSearchMusicList=null;
        mAdapter=null;
        Log.i("","unbindservice vlcMediaplayservice");
    }


    /**
     * 搜索音乐,范围：歌名和艺术家
     *
     * @param keyword : 音乐标题或歌手
     */
    private void searchMusic(final String keyword) {
        // A new search starts from an empty list; every source then only appends.
        if (pageno == 1) { mSearchMusicList.clear(); mAdapter.notifyDataSetChanged(); }
        // Only a new search goes back to the top; a later page keeps the user's place.
        final boolean firstpage = pageno == 1;

        // The second and third requests run on this worker thread, and their results come back to
        // the UI through runOnUiThread. The third request is started from the calling thread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Requests 10 results with a zero-based page index, so pageno 1 sends 0 and pageno
                // 2 sends 1.
                HttpUtil.queryWngYiYunmusicUrl(keyword, 10, pageno - 1, new HttpCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // Entries parsed before an exception are kept, because the catch blocks
                        // only log and the list is still appended below; for example, if song 3
                        // fails, songs 0 to 2 are shown.
                        List<OnlineMusic> net_mSearchMusicList = new ArrayList<>();
                        JSONObject jsonobject;
                        try {
                            jsonobject = new JSONObject(s);
                            // The expected response shape is result.songs[], where each song has
                            // id, name, an artists array, an album object and a duration.
                            JSONObject jsonresult = jsonobject.getJSONObject("result");
                            JSONArray array = jsonresult.getJSONArray("songs");

                            for(int i=0;i<array.length();i++)
                            {
                                JSONObject playinfo= array.getJSONObject(i);
                                OnlineMusic net_song=new OnlineMusic();
                                // This tag marks the source for every later branch; pic_big holds
                                // no image for these entries.
                                net_song.setPic_big("163.com");
                                net_song.setSong_id(playinfo.optString("id"));
                                net_song.setTitle(playinfo.optString("name"));

                                JSONArray Artistsarray =playinfo.getJSONArray("artists");
                                // Artist names are joined with spaces and then trimmed: artists A
                                // and B give "A B", and an empty array gives "".
                                String author="";
                                for(int j=0;j<Artistsarray.length();j++)
                                {
                                    author+=Artistsarray.getJSONObject(j).optString("name")+" ";
                                }
                                net_song.setAuthor(author.trim());

                                JSONObject albuminfo= playinfo.getJSONObject("album");
                                // album_title stores the album id, which the play and add paths
                                // read back with Integer.parseInt.
                                net_song.setAlbum_title(albuminfo.optString("id"));

                                // ting_uid stores the duration string; the play paths divide it by
                                // 1000, so "215000" becomes 215.
                                net_song.setTing_uid(playinfo.getString("duration"));
                                //lrclink暂时用来存储mp3Url
                                net_song.setLrclink(com.sylanor.musicplayer.util.Preferences.getMusicServer()+"/music.163.com/song/media/outer/url?id="+playinfo.optString("id")+".mp3");

                                net_mSearchMusicList.add(net_song);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // onDestroy cleared the list and its views.
                                if (isDestroyed()) return;
                                // The success state is set even when no song was parsed, so an
                                // empty page shows the list rather than the failure panel.
                                Constant.changeViewState(lvSearchMusic, llLoading, llLoadFail, LoadStateEnum.LOAD_SUCCESS);
                                // Only this callback advances the page.
                                pageno ++;
                                mSearchMusicList.addAll(net_mSearchMusicList);
                                mAdapter.notifyDataSetChanged();
                                lvSearchMusic.requestFocus();
                                if (firstpage) lvSearchMusic.setSelection(0);
                            }
                        });
                    }

                    @Override
                    public void onFail(Exception e) {
                        // On failure, the failure panel appears only if the list is still empty;
                        // otherwise the existing results stay visible.
                        Log.e("查找", "queryWngYiYunmusicUrl fail");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isDestroyed()) return;
                                // Results that another source already shows stay.
                                Constant.changeViewState(lvSearchMusic, llLoading, llLoadFail,
                                        mSearchMusicList.isEmpty() ? LoadStateEnum.LOAD_FAIL : LoadStateEnum.LOAD_SUCCESS);
                            }
                        });

                    }
                });

                // Uses the same pageno and page size of 10 as the other requests, but its success
                // never changes pageno, so paging depends on the "163.com" callback.
                HttpUtil.queryQQmusic(pageno, 10, keyword, new HttpCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        List<OnlineMusic> qq_mSearchMusicList = new ArrayList<>();
                        JSONObject jsonobject;
                        try {

                            jsonobject = new JSONObject(s);
                            JSONObject jsondata = jsonobject.getJSONObject("data");
                            JSONObject jsonsong = jsondata.getJSONObject("song");
                            // A response without data.song.list yields no entries but still
                            // switches to the success state below.
                            if(jsonsong.has("list"))
                            {
                                JSONArray array = jsonsong.getJSONArray("list");


                                for(int i=0;i<array.length();i++)
                                {
                                    JSONObject playinfo= array.getJSONObject(i);

                                    OnlineMusic qq_song=new OnlineMusic();
                                    qq_song.setPic_big("qq.com");
                                    qq_song.setSong_id(playinfo.optString("songmid"));
                                    qq_song.setTitle(playinfo.optString("songname"));
                                    JSONArray sigerarray = playinfo.getJSONArray("singer");
                                    // Only the first singer is kept. An empty singer array throws,
                                    // which ends parsing at that song and keeps the earlier
                                    // entries.
                                    qq_song.setAuthor(sigerarray.getJSONObject(0).optString("name"));
                                    int pic_id = playinfo.optInt("albumid");
                                    // The cover URL is derived from albumid: for 12345, the folder
                                    // uses the full id and the file name embeds 12345 % 100 = 45.
                                    qq_song.setPic_small("http://imgcache.qq.com/music/photo/album_300/"+pic_id+"/300_albumpic_"+pic_id%100+"_0.jpg");
                                    // The id is stored as text so that the later Integer.parseInt
                                    // can read it back; a missing albumid becomes "0".
                                    qq_song.setAlbum_title(""+pic_id);
                                    qq_mSearchMusicList.add(qq_song);
                                }
                            }

                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // onDestroy cleared the list and its views.
                                if (isDestroyed()) return;
                                Constant.changeViewState(lvSearchMusic, llLoading, llLoadFail, LoadStateEnum.LOAD_SUCCESS);
                                mSearchMusicList.addAll(qq_mSearchMusicList);
                                mAdapter.notifyDataSetChanged();
                                lvSearchMusic.requestFocus();
                                if (firstpage) lvSearchMusic.setSelection(0);
                            }
                        });

                    }

                    @Override
                    public void onFail(Exception e) {
                        // This failure only logs and leaves the view state to the other callbacks.
                        Log.e("查找","queryQQmusic fail");
                    }
                });

            }
        }).start();


        // Asks for page pageno with 10 per page. A null response or song list returns without
        // touching the view state, so the other sources decide what is shown.
        HttpClient.searchMusicByPage(keyword, pageno , 10, new HttpCallback<SearchMusic>() {
            @Override
            public void onSuccess(SearchMusic response) {
                if (null == response ||
                        null == response.getSong_list())
                    return;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike the other two, this callback adds the response's own OnlineMusic
                        // objects without retagging them.
                        if (isDestroyed()) return;
                        Constant.changeViewState(lvSearchMusic, llLoading, llLoadFail, LoadStateEnum.LOAD_SUCCESS);
                        mSearchMusicList.addAll(response.getSong_list());
                        mAdapter.notifyDataSetChanged();
                        lvSearchMusic.requestFocus();
                        if (firstpage) lvSearchMusic.setSelection(0);
                    }
                });


            }

            @Override
            public void onFail(Exception e) {
                // A failure here only prints the stack trace.
                e.printStackTrace();

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position indexes mSearchMusicList directly, which matches the adapter's rows because
        // both share the list.
        final OnlineMusic mSong = mSearchMusicList.get(position);

        String filename = FileUtils.getLrcFileName(mSong.getAuthor(), mSong.getTitle());
        File file = new File(FileUtils.getLrcDir() + filename);

        // Lyrics are requested only when no file with this artist/title name exists; the download
        // runs independently of playback.
        if(!file.exists()){
            downloadLrc(file.getPath(), mSong);
        }
        // The MusicInfo is filled with the fields common to all sources, and then each branch adds
        // its URL, album id and duration.
        final MusicInfo musicInfo=new MusicInfo();
        String artist =mSong.getAuthor();
        String title = mSong.getTitle();

        musicInfo.setId(mSong.getSong_id());
        musicInfo.setType(MusicInfo.Type.ONLINE);
        musicInfo.setTitle(title);
        musicInfo.setArtist(artist);
        musicInfo.setAlbum("");
        musicInfo.setHdImgUrl("");
        musicInfo.setImgUrl(mSong.getPic_small());
        // The row's tag chooses how to get the stream URL: by a per-tap lookup for "qq.com", from
        // the stored field for "163.com", or through getMusicDownloadInfo for anything else.
        if(mSong.getPic_big().equals("qq.com")){
            // Reads back the album id stored as text during parsing.
            musicInfo.setAlbumId(Integer.parseInt(mSong.getAlbum_title()));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The stream URL is fetched again on every tap; the list entry does not keep
                    // it.
                    HttpUtil.getQQmusicUrl(mSong.getSong_id(), new HttpCallback<String>() {
                        @Override
                        public void onFail(Exception e) {
                            if(e!=null)e.printStackTrace();
                        }

                        @Override
                        public void onSuccess(final String s) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The service calls and the toast run on the UI thread,
                                    // while the screen still holds the service.
                                    if (isDestroyed()) return;
                                    musicInfo.setUrl(s);
                                    vlcMediaplayservice.AddOnlinemusic(musicInfo);
                                    // With activitytype 1, the self intent is broadcast before the
                                    // bound service plays the track. Otherwise,
                                    // yjyMediaPlayerService.instance plays it if it exists; if it
                                    // does not, the track is only queued.
                                    if(activitytype==1){
                                        sendBroadcast(new Intent("com.sylanor.musicplayer.self"));
                                        vlcMediaplayservice.play(musicInfo);
                                    }
                                    else if(yjyMediaPlayerService.instance!=null){
                                        yjyMediaPlayerService.instance.play(musicInfo);
                                    }
                                    Toast.makeText(SearchMusicActivity.this, musicInfo.getTitle() + "已添加!", Toast.LENGTH_SHORT).show();
                                }
                            });

                        }
                    });
                }
            }).start();

        }
        else if(mSong.getPic_big().equals("163.com")){
            // The 163 branch needs no request and completes immediately on the UI thread.
            musicInfo.setAlbumId(Integer.parseInt(mSong.getAlbum_title()));
            // Integer division drops the remainder: a stored "215999" gives 215.
            musicInfo.setDuration(Long.parseLong(mSong.getTing_uid())/1000);
            // lrclink already holds the stream URL built during parsing.
            musicInfo.setUrl(mSong.getLrclink());
            vlcMediaplayservice.AddOnlinemusic(musicInfo);
            if(activitytype==1){
                sendBroadcast(new Intent("com.sylanor.musicplayer.self"));
                vlcMediaplayservice.play(musicInfo);
            }
            else if(yjyMediaPlayerService.instance!=null){
                yjyMediaPlayerService.instance.play(musicInfo);
            }
            Toast.makeText(SearchMusicActivity.this, musicInfo.getTitle() + "已添加!", Toast.LENGTH_SHORT).show();

        }
        else{
            // Any entry whose pic_big is neither tag takes this branch, which asks
            // getMusicDownloadInfo for a file link and duration.
            HttpClient.getMusicDownloadInfo(mSong.getSong_id(), new HttpCallback<DownloadInfo>() {
                @Override
                public void onSuccess(final DownloadInfo response) {
                    // A missing response or bitrate is passed on as onFail(null). This is the only
                    // case that shows the failure toast; a real exception is only printed.
                    if (null == response ||
                            null == response.getBitrate()) {
                        onFail(null);
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isDestroyed()) return;
                            // Both the URL and the duration come from the bitrate object of the
                            // response.
                            musicInfo.setUrl(response.getBitrate().getFile_link());
                            musicInfo.setDuration(response.getBitrate().getFile_duration());
                            vlcMediaplayservice.AddOnlinemusic(musicInfo);
                            if(activitytype==1){
                                sendBroadcast(new Intent("com.sylanor.musicplayer.self"));
                                vlcMediaplayservice.play(musicInfo);
                            }
                            else if(yjyMediaPlayerService.instance!=null){
                                yjyMediaPlayerService.instance.play(musicInfo);
                            }
                            Toast.makeText(SearchMusicActivity.this, musicInfo.getTitle() + "已添加!", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onFail(final Exception e) {
                    if (e == null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(SearchMusicActivity.this, "获取播放链接失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        e.printStackTrace();
                    }
                }
            });
        }



    }

    @Override
    public void onAddClick(int position) {

        OnlineMusic mSong = mSearchMusicList.get(position);
        Toast.makeText(this, "正在获取歌曲信息", Toast.LENGTH_SHORT).show();
        Addonlinemusic(mSong);
    }

    /**
     * Uses the same per-tag link lookup as onItemClick, but only calls AddOnlinemusic: it never
     * plays and ignores activitytype. Both onAddClick and the first dialog item in onMoreClick
     * reach it.
     */
    private void Addonlinemusic(OnlineMusic mSong) {
        String filename = FileUtils.getLrcFileName(mSong.getAuthor(), mSong.getTitle());
        File file = new File(FileUtils.getLrcDir() + filename);

        if(!file.exists()){
            downloadLrc(file.getPath(), mSong);
        }
        final MusicInfo musicInfo=new MusicInfo();
        String artist =mSong.getAuthor();
        String title = mSong.getTitle();

        musicInfo.setId(mSong.getSong_id());
        musicInfo.setType(MusicInfo.Type.ONLINE);
        musicInfo.setTitle(title);
        musicInfo.setArtist(artist);
        musicInfo.setAlbum("");
        musicInfo.setHdImgUrl("");
        musicInfo.setImgUrl(mSong.getPic_small());
        if(mSong.getPic_big().equals("qq.com")){
            musicInfo.setAlbumId(Integer.parseInt(mSong.getAlbum_title()));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HttpUtil.getQQmusicUrl(mSong.getSong_id(), new HttpCallback<String>() {
                        @Override
                        public void onFail(Exception e) {
                            if(e!=null)e.printStackTrace();
                        }

                        @Override
                        public void onSuccess(final String s) {
                            // In this branch, the service is called directly inside the callback,
                            // and only the toast is posted with runOnUiThread.
                            if (isDestroyed()) return;
                            musicInfo.setUrl(s);
                            vlcMediaplayservice.AddOnlinemusic(musicInfo);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(SearchMusicActivity.this, musicInfo.getTitle() + "已添加!", Toast.LENGTH_SHORT).show();
                                }
                            });

                        }
                    });
                }
            }).start();


        }
        else if(mSong.getPic_big().equals("163.com")){
            musicInfo.setAlbumId(Integer.parseInt(mSong.getAlbum_title()));
            musicInfo.setDuration(Long.parseLong(mSong.getTing_uid())/1000);
            // The stored URL is queued at once, so the toast appears without waiting for the
            // network.
            musicInfo.setUrl(mSong.getLrclink());
            vlcMediaplayservice.AddOnlinemusic(musicInfo);
            Toast.makeText(SearchMusicActivity.this, musicInfo.getTitle() + "已添加!", Toast.LENGTH_SHORT).show();
        }
        else{
            HttpClient.getMusicDownloadInfo(mSong.getSong_id(), new HttpCallback<DownloadInfo>() {
                @Override
                public void onSuccess(DownloadInfo response) {
                    if (null == response ||
                            null == response.getBitrate()) {
                        onFail(null);
                        return;
                    }
                    // The isDestroyed check comes after the null check, so a missing bitrate still
                    // reports through onFail(null).
                    if (isDestroyed()) return;
                    musicInfo.setUrl(response.getBitrate().getFile_link());
                    musicInfo.setDuration(response.getBitrate().getFile_duration());
                    vlcMediaplayservice.AddOnlinemusic(musicInfo);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(SearchMusicActivity.this,musicInfo.getTitle()+"已添加!",Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onFail(final Exception e) {
                    // Only the onFail(null) case shows a toast; its text differs from the one in
                    // onItemClick.
                    if (e == null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(SearchMusicActivity.this, "获取播放信息失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * 下载歌词文件
     *
     * @param filePath : 歌词文件路径
     * @param music    : 音乐对象
     */
    private void downloadLrc(final String filePath, final OnlineMusic music) {

        // The source code defaults to 1 and becomes 3 for "qq.com" or 2 for "163.com"; getLrc
        // receives it together with the song id.
        int song_source = 1;
        if("qq.com".equals(music.getPic_big())){//qq
            song_source = 3;
        }
        else if("163.com".equals(music.getPic_big())){//网易
            song_source = 2;
        }

        HttpClient.getLrc(music.getSong_id(),song_source , new HttpCallback<Lrc>() {
            @Override
            public void onSuccess(Lrc response) {
                // A missing or empty lyric writes no file, so the next tap on the row requests the
                // lyrics again.
                if (null == response || TextUtils.isEmpty(response.getLrcContent())) {
                    return;
                }
                FileUtils.saveLrcFile(filePath, response.getLrcContent());
            }

            // Failures are ignored; with no file written, a later tap retries.
            @Override
            public void onFail(Exception e) {

            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Starts a download named by title and author, using the same per-tag link lookup as playback.
     * The toast reports that the download has started, not that it has finished.
     */
    private void download(final OnlineMusic song) {
        if (song.getPic_big().equals("qq.com")) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HttpUtil.getQQmusicUrl(song.getSong_id(), new HttpCallback<String>() {
                        @Override
                        public void onFail(Exception e) {
                            if(e!=null)e.printStackTrace();
                        }

                        @Override
                        public void onSuccess(String s) {

                            // The file name is built with the title first; the lyric paths use
                            // author first.
                            FileUtils.downloadFile(s, FileUtils.getMp3FileName(song.getTitle(), song.getAuthor()));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(SearchMusicActivity.this, "开始下载", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                }
            }).start();

        }
        else if(song.getPic_big().equals("163.com")){
            // lrclink already holds the stream URL, so the download starts immediately.
            FileUtils.downloadFile(song.getLrclink(),FileUtils.getMp3FileName(song.getTitle(), song.getAuthor()));
            Toast.makeText(SearchMusicActivity.this, "开始下载", Toast.LENGTH_SHORT).show();

        }
        else {
            HttpClient.getMusicDownloadInfo(song.getSong_id(), new HttpCallback<DownloadInfo>() {
                @Override
                public void onSuccess(DownloadInfo response) {
                    if (null == response ||
                            null == response.getBitrate()) {
                        onFail(null);
                        return;
                    }
                    FileUtils.downloadFile(response.getBitrate().getFile_link(),
                            FileUtils.getMp3FileName(song.getTitle(),
                                    song.getAuthor()));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(SearchMusicActivity.this, "开始下载", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onFail(Exception e) {
                    // No toast is shown on failure, including the onFail(null) raised for a
                    // missing bitrate.
                    if(e!=null)e.printStackTrace();
                }
            });
        }


    }

    @Override
    public void onSoucangClick(int position) {
        // Shows a notice, then hands the row to download().
        OnlineMusic mSong = mSearchMusicList.get(position);
        Toast.makeText(this, "正在获取歌曲信息", Toast.LENGTH_SHORT).show();
        download(mSong);
    }

    @Override
    public void onMoreClick(int position) {

        // The dialog actions reuse this row even if the list changes before a choice is made.
        final OnlineMusic music = mSearchMusicList.get(position);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(music.getTitle());

        // 构建对话框条目
        String path = FileUtils.getMusicDir() +
                FileUtils.getMp3FileName(music.getTitle(), music.getAuthor());
        File file = new File(path);
        int itemsId = R.array.online_music_dialog;
        // When the MP3 already exists in the music directory, the array without the download entry
        // is used. The switch sends item 0 to Addonlinemusic and item 1 to download.
        if (file.exists()) {
            itemsId = R.array.online_music_dialog_without_download;
        }
        builder.setItems(itemsId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        Addonlinemusic(music);
                        break;
                    case 1:
                        download(music);
                        break;
                }
            }
        });

        // 显示对话框
        builder.show();
    }

    @Override
    public void onLoad()
    {
        // pageno is not reset here, so the request continues from the value left by the last
        // "163.com" success; after the first page that value is 2.
        searchMusic(editText_sousuo.getText().toString());
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.addallmusic:
                Toast.makeText(this,"正在添加",Toast.LENGTH_SHORT).show();
                // Queues every row synchronously with no network lookup. As a result, "qq.com"
                // rows and untagged rows get a fixed host URL instead of a resolved link.
                for (int i=0;i<mSearchMusicList.size();i++)
                {
                    OnlineMusic mSong = mSearchMusicList.get(i);
                    String filename = FileUtils.getLrcFileName(mSong.getAuthor(), mSong.getTitle());
                    File file = new File(FileUtils.getLrcDir() + filename);
                    if(!file.exists()){
                        downloadLrc(file.getPath(), mSong);
                    }
                    final MusicInfo musicInfo=new MusicInfo();
                    String artist =mSong.getAuthor();
                    String title = mSong.getTitle();

                    musicInfo.setId(mSong.getSong_id());
                    musicInfo.setType(MusicInfo.Type.ONLINE);
                    musicInfo.setTitle(title);
                    musicInfo.setArtist(artist);
                    musicInfo.setAlbum("");
                    musicInfo.setHdImgUrl("");
                    musicInfo.setImgUrl(mSong.getPic_small());
                    if(mSong.getPic_big().equals("qq.com")){
                        musicInfo.setAlbumId(Integer.parseInt(mSong.getAlbum_title()));
                        musicInfo.setUrl("http://ws.stream.qqmusic.qq.com/");

                    }
                    else if(mSong.getPic_big().equals("163.com")){
                        musicInfo.setAlbumId(Integer.parseInt(mSong.getAlbum_title()));
                        // This is the same derivation as in onItemClick: the stored duration
                        // divided by 1000 and the stored URL.
                        musicInfo.setDuration(Long.parseLong(mSong.getTing_uid())/1000);
                        musicInfo.setUrl(mSong.getLrclink());
                    }
                    else{
                        // Untagged rows are given a duration of 0 because no download info is
                        // fetched here.
                        musicInfo.setUrl("http://audio02.dmhmusic.com/");
                        musicInfo.setDuration(0);
                    }
                    vlcMediaplayservice.AddOnlinemusic(musicInfo);
                    // Only the first row is played, following the same activitytype rule as
                    // onItemClick; all the others are only queued.
                    if(i==0){
                        if(activitytype==1){
                            sendBroadcast(new Intent("com.sylanor.musicplayer.self"));
                            vlcMediaplayservice.play(musicInfo);
                        }
                        else if(yjyMediaPlayerService.instance!=null){
                            yjyMediaPlayerService.instance.play(musicInfo);
                        }
                    }

                }
                // The final toast appears only when at least one row was queued; an empty list
                // shows only the first notice.
                if(mSearchMusicList.size()>0)Toast.makeText(this,"已添加",Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
        }
    }

}
