// Stand-in for QMUI 1.x com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet (library not served): a
// dialog along the bottom of the screen, either holding a caller's layout or, built by
// BottomListSheetBuilder, listing items and reporting the tapped one.
package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain Dialog pinned to the bottom at full width. QMUI's sheet uses its own style and slides up
 * on show and down on dismiss; this stub shows and hides with whatever the default dialog theme
 * gives.
 */
public class QMUIBottomSheet extends Dialog {

    private View contentView;

    public QMUIBottomSheet(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(LayoutInflater.from(getContext()).inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        contentView = view;
        super.setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        contentView = view;
        super.setContentView(view, params);
    }

    /** The view last given to (or inflated by) setContentView; null before that. */
    public View getContentView() {
        return contentView;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Builds a sheet listing text items under an optional title. */
    public static class BottomListSheetBuilder {

        /** Told the sheet, the tapped row, its position (from 0, in adding order) and its tag. */
        public interface OnSheetItemClickListener {
            void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag);
        }

        private final Context context;
        private String title;
        private final List<String> items = new ArrayList<>();
        private OnSheetItemClickListener listener;

        public BottomListSheetBuilder(Context context) {
            this.context = context;
        }

        public BottomListSheetBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /** Adds a row; its text is also its tag. */
        public BottomListSheetBuilder addItem(String textAndTag) {
            items.add(textAndTag);
            return this;
        }

        public BottomListSheetBuilder setOnSheetItemClickListener(OnSheetItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Rows are plain centred TextViews in a ScrollView. QMUI's builder can also add icon rows
         * and mark a checked row, which this stub does not offer.
         */
        public QMUIBottomSheet build() {
            final QMUIBottomSheet sheet = new QMUIBottomSheet(context);
            Context ctx = sheet.getContext();
            float density = ctx.getResources().getDisplayMetrics().density;
            int rowHeight = (int) (56 * density);
            int pad = (int) (16 * density);

            LinearLayout list = new LinearLayout(ctx);
            list.setOrientation(LinearLayout.VERTICAL);
            list.setBackgroundColor(Color.WHITE);
            if (title != null && title.length() > 0) {
                TextView titleView = new TextView(ctx);
                titleView.setText(title);
                titleView.setTextColor(Color.GRAY);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                titleView.setGravity(Gravity.CENTER);
                list.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
            }
            for (int i = 0; i < items.size(); i++) {
                final int position = i;
                final String tag = items.get(i);
                TextView row = new TextView(ctx);
                row.setText(tag);
                row.setTag(tag);
                row.setTextColor(Color.BLACK);
                row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                row.setGravity(Gravity.CENTER);
                row.setPadding(pad, 0, pad, 0);
                row.setClickable(true);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClick(sheet, v, position, tag);
                        }
                    }
                });
                list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
            }
            ScrollView scroll = new ScrollView(ctx);
            scroll.addView(list);
            sheet.setContentView(scroll);
            return sheet;
        }
    }
}
