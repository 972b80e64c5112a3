/*
 * Receives shoucanglistAdapter's long presses: the pressed view, its adapter position and the row
 * item.
 */
package com.sylanor.musicplayer.adapter;

import android.view.View;

/**
 * Long press on a RecyclerView row with its data.
 */
public interface OnItemLongclickInterface<T> {
    void onItemLongClick(View view, int position, T data);
}
