/*
 * A GridLayoutManager that sizes the RecyclerView to fit every row, so the list can sit inside a
 * scrolling parent without scrolling itself. onMeasure counts the rows and multiplies that count
 * by the height of the first item. It adds a vertical gap between rows and, when headAndBottom is
 * set, one above and one below.
 */
package com.zenlemex.zhizhu.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

public class ExtGridLayoutManager extends GridLayoutManager {

    private int verPadding = 0;   //item之间的垂直间距(px)
    private boolean headAndBottom = false; //是否需要上下边距


    public ExtGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public ExtGridLayoutManager(Context context, int spanCount, int verticalPadding) {
        super(context, spanCount);
        verPadding = verticalPadding;
    }

    public ExtGridLayoutManager(Context context, int spanCount, int verticalPadding, boolean headAndBottom) {
        super(context, spanCount);
        verPadding = verticalPadding;
        this.headAndBottom = headAndBottom;
    }

    @Override
    public void onMeasure(final RecyclerView.Recycler recycler, final RecyclerView.State state, int widthSpec, int heightSpec) {
        //item个数
        int itemCount = state.getItemCount();
        int spanCount = getSpanCount();
        // The row count is itemCount / spanCount rounded up. For example, 7 items with 3 spans
        // give 2 full rows plus a remainder, so 3 rows and a height of 3h + 2 gaps, or 3h + 4 gaps
        // with headAndBottom.
        int lineCount = itemCount % spanCount;
        int line = itemCount / spanCount;

        //计算当前item一共有多少行
        line = lineCount > 0 ? (line + 1) : line;
        line = itemCount < spanCount ? 1 : line;
        line = line <1 ? 1 : line;

        // An empty list measures to zero size; any failure while getting or measuring the first
        // view also falls back to zero.
        if (itemCount==0) setMeasuredDimension(0, 0);
        else try {
            View view = recycler.getViewForPosition(0);
            if (view != null) {
                //计算单个条目的尺寸
                measureChild(view, 0, 0);
                // Width is taken straight from the parent's spec. Only the height is computed, and
                // every row is taken to be as tall as item 0.
                int measuredWidth = View.MeasureSpec.getSize(widthSpec);
                int measuredHeight = view.getMeasuredHeight();
                //设置最终尺寸
                if (headAndBottom){
                    setMeasuredDimension(measuredWidth, measuredHeight * line + verPadding * (line + 1));
                }else {
                    setMeasuredDimension(measuredWidth, measuredHeight * line + verPadding * (line - 1));
                }
            }
        } catch (Exception e) {
            Log.e("zwj", "....e="+e.toString());
            setMeasuredDimension(0, 0);
        }
    }
    
    /**
     * Scrolling is off because the measured height already holds every row.
     */
    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
