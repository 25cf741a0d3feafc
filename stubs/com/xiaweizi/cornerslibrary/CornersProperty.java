// Stand-in for com.xiaweizi.cornerslibrary.CornersProperty (xiaweizi CornersLibrary, not served):
// the settings of a CornerTransform.
package com.xiaweizi.cornerslibrary;

public class CornersProperty {

    private int cornerRadius;

    /** Corner radius in pixels. */
    public CornersProperty setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }
}
