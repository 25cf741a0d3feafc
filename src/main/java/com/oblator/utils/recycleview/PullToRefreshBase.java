/*
 * Stacks a header, the refreshable view and a footer, and turns over-scroll drags into refresh or
 * load-more requests. onInterceptTouchEvent claims a vertical drag once the child is at its start
 * or end, and onTouchEvent then opens the header or footer by half the finger travel. Release at
 * or past loadingSize calls startRefreshing or startLoadingMore, which run the action from the
 * last setOnRefreshListener call. The shared state field blocks new pulls while refreshing or
 * loading, until a completion method returns it to idle.
 */
package com.oblator.utils.recycleview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Holds a scrollable view (the refreshable view) between a header and a footer. Pulling down at
 * its top, or up at its end, far enough and letting go starts a refresh or a load-more: the
 * header or footer stays open with a spinner and the listener is told; the caller closes it
 * with onRefreshComplete (or the pull-down / pull-up specific calls) when the data is in. The
 * Mode says which pulls are allowed. After showNoMoreData the footer says so and pull-up is off
 * until resetNoMoreData.
 *
 * The listener kinds differ only in their method names: OnRefreshListener (onRefresh,
 * onLoadMore), OnRefreshListener2 (onPullDownToRefresh, onPullUpToRefresh) and
 * OnPullListener (onPullFromStart, onPullFromEnd).
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh();

        void onLoadMore();
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh();

        void onPullUpToRefresh();
    }

    public interface OnPullListener<V extends View> {
        void onPullFromStart();

        void onPullFromEnd();
    }

    /**
     * States: idle, pulling the header or footer open, or waiting for the caller after a refresh
     * or load-more was triggered.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PULLING_START = 1;
    private static final int STATE_PULLING_END = 2;
    private static final int STATE_REFRESHING = 3;
    private static final int STATE_LOADING_MORE = 4;

    private final T refreshableView;
    private final LinearLayout headerLayout;
    private final TextView headerText;
    private final ProgressBar headerProgress;
    private final LinearLayout footerLayout;
    private final TextView footerText;
    private final ProgressBar footerProgress;
    private final int touchSlop;
    /**
     * Pull height needed to trigger, and the height an open indicator keeps while loading: 50 dp,
     * e.g. 100 px at density 2.
     */
    private final int loadingSize;

    private Mode mode = Mode.PULL_FROM_START;
    private int state = STATE_IDLE;
    private boolean noMoreData;
    /**
     * The pull is measured from here; it moves to where the pull was claimed, so the slop distance
     * is not counted.
     */
    private float downY;
    private float downX;
    /**
     * Both are set together by each setOnRefreshListener overload. While null, a triggered refresh
     * opens the indicator without telling anyone.
     */
    private Runnable startAction;
    private Runnable endAction;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        loadingSize = dp(50);

        headerLayout = newIndicatorLayout(context);
        headerProgress = newProgress(context);
        headerText = newIndicatorText(context);
        headerLayout.addView(headerProgress);
        headerLayout.addView(headerText);
        // Header and footer start at height 0, hidden until setIndicatorHeight opens them; the
        // refreshable view has weight 1 and takes the rest.
        addView(headerLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        footerLayout = newIndicatorLayout(context);
        footerProgress = newProgress(context);
        footerText = newIndicatorText(context);
        footerLayout.addView(footerProgress);
        footerLayout.addView(footerText);
        addView(footerLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private LinearLayout newIndicatorLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        return layout;
    }

    private ProgressBar newProgress(Context context) {
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setLayoutParams(new LayoutParams(dp(20), dp(20)));
        progressBar.setVisibility(GONE);
        return progressBar;
    }

    private TextView newIndicatorText(Context context) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.GRAY);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setPadding(dp(8), 0, dp(8), 0);
        return textView;
    }

    /** Builds the scrollable view this layout holds. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view is scrolled to its start. */
    protected abstract boolean isReadyForPullStart();

    /** True when the refreshable view is scrolled to its end. */
    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        // Null becomes DISABLED, and then onInterceptTouchEvent claims no gesture.
        this.mode = mode == null ? Mode.DISABLED : mode;
    }

    // ---- listeners ----

    public void setOnRefreshListener(final OnRefreshListener<T> listener) {
        // Each overload replaces both actions, so only the latest listener of any kind is called.
        startAction = new Runnable() {
            @Override
            public void run() {
                listener.onRefresh();
            }
        };
        endAction = new Runnable() {
            @Override
            public void run() {
                listener.onLoadMore();
            }
        };
    }

    public void setOnRefreshListener(final OnRefreshListener2<T> listener) {
        startAction = new Runnable() {
            @Override
            public void run() {
                listener.onPullDownToRefresh();
            }
        };
        endAction = new Runnable() {
            @Override
            public void run() {
                listener.onPullUpToRefresh();
            }
        };
    }

    public void setOnRefreshListener(final OnPullListener<T> listener) {
        startAction = new Runnable() {
            @Override
            public void run() {
                listener.onPullFromStart();
            }
        };
        endAction = new Runnable() {
            @Override
            public void run() {
                listener.onPullFromEnd();
            }
        };
    }

    // ---- completion ----

    private boolean isRefreshing() {
        return state == STATE_REFRESHING || state == STATE_LOADING_MORE;
    }

    /** Closes the header and the footer. */
    public void onRefreshComplete() {
        state = STATE_IDLE;
        setIndicatorHeight(headerLayout, 0);
        headerProgress.setVisibility(GONE);
        // resetFooter keeps the footer at 36 dp while noMoreData is set, so completion does not
        // hide that message.
        resetFooter();
    }

    /** Closes the header after a pull-down refresh. */
    public void refreshComplete() {
        // Only refresh-related states return to idle, so a running load-more keeps its state; the
        // header closes in any case.
        if (state == STATE_REFRESHING || state == STATE_PULLING_START) {
            state = STATE_IDLE;
        }
        setIndicatorHeight(headerLayout, 0);
        headerProgress.setVisibility(GONE);
    }

    /** Closes the footer after a load-more. */
    public void loadMoreComplete() {
        if (state == STATE_LOADING_MORE || state == STATE_PULLING_END) {
            state = STATE_IDLE;
        }
        resetFooter();
    }

    /** Shows "no more data" in the footer and stops pull-up until resetNoMoreData. */
    public void showNoMoreData() {
        noMoreData = true;
        if (state == STATE_LOADING_MORE || state == STATE_PULLING_END) {
            state = STATE_IDLE;
        }
        resetFooter();
    }

    public void resetNoMoreData() {
        noMoreData = false;
        resetFooter();
    }

    private void resetFooter() {
        footerProgress.setVisibility(GONE);
        if (noMoreData) {
            footerText.setText("No more data");
            // With noMoreData, onInterceptTouchEvent allows no pull-up, so this fixed footer is
            // shown at the end instead.
            setIndicatorHeight(footerLayout, dp(36));
        } else {
            setIndicatorHeight(footerLayout, 0);
        }
    }

    private void setIndicatorHeight(View indicator, int height) {
        ViewGroup.LayoutParams lp = indicator.getLayoutParams();
        // Params are reassigned only on a real change, since setLayoutParams requests a layout and
        // move events often repeat a height.
        if (lp.height != height) {
            lp.height = height;
            indicator.setLayoutParams(lp);
        }
    }

    // ---- touch ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a refresh or load-more runs, touches go straight to the children, so the list
        // stays scrollable with the indicator open.
        if (mode == Mode.DISABLED || isRefreshing()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downX = ev.getX();
                // A new gesture starts idle, so a pull state left from an earlier gesture cannot
                // make onTouchEvent take this one.
                state = STATE_IDLE;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                float dx = ev.getX() - downX;
                // The drag stays with the child until it passes the touch slop and is more
                // vertical than horizontal, so taps and sideways swipes are not claimed.
                if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
                    break;
                }
                if (dy > 0 && mode.permitsPullFromStart() && isReadyForPullStart()) {
                    state = STATE_PULLING_START;
                    downY = ev.getY();
                    return true;
                }
                // dy < 0 is the finger moving up, a pull from the end, and is refused once
                // noMoreData is set.
                if (dy < 0 && mode.permitsPullFromEnd() && !noMoreData && isReadyForPullEnd()) {
                    state = STATE_PULLING_END;
                    downY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only a gesture claimed by onInterceptTouchEvent is handled here; any other goes to the
        // normal LinearLayout handling.
        if (state != STATE_PULLING_START && state != STATE_PULLING_END) {
            return super.onTouchEvent(ev);
        }
        // Halving the travel makes the pull resist: with loadingSize at 100 px, the finger must
        // move 200 px past the claim point.
        float pulled = (ev.getY() - downY) / 2f;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (state == STATE_PULLING_START) {
                    // Moving back past the start point clamps the header at 0, not a negative
                    // height; the text flips once the threshold is reached.
                    int height = (int) Math.max(0, pulled);
                    headerText.setText(height >= loadingSize ? "Release to refresh" : "Pull to refresh");
                    setIndicatorHeight(headerLayout, height);
                } else {
                    int height = (int) Math.max(0, -pulled);
                    footerText.setText(height >= loadingSize ? "Release to load more" : "Pull to load more");
                    setIndicatorHeight(footerLayout, height);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A release short of the threshold closes the indicator through the completion
                // methods, which also set the state back to idle.
                if (state == STATE_PULLING_START) {
                    if (pulled >= loadingSize) {
                        startRefreshing();
                    } else {
                        refreshComplete();
                    }
                } else {
                    if (-pulled >= loadingSize) {
                        startLoadingMore();
                    } else {
                        loadMoreComplete();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture closes both indicators and returns to idle without calling
                // the listener.
                onRefreshComplete();
                return true;
            default:
                return true;
        }
    }

    private void startRefreshing() {
        // The state is set before the action runs, so a listener that completes at once leaves it
        // idle afterwards.
        state = STATE_REFRESHING;
        headerText.setText("Loading...");
        headerProgress.setVisibility(VISIBLE);
        // While loading, the header stays at loadingSize however far it was pulled.
        setIndicatorHeight(headerLayout, loadingSize);
        if (startAction != null) {
            startAction.run();
        }
    }

    private void startLoadingMore() {
        state = STATE_LOADING_MORE;
        footerText.setText("Loading...");
        footerProgress.setVisibility(VISIBLE);
        setIndicatorHeight(footerLayout, loadingSize);
        if (endAction != null) {
            endAction.run();
        }
    }
}
