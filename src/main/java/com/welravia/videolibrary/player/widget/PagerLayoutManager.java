/*
 * Linear layout manager that pages one item at a time by attaching a PagerSnapHelper to the
 * RecyclerView it is attached to. It reports to an optional OnViewPagerListener in two ways:
 * onInitComplete when a child attaches while the layout holds exactly one child, and
 * onPageSelected when scrolling goes idle on a snap view, also only while exactly one child is
 * present. With no listener set, both events are dropped. The snap helper is created in every
 * constructor, so it exists before onAttachedToWindow uses it.
 */
package com.welravia.videolibrary.player.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class PagerLayoutManager extends LinearLayoutManager {

    private PagerSnapHelper mPagerSnapHelper;
    private OnViewPagerListener mOnViewPagerListener;
    private int mDrift;
    private RecyclerView mRecyclerView;

    public PagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
        this.init();
    }

    public PagerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.init();
    }

    private void init() {
        this.mPagerSnapHelper = new PagerSnapHelper();
    }

    @Override
    public void onAttachedToWindow(RecyclerView mRecyclerView) {
        super.onAttachedToWindow(mRecyclerView);
        // The snap helper and the attach listener are set up here, so paging and onInitComplete
        // start only once the manager is attached to a RecyclerView.
        this.mPagerSnapHelper.attachToRecyclerView(mRecyclerView);
        this.mRecyclerView = mRecyclerView;
        this.mRecyclerView.addOnChildAttachStateChangeListener(this.mChildAttachStateChangeListener);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }

    /**
     * 滚动停止时通知当前选中的页面
     */
    @Override
    public void onScrollStateChanged(int state) {
        switch (state) {
            case RecyclerView.SCROLL_STATE_IDLE:
                View viewIdle = this.mPagerSnapHelper.findSnapView(this);
                if (viewIdle != null) {
                    int positionIdle = this.getPosition(viewIdle);
                    // isBottom is true only for the last adapter item; with five items, idling on
                    // position 4 passes true and position 3 passes false.
                    if (this.mOnViewPagerListener != null && this.getChildCount() == 1) {
                        this.mOnViewPagerListener.onPageSelected(positionIdle, positionIdle == this.getItemCount() - 1, viewIdle);
                    }
                }
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                View viewDragging = this.mPagerSnapHelper.findSnapView(this);
                if (viewDragging != null) {
                    this.getPosition(viewDragging);
                }
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                View viewFling = this.mPagerSnapHelper.findSnapView(this);
                if (viewFling != null) {
                    this.getPosition(viewFling);
                }
                break;
        }
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        this.mOnViewPagerListener = listener;
    }

    private RecyclerView.OnChildAttachStateChangeListener mChildAttachStateChangeListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // Because of the single-child check, this fires while just one page is laid out, not
            // as each later page attaches during a scroll.
            if (PagerLayoutManager.this.mOnViewPagerListener != null && PagerLayoutManager.this.getChildCount() == 1) {
                PagerLayoutManager.this.mOnViewPagerListener.onInitComplete(view);
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {

        }
    };

    public interface OnViewPagerListener {
        /**
         * 初始化完成
         */
        void onInitComplete(View view);

        /**
         * 选中
         */
        void onPageSelected(int position, boolean isBottom, View view);

    }

}
