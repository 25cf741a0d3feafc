/*
 * Click handler for a three-button style picker. A click records style 1 in the activity's
 * styleIndex, gives the first button the out_red_inner_transparent outline and removes the
 * backgrounds of the second and third buttons.
 */
package com.oblator.swit.oblator;

import android.view.View;
import android.widget.ImageView;

final class MenuCenterModeOneClickListener implements View.OnClickListener {

    private final MenuCenterActivity activity;
    private final ImageView firstButton;
    private final ImageView secondButton;
    private final ImageView thirdButton;

    @Override
    public final void onClick(View view) {
        MenuCenterActivity activity = this.activity;
        ImageView firstButton = this.firstButton;
        ImageView secondButton = this.secondButton;
        ImageView thirdButton = this.thirdButton;
        // The field is written directly on the activity, so the value left there comes from
        // whichever style listener was clicked last.
        activity.styleIndex = 1;
        firstButton
                .setBackground(
                        android.support.v4.content.ContextCompat.getDrawable(
                                activity,
                                R.drawable.out_red_inner_transparent
                        )
                );
        // Null clears any drawable set by an earlier click, so after this click only the first
        // button keeps an outline.
        secondButton.setBackground(null);
        thirdButton.setBackground(null);
    }

    MenuCenterModeOneClickListener(MenuCenterActivity activity, ImageView firstButton, ImageView secondButton, ImageView thirdButton) {
        this.activity = activity;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
    }
}
