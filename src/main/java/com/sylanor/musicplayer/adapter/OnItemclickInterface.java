/*
 * Receives shoucanglistAdapter's taps with the view, adapter position and row item.
 */
package com.sylanor.musicplayer.adapter;

import android.view.View;

/**
 * Tap on a RecyclerView row with its data.
 */
public interface OnItemclickInterface<T> {
    void onItemClick(View view, int position, T data);
}
