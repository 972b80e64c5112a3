/*
 * Row button callbacks keyed only by adapter position; the implementer looks the item up itself.
 */
package com.sylanor.musicplayer.adapter;

/**
 * The buttons of a song / playlist row: more, add, and collect (download, or edit a playlist).
 */
public interface OnMoreClickListener {
    void onMoreClick(int position);

    void onAddClick(int position);

    void onSoucangClick(int position);
}
