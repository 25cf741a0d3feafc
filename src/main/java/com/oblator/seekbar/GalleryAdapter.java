/*
 * Turns a list of drawable resource ids into gallery item views. getCount reports the list size.
 * getView inflates a new item layout for each position, tags it with a holder, and sets its image
 * from the id at that position. The passed convertView is not reused, so each call inflates
 * afresh.
 */
package com.oblator.seekbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.oblator.swit.oblator.R;

import java.util.List;

public final class GalleryAdapter {

    private LayoutInflater inflater;
    private List<Integer> images;

    public GalleryAdapter(Context context, List<Integer> images) {
        inflater = LayoutInflater.from(context);
        this.images = images;
    }

    private final class ViewHolder {
        ImageView imageView;
    }


    public final int getCount() {
        return images.size();
    }


    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        View view = inflater.inflate(R.layout.activity_index_gallery_item, parent, false);
        viewHolder.imageView = (ImageView) view.findViewById(R.id.id_index_gallery_item_image);
        view.setTag(viewHolder);
        // position must lie in 0..getCount()-1, or List.get throws IndexOutOfBoundsException.
        viewHolder.imageView.setImageResource(images.get(position));
        return view;
    }
}
