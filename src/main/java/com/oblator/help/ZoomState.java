/*
 * Holds pan and zoom values for observers. Each setter marks the state changed only when the value
 * differs, so a caller's notifyObservers reaches observers only after a real change.
 */
package com.oblator.help;

import java.util.Observable;

public final class ZoomState extends Observable {
	private float panX;
	private float panY;
	private float zoom;

	public final float getPanX() {
		return panX;
	}

	public final float getPanY() {
		return panY;
	}

	public final float getZoom() {
		return zoom;
	}

	/**
	 * Returns the result without storing it; zoom 2 with 1.5 gives 3, and with 0.5 gives 2.
	 */
	public final float zoomIn(final float zoomValue) {
		return Math.max(zoom, zoom * zoomValue);
	}

	public final float zoomOut(final float zoomValue) {
		return Math.min(zoom, zoom / zoomValue);
	}

	public final void setPanX(final float panX) {
		if (panX != this.panX) {
			this.panX = panX;
			setChanged();
		}
	}

	public final void setPanY(final float panY) {
		if (panY != this.panY) {
			this.panY = panY;
			setChanged();
		}
	}

	public final void setZoom(final float zoom) {
		if (zoom != this.zoom) {
			this.zoom = zoom;
			setChanged();
		}
	}
}
