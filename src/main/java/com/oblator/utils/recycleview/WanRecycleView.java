/*
 * Supplies a plain RecyclerView as the content of the pull-to-refresh base and reports when that
 * list sits at its top or bottom edge, which the base uses to decide when a pull may start at
 * either end.
 */
package com.oblator.utils.recycleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView with pull-down refresh and pull-up load-more (see PullToRefreshBase). The list
 * itself is getRefreshableView().
 */
public class WanRecycleView extends PullToRefreshBase<RecyclerView> {

    public WanRecycleView(Context context) {
        super(context);
    }

    public WanRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        return recyclerView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // canScrollVertically(-1) is false once the list cannot move further up, so an empty list
        // also counts as ready to pull.
        return !getRefreshableView().canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return !getRefreshableView().canScrollVertically(1);
    }
}
