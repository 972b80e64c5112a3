/*
 * Shows one zone's song list, starts playback when a row is tapped, and lets the user add, remove
 * or delete songs through a multi-choice action bar. onCreateView inflates the layout and wires
 * pull-to-refresh. onActivityCreated then builds the adapter, attaches the click and multi-choice
 * listeners, sets currentList from the saved list type and loads rows through initdata, so the
 * view must exist before it runs. Rows come either from the playback service's per-type lists or,
 * for user lists, from a greenDAO join across songs, list detail rows and lists. player() chooses
 * which zone's player and preference keys every step uses.
 */
package com.sylanor.musicplayer.fragement;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylanor.musicplayer.R;
import com.sylanor.musicplayer.adapter.listviewadapter;
import com.sylanor.musicplayer.bean.mymusicList;
import com.sylanor.musicplayer.bean.mymusicListDao;
import com.sylanor.musicplayer.bean.mymusicListDetail;
import com.sylanor.musicplayer.bean.mymusicListDetailDao;
import com.sylanor.musicplayer.musicplayerinfo;
import com.sylanor.musicplayer.services.EventCallback;
import com.sylanor.musicplayer.services.VLCMediaplayservice;
import com.sylanor.musicplayer.util.Constant;
import com.sylanor.musicplayer.util.MusicInfo;
import com.sylanor.musicplayer.util.MusicInfoDao;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.Join;
import org.greenrobot.greendao.query.QueryBuilder;

public class musiclist_fragement extends Fragment {

    String TAG = "musiclist_fragement";

    View view = null;
    ListView listview = null;
    SwipeRefreshLayout mSwipeLayout;


    /**
     * Set by the host so a tapped row can switch to the playing screen; the click handler skips
     * the switch when it is null.
     */
    public changeFragmentcallback mchangeFragmentc;
    /**
     * User list shown when currentList is USER; when null, the list id saved under this zone's
     * "userlistid" key is used instead.
     */
    public mymusicList mylist_music_user;
    listviewadapter mlistviewadapter;

    /**
     * Which source list this screen shows; onActivityCreated overwrites it from the saved list
     * type.
     */
    public VLCMediaplayservice.playerListMode currentList = VLCMediaplayservice.playerListMode.LOCAL;

    /**
     * Starting rows for the adapter; later loads replace its content through reflesh.
     */
    List<MusicInfo> listdatal = new ArrayList<>();

    /** The zone played on and its preference keys; doubleplayer.fragment.musiclist_fragement gives zone 2. */
    protected playmusic_fragement.zoneplayer player() {
        return playmusic_fragement.zone1;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework attaches the returned view itself.
        view = inflater.inflate((R.layout.listview_fragement), container, false);
        // initview looks up child views on view, so it has to run after the inflate.
        initview();
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (listdatal == null) {
            listdatal = new ArrayList<>();
        }
        // The adapter is created here rather than in onCreateView, so initdata and setMusicList
        // return without loading anything until this has run.
        mlistviewadapter = new listviewadapter(getActivity(), listdatal);
        listview.setAdapter(mlistviewadapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In check mode a tap only toggles the row's selection, which the multi-choice
                // listener handles, so the list is just redrawn.
                if (mlistviewadapter.ischeckmode == false) {
                    if (mchangeFragmentc != null) {
                        // Switches from the "fragment1" tag to the "fragment2" tag before playback
                        // starts.
                        mchangeFragmentc.changeFragment("fragment1", "fragment2");
                    }
                    // A different user list than the saved one forces the service to switch lists
                    boolean needresetuserlist = false;
                    if (currentList == VLCMediaplayservice.playerListMode.USER && mylist_music_user != null) {
                        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("musicplayer", Context.MODE_PRIVATE);
                        // The default of -1 means no list was saved, so any real list id differs
                        // from it and forces a reset.
                        long userlistId = sharedPreferences.getLong(player().key("userlistid"), -1);
                        if (userlistId != mylist_music_user.getId()) {
                            needresetuserlist = true;
                        }
                        // Loads the chosen user list into the zone's player before play is called,
                        // so the position indexes that list.
                        player().getUSERList(mylist_music_user.getId());
                    }
                    // With the same source list and no user-list change, a tap replays only when
                    // something new is asked for: while row 3 is playing, tapping row 3 does
                    // nothing and tapping row 5 plays row 5.
                    if (player().getmCurrentplayerListMode() == currentList && !needresetuserlist) {
                        boolean isplaying = player().isPlaying();
                        int playingpositon = player().getmPlayingPosition();
                        if (isplaying && playingpositon == position) {
                            Log.i("", "正在播放");
                        } else {
                            // The com.sylanor.musicplayer.self broadcast goes out before playback
                            // starts, on both paths that call play.
                            VLCMediaplayservice.instance.sendBroadcast(new Intent("com.sylanor.musicplayer.self"));
                            player().play(position);
                        }
                    } else {
                        VLCMediaplayservice.instance.sendBroadcast(new Intent("com.sylanor.musicplayer.self"));
                        // The player's list mode is switched to this screen's list first, so
                        // position refers to the list the user tapped in.
                        player().setmCurrentplayerListMode(currentList);
                        player().play(position);
                    }
                    Log.i("", "切换fragment");
                } else {
                    mlistviewadapter.notifyDataSetChanged();
                }
            }
        });
        // The multi-choice listener drives check mode: it sets the adapter's ischeckmode when the
        // action bar opens and clears it when the bar closes.
        listview.setMultiChoiceModeListener(new MultiChoiceListener());
        // Reads the list type under this zone's key; a missing key or an unknown value falls back
        // to LOCAL, and "usb" maps to UDISK.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("yjymusicplayer", Context.MODE_PRIVATE);
        String listtype = sharedPreferences.getString(player().key("listtype"), "local");
        switch (listtype) {
            case "local":
                currentList = VLCMediaplayservice.playerListMode.LOCAL;
                break;
            case "tf":
                currentList = VLCMediaplayservice.playerListMode.TF;
                break;
            case "usb":
                currentList = VLCMediaplayservice.playerListMode.UDISK;
                break;
            case "online":
                currentList = VLCMediaplayservice.playerListMode.ONLINE;

                break;
            default:
                currentList = VLCMediaplayservice.playerListMode.LOCAL;

                break;
        }
        // Runs last so that it loads rows for the currentList chosen above.
        initdata();
    }

    public void initview() {
        listview = view.findViewById(R.id.listview);
        mSwipeLayout = view.findViewById(R.id.swipe_ly);
        // USER lists reload from the database and stop the spinner at once, and ONLINE only stops
        // it. Other types ask the service to rescan and stop the spinner in its callback.
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (currentList == VLCMediaplayservice.playerListMode.USER) {
                    getUSERmusicList();
                    if (mSwipeLayout.isRefreshing())
                        mSwipeLayout.setRefreshing(false);
                } else if (currentList == VLCMediaplayservice.playerListMode.ONLINE) {
                    if (mSwipeLayout.isRefreshing()) {
                        mSwipeLayout.setRefreshing(false);
                    }
                } else {
                    // When the service is not running no rescan is requested and the spinner is
                    // left running.
                    if (VLCMediaplayservice.instance != null) {
                        Log.i(TAG, "分区1musiclist界面请求更新列表");
                        VLCMediaplayservice.instance.updateMusicList(new EventCallback<Void>() {
                            @Override
                            public void onEvent(Void aVoid) {
                                if (mSwipeLayout.isRefreshing()) {
                                    mSwipeLayout.setRefreshing(false);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Contextual action mode for the list: opening it turns on adapter check mode, its items act
     * on the checked rows, and closing it clears the choices.
     */
    private class MultiChoiceListener implements AbsListView.MultiChoiceModeListener {


        public MultiChoiceListener() {


        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id,
                                              boolean checked) {
            Log.d(TAG, "onItemCheckedStateChanged");
            // Redraw so the adapter can show the row's new check state.
            mlistviewadapter.notifyDataSetChanged();
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            Log.d(TAG, "onCreateActionMode");
            // USER lists get their own menu, menu_multi_choice_nogedan; every other list type gets
            // menu_multi_choice.
            if (currentList == VLCMediaplayservice.playerListMode.USER)
                mode.getMenuInflater().inflate(R.menu.menu_multi_choice_nogedan, menu);
            else

                mode.getMenuInflater().inflate(R.menu.menu_multi_choice, menu);
            mlistviewadapter.ischeckmode = true;
            return true;

        }

        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            Log.d(TAG, "onPrepareActionMode");

            return true;
        }


        /**
         * Collects the checked rows and sets isdelete to 1 on each in memory before returning
         * them; the online and file delete paths use it.
         */
        private List<MusicInfo> getcheckeditem() {
            List<MusicInfo> deletemusic = new ArrayList<>();
            for (int i = 0; i < mlistviewadapter.getCount(); i++) {
                if (listview.isItemChecked(i)) {
                    MusicInfo musicInfo = (MusicInfo) mlistviewadapter.getItem(i);
                    musicInfo.setIsdelete(1);
                    deletemusic.add(musicInfo);
                }
            }
            return deletemusic;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Respond to clicks on the actions in the CAB
            Log.d(TAG, "onActionItemClicked");
            try {

                switch (item.getItemId()) {
                    case R.id.action_choose_all:
                        // Set all items checked state to 'checked'
                        for (int i = 0; i < mlistviewadapter.getCount(); i++) {
                            listview.setItemChecked(i, true);
                        }
                        Log.i(TAG, "checkall");
                        break;
                    case R.id.action_add:
                        // The dialog lists every saved user list by name, and the tapped index
                        // picks the list the checked songs are added to.
                        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(getResources().getString(R.string.gedan));
                        try {
                            final List<mymusicList> mymusicLists = musicplayerinfo.getInstance().getDaoSession().getMymusicListDao().queryBuilder().list();

                            // Names are filled in the same order as mymusicLists, so the dialog's
                            // which index maps straight back to a list.
                            String[] gedanitem = new String[mymusicLists.size()];
                            int i = 0;
                            for (mymusicList gedan : mymusicLists) {
                                gedanitem[i++] = gedan.getListname();
                            }
                            builder.setItems(gedanitem, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    List<MusicInfo> addmusic = new ArrayList<>();
                                    for (int i = 0; i < mlistviewadapter.getCount(); i++) {
                                        if (listview.isItemChecked(i)) {
                                            MusicInfo musicInfo = (MusicInfo) mlistviewadapter.getItem(i);

                                            // Each song is flagged as collected, and all of them
                                            // are saved in one transaction before detail rows link
                                            // them to the list.
                                            musicInfo.setIsshoucang(1);
                                            addmusic.add(musicInfo);
                                        }
                                    }
                                    musicplayerinfo.getInstance().getDaoSession().getMusicInfoDao().saveInTx(addmusic);
                                    Long listId = mymusicLists.get(which).getId();
                                    // One detail row per added song
                                    for (MusicInfo musicInfo : addmusic) {
                                        mymusicListDetail detail = new mymusicListDetail();
                                        detail.setSongId(musicInfo.get_id());
                                        detail.setMymusiclistId(listId);
                                        musicplayerinfo.getInstance().getDaoSession().getMymusicListDetailDao().save(detail);
                                    }
                                    mymusicList mymusicList = mymusicLists.get(which);
                                    // The stored count grows by the number of songs added; for
                                    // example, a count of 10 with 3 songs checked becomes 13.
                                    mymusicList.setCount(mymusicList.getCount() + addmusic.size());
                                    musicplayerinfo.getInstance().getDaoSession().getMymusicListDao().update(mymusicList);
                                    // Finishing the mode triggers onDestroyActionMode, which
                                    // leaves check mode and clears the selection.
                                    mode.finish();
                                    mlistviewadapter.notifyDataSetChanged();
                                }
                            });
                            builder.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    case R.id.action_delete:
                        // For a user list only the links to this list are removed; the song rows
                        // and files stay.
                        if (currentList == VLCMediaplayservice.playerListMode.USER) {
                            if (mylist_music_user != null) {
                                List<MusicInfo> deletemusic = new ArrayList<>();
                                for (int i = 0; i < mlistviewadapter.getCount(); i++) {
                                    if (listview.isItemChecked(i)) {
                                        MusicInfo musicInfo = (MusicInfo) mlistviewadapter.getItem(i);
                                        // Clears the collected flag on each checked song before
                                        // the batch save.
                                        musicInfo.setIsshoucang(0);
                                        deletemusic.add(musicInfo);
                                    }
                                }
                                musicplayerinfo.getInstance().getDaoSession().getMusicInfoDao().saveInTx(deletemusic);
                                // The ids feed an IN clause, so only this list's detail rows for
                                // the checked songs are selected and deleted.
                                Long songIds[] = new Long[deletemusic.size()];
                                for (int i = 0; i < deletemusic.size(); i++) {
                                    songIds[i] = deletemusic.get(i).get_id();
                                }
                                List<mymusicListDetail> details = musicplayerinfo.getInstance().getDaoSession().getMymusicListDetailDao().queryBuilder().where(mymusicListDetailDao.Properties.MymusiclistId.eq(mylist_music_user.getId()), mymusicListDetailDao.Properties.SongId.in((Object[]) songIds)).list();
                                musicplayerinfo.getInstance().getDaoSession().getMymusicListDetailDao().deleteInTx(details);
                                // The count drops by the number of checked rows; for example, 10
                                // with 2 checked becomes 8.
                                mylist_music_user.setCount(mylist_music_user.getCount() - deletemusic.size());
                                musicplayerinfo.getInstance().getDaoSession().getMymusicListDao().update(mylist_music_user);

                            }
                            // Reloads even when mylist_music_user is null; getUSERmusicList then
                            // falls back to the saved list id.
                            getUSERmusicList();
                        } else if (currentList == VLCMediaplayservice.playerListMode.ONLINE) {
                            {
                                // The service drops the checked online entries, then the adapter
                                // reloads from the service's list of that type.
                                VLCMediaplayservice.instance.DeleteOnlinemusic(getcheckeditem());
                                mlistviewadapter.reflesh(VLCMediaplayservice.instance.getMusicListBytype(currentList));
                            }
                        } else {
                            // For local, TF and USB lists each file is deleted; a failure only
                            // shows a toast, and the song is still dropped from the list.
                            List<MusicInfo> deletemusic = getcheckeditem();
                            for (MusicInfo musicInfo : deletemusic) {
                                boolean deletefile = Constant.deleteFile(musicInfo.getUrl());
                                if (deletefile == false) {
                                    Toast.makeText(getActivity(), musicInfo.getFileName() + "删除失败", Toast.LENGTH_SHORT).show();
                                }
                                VLCMediaplayservice.instance.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                        Uri.fromFile(new File(musicInfo.getUrl()))));
                                // Removes the song from the service's own list, so the service and
                                // this screen show the same rows.
                                VLCMediaplayservice.instance.getMusicListBytype(currentList).remove(musicInfo);
                            }
                            mlistviewadapter.reflesh(VLCMediaplayservice.instance.getMusicListBytype(currentList));
                        }

                        Log.i(TAG, "delete");
                        mode.finish(); // Action picked, so close the CAB
                        break;
                    default:
                        Log.i(TAG, "do nothing");
                        break;
                }
                // Every action, including an unknown item, ends with a redraw.
                mlistviewadapter.notifyDataSetChanged();

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns false for every item, including those it handled.
            return false;


        }

        public void onDestroyActionMode(ActionMode mode) {
            // Leave check mode and clear the selection
            Log.d(TAG, "onDestroyActionMode");
            mlistviewadapter.ischeckmode = false;
            // Clears the checked states, so the next check mode starts with nothing selected.
            listview.clearChoices();
            mlistviewadapter.notifyDataSetChanged();

        }
    }

    /**
     * Joins songs to detail rows on SongId and detail rows to lists on MymusiclistId, then filters
     * by one list id, so the result is that list's songs. The id comes from mylist_music_user,
     * else from the saved preference (-1 when none, which matches no list), else 1 when no
     * activity is attached.
     */
    private void getUSERmusicList() {
        QueryBuilder<MusicInfo> musicInfoQueryBuilder = musicplayerinfo.getInstance().getDaoSession().getMusicInfoDao().queryBuilder();
        Join musicInfoLongJoin = musicInfoQueryBuilder.join(MusicInfoDao.Properties._id, mymusicListDetail.class, mymusicListDetailDao.Properties.SongId);
        Join musicInfoLongJoin1 = musicInfoQueryBuilder.join(musicInfoLongJoin, mymusicListDetailDao.Properties.MymusiclistId, mymusicList.class, mymusicListDao.Properties.Id);
        if (mylist_music_user != null)
            musicInfoLongJoin1.where(mymusicListDao.Properties.Id.eq(mylist_music_user.getId()));
        else {
            if (getActivity() != null) {
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("musicplayer", Context.MODE_PRIVATE);
                long userlistId = sharedPreferences.getLong(player().key("userlistid"), -1);
                musicInfoLongJoin1.where(mymusicListDao.Properties.Id.eq(userlistId));
            } else {
                musicInfoLongJoin1.where(mymusicListDao.Properties.Id.eq(1));
            }

        }
        // The query result replaces the adapter's content.
        List<MusicInfo> musicInfoList = musicInfoQueryBuilder.list();
        mlistviewadapter.reflesh(musicInfoList);
    }

    public void initdata() {
        // Returns early until the service, activity, list type and adapter all exist.
        if (VLCMediaplayservice.instance == null || getActivity() == null || currentList == null) return;
        if (mlistviewadapter == null || currentList == null)
            return;
        if (currentList == VLCMediaplayservice.playerListMode.USER) {
            getUSERmusicList();
        } else {
            List<MusicInfo> listdata = VLCMediaplayservice.instance.getMusicListBytype(currentList);
            mlistviewadapter.reflesh(listdata);
        }
        // Highlights the player's playing position, which indexes the player's current list; that
        // can be a different list than the one shown here.
        mlistviewadapter.setCurrentPosition(player().getmPlayingPosition());
    }

    /**
     * Ignored until the adapter exists, which happens in onActivityCreated.
     */
    public void setcurrentposion(int postion) {
        if (mlistviewadapter != null)
            mlistviewadapter.setCurrentPosition(postion);
    }

    /**
     * Same loading as initdata, but without requiring an attached activity; getUSERmusicList falls
     * back to list id 1 in that case.
     */
    public void setMusicList() {
        if (mlistviewadapter == null || VLCMediaplayservice.instance == null)
            return;
        if (currentList == VLCMediaplayservice.playerListMode.USER) {
            getUSERmusicList();
        } else {
            mlistviewadapter.reflesh(VLCMediaplayservice.instance.getMusicListBytype(currentList));
        }
        mlistviewadapter.setCurrentPosition(player().getmPlayingPosition());
    }
}
