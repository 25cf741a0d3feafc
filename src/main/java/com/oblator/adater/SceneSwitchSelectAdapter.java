/*
 * Shows scenes as a single-choice list: tapping a row selects it, and tapping the selected row
 * again clears the choice. Each tap rebinds all rows so only the checked row shows a border and
 * check image. selectedIndex and checkedIndex both start from the constructor's index and are
 * always assigned together, and getCheckedIndex reports the choice, with -1 meaning none.
 */
package com.oblator.adater;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.oblator.model.Scene;
import com.oblator.swit.oblator.R;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.util.ArrayList;
import java.util.List;

public final class SceneSwitchSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Indexed by Scene.getImgId(), so ids must lie from 0 to 17.
     */
    private int[] sceneImageIds = {R.raw.scenepic1, R.raw.scenepic2, R.raw.scenepic3, R.raw.scenepic4, R.raw.scenepic5, R.raw.scenepic6, R.raw.scenepic7, R.raw.scenepic8, R.raw.scenepic9, R.raw.scenepic10, R.raw.scenepic11, R.raw.scenepic12, R.raw.scenepic13, R.raw.scenepic14, R.raw.scenepic15, R.raw.scenepic16, R.raw.scenepic17, R.raw.scenepic18};
    private Context context;
    private List<Scene> scenes;
    /**
     * Holds the same value as checkedIndex; -1 means nothing is chosen, and an index matching no
     * row shows no check.
     */
    private int selectedIndex;
    private int checkedIndex;

    public SceneSwitchSelectAdapter(Context context, List<Scene> scenes, int selectedIndex) {
        this.scenes = scenes;
        if (this.scenes == null) {
            this.scenes = new ArrayList<>();
        }
        this.context = context;
        this.selectedIndex = selectedIndex;
        this.checkedIndex = selectedIndex;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.scene_switch_select_item_layout, parent, false);
        return new SelectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Scene scene = scenes.get(position);
        int imgId = scene.getImgId();
        if (holder instanceof SelectViewHolder) {
            SelectViewHolder selectHolder = (SelectViewHolder) holder;
            QMUIRadiusImageView view = selectHolder.iconView;
            Glide.with(context).load(Integer.valueOf(sceneImageIds[imgId])).fitCenter().dontAnimate().into(view);
            selectHolder.nameText.setText(scene.getSceneName());
            selectHolder.rootLayout.setTag(position);
            // Example: with row 2 selected, tapping row 2 gives -1 and tapping row 4 gives 4. A
            // full rebind then clears the old row's border.
            selectHolder.rootLayout.setOnClickListener(view1 -> {
                int position1 = (int) view1.getTag();
                if (position1 == selectedIndex) {
                    checkedIndex = -1;
                    selectedIndex = -1;
                } else {
                    checkedIndex = position1;
                    selectedIndex = position1;
                }
                notifyDataSetChanged();
            });
            // The else branch resets the border and check image because holders are recycled;
            // otherwise a reused row would keep the previous choice's marks.
            if (position == this.checkedIndex) {
                view.setBorderWidth((int) context.getResources().getDimension(R.dimen.x2));
                view.setBorderColor(android.support.v4.content.ContextCompat.getColor(context, R.color.bg_color_new));
                selectHolder.checkImage.setVisibility(View.VISIBLE);
            } else {
                view.setBorderWidth(0);
                view.setBorderColor(0);
                selectHolder.checkImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The chosen position, or -1 when the last tap cleared the choice.
     */
    public final int getCheckedIndex() {
        return checkedIndex;
    }

    @Override
    public int getItemCount() {
        if (scenes == null) {
            return 0;
        } else
            return scenes.size();
    }

    /**
     * Looks up the row's views once and rounds the picture corners by 8 dp.
     */
    final class SelectViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        QMUIRadiusImageView iconView;
        ImageView checkImage;
        RelativeLayout rootLayout;

        public SelectViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.scene_name);
            iconView = itemView.findViewById(R.id.scene_icon);
            iconView.setCornerRadius(QMUIDisplayHelper.dp2px(itemView.getContext(), 8));
            checkImage = itemView.findViewById(R.id.scene_item_device_num);
            rootLayout = itemView.findViewById(R.id.scene_item_root_view);
        }
    }

}
