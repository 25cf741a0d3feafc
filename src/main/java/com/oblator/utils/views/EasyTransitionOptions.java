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
     * a is the view id, b and c its screen x and y, d and e its width and height.
     */
    public static final class ViewAttrs implements Parcelable {
        public int a;
        public float b;
        public float c;
        public float d;
        public float e;

        public ViewAttrs(int id, float x, float y, float width, float height) {
            this.a = id;
            this.b = x;
            this.c = y;
            this.d = width;
            this.e = height;
        }

        ViewAttrs(Parcel in) {
            a = in.readInt();
            b = in.readFloat();
            c = in.readFloat();
            d = in.readFloat();
            e = in.readFloat();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(a);
            dest.writeFloat(b);
            dest.writeFloat(c);
            dest.writeFloat(d);
            dest.writeFloat(e);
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
