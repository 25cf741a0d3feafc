// Stand-in for QMUI 1.x com.qmuiteam.qmui.widget.popup.QMUIPopup (library not served): a popup
// window that shows a content view below (or, without room, above) an anchor view.
package com.qmuiteam.qmui.widget.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class QMUIPopup {

    private final PopupWindow window;
    private View contentView;

    public QMUIPopup(Context context) {
        window = new PopupWindow(context);
        window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setFocusable(true);
        window.setOutsideTouchable(true);
    }

    public void setContentView(View view) {
        contentView = view;
        window.setContentView(view);
    }

    public View getContentView() {
        return contentView;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        window.setOnDismissListener(listener);
    }

    /** Shows the content as a drop-down of the anchor. */
    public void show(View anchor) {
        if (contentView == null) {
            throw new IllegalStateException("setContentView was not called");
        }
        window.showAsDropDown(anchor);
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void dismiss() {
        window.dismiss();
    }
}
