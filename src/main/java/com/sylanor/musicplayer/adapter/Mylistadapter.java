/*
 * Flattens store categories into one ListView. The constructor writes each SongListType and then
 * its SongListInfo entries into a single row list. View type 0 marks headers and type 1 marks list
 * rows, and only type 1 rows are enabled. getView inflates the layout for the row's kind and sets
 * its title. It also attaches one item listener on the parent, which passes a tapped list row to
 * the musicstoreFragmentcallback.
 */
package com.sylanor.musicplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylanor.musicplayer.R;
import com.sylanor.musicplayer.bean.SongListInfo;
import com.sylanor.musicplayer.bean.SongListType;
import com.sylanor.musicplayer.fragement.musicstoreFragmentcallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Store categories: each SongListType (a "#" entry of the arrays) is a header row followed by its
 * SongListInfo rows. Tapping a list row hands that list to the callback.
 */
public class Mylistadapter extends BaseAdapter {
    private final Context mContext;
    /** Flattened rows: SongListType headers and SongListInfo lists. */
    private final List<Object> mRows = new ArrayList<>();
    private final musicstoreFragmentcallback<SongListInfo> mCallback;

    public Mylistadapter(Context context, List<SongListType> types, musicstoreFragmentcallback<SongListInfo> callback) {
        mContext = context;
        mCallback = callback;
        // Example: type A with lists a1 and a2, and type B with b1, give rows [A, a1, a2, B, b1],
        // so positions 0 and 3 are headers.
        for (SongListType type : types) {
            mRows.add(type);
            mRows.addAll(type.getSongListInfoList());
        }
    }

    @Override
    public int getCount() {
        return mRows.size();
    }

    @Override
    public Object getItem(int position) {
        return mRows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // With two view types, ListView recycles headers and list rows in separate pools, so a
        // reused convertView always has the layout of the row's kind.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return mRows.get(position) instanceof SongListType ? 0 : 1;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows return false, so they can't be clicked or focused and never reach the item
        // listener.
        return getItemViewType(position) == 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object row = mRows.get(position);
        boolean header = row instanceof SongListType;
        if (convertView == null) {
            // convertView needs no layout check, because getItemViewType keeps the two kinds apart
            // when views are recycled.
            convertView = LayoutInflater.from(mContext).inflate(header ? R.layout.item_store_type : R.layout.item_store_list, parent, false);
        }
        TextView title = convertView.findViewById(R.id.store_title);
        title.setText(header ? ((SongListType) row).getTitle() : ((SongListInfo) row).getTitle());
        // The host sets no item listener: the list's own one (touch and D-pad) picks a list row.
        if (parent instanceof AdapterView && ((AdapterView<?>) parent).getOnItemClickListener() == null) {
            ((AdapterView<?>) parent).setOnItemClickListener((list, view, pos, id) -> {
                // The instanceof check runs again inside the listener, so a click that lands on a
                // header position is ignored.
                if (mRows.get(pos) instanceof SongListInfo) mCallback.showList((SongListInfo) mRows.get(pos));
            });
        }
        return convertView;
    }
}
