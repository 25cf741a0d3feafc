/*
 * Lists timers, each with its time, repeat text and an enable switch, and reports taps to a
 * listener without changing the data itself. Positions reach the two click handlers through view
 * tags set at bind time. Each handler looks the timer up in the current list when tapped. Mode 0
 * shows only the start time; any other mode shows start~stop.
 */
package com.oblator.adater;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.oblator.model.TimerItemInfo;
import com.oblator.swit.oblator.R;

import java.util.ArrayList;

public final class TimerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<TimerItemInfo> timers;
    private OnTimerActionListener listener;
    private int mode;

    public TimerListAdapter(Context context, ArrayList<TimerItemInfo> timers, int mode, OnTimerActionListener listener) {
        this.context = context;
        this.timers = timers;
        this.mode = mode;
        this.listener = listener;
        // A null list becomes empty here, but setTimers does not do the same, so getItemCount
        // still checks for null.
        if (this.timers == null) {
            this.timers = new ArrayList<>();
        }
    }

    public final ArrayList<TimerItemInfo> getTimers() {
        return timers;
    }

    /**
     * Sends no change notification, so the caller must notify the adapter.
     */
    public final void setTimers(ArrayList<TimerItemInfo> timers) {
        this.timers = timers;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.timer_list_item_layout, parent, false);
        return new TimerViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TimerViewHolder timerViewHolder = (TimerViewHolder) holder;
        TimerItemInfo info = timers.get(position);
        // A null entry is shown empty, with no tags or handlers.
        if (null == info) {
            timerViewHolder.timeText.setText("");
            timerViewHolder.repeatText.setText("");
            timerViewHolder.enableSwitch.setChecked(false);
            // Tags and handlers are cleared because the holder may be recycled from a filled row,
            // whose old position would otherwise still answer taps.
            timerViewHolder.enableLayout.setTag(null);
            timerViewHolder.rootView.setTag(null);
            timerViewHolder.enableLayout.setOnClickListener(null);
            timerViewHolder.rootView.setOnClickListener(null);
            return;
        }
        timerViewHolder.enableLayout.setTag(position);
        timerViewHolder.rootView.setTag(position);
        if (mode == 0) {
            timerViewHolder.timeText.setText(info.getStartTime());
        } else {
            timerViewHolder.timeText.setText(info.getStartTime() + "~" + info.getStopTime());
        }
        timerViewHolder.repeatText.setText(info.getRepeat());
        // The switch only mirrors the stored flag; it changes after the listener updates the timer
        // and the row is bound again.
        timerViewHolder.enableSwitch.setChecked(info.isEnable());
        timerViewHolder.enableLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                int p = (int) v.getTag();
                if (listener != null) {
                    // Reports the opposite of the stored state, so tapping an enabled timer sends
                    // false; the stored flag itself is not changed here.
                    listener.onTimerEnableChanged(!timers.get(p).isEnable(), p);
                }
            }
        });
        timerViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                int p = (int) v.getTag();
                if (listener != null) {
                    listener.onTimerClick(timers.get(p), p);
                }
            }
        });
    }

    @Override
    public final int getItemCount() {
        if (timers == null) return 0;
        else return timers.size();
    }

    /**
     * Views are looked up once per holder and reused on each bind.
     */
    final class TimerViewHolder extends RecyclerView.ViewHolder {
        TextView timeText;
        TextView repeatText;
        LinearLayout rootView;
        Switch enableSwitch;
        RelativeLayout enableLayout;
        public TimerViewHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.text_time);
            repeatText = (TextView) itemView.findViewById(R.id.text_repeat);
            enableSwitch = (Switch) itemView.findViewById(R.id.timer_enable_btn);
            enableLayout = (RelativeLayout) itemView.findViewById(R.id.timer_enable_layout);
            rootView = (LinearLayout) itemView.findViewById(R.id.timer_item_root_view);
        }
    }

    public interface OnTimerActionListener {
        void onTimerEnableChanged(boolean enabled, int position);
        void onTimerClick(TimerItemInfo info, int position);
    }
}
