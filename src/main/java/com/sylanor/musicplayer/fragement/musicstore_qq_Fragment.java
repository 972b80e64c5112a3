/*
 * Lists online categories grouped under section headers, built from two parallel string arrays,
 * and hosts one child musicstorelist_qq_fragement in R.id.musicstore_fragement_contaner. A pick
 * goes through showList, which stores it and posts runnable; the runnable hides the list, adds or
 * shows the child and hands it the pick. gobacktolist reverses this, so one of the list and the
 * child is visible at a time. After recreation the child is found again by the tag "fragment1",
 * and every transaction commits allowing state loss.
 */
package com.sylanor.musicplayer.fragement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sylanor.musicplayer.R;
import com.sylanor.musicplayer.adapter.Mylistadapter;
import com.sylanor.musicplayer.bean.SongListInfo;
import com.sylanor.musicplayer.bean.SongListType;
import com.sylanor.musicplayer.musicplayerinfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows online list categories. Picking one hides this list and shows the child
 * musicstorelist_qq_fragement for the pick, given its type as the toplist id "topID".
 */
public class musicstore_qq_Fragment extends Fragment implements musicstoreFragmentcallback<SongListInfo> {
    ListView list;
    Mylistadapter mylistadapter;
    /**
     * Read from the arguments in onCreateView and copied into the child's arguments; the default
     * of 1 only holds until then.
     */
    int activitytype = 1;
    /**
     * Header entries, each holding its category rows.
     */
    private List<SongListType> songListTypeList = new ArrayList<>();
    /**
     * The single child instance, reused for every pick.
     */
    musicstorelist_qq_fragement musiclistfragement;
    /**
     * The latest pick, read when runnable runs. A second showList before the post runs replaces
     * the first pick.
     */
    SongListInfo songListInfo;
    /**
     * Runs on the shared handler, so showList returns before any fragment transaction happens.
     * onPause removes it if it is still pending.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (list != null) {
                list.setVisibility(View.GONE);
            }
            initsonFragment();
            if (musiclistfragement != null && songListInfo != null) {
                // The child receives a JSON object holding only "topID", set to the picked entry's
                // type string.
                musiclistfragement.setmListInfo(new JSONObject(Collections.singletonMap("topID", songListInfo.getType())));
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate((R.layout.musicstore_main), container, false);
        Bundle bundle = getArguments();
        // Arguments must be set, or this throws. A missing key gives 0.
        activitytype = bundle.getInt("activitytype");
        initview(view);
        return view;
    }

    private void initview(View view) {
        list = view.findViewById(R.id.list);
        // The list is built only once. The field outlives view recreation, so the rows are not
        // added twice.
        if (songListTypeList.isEmpty()) {
            // The two arrays are read in step, with index i of one matching index i of the other,
            // so array_id must be at least as long as array or the loop throws.
            String[] array = getResources().getStringArray(R.array.online_music_list_title);
            String[] array_id = getResources().getStringArray(R.array.online_music_list_type);
            for (int i = 0; i < array.length; i++) {
                // "#" entries are section headers. Every other entry is attached to the last
                // header, and entries before the first header are dropped.
                if (array_id[i].equals("#")) {
                    // For example, titles {A, B, C} with types {"#", "x", "y"} give one header A
                    // holding B of type "x" and C of type "y".
                    SongListType songListType = new SongListType();
                    songListType.setTitle(array[i]);
                    songListType.setType(array_id[i]);
                    songListTypeList.add(songListType);
                } else {
                    SongListInfo songListInfo = new SongListInfo();
                    songListInfo.setTitle(array[i]);
                    songListInfo.setType(array_id[i]);
                    if (songListTypeList.size() > 0) {
                        songListTypeList.get(songListTypeList.size() - 1).getSongListInfoList().add(songListInfo);
                    }
                }
            }
        }
        // The adapter gets this fragment as its callback, which is how a tap on a row reaches
        // showList.
        mylistadapter = new Mylistadapter(getContext(), songListTypeList, this);
        list.setAdapter(mylistadapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first call adds the child with tag "fragment1". Later calls only show the same
        // instance.
        initsonFragment();
    }

    protected void initsonFragment() {
        FragmentManager fm = getChildFragmentManager();

        FragmentTransaction ft = fm.beginTransaction();
        // After the activity is recreated, the child manager already holds the restored list.
        if (musiclistfragement == null) musiclistfragement = (musicstorelist_qq_fragement) fm.findFragmentByTag("fragment1");
        if (musiclistfragement == null) {
            // A new child gets this screen's activitytype in its own arguments.
            musiclistfragement = new musicstorelist_qq_fragement();
            Bundle bundle = new Bundle();
            bundle.putInt("activitytype", activitytype);
            musiclistfragement.setArguments(bundle);
            ft.add(R.id.musicstore_fragement_contaner, musiclistfragement, "fragment1");
        } else {
            ft.show(musiclistfragement);
        }
        // Allowing state loss keeps a commit from the posted runnable from throwing after state is
        // saved.
        ft.commitAllowingStateLoss();
    }


    /**
     * Only hides the child. It stays added, so its state and its "fragment1" tag remain for the
     * next show.
     */
    private void hideFragment(FragmentTransaction ft) {
        if (musiclistfragement != null) {
            ft.hide(musiclistfragement);
        }

    }

    /**
     * Returns true when it handled back by showing the list again and hiding the child. Returns
     * false when the list is already visible or there is no view.
     */
    public boolean gobacktolist() {
        // The list is null before onCreateView, and then back is not handled here.
        if (list != null) {
            if (list.getVisibility() == View.VISIBLE) {
                return false;
            } else {
                // The list is shown before the child is hidden, so the two swap visibility in one
                // step.
                list.setVisibility(View.VISIBLE);
                FragmentManager fm = getChildFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                hideFragment(ft);
                ft.commitAllowingStateLoss();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops a pending showList so no transaction runs while paused.
        musicplayerinfo.mhandler.removeCallbacks(runnable);
    }

    @Override
    public void showList(SongListInfo songListInfo) {
        // The posted runnable is shared, so if two picks arrive before it runs, both posted runs
        // show the newest pick.
        this.songListInfo = songListInfo;
        musicplayerinfo.mhandler.post(runnable);
    }
}
