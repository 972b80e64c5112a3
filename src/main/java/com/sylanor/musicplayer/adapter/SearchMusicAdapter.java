/*
 * Reads each row's title and author from the held OnlineMusic list at bind time. No copy is kept,
 * so the count and the rows follow the caller's list.
 */
package com.sylanor.musicplayer.adapter;

import com.sylanor.musicplayer.bean.OnlineMusic;

import java.util.List;

/**
 * Search results (OnlineMusic): title and author per row; the list is the caller's, which calls
 * notifyDataSetChanged after changing it.
 */
public class SearchMusicAdapter extends OnlineRowAdapter {
    private final List<OnlineMusic> mList;

    public SearchMusicAdapter(List<OnlineMusic> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list gives a count of 0, so no row is ever bound.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    String title(int position) {
        return mList.get(position).getTitle();
    }

    @Override
    String artist(int position) {
        return mList.get(position).getAuthor();
    }
}
