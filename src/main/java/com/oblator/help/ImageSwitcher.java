/*
 * Pages through a fixed array of three drawables in a ViewSwitcher, with index as the only state.
 * showImage sets both the picture and a page label from that index. The switcher builds its
 * ImageViews through makeView once setFactory is called, and that must happen before the first
 * image is set. "Next" on the last page closes with RESULT_OK, while "previous" on the first page
 * does nothing. Every close plays the left-in/right-out transition.
 */
package com.oblator.help;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.oblator.swit.oblator.R;

/**
 * Picture guide opened from the help page: shows the help images one at a time, "next" moves on
 * and closes the guide with RESULT_OK after the last one.
 */
public class ImageSwitcher extends Activity implements ViewSwitcher.ViewFactory {

    private final int[] images = {R.drawable.help_image1, R.drawable.help_image2, R.drawable.help_image3};
    private int index = 0;
    private android.widget.ImageSwitcher switcher;
    private TextView pageText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_switcher_layout);
        switcher = (android.widget.ImageSwitcher) findViewById(R.id.help_image_switcher);
        pageText = (TextView) findViewById(R.id.help_image_page);
        // The factory has to be set before showImage, because setImageResource works on the views
        // the factory creates.
        switcher.setFactory(this);
        showImage();
        findViewById(R.id.help_image_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the last page (index 2 of 3, so 3 >= 3) the guide ends instead of stepping
                // on.
                if (index + 1 >= images.length) {
                    setResult(RESULT_OK);
                    finish();
                    return;
                }
                index++;
                showImage();
            }
        });
        findViewById(R.id.help_image_previous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (index > 0) {
                    index--;
                    showImage();
                }
            }
        });
    }

    private void showImage() {
        switcher.setImageResource(images[index]);
        // The label is one-based: index 0 shows "1/3".
        pageText.setText((index + 1) + "/" + images.length);
    }

    @Override
    public View makeView() {
        ImageView imageView = new ImageView(this);
        // FIT_CENTER keeps each whole picture visible at its own aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return imageView;
    }

    @Override
    public void finish() {
        // The transition is set right after finish so that it applies to this close, whether it
        // comes from "next" or from the back key.
        super.finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
