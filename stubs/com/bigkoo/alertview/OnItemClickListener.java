// Stand-in for com.bigkoo.alertview.OnItemClickListener (bigkoo AlertView, not served).
package com.bigkoo.alertview;

/**
 * Told which button of an AlertView was tapped: o is the AlertView, position counts the
 * destructive then the other buttons from 0; the cancel button gives AlertView.CANCELPOSITION.
 */
public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
