/*
 * Binds MusicInfo rows to the item_music layout through a view holder. The row at mCurrentPosition
 * is marked as playing. While ischeckmode is set, each row shows a check box ticked from the
 * parent ListView's checked items. Callers push data with reflesh, which copies the list, and move
 * the highlight with setCurrentPosition; both redraw the list.
 */
package com.sylanor.musicplayer.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.sylanor.musicplayer.R;
import com.sylanor.musicplayer.util.MusicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Song rows (title, artist) of the list screens. The playing row is drawn highlighted; in check
 * mode (multi-select) each row shows a check box mirroring the ListView's checked state.
 */
public class listviewadapter extends BaseAdapter {
    private final Activity mActivity;
    private List<MusicInfo> mList;
    /**
     * -1 matches no row, so nothing is highlighted until setCurrentPosition is called; a position
     * past the list end also highlights nothing.
     */
    private int mCurrentPosition = -1;
    /** Set by the list fragment while its multi-choice action mode is open. */
    public boolean ischeckmode = false;

    public listviewadapter(Activity activity, List<MusicInfo> list) {
        mActivity = activity;
        mList = list;
    }

    /** Shows a copy of list (a later change of the caller's list shows after the next reflesh). */
    public void reflesh(List<MusicInfo> list) {
        // null becomes an empty list, so getCount returns 0 and getView is not called.
        mList = list == null ? new ArrayList<>() : new ArrayList<>(list);
        notifyDataSetChanged();
    }

    public void setCurrentPosition(int position) {
        mCurrentPosition = position;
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

    static class Holder {
        CheckBox check;
        TextView title, artist;
        /**
         * The layout's own text colors, saved once when the row is inflated.
         */
        ColorStateList titleColor, artistColor;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder h;
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(R.layout.item_music, parent, false);
            h = new Holder();
            h.check = convertView.findViewById(R.id.music_check);
            h.title = convertView.findViewById(R.id.music_title);
            h.artist = convertView.findViewById(R.id.music_artist);
            h.titleColor = h.title.getTextColors();
            h.artistColor = h.artist.getTextColors();
            convertView.setTag(h);
        } else {
            h = (Holder) convertView.getTag();
        }
        MusicInfo music = mList.get(position);
        h.title.setText(music.getTitle());
        h.artist.setText(music.getArtist());
        h.check.setVisibility(ischeckmode ? View.VISIBLE : View.GONE);
        // The checked state is read from the ListView, not stored here, so ticks survive scrolling
        // by following the list's choice state. Outside check mode, or under another parent, the
        // box is cleared.
        h.check.setChecked(ischeckmode && parent instanceof ListView && ((ListView) parent).isItemChecked(position));
        boolean playing = position == mCurrentPosition;
        // the playing row: white text on a solid blue bar, readable on any screen background
        convertView.setBackgroundColor(playing ? 0xFF1976D2 : Color.TRANSPARENT);
        if (playing) {
            h.title.setTextColor(Color.WHITE);
            h.artist.setTextColor(Color.WHITE);
        } else {
            // Both colors must be restored, because a recycled view may have been the
            // white-on-blue playing row.
            h.title.setTextColor(h.titleColor);
            h.artist.setTextColor(h.artistColor);
        }
        return convertView;
    }
}
