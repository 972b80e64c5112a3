/*
 * Turns scroll callbacks into paged loading. It compares each first visible row with the previous
 * one to detect downward motion, and mIsLoading lets only one onLoad be outstanding at a time. An
 * observer on the adapter ends the request on any data change, so a listener that appends rows and
 * calls notifyDataSetChanged need not call onLoadComplete itself.
 */
package com.sylanor.musicplayer.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sylanor.musicplayer.R;

/**
 * ListView that asks its OnLoadListener for the next page when a downward scroll reaches the last
 * row. While a page loads a "loading" footer is shown and no further request is made; the load
 * ends with onLoadComplete() or when the adapter reports new data. setEnable(false) stops asking
 * (end of the list).
 */
public class AutoLoadListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadListener {
        void onLoad();
    }

    private OnLoadListener mListener;
    private final TextView vFooter;
    /**
     * True from the onLoad call until onLoadComplete, and it blocks any further requests
     * meanwhile.
     */
    private boolean mIsLoading = false;
    private boolean mEnableLoad = true;
    /**
     * Holds the previous first visible position, used only to tell the scroll direction.
     */
    private int mFirstVisibleItem = 0;
    private ListAdapter mAdapter;
    /**
     * Fires on notifyDataSetChanged. onLoadComplete does nothing when no load is running, so
     * changes outside a load are harmless.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            onLoadComplete();
        }
    };

    public AutoLoadListView(Context context) {
        this(context, null);
    }

    public AutoLoadListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public AutoLoadListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        vFooter = new TextView(context);
        vFooter.setText(R.string.loading);
        vFooter.setGravity(Gravity.CENTER);
        // Converts 12 dp to pixels: at density 2.0 this is 24 px.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        vFooter.setPadding(pad, pad, pad, pad);
        setOnScrollListener(this);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregisters from the old adapter, so its changes no longer end loads on this list.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        super.setAdapter(adapter);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // An unchanged position counts as not scrolling down. A list whose rows all fit keeps
        // firstVisibleItem at 0, so it never requests a page.
        boolean scrolledDown = firstVisibleItem > mFirstVisibleItem;
        mFirstVisibleItem = firstVisibleItem;
        if (scrolledDown && mEnableLoad && !mIsLoading && mListener != null
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            mIsLoading = true;
            // The footer is added as a non-selectable row, so it counts in totalItemCount while
            // the load runs.
            addFooterView(vFooter, null, false);
            mListener.onLoad();
        }
    }

    public void onLoadComplete() {
        if (mIsLoading) {
            mIsLoading = false;
            removeFooterView(vFooter);
        }
    }

    /**
     * Does not clear mIsLoading or the footer, so a load already running still ends through
     * onLoadComplete.
     */
    public void setEnable(boolean enable) {
        mEnableLoad = enable;
    }
}
