/*
 * Shows 18 scene pictures in a two-column grid under a white toolbar whose navigation button is
 * handled by ChangeScenePicCloseListener. The layout comes from getLayoutId, and initData
 * configures the ButterKnife-bound toolbar, title and RecyclerView. SceneAdapter loads each
 * picture with Glide and gives its image a ScenePicResultClickListener holding the adapter, with
 * the cell's position stored in the image view's tag.
 */
package com.oblator.swit.oblator;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.oblator.base.RxBaseActivity;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class ChangeScenePicTivity extends RxBaseActivity {

    @BindView(R.id.change_pic_recycle)
    RecyclerView recyclerView;

    @BindView(R.id.night_mode_title_text)
    TextView titileText;


    @BindView(R.id.night_mode_toorbar)
    Toolbar toolbar;


    private ArrayList<HashMap<String, Object>> items = new ArrayList<>();

    /**
     * Picture resources in display order; the adapter's item count and each cell's image both come
     * from this array.
     */
    private int[] scenePicResIds = new int[]{
            R.raw.scenepic1,
            R.raw.scenepic2,
            R.raw.scenepic3,
            R.raw.scenepic4,
            R.raw.scenepic5,
            R.raw.scenepic6,
            R.raw.scenepic7,
            R.raw.scenepic8,
            R.raw.scenepic9,
            R.raw.scenepic10,
            R.raw.scenepic11,
            R.raw.scenepic12,
            R.raw.scenepic13,
            R.raw.scenepic14,
            R.raw.scenepic15,
            R.raw.scenepic16,
            R.raw.scenepic17,
            R.raw.scenepic18,
    };
    private boolean[] selectedStates = new boolean[scenePicResIds.length];

    private int lastIndex = selectedStates.length - 1;

    private SceneAdapter sceneAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStatusBarColor(R.color.white);
        setStatusBarDark();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.gray_back));
        titileText.setTextColor(ContextCompat.getColor(this, R.color.black_80));
        titileText.setText(getResources().getString(R.string.room_icon));
        toolbar.setNavigationOnClickListener(new ChangeScenePicCloseListener(this));
        sceneAdapter = new SceneAdapter();
        recyclerView.setAdapter(sceneAdapter);
        // Two columns. Fixed size tells RecyclerView that item changes do not alter its own size,
        // so it need not remeasure itself for them.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
    }


    @Override
    public int getLayoutId() {
        return R.layout.change_scene_icon_layout;
    }


    final class SceneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        final ChangeScenePicTivity activity = ChangeScenePicTivity.this;

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof SceneViewHolder) {
                SceneViewHolder viewHolder = (SceneViewHolder) holder;
                // The tag is emptied before the Glide load and set to the position only
                // afterwards. A new listener is attached on every bind, so a recycled holder
                // carries its current position rather than an old one.
                viewHolder.iconImage.setTag(null);
                com.bumptech.glide.Glide.with(ChangeScenePicTivity.this)
                        .load(Integer.valueOf(scenePicResIds[position]))
                        .centerCrop()
                        .dontAnimate()
                        .into(viewHolder.iconImage);
                viewHolder.iconImage.setTag(position);
                viewHolder.iconImage.setOnClickListener(new ScenePicResultClickListener(this));
            }

        }

        @Override
        public final int getItemCount() {
            return scenePicResIds.length;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parentView, int position) {
            //获得控件，载入布局
            View v = LayoutInflater.from(ChangeScenePicTivity.this).inflate(R.layout.change_scene_item_pic_layout, null, false);
            // The item is inflated with no parent, so its root's layout_ attributes from the XML
            // are not applied. The second parameter is the view type, not a position, and is
            // unused.
            return new SceneViewHolder(v);
        }

        //内部类
        final class SceneViewHolder extends RecyclerView.ViewHolder {

            QMUIRadiusImageView iconImage;

            public SceneViewHolder(View itemView) {
                super(itemView);
                iconImage = (QMUIRadiusImageView) itemView.findViewById(R.id.scene_icon);
                // Rounds the image corners by 8 dp, converted to pixels for the current display.
                iconImage.setCornerRadius(com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px(itemView.getContext(), 8));
            }
        }
    }
}
