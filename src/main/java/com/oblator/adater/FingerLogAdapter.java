/*
 * Shows a list of fingerprint log entries in which an entry with finger id -1 is a date heading
 * and every other entry is an event row. getItemViewType picks the kind from the entry and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder then cuts digits out of the
 * entry's control time: the first eight for a heading, the next six for a row's time of day.
 */
package com.oblator.adater;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblator.model.FingerPrintLog;
import com.oblator.swit.oblator.R;

import java.util.ArrayList;

public final class FingerLogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<FingerPrintLog> logs;

    public FingerLogAdapter(Context context, ArrayList<FingerPrintLog> logs) {
        this.context = context;
        this.logs = logs;
    }

    /**
     * Returns the adapter's own list, so changes made through it show only after the caller
     * notifies the adapter.
     */
    public final ArrayList<FingerPrintLog> getLogs() {
        return logs;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 comes from getItemViewType for finger id -1 and gets the heading layout;
        // every other type gets the event-row layout.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.finger_log_item_title_layout, parent, false);
            return new LogTitleViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.finger_log_show_item_layout, parent, false);
            return new LogViewHolder(view);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FingerPrintLog log = logs.get(position);
        // A new buffer is made for each bind and appended to in only one branch, so text never
        // carries over from another row.
        StringBuffer sb = new StringBuffer();
        if (holder instanceof LogViewHolder) {
            if (log != null) {
                int fid = log.getFingerId();
                // A positive finger id marks an operation by a stored fingerprint; zero, or a
                // negative id other than -1, marks one done from the app and leaves the id cell
                // blank.
                if (fid > 0) {
                    ((LogViewHolder) holder).idText.setText("" + fid);
                    String strTime = String.valueOf(log.getControlTime());
                    // Control time needs at least 14 digits or substring throws; digits at indexes
                    // 8 to 13, say 093015, become 09:30:15.
                    strTime = sb.append(strTime.substring(8, 10)).append(":").append(strTime.substring(10, 12)).append(":").append(strTime.substring(12, 14)).toString();
                    ((LogViewHolder) holder).timeText.setText(strTime);
                    String fingerName = log.getFingerName();
                    // A missing name still yields the word operated, so the cell is never empty.
                    if (fingerName == null) fingerName = "operated";
                    else fingerName += " operated";
                    ((LogViewHolder) holder).nameText.setText(fingerName);
                } else {
                    ((LogViewHolder) holder).idText.setText("");
                    String strTime = String.valueOf(log.getControlTime());
                    strTime = sb.append(strTime.substring(8, 10)).append(":").append(strTime.substring(10, 12)).append(":").append(strTime.substring(12, 14)).toString();
                    ((LogViewHolder) holder).timeText.setText(strTime);
                    ((LogViewHolder) holder).nameText.setText("App operated");
                }
            }
        } else if (holder instanceof LogTitleViewHolder) {
            // Digits at indexes 0 to 7 become the heading, with slashes after the fourth and
            // sixth, so 12345678 becomes 1234/56/78.
            String strTime = String.valueOf(log.getControlTime());
            ((LogTitleViewHolder) holder).timeText.setText(sb.append(strTime.substring(0, 4)).append("/").append(strTime.substring(4, 6)).append("/").append(strTime.substring(6, 8)).toString());
        }
    }

    @Override
    public final int getItemViewType(int position) {
        FingerPrintLog log = logs.get(position);
        // Must agree with onCreateViewHolder: 0 selects the heading layout and 1 the event-row
        // layout.
        if ( log.getFingerId() == -1) return 0;
        return 1;
    }

    @Override
    public final int getItemCount() {
        return logs.size();
    }

    /**
     * Holds the event row's cells, looked up once when the holder is created and reused on every
     * bind.
     */
    final class LogViewHolder extends RecyclerView.ViewHolder {
        TextView idText;
        TextView timeText;
        TextView nameText;
        TextView lineView;
        public LogViewHolder(View itemView) {
            super(itemView);
            idText = (TextView) itemView.findViewById(R.id.finger_log_item_id);
            timeText = (TextView) itemView.findViewById(R.id.finger_log_item_time);
            nameText = (TextView) itemView.findViewById(R.id.finger_log_item_name);
            lineView = (TextView) itemView.findViewById(R.id.finger_log_time_line);
        }
    }

    final class LogTitleViewHolder extends RecyclerView.ViewHolder {
        TextView timeText;
        public LogTitleViewHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.finger_log_time_lint_text);
        }
    }
}
