/*
 * Floating button view that lives in its own overlay window and can be dragged by the finger. The
 * constructor inflates the layout and publishes the declared size in static fields, which the
 * owning service reads to size the window. The service then hands over the window's layout
 * parameters through setParams. On each finger move the view writes a new x/y into those
 * parameters and pushes them to the window manager. The service sets a destroyed flag before
 * removing the view, which turns later touches into no-ops.
 */
package com.oblator.voice;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oblator.swit.oblator.R;

import java.lang.reflect.Field;

/**
 * 悬浮窗控件
 * 
 */
public final class FloatWindowView extends LinearLayout {
	/**
	 * 记录小悬浮窗的宽度
	 */
	public static int viewWidth;
	/**
	 * 记录小悬浮窗的高度
	 */
	public static int viewHeight;

	/**
	 * 记录系统状态栏的高度
	 */
	private static int statusBarHeight;

	/**
	 * 用于更新小悬浮窗的位置
	 */
	private WindowManager windowManager;

	/**
	 * 小悬浮窗的参数
	 */
	private WindowManager.LayoutParams layoutParams;

	/**
	 * 按钮
	 */
	private ImageView speechButton;

	/**
	 * 记录当前手指位置在屏幕上的横坐标值
	 */
	private float rawX;

	/**
	 * 记录当前手指位置在屏幕上的纵坐标值
	 */
	private float rawY;

	/**
	 * 记录当前手指位置在由ACTION_DOWN返回的点相对于按钮左上角的横坐标值
	 */
	private float touchX;

	/**
	 * 记录当前手指位置在由ACTION_DOWN返回的点相对于按钮左上角的纵坐标值
	 */
	private float touchY;

	/**
	 * 记录当前手指位置在由ACTION_DOWN返回的点在屏幕上的横坐标值
	 */
	private float downRawX;

	/**
	 * 记录当前手指位置在由ACTION_DOWN返回的点在屏幕上的纵坐标值
	 */
	private float downRawY;

	/**
	 * 屏幕的宽度
	 */
	private int screenWidth;

	/**
	 * 屏幕的高度
	 */
	private int screenHeight;

	/**
	 * 当前屏幕密度
	 */
	private float density;
	
	/**
	 * Set to true by the owning service before the window is removed. While it is true, touch
	 * events are swallowed without moving the window.
	 */
	private boolean destroyed = false;

	/**
	 * 小悬浮窗控件的构造方法，在这里初始化控件显示。
	 */
	public FloatWindowView(Context context, boolean faceRecognition, TouchListener l) {
		super(context);
		destroyed = false;
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		this.mListener = l;
		LayoutInflater.from(context).inflate(R.layout.float_window_small, this);
		View smallWindowLayout = findViewById(R.id.small_window_layout);
		// 按钮
		speechButton = (ImageView) smallWindowLayout.findViewById(R.id.speech_btn);
		// These are the sizes declared in the layout, not measured ones, because nothing has been
		// laid out yet. VoiceService reads these static values to size the overlay before adding
		// it.
		viewWidth = smallWindowLayout.getLayoutParams().width;
		viewHeight = smallWindowLayout.getLayoutParams().height;
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		screenHeight = windowManager.getDefaultDisplay().getHeight();
		density = context.getResources().getDisplayMetrics().density;
	}
	
	public final void setDestroyStatus(boolean status){
		this.destroyed = status;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// When destroyed, events are still consumed (true is returned) but nothing moves.
		if (!destroyed) {
		    switch (event.getAction()) {
		    case MotionEvent.ACTION_DOWN:
		    	// touchX/touchY are the finger's offset inside this view. Subtracting them on MOVE
		    	// keeps the same point of the button under the finger.
		    	touchX = event.getX();
		        touchY = event.getY();
		        downRawX = event.getRawX();
		        rawX = event.getRawX();
		        // Raw coordinates are measured from the screen top, while the code treats window y
		        // as starting below the status bar, so the bar height is subtracted.
		        downRawY = event.getRawY() - getStatusBarHeight();
		        rawY = event.getRawY() - getStatusBarHeight();
		        break;
		    case MotionEvent.ACTION_MOVE:
		    	
		    	rawX = event.getRawX();
		        rawY = event.getRawY() - getStatusBarHeight();
		        // Example: finger at raw (300, 500), status bar 60 and touch offset (20, 30) put
		        // the window at x 280, y 410.
		        layoutParams.x = (int) (rawX - touchX);
		        layoutParams.y = (int) (rawY - touchY);

		        // Only an attached view can be updated. Calling updateViewLayout on a view that
		        // was already removed would throw.
		        if (this != null && this.isAttachedToWindow() && windowManager != null) {
		            windowManager.updateViewLayout(this, layoutParams);
		        }
		        break;
		    case MotionEvent.ACTION_UP:

		    	if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
		            screenWidth = windowManager.getDefaultDisplay().getWidth();
		        } else {
		            screenWidth = screenHeight;
		        }

		        float dx = downRawX - rawX;
		        float dy = downRawY - rawY;
		        if (Math.abs(dx) < 10) {
		        	Math.abs(dy);
				}
		        break;

		    default:
		        break;
		    }
	    }
	    return true;
	}

	/**
	 * 将小悬浮窗的参数传入，用于更新小悬浮窗的位置。
	 * 
	 * @param params
	 *            小悬浮窗的参数
	 */
	public final void setParams(WindowManager.LayoutParams params) {
		// Must be called before the first ACTION_MOVE, because moves write straight into these
		// params and pass them back to the window manager.
		layoutParams = params;
	}

	/**
	 * 用于获取状态栏的高度。
	 * 
	 * @return 返回状态栏高度的像素值。
	 */
	private int getStatusBarHeight() {
		// The height is looked up once through reflection on the platform's internal dimen class
		// and cached in a static field shared by all instances. If the lookup throws, 0 is kept,
		// the subtraction has no effect, and the lookup is tried again on the next call.
		if (statusBarHeight == 0) {
			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = (Integer) field.get(o);
				statusBarHeight = getResources().getDimensionPixelSize(x);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusBarHeight;
	}
	
	private TouchListener mListener;
	
	public interface TouchListener {
	}

}
