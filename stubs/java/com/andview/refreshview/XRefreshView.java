package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the XRefreshView pull-to-refresh library (com.andview.refreshview), which is not
 * available here. A vertical container around one content child (e.g. a RecyclerView): pulling
 * down at the top of the content shows a header and calls onRefresh(true) until stopRefresh();
 * pulling up at the bottom (when pull-load is enabled and loading is not complete) shows a footer
 * and calls onLoadMore(false) until stopLoadMore(). Only the members the app calls are here.
 */
public class XRefreshView extends LinearLayout {

    public interface XRefreshViewListener {
        void onRefresh(boolean isPullDown);

        void onLoadMore(boolean isSilence);
    }

    /** Listener with empty defaults, to override only what is needed. */
    public static class SimpleXRefreshListener implements XRefreshViewListener {
        @Override
        public void onRefresh(boolean isPullDown) {
        }

        @Override
        public void onLoadMore(boolean isSilence) {
        }
    }

    private final TextView mHeader, mFooter;
    private final int mTouchSlop, mTrigger;
    private XRefreshViewListener mListener;
    private boolean mPullLoadEnable, mLoadComplete, mMoveForHorizontal, mRefreshing, mLoading;
    private int mPinnedTime;
    private float mDownX, mDownY;
    private View mContent;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTrigger = (int) (60 * context.getResources().getDisplayMetrics().density);
        mHeader = bar(context);
        mFooter = bar(context);
    }

    private static TextView bar(Context context) {
        TextView bar = new TextView(context);
        bar.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        bar.setPadding(pad, pad, pad, pad);
        bar.setVisibility(GONE);
        return bar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContent = getChildAt(0);
        if (mContent != null) {
            mContent.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
        addView(mHeader, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        mListener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
    }

    /** How long (ms) the header stays after stopRefresh(). */
    public void setPinnedTime(int time) {
        mPinnedTime = time;
    }

    /** true: a mostly horizontal move is left to the content (e.g. a pager around this view). */
    public void setMoveForHorizontal(boolean isForHorizontalMove) {
        mMoveForHorizontal = isForHorizontalMove;
    }

    /** true: no more data, pulling up no longer loads. */
    public void setLoadComplete(boolean hasComplete) {
        mLoadComplete = hasComplete;
    }

    public void stopRefresh() {
        mRefreshing = false;
        mHeader.setText("刷新完成");
        postDelayed(() -> {
            if (!mRefreshing) mHeader.setVisibility(GONE);
        }, mPinnedTime);
    }

    public void stopLoadMore() {
        mLoading = false;
        mFooter.setVisibility(GONE);
    }

    /** 1: a pull down at the top, -1: a pull up at the bottom, 0: neither. */
    private int pull(float dx, float dy) {
        if (mContent == null || mRefreshing || mLoading || (mMoveForHorizontal && Math.abs(dx) > Math.abs(dy))) return 0;
        if (dy > mTouchSlop && !mContent.canScrollVertically(-1)) return 1;
        if (dy < -mTouchSlop && mPullLoadEnable && !mLoadComplete && !mContent.canScrollVertically(1)) return -1;
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return pull(ev.getX() - mDownX, ev.getY() - mDownY) != 0;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        int pull = pull(ev.getX() - mDownX, dy);
        boolean far = Math.abs(dy) >= mTrigger;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pull == 1) {
                    mHeader.setText(far ? "释放刷新" : "下拉刷新");
                    mHeader.setVisibility(VISIBLE);
                } else if (pull == -1) {
                    mFooter.setText(far ? "释放加载更多" : "上拉加载更多");
                    mFooter.setVisibility(VISIBLE);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (pull == 1 && far) {
                    mRefreshing = true;
                    mHeader.setText("正在刷新…");
                    if (mListener != null) mListener.onRefresh(true);
                } else if (pull == -1 && far) {
                    mLoading = true;
                    mFooter.setText("正在加载…");
                    if (mListener != null) mListener.onLoadMore(false);
                } else {
                    mHeader.setVisibility(mRefreshing ? VISIBLE : GONE);
                    mFooter.setVisibility(mLoading ? VISIBLE : GONE);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mHeader.setVisibility(mRefreshing ? VISIBLE : GONE);
                mFooter.setVisibility(mLoading ? VISIBLE : GONE);
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
