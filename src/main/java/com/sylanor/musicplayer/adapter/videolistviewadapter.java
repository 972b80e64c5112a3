package com.sylanor.musicplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylanor.musicplayer.R;
import com.sylanor.musicplayer.util.MusicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Videos found on storage: title and path per row.
 */
public class videolistviewadapter extends BaseAdapter {
    private final Context mContext;
    private List<MusicInfo> mList;

    public videolistviewadapter(Context context, List<MusicInfo> list) {
        mContext = context;
        mList = list;
    }

    /** Shows a copy of list (the caller passes the same list it handed to the constructor). */
    public void reflesh(List<MusicInfo> list) {
        mList = list == null ? new ArrayList<>() : new ArrayList<>(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_video, parent, false);
        }
        MusicInfo video = mList.get(position);
        ((TextView) convertView.findViewById(R.id.video_title)).setText(video.getTitle());
        ((TextView) convertView.findViewById(R.id.video_path)).setText(video.getUrl());
        return convertView;
    }
}
