/*
 * Shows PAN id strings as a single-choice list in which only the row at selectedIndex shows its
 * check image. A tap reads the row's position from its tag and makes it the selection. It then
 * passes that row's string to the listener and rebinds every row so the mark moves.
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

import com.oblator.swit.oblator.R;

import java.util.ArrayList;

public final class PanIdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<String> panIds;
    private OnPanIdSelectedListener listener;
    /**
     * Starts at 0, so the first row is marked before any tap. It is not reset when a new list is
     * set.
     */
    private int selectedIndex;

    public PanIdAdapter(Context context, ArrayList<String> panIds, OnPanIdSelectedListener listener) {
        this.selectedIndex = 0;
        this.context = context;
        this.panIds = panIds;
        this.listener = listener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.panid_select_layout, parent, false);
        return new PanIdViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String panId = panIds.get(position);
        if (holder instanceof PanIdViewHolder) {
            PanIdViewHolder panIdViewHolder = (PanIdViewHolder) holder;
            panIdViewHolder.panIdText.setText(panId);
            // The tag carries the position into the click handler. It is reset on every bind, so a
            // recycled row always reports its current position.
            panIdViewHolder.itemLayout.setTag(position);
            panIdViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    selectedIndex = (int) v.getTag();
                    if (listener != null) {
                        listener.onPanIdSelected(panIds.get(selectedIndex));
                    }
                    // A full rebind is used because both the old and the new selected rows must
                    // change.
                    notifyDataSetChanged();
                }
            });
            if (position == selectedIndex) {
                panIdViewHolder.selectedImage.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the row's layout the same whether or not it is
                // selected.
                panIdViewHolder.selectedImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public final int getItemCount() {
        // A null list shows no rows instead of throwing.
        if (panIds == null) return 0;
        else return panIds.size();
    }

    final class PanIdViewHolder extends RecyclerView.ViewHolder {
        TextView panIdText;
        ImageView selectedImage;
        RelativeLayout itemLayout;
        public PanIdViewHolder(View itemView) {
            super(itemView);
            panIdText = (TextView) itemView.findViewById(R.id.pan_id_tv);
            selectedImage = (ImageView) itemView.findViewById(R.id.pan_id_img);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.vertical_root_view);
        }
    }
    public interface OnPanIdSelectedListener {
        void onPanIdSelected(String panId);
    }
}
