/*
 * Reuses listviewadapter's list handling (reflesh, getItem, the count) but replaces the row with
 * item_video, which shows each MusicInfo's title and its url as the path.
 */
package com.sylanor.musicplayer.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylanor.musicplayer.R;
import com.sylanor.musicplayer.util.MusicInfo;

import java.util.List;

/**
 * Videos found on storage: the song list's adapter with a title and path per row.
 */
public class videolistviewadapter extends listviewadapter {

    public videolistviewadapter(Activity activity, List<MusicInfo> list) {
        super(activity, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No holder is used: both text views are looked up on each bind, and the parent's playing
        // highlight and check box are not drawn here.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
        }
        MusicInfo video = (MusicInfo) getItem(position);
        ((TextView) convertView.findViewById(R.id.video_title)).setText(video.getTitle());
        ((TextView) convertView.findViewById(R.id.video_path)).setText(video.getUrl());
        return convertView;
    }
}
