/*
 * Shows one online song chart as a paged, auto-loading list, and lets the user play, queue or
 * download any entry. setmListInfo picks the list and starts loading. onLoad calls getMusic with
 * the current mOffset, which checks connectivity, fetches a page on a new thread and hands the
 * JSON to onPublishrunnable on the main handler. That runnable appends the page's "songlist" items
 * to mMusicList and advances mOffset. Row taps, the more menu and the add and download buttons
 * each take an entry's "data" object and resolve its stream URL on a background thread. The result
 * then goes to a player service, the DAO or FileUtils.
 */
package com.sylanor.musicplayer.fragement;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.sylanor.musicplayer.R;
import com.sylanor.musicplayer.adapter.OnMoreClickListener;
import com.sylanor.musicplayer.adapter.OnlineqqMusicAdapter;
import com.sylanor.musicplayer.bean.DownloadInfo;
import com.sylanor.musicplayer.bean.OnlineMusic;
import com.sylanor.musicplayer.http.HttpCallback;
import com.sylanor.musicplayer.http.HttpClient;
import com.sylanor.musicplayer.http.HttpUtil;
import com.sylanor.musicplayer.musicplayerinfo;
import com.sylanor.musicplayer.services.VLCMediaplayservice;
import com.sylanor.musicplayer.services.yjyMediaPlayerService;
import com.sylanor.musicplayer.util.Constant;
import com.sylanor.musicplayer.util.FileUtils;
import com.sylanor.musicplayer.util.LoadStateEnum;
import com.sylanor.musicplayer.util.MusicInfo;
import com.sylanor.musicplayer.util.MusicInfoDao;
import com.sylanor.musicplayer.view.AutoLoadListView;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own row-click, row-button and load-more listener, so every user event on the
 * list lands in one of its methods.
 */
public class musicstorelist_qq_fragement extends Fragment implements AdapterView.OnItemClickListener, OnMoreClickListener, AutoLoadListView.OnLoadListener {

    /**
     * 每次从服务器获取列表条目数量
     */
    private static final int MUSIC_LIST_SIZE = 50;


    /**
     * These are the three views that Constant.changeViewState switches among for LOADING,
     * LOAD_SUCCESS and LOAD_FAIL; all are null until initview has run.
     */
    private LinearLayout llLoading;
    private LinearLayout llLoadFail;
    private AutoLoadListView lvOnlineMusic;

    /**
     * Describes the list being shown; getMusic reads its "update_key" and "topID". While it is
     * null, getMusic sends no request, so the load started by initview does nothing until
     * setmListInfo is called.
     */
    private JSONObject mListInfo;

    /**
     * Raw entries of every page loaded so far, in server order; a row position is used directly as
     * an index into it. A new list replaces the array rather than clearing it, so the adapter must
     * be handed the new reference each time.
     */
    private JSONArray mMusicList = new JSONArray();
    private OnlineqqMusicAdapter mAdapter = new OnlineqqMusicAdapter(mMusicList);
    /**
     * Offset sent with the next page request. It grows by MUSIC_LIST_SIZE for each non-empty page
     * (0, 50, 100, ...) and goes back to 0 in setmListInfo.
     */
    private int mOffset = 0;

    private ProgressDialog mProgressDialog;
    View view = null;

    /**
     * Selects the player service in play: 1 selects VLCMediaplayservice and any other value
     * selects yjyMediaPlayerService. It is overwritten from the fragment arguments in
     * onCreateView.
     */
    int activitytype = 1;

    /**
     * Switches to another list: drops the old entries, rewinds the offset, shows the loading view
     * and requests the first page. mListInfo is replaced first so that callbacks still in flight
     * for the old list see a different object and return early.
     */
    public void setmListInfo(JSONObject listInfo) {
        mListInfo = listInfo;
        mMusicList=new JSONArray();
        mAdapter.updatemusic(mMusicList);
        mOffset = 0 ;
        Constant.changeViewState(lvOnlineMusic, llLoading, llLoadFail, LoadStateEnum.LOADING);
        onLoad() ;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false to inflate leaves attaching the view to the fragment machinery.
        view = inflater.inflate(R.layout.musicstorelist_fragment, container,false);
        // The fragment must be created with an arguments Bundle. If the "activitytype" key is
        // missing, getInt yields 0, which selects yjyMediaPlayerService in play.
        activitytype= getArguments().getInt("activitytype");
        initview();
        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * Binds the list views, wires the adapter and listeners, then starts a load. It reads the
     * inflated view, so it has to run after inflate in onCreateView.
     */
    public void initview() {
        lvOnlineMusic = view.findViewById(R.id.lv_online_music_list);
        llLoading = view.findViewById(R.id.ll_loading);
        llLoadFail = view.findViewById(R.id.ll_load_fail);
        lvOnlineMusic.setAdapter(mAdapter);
        lvOnlineMusic.setOnLoadListener(this);

        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getString(R.string.loading));

        lvOnlineMusic.setOnItemClickListener(this);
        mAdapter.setOnMoreClickListener(this);

        // Shows the loading view before the first request. If no list is set yet, getMusic returns
        // without a request and this view stays until setmListInfo runs.
        Constant.changeViewState(lvOnlineMusic, llLoading, llLoadFail, LoadStateEnum.LOADING);
        onLoad() ;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

        Toast.makeText(getActivity(), "正在获取歌曲信息", Toast.LENGTH_SHORT).show();

        // optJSONObject returns null for an out-of-range position, and play treats that as nothing
        // to do.
        play(mMusicList.optJSONObject(position), position);
    }

    /**
     * The list calls this at its end, and the two load starters call it too. It requests the page
     * at the current mOffset, so a second call made before the previous page arrives asks for the
     * same offset again.
     */
    @Override
    public void onLoad() {
        getMusic(mOffset);
    }

    /**
     * 将子线程取得的数据更新到主线程UI
     */
    class onPublishrunnable implements Runnable {
        /**
         * Holds the fragment weakly so a posted runnable does not keep a closed fragment alive;
         * run returns early once the fragment has been collected.
         */
        WeakReference<musicstorelist_qq_fragement> wkr;
        /**
         * The offset this page was requested with. It can differ from the fragment's mOffset,
         * which the branches below also consult.
         */
        int offset = 0;
        JSONObject response = null;

        onPublishrunnable(musicstorelist_qq_fragement cx) {
            wkr = new WeakReference<>(cx);
        }

        /**
         * Called before posting. A response that is not a JSON object is only logged, and leaves
         * response null.
         */
        public void setData(int offset, String response) {
            this.offset = offset;
            try {
                this.response = new JSONObject(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            try {
                if (wkr == null || wkr.get() == null)
                    return;
                musicstorelist_qq_fragement cx = wkr.get();
                // Releases the list's loading footer first on every path that gets this far, so
                // that a later onLoad can fire.
                cx.lvOnlineMusic.onLoadComplete();
                // The failure view is shown only when a first page fails to parse. A later page
                // that fails to parse falls through to the else branch and just turns loading off.
                if (offset == 0 && response == null) {
                    //加载失败
                    Constant.changeViewState(cx.lvOnlineMusic, cx.llLoading, cx.llLoadFail,
                            LoadStateEnum.LOAD_FAIL);
                } else {
                    // Only the first page switches from the loading view to the list. Later pages
                    // only append.
                    if (offset == 0) {
                        //显示列表
                        Constant.changeViewState(cx.lvOnlineMusic, cx.llLoading, cx.llLoadFail,
                                LoadStateEnum.LOAD_SUCCESS);
                    }
                    // A missing or empty "songlist" marks the end of the list: auto-loading is
                    // switched off and mOffset is not advanced.
                    if (response == null || !response.has("songlist") || response.getJSONArray("songlist").length() == 0) {
                        //列表加载完毕
                        cx.lvOnlineMusic.setEnable(false);
                    } else {
                        // Tests the fragment's mOffset, not the page offset. At the start of a
                        // list it re-enables auto-loading, which the end of a previous list may
                        // have switched off, and starts a fresh array.
                        if (cx.mOffset == 0) {
                            cx.lvOnlineMusic.setEnable(true);
                            cx.mMusicList = new JSONArray();
                        }
                        // Advances by the page size, not by the number of items received. For
                        // example, a page of 30 items at offset 0 still moves the next request to
                        // offset 50.
                        cx.mOffset += MUSIC_LIST_SIZE;
                        for (int i = 0; i < response.getJSONArray("songlist").length(); i++) {
                            cx.mMusicList.put(response.getJSONArray("songlist").optJSONObject(i));
                        }

                        // The array may be a new object, so the adapter is given the reference
                        // again.
                        cx.mAdapter.updatemusic(cx.mMusicList);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    @Override
    public void onMoreClick(int position) {
        // Each entry is expected to wrap its song fields in a "data" object; "songname" from it
        // titles the dialog.
        final JSONObject onlineMusic = mMusicList.optJSONObject(position);
        JSONObject data = onlineMusic.optJSONObject("data");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(data.optString("songname"));
        builder.setItems(R.array.online_music_dialog, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 adds the song to the online list, item 1 downloads it, and any other item
                // does nothing.
                switch (which) {
                    case 0:
                        Addonlinemusic(onlineMusic);
                        break;
                    case 1:
                        download(onlineMusic);
                        break;
                }
            }
        });
        builder.show();
    }

    @Override
    public void onAddClick(int position) {
        // Does the same as menu item 0, with a toast first because the URL lookup that follows
        // needs a network round trip.
        JSONObject onlineMusic = mMusicList.optJSONObject(position);
        Toast.makeText(getActivity(), "正在获取歌曲信息", Toast.LENGTH_SHORT).show();
        Addonlinemusic(onlineMusic);
    }

    @Override
    public void onSoucangClick(int position) {
        // Downloads the entry, the same action as menu item 1.
        JSONObject onlineMusic = mMusicList.optJSONObject(position);
        Toast.makeText(getActivity(), "正在获取歌曲信息", Toast.LENGTH_SHORT).show();
        download(onlineMusic);
    }

    private void getMusic(final int offset) {
        // Captures the current list before the thread starts, so the request and its callbacks
        // stay tied to the list that was current when the load began.
        final JSONObject listInfo = mListInfo;
        if (mListInfo != null) {
            // Checks only that an active network exists and reports itself available. Without one,
            // the failure view replaces the list at once, whatever the offset, and no thread is
            // started.
            ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = connectivityManager.getActiveNetworkInfo();
            boolean networkState = false;
            if(mNetworkInfo!=null) {
                networkState = mNetworkInfo.isAvailable();// 判断网络大概是个什么情况
            }
            if (networkState) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The request runs on a new thread. Both callbacks pass their results to
                        // the main thread through musicplayerinfo.mhandler before touching views,
                        // each page in its own runnable. A page of a list that is no longer shown
                        // is dropped.
                        HttpUtil.getQQTypelist(listInfo.optString("update_key"), listInfo.optInt("topID"), offset, MUSIC_LIST_SIZE,
                                new HttpCallback<String>() {
                                    @Override
                                    public void onSuccess(String response) {
                                        // This is an identity check, not equals: only the exact
                                        // object last passed to setmListInfo counts as current.
                                        if (listInfo != mListInfo) return;
                                        // A fresh runnable is made for each page, so pages that
                                        // arrive close together never share an offset or a
                                        // response.
                                        onPublishrunnable publish = new onPublishrunnable(musicstorelist_qq_fragement.this);
                                        publish.setData(offset, response);
                                        musicplayerinfo.mhandler.post(publish);
                                    }

                                    @Override
                                    public void onFail(Exception e) {
                                        if (listInfo != mListInfo) return;
                                        musicplayerinfo.mhandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                lvOnlineMusic.onLoadComplete();
                                                // A RuntimeException is treated as the end of the
                                                // list, so only auto-loading is switched off. Other
                                                // errors show the failure view on the first page, or
                                                // a toast on later pages, keeping the rows already
                                                // shown.
                                                if (e instanceof RuntimeException) {
                                                    //歌单列表已加载完毕
                                                    lvOnlineMusic.setEnable(false);
                                                } else {
                                                    if (offset == 0) {
                                                        //加载失败
                                                        Constant.changeViewState(lvOnlineMusic, llLoading, llLoadFail, LoadStateEnum.LOAD_FAIL);
                                                    } else {
                                                        Toast.makeText(musicplayerinfo.getInstance(), getString(R.string.load_fail),
                                                                Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            }
                                        });
                                    }
                                });
                    }
                }).start();
            } else {
                Toast.makeText(musicplayerinfo.getInstance(), getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
                // Guarded because the views exist only after initview has run.
                if (lvOnlineMusic != null) {
                    lvOnlineMusic.onLoadComplete();
                    Constant.changeViewState(lvOnlineMusic, llLoading, llLoadFail, LoadStateEnum.LOAD_FAIL);
                }
            }
        }
    }

    /**
     * Builds a MusicInfo from the tapped entry and resolves its stream URL on a new thread. The
     * callback then records the song, starts playback and stores the rows after it. It returns
     * silently on a missing entry or "data" object, and without a network it does nothing and
     * shows no message.
     */
    private void play(JSONObject onlineMusicA, final int position) {
        final MusicInfo musicInfo = new MusicInfo();

        if (onlineMusicA == null) {
            return;
        }

        final JSONObject datamusic = onlineMusicA.optJSONObject("data");

        if (datamusic == null) {
            return;
        }

        // Joins each singer name followed by two spaces, so singers A and B give "A  B  ",
        // trailing spaces included. This expects a "singer" array in "data".
        String artist = "";
        for (int i = 0; i < datamusic.optJSONArray("singer").length(); i++) {
            artist += datamusic.optJSONArray("singer").optJSONObject(i).optString("name");
            artist += "  ";
        }
        String name = datamusic.optString("songname");
        musicInfo.setId(datamusic.optString("songmid"));
        musicInfo.setType(MusicInfo.Type.ONLINE);
        musicInfo.setTitle(name);
        musicInfo.setArtist(artist);
        // The album field gets the song name here, while the following rows below take
        // "albumname".
        musicInfo.setAlbum(name);
        musicInfo.setHdImgUrl("");
        musicInfo.setImgUrl("");


        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = connectivityManager.getActiveNetworkInfo();
        boolean networkState = false;
        if(mNetworkInfo!=null) {
            networkState = mNetworkInfo.isAvailable();// 判断网络大概是个什么情况
        }
        if (networkState) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpUtil.getQQmusicUrl(datamusic.optString("songmid"), new HttpCallback<String>() {
                    @Override
                    public void onSuccess(String songUrl) {
                        // A null or empty URL goes through onFail(null), and only that path shows
                        // the load-fail toast. Real exceptions are only printed.
                        if (songUrl == null || songUrl.isEmpty()) {
                            onFail(null);
                            return;
                        }

                        musicInfo.setUrl(songUrl);

                        //设置时长
                        musicInfo.setDuration(0);


                        // Only when the VLC service instance exists: rows whose Type is 4 and
                        // Isshoucang is 0 are deleted in one transaction, then the tapped song is
                        // inserted with the current time as its save time.
                        if (VLCMediaplayservice.instance != null) {
                            List<MusicInfo> musicInfoList = musicplayerinfo.getInstance().getDaoSession().getMusicInfoDao().queryBuilder().where(MusicInfoDao.Properties.Type.eq(4),
                                    MusicInfoDao.Properties.Isshoucang.eq(0)).list();
                            musicplayerinfo.getInstance().getDaoSession().getMusicInfoDao().deleteInTx(musicInfoList);

                            Date date = new Date(System.currentTimeMillis()); //毫秒
                            musicInfo.setSavetime(date);
                            musicplayerinfo.getInstance().getDaoSession().getMusicInfoDao().insert(musicInfo);
                        }
                        // With activitytype 1, a broadcast is sent before playing. In both
                        // branches the playing position is set to 0 before play, and if the chosen
                        // service instance is null nothing plays.
                        if(activitytype==1) {
                            if (VLCMediaplayservice.instance != null) {
                                VLCMediaplayservice.instance.sendBroadcast(new Intent("com.sylanor.musicplayer.self"));
                                VLCMediaplayservice.instance.setmPlayingPosition(0);
                                VLCMediaplayservice.instance.play(musicInfo);
                            }
                        }else{
                            if(yjyMediaPlayerService.instance!=null){
                                yjyMediaPlayerService.instance.setmPlayingPosition(0);
                                yjyMediaPlayerService.instance.play(musicInfo);
                            }
                        }

                        // Inserts each row after the tapped one, stopping at the first missing
                        // entry or "data" object. Tapping row 3 of a 50-row list inserts rows 4 to
                        // 49. These inserts run whichever service was chosen, and whether or not
                        // the delete above ran.
                        for (int i = position + 1; i < mMusicList.length(); i++) {
                            MusicInfo musicInfo = new MusicInfo();
                            JSONObject onlineMusic = mMusicList.optJSONObject(i);
                            if (onlineMusic == null) {
                                break;
                            }
                            JSONObject data = onlineMusic.optJSONObject("data");
                            if (data == null) {
                                break;
                            }

                            String artist = "";
                            for (int j = 0; j < data.optJSONArray("singer").length(); j++) {
                                artist += data.optJSONArray("singer").optJSONObject(j).optString("name");
                                artist += "  ";
                            }
                            String name = data.optString("songname");
                            musicInfo.setId(data.optString("songmid"));
                            musicInfo.setType(MusicInfo.Type.ONLINE);
                            musicInfo.setTitle(name);
                            musicInfo.setArtist(artist);
                            musicInfo.setAlbum(data.optString("albumname"));
                            musicInfo.setHdImgUrl("");
                            musicInfo.setImgUrl("");
                            // Each following row is saved with a fixed URL string and duration 0.
                            // Only the tapped song has its URL resolved in this method.
                            musicInfo.setUrl("qqmusic.qq.com");
                            musicInfo.setDuration(0);
                            Date date = new Date(System.currentTimeMillis()); //毫秒
                            musicInfo.setSavetime(date);
                            musicplayerinfo.getInstance().getDaoSession().getMusicInfoDao().insert(musicInfo);
                        }
                        // Asks the VLC service to refresh its online music once all the inserts
                        // are done.
                        if (VLCMediaplayservice.instance != null) {
                            VLCMediaplayservice.instance.refreshOnlinemusic();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Reached with null only from the empty-URL check above, which is the case
                        // that shows the toast. An exception from the request is just printed.
                        if (e == null) {
                            musicplayerinfo.mhandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(musicplayerinfo.getInstance(), getString(R.string.load_fail),
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();
       }
    }

    /**
     * Uses the same entry-to-MusicInfo mapping as play. On success it only hands the song to the
     * VLC service's AddOnlinemusic and posts a toast with the title; nothing is written to the DAO
     * here.
     */
    private void Addonlinemusic(JSONObject onlineMusicA) {
        final MusicInfo musicInfo = new MusicInfo();
        if (onlineMusicA == null) {
            return;
        }
        final JSONObject datamusic = onlineMusicA.optJSONObject("data");
        if (datamusic == null) {
            return;
        }

        String artist = "";
        for (int i = 0; i < datamusic.optJSONArray("singer").length(); i++) {
            artist += datamusic.optJSONArray("singer").optJSONObject(i).optString("name");
            artist += "  ";
        }
        String name = datamusic.optString("songname");
        musicInfo.setId(datamusic.optString("songmid"));
        musicInfo.setType(MusicInfo.Type.ONLINE);
        musicInfo.setTitle(name);
        musicInfo.setArtist(artist);
        musicInfo.setAlbum(datamusic.optString("songname"));
        musicInfo.setHdImgUrl("");
        musicInfo.setImgUrl("");

        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = connectivityManager.getActiveNetworkInfo();
        boolean networkState = false;
        if(mNetworkInfo!=null) {
            networkState = mNetworkInfo.isAvailable();// 判断网络大概是个什么情况
        }
        // Without a network nothing happens and no message is shown.
        if (networkState) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpUtil.getQQmusicUrl(datamusic.optString("songmid"), new HttpCallback<String>() {
                    @Override
                    public void onSuccess(String songUrl) {
                        if (songUrl == null || songUrl.isEmpty()) {
                            onFail(null);
                            return;
                        }

                        musicInfo.setUrl(songUrl);
                        musicInfo.setDuration(0);
                        // With no VLC service instance the song is not added, but the "已添加!" toast
                        // is still posted.
                        if (VLCMediaplayservice.instance != null) {
                            VLCMediaplayservice.instance.AddOnlinemusic(musicInfo);
                        }
                        // The toast goes through the main handler because this callback is reached
                        // from the request started on the worker thread.
                        musicplayerinfo.mhandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(musicplayerinfo.getInstance(), musicInfo.getTitle() + "已添加!",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onFail(Exception e) {
                        if (e == null) {
                            musicplayerinfo.mhandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(musicplayerinfo.getInstance(), getString(R.string.load_fail),
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();
      }
    }

    //未调用
    private void soucangonlinemusic(OnlineMusic onlineMusic) {
        // Works from an OnlineMusic bean instead of JSON, and gets the URL and duration from the
        // bitrate in HttpClient.getMusicDownloadInfo. The request is made from the calling thread
        // with no network check; on success the song goes to the VLC service's online list with a
        // "已收藏!" toast.
        final MusicInfo musicInfo = new MusicInfo();

        String artist = onlineMusic.getArtist_name();
        String name = onlineMusic.getTitle();
        musicInfo.setId(onlineMusic.getSong_id());
        musicInfo.setType(MusicInfo.Type.ONLINE);
        musicInfo.setTitle(name);
        musicInfo.setArtist(artist);
        musicInfo.setAlbum(onlineMusic.getAlbum_title());
        musicInfo.setHdImgUrl(onlineMusic.getPic_big());
        musicInfo.setImgUrl(onlineMusic.getPic_small());

        HttpClient.getMusicDownloadInfo(onlineMusic.getSong_id(), new HttpCallback<DownloadInfo>() {
            @Override
            public void onSuccess(DownloadInfo response) {
                // A null response or missing bitrate goes through onFail(null), which is the
                // branch that shows the toast.
                if (response == null || response.getBitrate() == null) {
                    onFail(null);
                    return;
                }
                musicInfo.setUrl(response.getBitrate().getFile_link());
                musicInfo.setDuration(response.getBitrate().getFile_duration());
                if (VLCMediaplayservice.instance != null) {
                    VLCMediaplayservice.instance.AddOnlinemusic(musicInfo);
                }
                musicplayerinfo.mhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(musicplayerinfo.getInstance(), "已收藏!",
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onFail(Exception e) {
                if (e == null) {
                    musicplayerinfo.mhandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(musicplayerinfo.getInstance(), getString(R.string.load_fail),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Unlike play and Addonlinemusic, a null entry or a missing "data" object here is reported
     * with a load-fail toast instead of a silent return.
     */
    private void download(JSONObject Onlinemusic) {
        if (Onlinemusic == null) {
            musicplayerinfo.mhandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(musicplayerinfo.getInstance(), getString(R.string.load_fail),
                            Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        final JSONObject datamusic = Onlinemusic.optJSONObject("data");
        if (datamusic == null) {
            musicplayerinfo.mhandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(musicplayerinfo.getInstance(), getString(R.string.load_fail),
                            Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }

        boolean networkState = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if(mNetworkInfo!=null) {
            networkState = mNetworkInfo.isAvailable();// 判断网络大概是个什么情况
        }
        // Without a network the method ends with no thread and no message.
        if (networkState) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpUtil.getQQmusicUrl(datamusic.optString("songmid"), new HttpCallback<String>() {
                    @Override
                    public void onSuccess(String songUrl) {
                        if (songUrl == null || songUrl.isEmpty()) {
                            onFail(null);
                            return;
                        }

                        // The artist string is built only after the URL arrives, using the same
                        // two-space joining as play. Together with the song name it gives the file
                        // name from FileUtils.getM4aFileName.
                        String artist = "";
                        for (int i = 0; i < datamusic.optJSONArray("singer").length(); i++) {
                            artist += datamusic.optJSONArray("singer").optJSONObject(i).optString("name");
                            artist += "  ";
                        }
                        String filename = FileUtils.getM4aFileName(artist, datamusic.optString("songname"));
                        // The download is started from inside the callback, and the "开始下载" toast
                        // is posted only after downloadFile returns.
                        FileUtils.downloadFile(songUrl, filename);
                        musicplayerinfo.mhandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(musicplayerinfo.getInstance(), "开始下载",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Only the empty-URL path gives the user a toast; a request exception is
                        // just printed.
                        if (e == null) {
                            musicplayerinfo.mhandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(musicplayerinfo.getInstance(), getString(R.string.load_fail),
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();
      }
    }
}
