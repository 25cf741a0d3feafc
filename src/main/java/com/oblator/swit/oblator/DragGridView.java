/*
 * Lets the user long-press a grid item and drag a translucent copy of it across the screen. On a
 * down event, dispatchTouchEvent records the touch point, snapshots the touched child into a
 * bitmap and schedules longPressRunnable. When that runnable fires with AppState.enabled set, it
 * hides the child and adds the bitmap to the WindowManager as a floating ImageView. From then on,
 * onTouchEvent moves that window with the finger, and updateDragPosition moves the hidden slot to
 * whichever item is under the finger. autoScrollRunnable scrolls the grid while the finger is in
 * the top or bottom quarter, and release removes the floating view and shows the item again.
 */
package com.oblator.swit.oblator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;

import com.oblator.utils.AppState;

@SuppressLint("NewApi")
public class DragGridView extends GridView
{
  private ImageView dragImage;
  /**
   * Subtracted from every floating-window y, because the window is positioned in screen
   * coordinates.
   */
  private int statusBarHeight;
  private WindowManager windowManager;
  private WindowManager.LayoutParams windowParams;
  /**
   * Adapter position of the item currently hidden under the drag. It is -1 when the down point hit
   * no item.
   */
  private int dragPosition;
  private int downX;
  private int downY;
  private int moveX;
  private int moveY;
  /**
   * Offset of the grid from the screen origin, taken as raw minus local coordinates of the down
   * event.
   */
  private int screenOffsetX;
  private int screenOffsetY;
  /**
   * Point inside the pressed child where the finger landed, so the floating copy keeps that grip
   * point under the finger.
   */
  private int offsetX;
  private int offsetY;
  private View dragView;
  private Bitmap dragBitmap;
  private long dragResponseDelay;
  /**
   * Auto-scroll thresholds at one quarter and three quarters of the grid height, recomputed on
   * every down event.
   */
  private int topEdge;
  private int bottomEdge;
  /**
   * True from onMeasure until the next onLayout.
   */
  public boolean measuring;
  private DragGridView.OnChangeListener listener;
  private Handler handler;
  private Runnable longPressRunnable;
  private Runnable autoScrollRunnable;

  public DragGridView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    // Milliseconds before a press becomes a drag. setDragResponseMS can change it.
    this.dragResponseDelay = 100L;
    this.dragView = null;
    this.measuring = false;
    this.handler = new Handler();
    // After the long-press delay, hide the pressed item and float a copy of it in the window
    this.longPressRunnable = new Runnable()
    {
      @Override
      public void run()
      {
        // With AppState.enabled false nothing floats, so dragImage stays null and onTouchEvent
        // falls back to normal grid handling.
        if (AppState.enabled)
        {
          DragGridView.this.dragView.setVisibility(View.INVISIBLE);
          DragGridView.this.windowParams = new WindowManager.LayoutParams();
          // Gravity top|left makes x and y absolute window positions.
          DragGridView.this.windowParams.format = PixelFormat.TRANSLUCENT;
          DragGridView.this.windowParams.gravity = Gravity.TOP | Gravity.LEFT;
          // Example: a down at (150, 300) on a child whose top-left is (100, 250), with the grid
          // at screen y 200 and a 50 px status bar, gives x = 150-50+0 = 100 and y = 300-50+200-50
          // = 400.
          DragGridView.this.windowParams.x = (DragGridView.this.downX - DragGridView.this.offsetX + DragGridView.this.screenOffsetX);
          DragGridView.this.windowParams.y = (DragGridView.this.downY - DragGridView.this.offsetY + DragGridView.this.screenOffsetY - DragGridView.this.statusBarHeight);
          DragGridView.this.windowParams.alpha = 0.55F;
          DragGridView.this.windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
          DragGridView.this.windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
          // Not focusable and not touchable, so touches keep reaching the grid under the floating
          // image.
          DragGridView.this.windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
          DragGridView.this.dragImage = new ImageView(DragGridView.this.getContext());
          DragGridView.this.dragImage.setImageBitmap(DragGridView.this.dragBitmap);
          DragGridView.this.windowManager.addView(DragGridView.this.dragImage, DragGridView.this.windowParams);
        }
      }
    };
    // Scrolls the grid while the dragged item is near the top or bottom edge
    this.autoScrollRunnable = new Runnable()
    {
      @Override
      public void run()
      {
        int scrollOffset;
        // Below the lower threshold the item is placed 80 px higher, which scrolls the content up.
        // The runnable re-posts itself after 2 ms, so scrolling continues even while the finger
        // holds still.
        if (DragGridView.this.moveY > DragGridView.this.bottomEdge)
        {
          scrollOffset = -80;
          DragGridView.this.handler.postDelayed(DragGridView.this.autoScrollRunnable, 2L);
        }
        else if (DragGridView.this.moveY < DragGridView.this.topEdge)
        {
          scrollOffset = 80;
          DragGridView.this.handler.postDelayed(DragGridView.this.autoScrollRunnable, 2L);
        }
        else
        {
          // In the middle band the loop stops, but this final pass still runs with an offset of 0.
          scrollOffset = 0;
          DragGridView.this.handler.removeCallbacks(DragGridView.this.autoScrollRunnable);
        }
        // The drop target is refreshed before scrolling so that dragPosition names the item under
        // the finger after earlier scroll passes moved the content.
        DragGridView.this.updateDragPosition(DragGridView.this.moveX, DragGridView.this.moveY);
        View child = DragGridView.this.getChildAt(DragGridView.this.dragPosition - DragGridView.this.getFirstVisiblePosition());
        DragGridView.this.smoothScrollToPositionFromTop(DragGridView.this.dragPosition, child.getTop() + scrollOffset);
      }
    };
    this.windowManager = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE));
    // getStatusBarHeight casts the context to Activity, so this view must be created with an
    // Activity context.
    this.statusBarHeight = getStatusBarHeight(context);
  }

  public DragGridView(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }

  public void setOnChangeListener(DragGridView.OnChangeListener listener)
  {
    this.listener = listener;
  }

  public void setDragResponseMS(long delay)
  {
    this.dragResponseDelay = delay;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev)
  {
    // Every event is still passed to super at the end, so normal clicks and scrolling keep working
    // alongside the drag logic.
    switch (ev.getAction())
    {
    case MotionEvent.ACTION_DOWN:
      // The long-press timer starts on a down over an item. Up, or moving off the item, cancels it.
      this.downX = ((int)ev.getX());
      this.downY = ((int)ev.getY());
      this.dragPosition = pointToPosition(this.downX, this.downY);
      // A down between items starts no long-press timer and takes no snapshot.
      if (this.dragPosition == -1)
        return super.dispatchTouchEvent(ev);
      // getChildAt indexes only the visible children, hence the position minus the first visible
      // position.
      this.dragView = getChildAt(this.dragPosition - getFirstVisiblePosition());
      this.handler.postDelayed(this.longPressRunnable, this.dragResponseDelay);
      this.offsetY = (this.downY - this.dragView.getTop());
      this.offsetX = (this.downX - this.dragView.getLeft());
      this.screenOffsetY = ((int)(ev.getRawY() - this.downY));
      this.screenOffsetX = ((int)(ev.getRawX() - this.downX));
      this.topEdge = (getHeight() / 4);
      this.bottomEdge = (getHeight() * 3 / 4);
      // The snapshot is taken at down time, while the item is still visible.
      this.dragView.setDrawingCacheEnabled(true);
      this.dragBitmap = Bitmap.createBitmap(this.dragView.getDrawingCache());
      this.dragView.destroyDrawingCache();
      break;
    case MotionEvent.ACTION_UP:
    case MotionEvent.ACTION_CANCEL:
      // Releasing before the delay cancels the drag, and releasing during a drag also stops the
      // auto-scroll loop.
      this.handler.removeCallbacks(this.longPressRunnable);
      this.handler.removeCallbacks(this.autoScrollRunnable);
      break;
    case MotionEvent.ACTION_MOVE:
      int x = (int)ev.getX();
      int y = (int)ev.getY();
      boolean insideDragView = false;
      if (this.dragView != null)
      {
        int left = this.dragView.getLeft();
        int top = this.dragView.getTop();
        // The bounds are inclusive on all four sides.
        if ((x >= left) && (x <= left + this.dragView.getWidth()) && (y >= top) && (y <= top + this.dragView.getHeight()))
          insideDragView = true;
      }
      // Moving off the pressed item cancels the pending long press
      if (!insideDragView)
        this.handler.removeCallbacks(this.longPressRunnable);
      break;
    default:
      break;
    }
    return super.dispatchTouchEvent(ev);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    this.measuring = true;
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    this.measuring = false;
    super.onLayout(changed, left, top, right, bottom);
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev)
  {
    // Only while a floating image exists does this view consume touches itself.
    if ((AppState.enabled) && (this.dragImage != null))
    {
      switch (ev.getAction())
      {
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        // On release or cancel, the item under the final position is shown again and the floating image is
        // removed.
        getChildAt(this.dragPosition - getFirstVisiblePosition()).setVisibility(View.VISIBLE);
        if (this.dragImage != null)
        {
          this.windowManager.removeView(this.dragImage);
          this.dragImage = null;
        }
        break;
      case MotionEvent.ACTION_MOVE:
        this.moveX = ((int)ev.getX());
        this.moveY = ((int)ev.getY());
        // Uses the same formula as the first placement, now applied to the current finger point.
        this.windowParams.x = (this.moveX - this.offsetX + this.screenOffsetX);
        this.windowParams.y = (this.moveY - this.offsetY + this.screenOffsetY - this.statusBarHeight);
        this.windowManager.updateViewLayout(this.dragImage, this.windowParams);
        updateDragPosition(this.moveX, this.moveY);
        // Each move posts one auto-scroll pass. The runnable keeps going by itself only while the
        // finger is beyond an edge.
        this.handler.post(this.autoScrollRunnable);
        break;
      default:
        break;
      }
      return true;
    }
    return super.onTouchEvent(ev);
  }

  private void updateDragPosition(int x, int y)
  {
    // When the finger is over a different item, that item is hidden and the previously hidden one
    // is shown again. Over a gap (-1) or over the same item, nothing changes.
    int position = pointToPosition(x, y);
    if ((position != this.dragPosition) && (position != -1))
    {
      getChildAt(position - getFirstVisiblePosition()).setVisibility(View.INVISIBLE);
      getChildAt(this.dragPosition - getFirstVisiblePosition()).setVisibility(View.VISIBLE);
      this.dragPosition = position;
    }
  }

  private static int getStatusBarHeight(Context context)
  {
    Rect frame = new Rect();
    ((Activity)context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
    int height = frame.top;
    // A value of 0 here triggers the reflection lookup below.
    if (height == 0)
    {
      // Fall back to the internal status_bar_height dimension resource
      try
      {
        Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
        Object dimen = dimenClass.newInstance();
        // Reads the resource id through reflection. If any step throws, the exception is printed
        // and the height stays 0.
        int resourceId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimen).toString());
        height = context.getResources().getDimensionPixelSize(resourceId);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    return height;
  }

  /**
   * Declares no methods. setOnChangeListener only stores an instance of it.
   */
  public static abstract interface OnChangeListener
  {
  }
}
