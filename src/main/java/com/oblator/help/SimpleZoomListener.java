/*
 * Turns one-finger drags on a view into zoom or pan changes on a shared ZoomState, after first
 * offering each event to an optional GestureDetector. A down event records the start point. Each
 * move converts the change since the last event into fractions of the view size and applies it
 * according to controlType. setZoomState must be called before any move event arrives.
 */
package com.oblator.help;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class SimpleZoomListener implements View.OnTouchListener {
	public enum ControlType {
		PAN, ZOOM
	}

	private ControlType controlType = ControlType.ZOOM;
	private GestureDetector gestureDetector;
	private float lastX;
	private float lastY;
	private ZoomState zoomState;

	public final void setGestureDetector(final GestureDetector gestureDetector) {
		this.gestureDetector = gestureDetector;
	}

	public final void setZoomState(final ZoomState zoomState) {
		this.zoomState = zoomState;
	}

	public final void setControlType(final ControlType controlType) {
		this.controlType = controlType;
	}

	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		// 手势检测器已处理该事件时直接返回
		if (gestureDetector != null && gestureDetector.onTouchEvent(event)) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		// 事件类型为移动
		case MotionEvent.ACTION_MOVE:
			final float dx = (event.getX() - lastX) / v.getWidth();
			final float dy = (event.getY() - lastY) / v.getHeight();
			if (controlType == ControlType.ZOOM) {
				// Zoom is scaled by 20 to the power -dy, so dragging up the full view height
				// multiplies it by 20, and dragging up a tenth multiplies it by about 1.35.
				zoomState.setZoom(zoomState.getZoom() * (float) Math.pow(20, -dy));
				zoomState.notifyObservers();
			}
			else {
				zoomState.setPanX(zoomState.getPanX() - dx);
				zoomState.setPanY(zoomState.getPanY() - dy);
				zoomState.notifyObservers();
			}
			lastX = event.getX();
			lastY = event.getY();
			break;
		}
		return true;
	}
}
