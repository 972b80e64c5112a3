/*
 * Shows the saved playlists (mymusicList rows) from the greenDAO session in a vertical
 * RecyclerView inside an XRefreshView, and lets the user add, edit, save and delete them. Each
 * change goes to the database first and is followed by getMusiclist, which reloads all rows into
 * the shared mymusicLists list and hands it to the adapter; pull-to-refresh and load-more do the
 * same full reload. onCreateView builds the views and refresh listeners, and onActivityCreated
 * later creates the adapter with its callbacks and runs the first load. Tapping a row passes it to
 * fragmentcallback on a background thread.
 */
package com.sylanor.musicplayer.fragement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.sylanor.musicplayer.R;
import com.sylanor.musicplayer.adapter.OnItemLongclickInterface;
import com.sylanor.musicplayer.adapter.OnItemclickInterface;
import com.sylanor.musicplayer.adapter.OnMoreClickListener;
import com.sylanor.musicplayer.adapter.shoucanglistAdapter;
import com.sylanor.musicplayer.bean.mymusicList;
import com.sylanor.musicplayer.bean.mymusicListDao;
import com.sylanor.musicplayer.bean.mymusicListDetail;
import com.sylanor.musicplayer.bean.mymusicListDetailDao;
import com.sylanor.musicplayer.musicplayerinfo;
import com.sylanor.musicplayer.util.MusicInfoDao;
import com.sylanor.musicplayer.view.ConfirInfoDialog;
import com.sylanor.musicplayer.view.EditInfoDialog_2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class shoucanglist_fragment extends Fragment {
    /**
     * The same list instance is passed to the adapter and refilled in place by getMusiclist;
     * positions reported by the adapter index into it.
     */
    List<mymusicList> mymusicLists = new ArrayList<>();
    RecyclerView shoucang_recycler_view;
    ImageView add_shoucang_img;
    XRefreshView shoucang_xrfview;
    shoucanglistAdapter adapter;
    /**
     * Set by the refresh listener before each reload: true for pull-to-refresh so getMusiclist
     * ends the refresh indicator, false for load-more.
     */
    boolean isrefresh = false;
    /**
     * Overwritten from the arguments in onCreateView and then passed to the adapter, so the
     * initial 1 is seen only before that.
     */
    int activitytype = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.shoucanglist, container, false);
        // The arguments must be set, since getArguments is dereferenced directly; a missing key
        // yields 0.
        activitytype = getArguments().getInt("activitytype");
        initview(v);
        return v;
    }

    private void getMusiclist() {
        // The query has no where clause, so load-more returns the same full set of playlists
        // rather than a further page.
        QueryBuilder<mymusicList> shoucangQueryBuilder = musicplayerinfo.getInstance().getDaoSession().getMymusicListDao().queryBuilder();

        if (mymusicLists != null) {
            mymusicLists.clear();
            mymusicLists.addAll(shoucangQueryBuilder.list());
        } else {
            mymusicLists = new ArrayList<>();
            mymusicLists.addAll(shoucangQueryBuilder.list());
        }
        // shoucang_xrfview is null after onDestroyView, so a reload arriving then skips the view
        // calls. Load-more is always marked complete and stopped, the refresh only when isrefresh
        // was set.
        if(shoucang_xrfview!=null) {
            if (isrefresh) {
                shoucang_xrfview.stopRefresh();
            }
            shoucang_xrfview.setLoadComplete(true);
            shoucang_xrfview.stopLoadMore();
        }
        // The adapter is created in onActivityCreated, after initview has attached the refresh
        // listeners, so a reload before that only fills the list.
        if (adapter!=null){
            adapter.updateList(mymusicLists);
        }
    }

    private void initview(View v) {
        add_shoucang_img = v.findViewById(R.id.add_shoucang_img);
        shoucang_xrfview = v.findViewById(R.id.shoucang_xrfview);
        shoucang_xrfview.setPullLoadEnable(true);
        shoucang_recycler_view = v.findViewById(R.id.shoucang_recycler_view);
        shoucang_recycler_view.setHasFixedSize(true);
        LinearLayoutManager linearlayoutmanager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        shoucang_recycler_view.setLayoutManager(linearlayoutmanager);
        shoucang_xrfview.setPinnedTime(1000);
        shoucang_xrfview.setMoveForHorizontal(true);
        shoucang_xrfview.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                isrefresh = true;
                getMusiclist();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                isrefresh = false;

                getMusiclist();
            }
        });
        add_shoucang_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //添加歌单列表
                EditInfoDialog_2 editInfoDialog = new EditInfoDialog_2(getActivity(), R.style.MyDialog, getString(R.string.addgedan), "", "", new EditInfoDialog_2.btnOnclickLinstener() {
                    @Override
                    public void onConfirm(String content, String content2) {
                        // A new playlist starts with count and play times 0 and the current time
                        // as its creation time; after saving, the whole list is reloaded so the
                        // new row appears.
                        mymusicList mymusicList = new mymusicList();
                        mymusicList.setListname(content);
                        mymusicList.setRemark(content2);
                        mymusicList.setCount(0);
                        mymusicList.setPlayTimes(0);
                        mymusicList.setCreatetime(new Date(System.currentTimeMillis()));
                        musicplayerinfo.instance.getDaoSession().getMymusicListDao().save(mymusicList);
                        getMusiclist();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                editInfoDialog.show();
            }
        });
    }


    /**
     * Set by the host; while it is null, tapping a row does nothing. showList runs on a background
     * thread, so any view work there has to be posted to the main thread.
     */
    public musicstoreFragmentcallback<mymusicList> fragmentcallback;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the listener and dropping the reference keeps pull gestures from reaching this
        // fragment after its view is gone and makes getMusiclist skip its view calls.
        if (shoucang_xrfview != null) {
            shoucang_xrfview.setXRefreshViewListener(null);
            shoucang_xrfview = null;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here with the list as filled so far and the type read in onCreateView.
        adapter = new shoucanglistAdapter(getActivity(), mymusicLists,activitytype);
        adapter.setOnMoreClickListener(new OnMoreClickListener() {
            @Override
            public void onAddClick(int position) {

            }
            @Override
            public void onMoreClick(int position) {
                // Writes the row at this position back unchanged, then reloads.
                musicplayerinfo.instance.getDaoSession().getMymusicListDao().save(mymusicLists.get(position));
                getMusiclist();
            }

            @Override
            public void onSoucangClick(int position) {
//编辑歌单列表
                EditInfoDialog_2 editInfoDialog = new EditInfoDialog_2(getActivity(), R.style.MyDialog, getString(R.string.editgedan), mymusicLists.get(position).getListname(), mymusicLists.get(position).getRemark(), new EditInfoDialog_2.btnOnclickLinstener() {
                    @Override
                    public void onConfirm(String content, String content2) {
                        // Edits the object already held in the list, so the update writes that
                        // same row before the reload replaces the list contents.
                        mymusicList mymusicList = mymusicLists.get(position);
                        mymusicList.setListname(content);
                        mymusicList.setRemark(content2);
                        musicplayerinfo.instance.getDaoSession().getMymusicListDao().update(mymusicList);
                        getMusiclist();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                editInfoDialog.show();
            }
        });
        adapter.setOnItemClickListener(new OnItemclickInterface<mymusicList>() {
            @Override
            public void onItemClick(View view, int position, mymusicList data) {
                //显示明细
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if(fragmentcallback!=null){
                            fragmentcallback.showList(data);
                        }
                    }
                }).start();
            }
        });
        adapter.setOnItemLongClickListener(new OnItemLongclickInterface<mymusicList>() {
            @Override
            public void onItemLongClick(View view, int position, mymusicList data) {
                ConfirInfoDialog confirInfoDialog = new ConfirInfoDialog(getActivity(), R.style.MyDialog, getString(R.string.deletegedan), String.format(getString(R.string.confirmdelete), data.getListname()), new ConfirInfoDialog.btnOnclickLinstener() {
                    @Override
                    public void onConfirm(String content) {
                        //删除
                        try {

                            // Deletion runs in three steps in one try: the MusicInfo rows flagged
                            // Isdelete = 1 and Isshoucang = 1 that belong to this playlist, then
                            // all its detail rows, then the playlist itself. If a step throws, the
                            // later steps and the reload are skipped and only the trace is
                            // printed.
                            QueryBuilder queryBuilder = musicplayerinfo.getInstance().getDaoSession().getMusicInfoDao().queryBuilder();

                            queryBuilder.where(MusicInfoDao.Properties.Isdelete.eq(1), MusicInfoDao.Properties.Isshoucang.eq(1));
                            // Joins MusicInfo._id to mymusicListDetail.SongId, then that detail's
                            // MymusiclistId to mymusicList.Id, keeping only rows of this playlist.
                            queryBuilder.join(queryBuilder.join(MusicInfoDao.Properties._id, mymusicListDetail.class, mymusicListDetailDao.Properties.SongId), mymusicListDetailDao.Properties.MymusiclistId, mymusicList.class, mymusicListDao.Properties.Id).where(mymusicListDao.Properties.Id.eq(data.getId()));
                            List musicInfos = queryBuilder.list();
                            musicplayerinfo.getInstance().getDaoSession().getMusicInfoDao().deleteInTx(musicInfos);

                            // Every detail row of the playlist is removed whatever its song's
                            // flags, so songs not deleted above lose only their link to it.
                            List<mymusicListDetail> mymusicListDetails = musicplayerinfo.getInstance().getDaoSession().getMymusicListDetailDao().queryBuilder().where(mymusicListDetailDao.Properties.MymusiclistId.eq(data.getId())).list();
                            musicplayerinfo.getInstance().getDaoSession().getMymusicListDetailDao().deleteInTx(mymusicListDetails);

                            musicplayerinfo.getInstance().getDaoSession().getMymusicListDao().delete(data);
                            getMusiclist();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                confirInfoDialog.show();
            }
        });
        shoucang_recycler_view.setAdapter(adapter);
        getMusiclist();
    }

}
