package com.oblator.utils.views;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.util.ArrayList;

/**
 * The views whose place and size the next screen animates from (see EasyTransition). update()
 * records each view's id, screen position and size; getActivity() is the starting activity;
 * getAttrs() the recorded list put into the intent.
 */
public final class EasyTransitionOptions {

    private final Activity activity;
    private final View[] views;
    private final ArrayList<ViewAttrs> attrs = new ArrayList<ViewAttrs>();

    private EasyTransitionOptions(Activity activity, View... views) {
        this.activity = activity;
        this.views = views;
    }

    public static EasyTransitionOptions create(Activity activity, View... views) {
        return new EasyTransitionOptions(activity, views);
    }

    /**
     * Records the views as they are now on screen, replacing any earlier record.
     */
    public void update() {
        attrs.clear();
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view == null) {
                continue;
            }
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            attrs.add(new ViewAttrs(view.getId(), location[0], location[1], view.getWidth(), view.getHeight()));
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public ArrayList<ViewAttrs> getAttrs() {
        return attrs;
    }

    /**
     * A view's id, screen position and size.
     */
    public static final class ViewAttrs implements Parcelable {
        public int id;
        public float x;
        public float y;
        public float width;
        public float height;

        public ViewAttrs(int id, float x, float y, float width, float height) {
            this.id = id;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        ViewAttrs(Parcel in) {
            id = in.readInt();
            x = in.readFloat();
            y = in.readFloat();
            width = in.readFloat();
            height = in.readFloat();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeFloat(x);
            dest.writeFloat(y);
            dest.writeFloat(width);
            dest.writeFloat(height);
        }

        public static final Creator<ViewAttrs> CREATOR = new Creator<ViewAttrs>() {
            @Override
            public ViewAttrs createFromParcel(Parcel in) {
                return new ViewAttrs(in);
            }

            @Override
            public ViewAttrs[] newArray(int size) {
                return new ViewAttrs[size];
            }
        };
    }
}
