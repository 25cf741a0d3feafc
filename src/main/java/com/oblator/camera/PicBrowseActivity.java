/*
 * onCreate reads the path list and the start index from the intent. It gives the pager an adapter
 * that decodes each file into a new ImageView when the page is needed. The title and counter are
 * updated through showTitle, once at start and then on each page selection. The adapter and
 * showTitle share paths, which is never null after onCreate.
 */
package com.oblator.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblator.swit.oblator.BaseActivity;
import com.oblator.swit.oblator.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows snapshots full size: "data" is the list of picture paths, "pos" the one to show first;
 * swiping moves through the list. The title shows the picture's time (from its
 * "yyyyMMddHHmmss(...)" name) and its place in the list.
 */
public class PicBrowseActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView titleText;
    private TextView rightButton;
    private ViewPager pager;
    ArrayList<String> paths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pic_browse_layout);
        toolbar = (Toolbar) findViewById(R.id.night_mode_toorbar);
        titleText = (TextView) findViewById(R.id.night_mode_title_text);
        rightButton = (TextView) findViewById(R.id.right_btn);
        pager = (ViewPager) findViewById(R.id.pic_browse_pager);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // A missing list becomes an empty one, so the adapter and showTitle can use paths.size()
        // without a null check.
        paths = getIntent().getStringArrayListExtra("data");
        if (paths == null) {
            paths = new ArrayList<String>();
        }
        int position = getIntent().getIntExtra("pos", 0);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int index) {
                ImageView image = new ImageView(PicBrowseActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The file is decoded at full size each time a page is created. If the decode
                // fails, the page stays blank but is still added.
                Bitmap bitmap = BitmapFactory.decodeFile(paths.get(index));
                if (bitmap != null) {
                    image.setImageBitmap(bitmap);
                }
                // The page view is added to the container and then returned as its own key, which
                // is why isViewFromObject compares by identity.
                container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int index, Object object) {
                // The key object is the page view, so removing it takes the page out of the pager.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                showTitle(index);
            }
        });
        // A pos outside the list is ignored, and the pager stays on its first page.
        if (position >= 0 && position < paths.size()) {
            pager.setCurrentItem(position, false);
        }
        // This is run by hand so the title is set even when no page-change event fires, as when
        // the start page is 0. With an empty list, index 0 is out of range and both texts are
        // cleared.
        showTitle(pager.getCurrentItem());
    }

    final void showTitle(int index) {
        if (index < 0 || index >= paths.size()) {
            titleText.setText("");
            rightButton.setText("");
            return;
        }
        String name = new File(paths.get(index)).getName();
        // A name of 14 or more characters is read as yyyyMMddHHmmss without checking for digits.
        // For example, 12345678901234.jpg shows as 1234-56-78 90:12:34. Shorter names are shown
        // unchanged.
        if (name.length() >= 14) {
            titleText.setText(name.substring(0, 4) + "-" + name.substring(4, 6) + "-" + name.substring(6, 8) + " "
                    + name.substring(8, 10) + ":" + name.substring(10, 12) + ":" + name.substring(12, 14));
        } else {
            titleText.setText(name);
        }
        // The counter is 1-based: index 0 of a 5-item list shows 1/5.
        rightButton.setText((index + 1) + "/" + paths.size());
    }
}
