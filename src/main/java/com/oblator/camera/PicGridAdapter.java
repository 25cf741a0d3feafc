/*
 * Outer gallery adapter: each item is a day string from paths, shown as a date header above a
 * three-column grid of one device's pictures from that day. For every bound row it scans the
 * shared picture directory and keeps files whose names contain the device id in parentheses and
 * start with that day. It passes them, newest first, to a new nested PlayPicItemAdapter. Selection
 * lives in the static ShowPicActivity.selectedPaths list, which setAllChecked fills or clears. The
 * selectable and allChecked flags are copied into each nested adapter when its row is bound, so a
 * change shows only on rows bound afterwards.
 */
package com.oblator.camera;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblator.camera.config.CameraConfig;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.SystemInfoUtils;
import com.ralnoto.sdk.tools.Functions;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public final class PicGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * The first eight characters of each entry are read as year, month and day, so every entry
     * needs at least eight characters.
     */
    private ArrayList<String> paths;
    private String logTag = "PlayPicAdapter";
    private String folderName;
    private boolean selectable = false;
    private boolean allChecked = false;

    public PicGridAdapter(ArrayList<String> paths_,Context context_,String deicdIds){
        paths = paths_;
        // A null list is replaced by an empty one, so getItemCount returns 0 rather than throwing.
        if(paths == null){
            paths = new ArrayList<String>();
        }
        context = context_;
        // Holds the device id that picture file names carry in parentheses.
        folderName = deicdIds;
    }

    /**
     * 可被选择
     * @param s 是否可被选择
     */
    public void setSelectable(boolean s){
        selectable = s;
    }

    public void setAllChecked(boolean checked){
        this.allChecked = checked;
        // Checking all rebuilds the selection from every picture of this device on any day, not
        // only the listed days. If the directory is missing, selectedPaths becomes null.
        // Unchecking clears the existing list in place.
        if(allChecked){
            String folder = folderName;
            ArrayList<String> selected = new ArrayList<String>();
            File dir = new File(Functions.GetSDPath() + File.separator + CameraConfig.PICTURE_DIR);
            if (!dir.exists()) {
                selected = null;
            } else {
                // pictures of this device carry its id in parentheses
                for (File file : dir.listFiles()) {
                    if (file.getName().contains("(" + folder + ")")) {
                        new StringBuilder("file_path:").append(file.getAbsolutePath());
                        DeviceUtils.init();
                        selected.add(file.getAbsolutePath());
                    }
                }
            }
            ShowPicActivity.selectedPaths = selected;
        } else {
            if(ShowPicActivity.selectedPaths != null){
                ShowPicActivity.selectedPaths.clear();
            }
        }
    }

    public boolean getAllChecked() {
        return allChecked;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TimeViewHolder timeViewHolder = null;

        View view = LayoutInflater.from(context).inflate(
                R.layout.new_ipcamera_pic_view_item, parent, false);
        timeViewHolder = new TimeViewHolder(view);

        return timeViewHolder;
    }

    public ArrayList<String> getPaths() {
        return paths;
    }

    public void setPaths(ArrayList<String> paths) {
        this.paths = paths;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        String time = paths.get(pos);
        // Characters 0–3, 4–5 and 6–7 of the day string become year, month and day, and the header
        // shows them as year/month/day.
        String y = time.substring(0,4);
        String m = time.substring(4,6);
        String d = time.substring(6, 8);
        String folder = folderName;
        new StringBuilder("time:").append(time);
        DeviceUtils.init();
        ArrayList<String> imgPaths = new ArrayList<String>();
        File dir = new File(Functions.GetSDPath() + File.separator + CameraConfig.PICTURE_DIR);
        if (!dir.exists()) {
            imgPaths = null;
        } else {
            // pictures of this device taken on this day, named "yyyyMMddHHmmss(id)..."
            for (File file : dir.listFiles()) {
                String name = file.getName();
                if (name.contains("(" + folder + ")") && name.startsWith(time)) {
                    new StringBuilder("file_path:").append(file.getAbsolutePath());
                    DeviceUtils.init();
                    // The split keeps the text before "(id)". Only a file whose prefix is exactly
                    // 14 characters (date plus time) and passes SystemInfoUtils.isValidTime is
                    // shown.
                    String[] parts = name.split("\\(" + folder + "\\)");
                    if (parts != null && parts.length > 0 && parts[0].length() == 14) {
                        new SystemInfoUtils();
                        if (SystemInfoUtils.isValidTime(parts[0])) {
                            imgPaths.add(file.getAbsolutePath());
                        }
                    }
                }
            }
            // newest first
            Collections.sort(imgPaths, new Comparator<String>() {
                @Override
                public int compare(String first, String second) {
                    // Paths are sorted in descending string order. They share one directory and a
                    // fixed-width timestamp prefix, so this is also descending time.
                    return second.compareTo(first);
                }
            });
        }
        if(holder instanceof TimeViewHolder){
            ((TimeViewHolder)holder).timeText.setText(y+"/"+m+"/"+d);
            // A new nested adapter and layout manager are created on every bind. They carry the
            // current selectable and allChecked values and this row's path list.
            PlayPicItemAdapter adapter = new PlayPicItemAdapter(context,imgPaths,folderName, selectable, allChecked);
            ((TimeViewHolder)holder).recyclerView.setAdapter(adapter);
            ((TimeViewHolder)holder).recyclerView.setHasFixedSize(true);
            ((TimeViewHolder)holder).recyclerView.setItemAnimator(null);
            ((TimeViewHolder)holder).recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        }
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    /**
     * Row view holding the day's date header and the nested grid of that day's pictures.
     */
    final class TimeViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;
        TextView timeText;
        public TimeViewHolder(View view) {
            super(view);
            timeText = (TextView) view.findViewById(R.id.adapter_picview_time);
            recyclerView = (RecyclerView) view.findViewById((R.id.adapter_picview_recycleview));
        }
    }
}
