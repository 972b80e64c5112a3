/*
 * Binds mymusicList playlists to item_gedan rows in a RecyclerView. It fills the name, remark and
 * count, and routes the row tap, the long press and the edit icon to three optional listeners.
 * updateList replaces the held list and redraws every row.
 */
package com.sylanor.musicplayer.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylanor.musicplayer.R;
import com.sylanor.musicplayer.bean.mymusicList;

import java.util.List;

/**
 * Playlist rows (name, remark, song count, edit button). A tap opens the list, a long press asks
 * to delete it, the edit button goes to OnMoreClickListener.onSoucangClick. The rows look the
 * same for both zones (activitytype).
 */
public class shoucanglistAdapter extends RecyclerView.Adapter<shoucanglistAdapter.Holder> {
    private final Activity mActivity;
    private List<mymusicList> mList;
    private OnMoreClickListener mMoreListener;
    /**
     * All three listeners are optional. Each handler checks for null when it fires, so the
     * listeners may be set before or after binding.
     */
    private OnItemclickInterface<mymusicList> mClickListener;
    private OnItemLongclickInterface<mymusicList> mLongClickListener;

    public shoucanglistAdapter(Activity activity, List<mymusicList> list, int activitytype) {
        mActivity = activity;
        mList = list;
    }

    public void setOnMoreClickListener(OnMoreClickListener listener) {
        mMoreListener = listener;
    }

    public void setOnItemClickListener(OnItemclickInterface<mymusicList> listener) {
        mClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongclickInterface<mymusicList> listener) {
        mLongClickListener = listener;
    }

    public void updateList(List<mymusicList> list) {
        mList = list;
        notifyDataSetChanged();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name, remark, count;
        final ImageView edit;

        Holder(View v) {
            super(v);
            name = v.findViewById(R.id.gedan_name);
            remark = v.findViewById(R.id.gedan_remark);
            count = v.findViewById(R.id.gedan_count);
            edit = v.findViewById(R.id.gedan_edit);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(mActivity.getLayoutInflater().inflate(R.layout.item_gedan, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        mymusicList data = mList.get(position);
        holder.name.setText(data.getListname());
        holder.remark.setText(data.getRemark());
        // String.valueOf is needed because an int passed to setText would be taken as a string
        // resource id.
        holder.count.setText(String.valueOf(data.getCount()));
        // The handlers read holder.getAdapterPosition() when they fire, not the bound position, so
        // a row that has moved reports its current index. The data passed along is the item
        // captured at bind time.
        holder.itemView.setOnClickListener(v -> {
            if (mClickListener != null) mClickListener.onItemClick(v, holder.getAdapterPosition(), data);
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (mLongClickListener != null) mLongClickListener.onItemLongClick(v, holder.getAdapterPosition(), data);
            // Returning true consumes the long press, so no tap click follows it.
            return true;
        });
        holder.edit.setOnClickListener(v -> {
            // Only the position goes to the edit callback; the listener fetches the playlist
            // itself.
            if (mMoreListener != null) mMoreListener.onSoucangClick(holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }
}
