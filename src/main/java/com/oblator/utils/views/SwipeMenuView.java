/*
 * Turns sideways drags on a list row into a horizontal scroll of the row itself, so views laid out
 * past the row's width slide into sight. onInterceptTouchEvent watches gestures that children may
 * be handling and takes one over once the finger has moved sideways farther than the touch slop.
 * onTouchEvent then moves the scroll offset with the finger, and on release a single animator
 * field, cancelled before each new slide, settles it at 0 or at menuWidth. menuWidth is recomputed
 * on every measure pass and bounds every scroll, and both touch methods share dragging and the
 * down and last positions.
 */
package com.oblator.utils.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * List row whose first child is the content and whose other children are menu buttons laid out
 * past its right edge. Dragging the row left reveals the menu; a release past half the menu width
 * opens it, otherwise it closes. While sliderTouching is set (a seek bar inside a row is being
 * dragged) rows do not take the drag.
 */
public class SwipeMenuView extends ViewGroup {

    /** Set by seek bars inside rows while they are touched. */
    public static boolean sliderTouching = false;

    /**
     * When false, both touch methods fall back to plain view behaviour, and setSwipeEnable(false)
     * snaps the row shut.
     */
    private boolean swipeEnable = true;
    /**
     * Sum of the measured widths of the visible children after the first, set in onMeasure; it is
     * the largest scroll offset, reached when the menu is fully open.
     */
    private int menuWidth;
    /**
     * Platform distance in pixels a finger must travel before a move counts as a drag rather than
     * a tap.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * Finger x at the previous scroll step; each move scrolls by the difference from this point,
     * not from downX.
     */
    private float lastX;
    /**
     * Set once either touch method recognises a horizontal drag, and cleared on release; it
     * decides whether a release snaps the row.
     */
    private boolean dragging;
    /**
     * Kept so a running slide can be cancelled before another starts or before the row is closed
     * at once.
     */
    private ValueAnimator animator;

    public SwipeMenuView(Context context) {
        this(context, null);
    }

    public SwipeMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Being clickable makes super.onTouchEvent consume the gesture, which matters when swiping
        // is off or sliderTouching is set and the row falls back to it.
        setClickable(true);
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
        if (!swipeEnable) {
            closeMenu();
        }
    }

    /** Closes the menu at once. */
    public void closeMenu() {
        if (animator != null) {
            // Cancelling first stops a running slide from overwriting the jump to 0 on its next
            // frame.
            animator.cancel();
        }
        scrollTo(0, 0);
    }

    /** Slides the menu closed. */
    public void smoothClose() {
        smoothScrollTo(0);
    }

    private void smoothOpen() {
        smoothScrollTo(menuWidth);
    }

    private void smoothScrollTo(int x) {
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the current offset, so a slide begun mid-drag or mid-animation continues
        // from where the row is; it always takes 200 ms, whatever the distance.
        animator = ValueAnimator.ofInt(getScrollX(), x);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        menuWidth = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = child.getLayoutParams();
            int childWidthSpec;
            if (i == 0) {
                // The content child is forced to exactly the row's inner width, so it fills the
                // visible area and the menu begins just past it.
                childWidthSpec = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            } else {
                // Buttons with a fixed positive width get exactly that width; match_parent and
                // wrap_content, which are negative values, are measured unconstrained at their
                // natural width.
                childWidthSpec = lp.width > 0
                        ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec,
                    getPaddingTop() + getPaddingBottom(), lp.height);
            child.measure(childWidthSpec, childHeightSpec);
            height = Math.max(height, child.getMeasuredHeight());
            if (i > 0) {
                // Example: two visible buttons measuring 120 and 180 give menuWidth 300.
                menuWidth += child.getMeasuredWidth();
            }
        }
        height += getPaddingTop() + getPaddingBottom();
        // The tallest child plus padding, capped by or replaced with the height the parent
        // imposes.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
        // Menu buttons fill the row's height.
        int innerHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        // This second pass needs the row's final height, known only after setMeasuredDimension;
        // buttons already at that height are not measured again.
        for (int i = 1; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE && child.getMeasuredHeight() != innerHeight) {
                child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Children sit edge to edge from the left padding; because the content is as wide as
            // the inner area, the first button starts at the inner right edge and stays hidden
            // until the row scrolls.
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves the whole gesture to the children.
        if (!swipeEnable || sliderTouching) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // lastX is reset too, so a later move scrolls from this point.
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // The move must be more sideways than vertical, so vertical list scrolling is not
                // taken; with a slop of 16, a move of (20, 5) starts a drag and (20, 30) does not.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    dragging = true;
                    // Taken at the moment of interception, so the first scroll step does not jump
                    // by the slop already travelled.
                    lastX = ev.getX();
                    // Stops the enclosing list from intercepting for the rest of the gesture;
                    // returning true cancels the child that had the down and routes later events
                    // to onTouchEvent.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap on the content while the menu is open closes it instead of clicking.
                if (getScrollX() > 0 && ev.getX() < getWidth() - getScrollX()) {
                    // ev.getX() is in the row's own coordinates without the scroll offset, so the
                    // visible content spans 0 to getWidth() - getScrollX(); with width 1000 and
                    // scroll 300, a tap at 500 closes the menu and one at 800 reaches a button.
                    smoothClose();
                    // Intercepting the up cancels the child's press, so the content's click does
                    // not fire.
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
        if (!swipeEnable || sliderTouching) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                // Claims the gesture, so moves reach this method when no child took the down.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance is tested here, since the gesture already belongs to
                // the row.
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // Moving the finger left raises the offset by the same amount; with menuWidth
                    // 300 and offset 280, a 50 px move left gives target 330, clamped to 300.
                    int target = (int) (getScrollX() + lastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(menuWidth, target)), 0);
                    lastX = ev.getX();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Half is an integer division: with menuWidth 300, an offset of 151 opens and
                    // 150 closes. A cancel snaps the row like a release.
                    if (getScrollX() > menuWidth / 2) {
                        smoothOpen();
                    } else {
                        smoothClose();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        // Events that are not part of a drag get normal click handling.
        return super.onTouchEvent(ev);
    }
}
