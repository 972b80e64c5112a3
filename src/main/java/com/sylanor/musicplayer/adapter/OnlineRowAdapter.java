/*
 * Base for the online song lists. Subclasses supply the count, the item, and the row's title and
 * artist text by position. getView fills one shared row layout and wires its three buttons to a
 * single OnMoreClickListener.
 */
package com.sylanor.musicplayer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylanor.musicplayer.R;

/**
 * Shared row of SearchMusicAdapter and OnlineqqMusicAdapter (layout item_online_music): title,
 * artist, and the add / download / more buttons reported to OnMoreClickListener.
 */
abstract class OnlineRowAdapter extends BaseAdapter {
    /**
     * May stay null. Each button checks it at tap time, so a listener set after the rows are drawn
     * still receives the taps.
     */
    private OnMoreClickListener mListener;

    public void setOnMoreClickListener(OnMoreClickListener listener) {
        mListener = listener;
    }

    abstract String title(int position);

    abstract String artist(int position);

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_online_music, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.online_title)).setText(title(position));
        ((TextView) convertView.findViewById(R.id.online_artist)).setText(artist(position));
        // Listeners are set again on every bind because the row view is recycled. Each lambda
        // captures this bind's position, so a reused view reports the row it now shows. The
        // download button maps to onSoucangClick.
        convertView.findViewById(R.id.online_add).setOnClickListener(v -> {
            if (mListener != null) mListener.onAddClick(position);
        });
        convertView.findViewById(R.id.online_download).setOnClickListener(v -> {
            if (mListener != null) mListener.onSoucangClick(position);
        });
        convertView.findViewById(R.id.online_more).setOnClickListener(v -> {
            if (mListener != null) mListener.onMoreClick(position);
        });
        return convertView;
    }
}
