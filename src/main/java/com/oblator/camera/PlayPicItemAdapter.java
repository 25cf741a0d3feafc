/*
 * Inner grid adapter for one day's picture files of a device. Each cell shows a Glide-loaded
 * thumbnail, the time of capture and a checkbox. In selection mode a tap on the thumbnail toggles
 * the checkbox, and the checkbox listener adds or removes the path in the static
 * ShowPicActivity.selectedPaths list. Otherwise the tap opens PicBrowseActivity with the whole
 * path list and the tapped position. The selectable and allChecked flags are fixed when
 * PicGridAdapter constructs the adapter.
 */
package com.oblator.camera;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;

import java.io.File;
import java.util.ArrayList;

public final class PlayPicItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Positions stored as view tags index into this list, both to find a path and to open the
     * browser.
     */
    private ArrayList<String> imagePaths;
    private String logTag = PlayPicItemAdapter.class.getSimpleName();
    private String folderName;
    private boolean selectable = false;
    private boolean allChecked = false;

    public PlayPicItemAdapter(Context context_,ArrayList<String> imagePaths_
            ,String deicdIds_,boolean selectable_,boolean allCheck_){
        context = context_;
        imagePaths = imagePaths_;
        folderName = deicdIds_;
        selectable = selectable_;
        allChecked = allCheck_;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageViewHolder imageViewHolder = null;
        View view = LayoutInflater.from(context).inflate(
                R.layout.new_ipcamera_pic_view_item_image, null);
        imageViewHolder = new ImageViewHolder(view);

        return imageViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        String imgPath = imagePaths.get(pos);
        new StringBuilder("imgPath:").append(imgPath);
        DeviceUtils.init();
        // Each path must contain "SmartLiving/" and be followed by a yyyyMMddHHmmss file name.
        // Characters 8 to 13 of that name give the time; for example "123045" is shown as
        // "12:30:45", so y, m and d receive hour, minute and second.
        String[] msg_str = imgPath.split("SmartLiving/");
        // HHmmss part of the "yyyyMMddHHmmss" file name
        String time = msg_str[1].substring(8, 14);

        String y = time.substring(0,2);
        String m = time.substring(2, 4);
        String d = time.substring(4, 6);
        if(holder instanceof ImageViewHolder){
            if(selectable){
                ((ImageViewHolder) holder).checkBox.setVisibility(View.VISIBLE);
            } else {
                ((ImageViewHolder) holder).checkBox.setVisibility(View.INVISIBLE);
            }
            ((ImageViewHolder) holder).checkBox.setOnCheckedChangeListener(null);
            ((ImageViewHolder) holder).checkBox.setTag(pos);
            // With allChecked set every box shows as checked whatever selectedPaths holds.
            // Otherwise the box reflects whether the path is in selectedPaths, which must then be
            // non-null.
            if(allChecked){
                ((ImageViewHolder) holder).checkBox.setChecked(true);
            } else {
                ((ImageViewHolder) holder).checkBox.setChecked(ShowPicActivity.selectedPaths.contains(imgPath));
            }

            ((ImageViewHolder)holder).thumbnail.setTag(null);
            com.bumptech.glide.Glide.with(context)
                    .load(Uri.fromFile(new File(imgPath)))
                    .fitCenter()
                    .skipMemoryCache(false)
                    .dontAnimate()
                    .into(((ImageViewHolder)holder).thumbnail);

            ((ImageViewHolder)holder).thumbnail.setTag(pos);
            ((ImageViewHolder)holder).itemBackground.setTag(pos);
            ((ImageViewHolder)holder).timeText.setTag(pos);
            ((ImageViewHolder)holder).timeText.setText(y + ":" + m + ":" + d);
            ((ImageViewHolder)holder).thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!DeviceUtils.isIntervalElapsed()){
                        return;
                    }
                    // In selection mode the tap only flips the checkbox, and the checked-change
                    // listener below updates selectedPaths.
                    if(selectable){
                        if(((ImageViewHolder)holder).checkBox.isChecked()){
                            ((ImageViewHolder)holder).checkBox.setChecked(false);
                        } else {
                            ((ImageViewHolder)holder).checkBox.setChecked(true);
                        }
                    } else {
                        // The position comes from the tag set during binding. The browser receives
                        // the full list of this day's paths.
                        int position = (Integer)view.getTag();
                        Intent intent = new Intent(context,PicBrowseActivity.class);
                        intent.putExtra("pos",position);
                        intent.putStringArrayListExtra("data",imagePaths);
                        context.startActivity(intent);
                    }
                }
            });
            ((ImageViewHolder)holder).checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    DeviceUtils.init();
                    int position = (Integer)buttonView.getTag();
                    String imgPath = imagePaths.get(position);
                    if(isChecked){
                        // The contains checks keep selectedPaths free of duplicates and make an
                        // unchecked, unselected path a no-op.
                        if(!ShowPicActivity.selectedPaths.contains(imgPath)){
                            ShowPicActivity.selectedPaths.add(imgPath);
                        }
                    } else {
                        if(ShowPicActivity.selectedPaths.contains(imgPath)){
                            ShowPicActivity.selectedPaths.remove(imgPath);
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }

    /**
     * 图片显示
     */
    final class ImageViewHolder extends RecyclerView.ViewHolder {
        /**
         * The thumbnail, background and time views get the position as their tag on every bind.
         */
        ImageView thumbnail;
        RelativeLayout itemBackground;
        CheckBox checkBox;
        TextView timeText;

        public ImageViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.adapter_camera_item_img);
            checkBox = (CheckBox) view.findViewById(R.id.adapter_camrera_check);
            itemBackground = (RelativeLayout) view.findViewById(R.id.adapter_camera_item_bg);
            timeText = (TextView) view.findViewById(R.id.adapter_camera_time);
        }
    }
}
