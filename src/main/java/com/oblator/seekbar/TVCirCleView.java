/*
 * Circular five-area control drawn as stacked bitmaps: a center area plus up, right, down and
 * left. onMeasure sizes the view and derives the center point and the square picture size.
 * onTouchEvent maps touch points relative to that center to an area index through getAreaIndex. It
 * reports a click on release, or a long press after two seconds of holding still, and flashes a
 * 100 ms highlight. Type 1 tracks selection per area in sceneSelectFlags; other types use the
 * single selectedArea.
 */
package com.oblator.seekbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.DisplayUtil;

import java.util.ArrayList;

/**
 * Description : 自定义视图，实现饭扇区效果
 */
public class TVCirCleView extends View {
    private final String tag = "TVCirCleppp";
    private int viewWidth;              // 测量后宽度
    private int viewHeight;             // 测量后高度
    private int centerX;                // 控件水平中心线
    private int centerY;                // 控件垂直中心线
    private Paint paint;
    /**
     * Side in pixels of the square every area bitmap is drawn in. onMeasure sets it, and
     * drawableToBitmap may lower it to fit a drawable's intrinsic size.
     */
    private int pictureSize;
    /**
     * Value 1 switches selection to the per-area sceneSelectFlags; any other value uses the single
     * selectedArea.
     */
    private int type;

    /**
     * Clears the highlight and redraws; it is posted 100 ms after each highlight.
     */
    private Runnable clearHighlightRunnable;

    private boolean sceneMode; // 是否是情景模式

    private int selectedArea;

    /**
     * One entry per area 0 to 4, all false at start. An area shows its selected or flagged images
     * only while its entry is true; with a false entry it always shows the plain image.
     */
    private ArrayList<Boolean> selectFlags;
    private boolean[] sceneSelectFlags = new boolean[5];

    private int highlightArea = -1;


    public TVCirCleView(Context context) {
        super(context);
        clearHighlightRunnable = new Runnable() {
            public  void run() {
                highlightArea = -1;
                invalidate();
            }
        };
        sceneMode = false;
        selectedArea = -1;

        selectFlags = null;
        initSelectFlags();

    }
    private void initSelectFlags() {
        selectFlags = new ArrayList<Boolean>();
        for (int i=0; i< 5; i++) {
            selectFlags.add(false);
        }
    }

    public TVCirCleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearHighlightRunnable = new Runnable() {
            public void run() {
                highlightArea = -1;
                invalidate();
            }
        };

        sceneMode = false;
        selectedArea = -1;

        selectFlags = null;
        initSelectFlags();
    }

    public TVCirCleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        clearHighlightRunnable = new Runnable() {
            public  void run() {
                highlightArea = -1;
                invalidate();
            }
        };
        sceneMode = false;
        selectedArea = -1;

        selectFlags = null;
        initSelectFlags();
    }

    /**
     * onAreaClick fires on a release that stayed within the move tolerance. onAreaLongClick fires
     * after two seconds of holding and receives the area under the finger at that moment.
     */
    public interface AreaClickListener {
        void onAreaClick(int areaIndex);
        void onAreaLongClick(int areaIndex);
    }

    private AreaClickListener areaClickListener;

    public void setOnClickL(AreaClickListener listener) {
        this.areaClickListener = listener;
    }


    /**
     * Per-gesture state: down position and time, and longPressPending until the long press fires
     * or the finger moves too far. clickValid holds until the finger moves too far, and
     * longPressed is set once the long press has fired.
     */
    float downX;
    float downY;
    boolean longPressed = false;
    boolean longPressPending = false;
    boolean clickValid = false;
    long pressTime;

    float rawX;
    float rawY;
    float localX;
    float localY;
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Returns true for every event except a down outside the view. That down returns false, so
        // the rest of the gesture is not delivered here.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                DeviceUtils.init();
                pressTime = System.currentTimeMillis();
                downX = event.getX();
                downY = event.getY();
                longPressed = false;
                longPressPending = true;
                clickValid = true;

                // The down point must lie within centerX and centerY of the center on each axis.
                // With centerX 150, a down at x 310 is 160 away and is rejected.
                float offsetX = Math.abs(downX - centerX);
                if (offsetX > centerX) {
                    // 超过了长度
                    DeviceUtils.init();
                    return false;
                }
                float offsetY = Math.abs(downY - centerY);
                if (offsetY > centerY) {
                    // 超过了长度
                    DeviceUtils.init();
                    return false;
                }

            }
            // 按下后继续执行移动处理
            case MotionEvent.ACTION_MOVE: {

                // A down falls through to here as well. At the down point the tolerance check
                // passes and the two-second check fails, so only the coordinates are recorded.
                rawX = event.getRawX();
                rawY = event.getRawY();
                localX = event.getX();
                localY = event.getY();
                float movedX = localX - centerX;
                float movedY = localY - centerY;

                // Moving more than the x5 dimension on either axis cancels both click and long
                // press for the rest of the gesture, even if the finger returns. break skips the
                // long-press check.
                if (Math.abs(downX - localX) > getResources().getDimension(R.dimen.x5) ||
                        Math.abs(downY - localY) > getResources().getDimension(R.dimen.x5)) {
                    DeviceUtils.init();
                    clickValid = false;
                    longPressPending = false;
                    break;
                }

                // 按住超过 2 秒视为长按
                if (longPressPending && (System.currentTimeMillis() - pressTime) > 2000) {
                    // The hold time is tested only when a move event arrives, as no timer runs.
                    // Clearing longPressPending makes this fire at most once per gesture.
                    longPressed = true;
                    longPressPending = false;

                    final int area = getAreaIndex(movedX, movedY);

                    new StringBuilder()
                            .append("long click --------------------")
                            .append("area:")
                            .append(area)
                            .toString();
                    DeviceUtils.init();

                    if (areaClickListener != null) {
                        areaClickListener.onAreaLongClick(area);
                    }
                }

            }
            break;
            // CANCEL ends the gesture without a click.
            case MotionEvent.ACTION_CANCEL:
                clickValid = false;
                longPressPending = false;
                break;
            case MotionEvent.ACTION_UP: {
                DeviceUtils.init();
                // A release after a long press, or after too much movement, does nothing.
                if (longPressed) {
                } else if (!clickValid) {
                } else {
                    float nowX = event.getX();
                    float nowY = event.getY();
                    float mDx = Math.abs(downX - nowX);
                    if (mDx > getResources().getDimension(R.dimen.x5)) {
                        DeviceUtils.init();
                        clickValid = false;
                        longPressPending = false;
                        break;
                    }
                    float mDy = Math.abs(downY - nowY);
                    if (mDy > getResources().getDimension(R.dimen.x5)) {
                        DeviceUtils.init();
                        clickValid = false;
                        longPressPending = false;
                        break;
                    }

                    // The area comes from the release point relative to the center, not from the
                    // down point.
                    float movedX = nowX - centerX;
                    float movedY = nowY - centerY;

                    final int areaIndex = getAreaIndex(movedX, movedY);
                    if (areaIndex < 0 || areaIndex > 4) {
                        return true;
                    }
                    new StringBuilder()
                            .append("area:")
                            .append(areaIndex)
                            .toString();
                    DeviceUtils.init();

                    // In scene mode, an area whose selectFlags entry is true gets no flash;
                    // otherwise every click flashes. The listener is called either way.
                    if (!sceneMode || !selectFlags.get(areaIndex)){
                        highlight(areaIndex);
                    }
                    if (areaClickListener != null) {
                        areaClickListener.onAreaClick(areaIndex);
                    }
                }

            }
            break;
        }

        return true;
    }

    /**
     * Shows the pressed image at once and posts the clear 100 ms later; each call posts another
     * clear.
     */
    private void highlight(int index) {
        highlightArea = index;
        invalidate();
        postDelayed(clearHighlightRunnable, 100);
    }

    /**
     * Removes pending clears without resetting highlightArea, so an area highlighted at that
     * moment stays drawn as pressed.
     */
    public final void cancelHighlight() {
        removeCallbacks(clearHighlightRunnable);
    }

    /**
     * Returns the list itself; onDraw reads it on every draw, so entries changed through it appear
     * on the next redraw.
     */
    public ArrayList<Boolean> getSelectFlags() {
        return selectFlags;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Indices outside 0 to 4 are ignored. For type 1 this only sets the area's scene flag;
     * deselectScene is what clears one.
     */
    public void setSceneSelect(int index) {
        if (index < 0 || index > 4) {
            return;
        }

        selectedArea = index;

        if (type == 1) {
            sceneSelectFlags[index] = true;
        }

        invalidate();
    }

    public void setSceneSelectNotUpdateNow(int index) {
        if (index < 0 || index > 4) {
            return;
        }

        selectedArea = index;

        if (type == 1) {
            sceneSelectFlags[index] = true;
        }
    }

    /**
     * The type parameter is the area index and shadows the field; this.type still picks the
     * selection style. The area then flashes, which also redraws the view.
     */
    public final void selectScene(int type, boolean sahreScene) {
        if (type < 0 || type > 4) {
            return;
        }

        selectedArea = type;
        if (this.type == 1) {
            sceneSelectFlags[type] = true;
        }

        highlight(type);
    }

    /**
     * Clears selectedArea whichever area it held, but for type 1 clears only this area's flag. The
     * area then flashes.
     */
    public final void deselectScene(int type, boolean sahreScene) {
        if (type < 0 || type > 4) {
            return;
        }

        selectedArea = -1;

        if (this.type == 1) {
            sceneSelectFlags[type] = false;
        }

        highlight(type);
    }

    public void setSceneMode(boolean sceneMode) {

        this.sceneMode = sceneMode;

        invalidate();
    }

    /**
     * Coordinates are relative to the center, with y growing downward, so negative y is up. With
     * pictureSize 200 the center square reaches 50 px each way. The point (-80, 30) lies outside
     * it, and |30 / -80| = 0.375 is at most tan 45° (about 1), so it is area 4. The point (20,
     * -90) gives a ratio of 4.5, and y ≤ 0 makes it area 1.
     */
    private int getAreaIndex(float x, float y) {
        /*
        * 中间区域放0
        * 顺时针，上是1，右是2，下是3，左是4
        *
        *        (1)
        *          ^
        *          |Y
        *  (4) <-----------> (2)
        *        X|
        *        \/
        *        (3)
        *
        * */

        if (Math.abs(x) < pictureSize/4 && Math.abs(y) < pictureSize/4) {
            return 0;
        }

        if (x <= 0) {
            // When x is 0 and y is not, the division gives an infinite ratio. That fails the 45°
            // test and leaves the up-or-down checks to decide.
            double angle = Math.abs(y/x);
            final double halfAngle45 = Math.tan(Math.toRadians(45));
            if (angle <= halfAngle45 ) {
                // 左
                return 4;
            }

            if (y <= 0) {
                return 1;
            }

            if (y > 0) {
                return 3;
            }
        } else {
            double angle = Math.abs(y/x);
            final double halfAngle45 = Math.tan(Math.toRadians(45));
            if (angle <= halfAngle45) {
                // 右
                return 2;
            }

            if (y <= 0) {
                return 1;
            }

            if (y > 0) {
                return 3;
            }
        }

        return -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // X is half the default size, 128 dp in pixels, so an unconstrained view is 256 dp plus
        // padding on each axis.
        final int X = DisplayUtil.dipToPx(getContext(), 256/2);  // 控件默认长度的一半

        if (widthMode == MeasureSpec.EXACTLY) {
            // Parent has told us how big to be. So be it.
            viewWidth = widthSize;
        } else {
            viewWidth = X * 2 + getPaddingLeft() + getPaddingRight();
            if (widthMode == MeasureSpec.AT_MOST) {
                // Can't be bigger than...
                viewWidth = Math.min(viewWidth, widthSize);
            }
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            viewHeight = heightSize;
        } else {
            viewHeight = X * 2 + getPaddingTop() + getPaddingBottom();
            if (heightMode == MeasureSpec.AT_MOST) {
                viewHeight = Math.min(viewHeight, heightSize);
            }
        }

        setMeasuredDimension(viewWidth, viewHeight);

        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // Half the smaller content side minus the x15 dimension, truncated and doubled, so the
        // result is always even. Content 301 by 400 with x15 at 20.5 gives 301/2 = 150, then 150 -
        // 20.5 = 129.5, truncated to 129, times 2 = 258.
        pictureSize = (int)(Math.min(
                viewWidth - getPaddingLeft() - getPaddingRight(),
                viewHeight - getPaddingBottom() - getPaddingTop()) /2 - getResources().getDimension(R.dimen.x15)) * 2;
        new StringBuilder()
                .append("width1:")
                .append(viewWidth)
                .append(",")
                .append("height1:")
                .append(viewHeight)
                .append(",")
                .append("picWidth:")
                .append(pictureSize)
                .toString();

        // For example, width 300 with padding 10 on both sides puts centerX at 150.
        centerX = getPaddingLeft() + (viewWidth - getPaddingLeft() - getPaddingRight()) / 2;
        centerY = getPaddingTop() + (viewHeight - getPaddingTop() - getPaddingBottom()) / 2;
    }

    protected void onDraw(Canvas canvas) {
        // Moving the origin to the center lets each bitmap be drawn in the same pictureSize square
        // centered there. The five images are layered in the order center, left, right, up, down.
        canvas.translate(centerX, centerY);

        // 画中键
        {
            if (selectFlags == null) {
                initSelectFlags();
            }
            // If the area's selectFlags entry is false, the plain n image shows. If it is true,
            // the gl image shows when the area is selected and the l image otherwise. Selected
            // means type 1 in scene mode with its scene flag set, or another type with
            // selectedArea on this area. A b suffix marks the pressed variant, used while
            // highlightArea equals the area.
            Bitmap bitmap = selectFlags.get(0)
                    ? ((sceneMode && type == 1 && sceneSelectFlags[0]) || ( type != 1 && selectedArea == 0))
                        ? (highlightArea == 0) ? drawableToBitmap(getContext().getResources().getDrawable(R.drawable.center_center_gl_b))
                        : drawableToBitmap(getContext().getResources().getDrawable(R.drawable.center_center_gl))
                    : (highlightArea == 0) ? drawableToBitmap(getContext().getResources().getDrawable(R.drawable.center_center_lb))
                        : drawableToBitmap(getContext().getResources().getDrawable(R.drawable.center_center_l))
                : (highlightArea == 0) ? drawableToBitmap(getContext().getResources().getDrawable(R.drawable.center_center_nb))
                    : drawableToBitmap(getContext().getResources().getDrawable(R.drawable.center_center_n));


            canvas.drawBitmap(bitmap, -pictureSize / 2, -pictureSize / 2, paint);
        }

        // 画左键
        {
            if (selectFlags == null) {
                initSelectFlags();
            }
            Bitmap bitmap = selectFlags.get(4)
                    ? ((sceneMode && type == 1 && sceneSelectFlags[4]) || (type != 1 && selectedArea == 4))
                        ? (highlightArea == 4) ? drawableToBitmap(getContext().getResources().getDrawable(R.drawable.center_left_gl_b))
                        : drawableToBitmap(getContext().getResources().getDrawable(R.drawable.center_left_gl))
                    : (highlightArea == 4) ? drawableToBitmap(getContext().getResources().getDrawable(R.drawable.center_left_lb))
                        : drawableToBitmap(getContext().getResources().getDrawable(R.drawable.center_left_l))
                : (highlightArea == 4) ? drawableToBitmap(getContext().getResources().getDrawable(R.drawable.center_left_nb))
                    : drawableToBitmap(getContext().getResources().getDrawable(R.drawable.center_left_n));

            canvas.drawBitmap(bitmap, -pictureSize / 2, -pictureSize / 2 , paint);
        }

        // 画右键
        {
            Bitmap bitmap = selectFlags.get(2)
                    ? ((sceneMode && type == 1 && sceneSelectFlags[2]) || (type != 1 && selectedArea == 2))
                        ? (highlightArea == 2) ? drawableToBitmap(getContext().getResources().getDrawable(R.drawable.center_right_gl_b))
                        : drawableToBitmap(getContext().getResources().getDrawable(R.drawable.center_right_gl))
                    : (highlightArea == 2) ? drawableToBitmap(getContext().getResources().getDrawable(R.drawable.center_right_lb))
                        : drawableToBitmap(getContext().getResources().getDrawable(R.drawable.center_right_l))
                : (highlightArea == 2) ? drawableToBitmap(getContext().getResources().getDrawable(R.drawable.center_right_nb))
                    : drawableToBitmap(getContext().getResources().getDrawable(R.drawable.center_right_n));

            canvas.drawBitmap(bitmap, -pictureSize / 2, -pictureSize / 2, paint);
        }

        // 画上键
        {
            Bitmap bitmap = selectFlags.get(1)
                    ? ((sceneMode && type == 1 && sceneSelectFlags[1])|| (type != 1 && selectedArea == 1))
                        ? (highlightArea == 1) ? drawableToBitmap(getContext().getResources().getDrawable(R.drawable.center_up_gl_b))
                        : drawableToBitmap(getContext().getResources().getDrawable(R.drawable.center_up_gl))
                    : (highlightArea == 1) ? drawableToBitmap(getContext().getResources().getDrawable(R.drawable.center_up_lb))
                        : drawableToBitmap(getContext().getResources().getDrawable(R.drawable.center_up_l))
                : (highlightArea == 1) ? drawableToBitmap(getContext().getResources().getDrawable(R.drawable.center_up_nb))
                    : drawableToBitmap(getContext().getResources().getDrawable(R.drawable.center_up_n));

            canvas.drawBitmap(bitmap, -pictureSize / 2, -pictureSize / 2, paint);
        }

        // 画下键
        {
            Bitmap bitmap = selectFlags.get(3)
                    ? ((sceneMode && type == 1 && sceneSelectFlags[3])|| (type != 1 && selectedArea == 3))
                        ? (highlightArea == 3) ? drawableToBitmap(getContext().getResources().getDrawable(R.drawable.center_down_gl_b))
                        : drawableToBitmap(getContext().getResources().getDrawable(R.drawable.center_down_gl))
                    : (highlightArea == 3) ? drawableToBitmap(getContext().getResources().getDrawable(R.drawable.center_down_lb))
                        : drawableToBitmap(getContext().getResources().getDrawable(R.drawable.center_down_l))
                : (highlightArea == 3) ? drawableToBitmap(getContext().getResources().getDrawable(R.drawable.center_down_nb))
                    : drawableToBitmap(getContext().getResources().getDrawable(R.drawable.center_down_n));

            canvas.drawBitmap(bitmap, -pictureSize / 2, -pictureSize / 2, paint);
        }


        super.onDraw(canvas);
    }

    // Drawable转换成Bitmap
    private Bitmap drawableToBitmap(Drawable drawable) {
        // The bitmap has the drawable's intrinsic size; non-opaque drawables get ARGB_8888 to keep
        // transparency, and opaque ones get RGB_565.
        int right = drawable.getIntrinsicWidth();
        int bottom = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(right, bottom, drawable
                .getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);

        int rwidth = Math.min(right, bottom);
        // pictureSize is lowered to the smaller intrinsic side and stays lowered until the next
        // measure; with a 240 by 240 drawable, 258 becomes 240.
        if (pictureSize > rwidth) {
            pictureSize = rwidth;
        }

        new StringBuilder()
                .append("picw:")
                .append(pictureSize)
                .append(",")
                .append("rwidth:")
                .append(rwidth)
                .toString();
        DeviceUtils.init();

        // The drawable is scaled into the top-left pictureSize square of the bitmap, which onDraw
        // then centers on the origin. The rest of a larger bitmap keeps its initial pixels.
        drawable.setBounds(0, 0, pictureSize, pictureSize);
        drawable.draw(canvas);
        return bitmap;
    }
}
