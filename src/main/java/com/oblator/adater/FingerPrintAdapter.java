/*
 * Shows one tile per fingerprint slot, numbered from 1, and reports taps and long presses on its
 * image to a listener. Slot data is a map looked up by adapter position, so its keys are expected
 * to run from 0 to size minus 1; a missing key gives a null entry and the bind throws. A learned
 * slot loads a local template image if one exists, else a remote image, else the built-in blue
 * print. An unlearned slot shows the grey print.
 */
package com.oblator.adater;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.oblator.https.HttpHelper;
import com.oblator.model.FingerPrintInfo;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.velmevan.demo.MYApplication;

import java.io.File;
import java.util.HashMap;

public final class FingerPrintAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnFingerClickListener listener;
    private Context context;
    /**
     * Keyed by row position. setFingerInfos replaces the whole map and sends no change
     * notification, so the caller must notify the adapter.
     */
    private HashMap<Integer, FingerPrintInfo> fingerInfos;
    private MYApplication app;

    public FingerPrintAdapter(Context context, HashMap<Integer, FingerPrintInfo> fingerInfos, OnFingerClickListener listener) {
        this.context = context;
        this.fingerInfos = fingerInfos;
        this.listener = listener;
        app = (MYApplication) MYApplication.getAppContext().getApplicationContext();
    }

    public final HashMap<Integer, FingerPrintInfo> getFingerInfos() {
        return fingerInfos;
    }

    public final void setFingerInfos(HashMap<Integer, FingerPrintInfo> fingerInfos) {
        this.fingerInfos = fingerInfos;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.finger_print_main_item_layout, parent, false);
        return new FingerViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FingerViewHolder) {
            FingerPrintInfo print = fingerInfos.get(position);
            ((FingerViewHolder) holder).numText.setText("" + (position + 1));
            ((FingerViewHolder) holder).nameText.setText(print.getFingerName());
            if (print.isLeanred()) {
                ImageView imageView = ((FingerViewHolder) holder).imageView;
                MYApplication app = (MYApplication)MYApplication.getAppContext().getApplicationContext();
                String uid = app.getUserUid();
                if (print != null) {
                    // A local template file is used first, but only when its path is non-empty,
                    // external storage is mounted and the file exists.
                    if (print.getTempleFingerPath() != null && !TextUtils.isEmpty(print.getTempleFingerPath())
                            && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                            && new File(print.getTempleFingerPath()).exists()) {
                        String fingerPath = print.getTempleFingerPath();
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            new StringBuilder().append("--").append(fingerPath).toString();
                            DeviceUtils.init();
                            if (fingerPath != null && !TextUtils.isEmpty(fingerPath)) {
                                File imgFile = new File(fingerPath);
                                if (imgFile.exists()) {
                                    Glide.with(context).load(Uri.fromFile(imgFile)).centerCrop()
                                            .dontAnimate().into(imageView);
                                }
                            }
                        }
                    }else if (print.getFingerUrl() != null && !TextUtils.isEmpty(print.getFingerUrl())){
                        // Without a user uid the remote image address cannot be built, so the
                        // built-in blue print is shown instead.
                        if (uid!=null&&!TextUtils.isEmpty(uid))
                        {
                            // The blue print placeholder stays visible until the remote image
                            // finishes loading.
                            String actualImgPath = HttpHelper.getImageUrl(uid, print.getFingerUrl());
                            Glide.with(context).load(actualImgPath).placeholder(R.drawable.print_blue).centerCrop().dontAnimate().into(imageView);
                        }else{
                            Glide.with(context).load(Integer.valueOf(R.drawable.print_blue)).fitCenter()
                                    .dontAnimate().into(imageView);
                        }
                    }else{
                        // Reached when there is neither a usable local file nor a remote image
                        // name.
                        Glide.with(context).load(Integer.valueOf(R.drawable.print_blue))
                                .fitCenter().dontAnimate().into(imageView);
                    }
                }
            } else {
                // Cancels any load still pending for this recycled view, so an image requested for
                // an earlier slot cannot later replace the grey picture.
                Glide.clear(((FingerViewHolder) holder).imageView);
                ((FingerViewHolder) holder).imageView.setImageResource(R.drawable.print_grey);
            }
            ((FingerViewHolder) holder).imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (listener != null)
                        listener.onFingerClick(position);
                }
            });
            ((FingerViewHolder) holder).imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public final boolean onLongClick(View v) {
                    if (listener != null)
                        listener.onFingerLongClick(position, ((FingerViewHolder) holder).imageView);
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });
        }
    }

    @Override
    public final int getItemCount() {
        return fingerInfos.size();
    }

    final class FingerViewHolder extends RecyclerView.ViewHolder {
        TextView numText;
        TextView nameText;
        ImageView imageView;
        public FingerViewHolder(View itemView) {
            super(itemView);
            numText = (TextView) itemView.findViewById(R.id.finger_print_item_num);
            nameText = (TextView) itemView.findViewById(R.id.finger_print_item_name);
            imageView = (ImageView) itemView.findViewById(R.id.finger_print_item_img);

            // The image is a quarter of the first value from app.getScreenSize() wide and 50
            // pixels taller than that; for 1080 the tile is 270 by 320.
            ViewGroup.LayoutParams layout = imageView.getLayoutParams();
            layout.width = app.getScreenSize()[0] / 4;
            layout.height = layout.width + 50;
            imageView.setLayoutParams(layout);
        }
    }

    /**
     * The long-press callback also passes the image view that was pressed.
     */
    public interface OnFingerClickListener {
        void onFingerClick(int position);
        void onFingerLongClick(int position, View view);
    }
}
