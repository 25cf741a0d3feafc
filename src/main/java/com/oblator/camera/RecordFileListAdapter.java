/*
 * RecyclerView adapter that lists recorded files, showing start time, length, size and file name,
 * and highlights one selected row. The selection lives in selectedPosition and is changed either
 * by a row tap or by selectItem called from outside. Both paths report the chosen RecordFileInfo
 * to the listener and redraw the list, so the bind pass can paint the selected row gray and every
 * other row a lighter color.
 */
package com.oblator.camera;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblator.swit.oblator.R;
import com.ralnoto.sdk.objects.RecordFileInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;

public final class RecordFileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private Context context;
    private ArrayList<RecordFileInfo> records;
    private OnRecordSelectedListener listener;
    /**
     * Formats sizes with exactly two decimals, for example 2.5 becomes 2.50.
     */
    private DecimalFormat sizeFormat;
    /**
     * -1 means no row is selected; no valid position equals it, so every row gets the unselected
     * background.
     */
    private int selectedPosition = -1;

    final class RecordViewHolder extends RecyclerView.ViewHolder
    {
        TextView startTimeText;
        TextView durationText;
        TextView sizeText;
        TextView filenameText;
        LinearLayout rootLayout;

        public RecordViewHolder(View view)
        {
            super(view);
            this.startTimeText = (TextView) view.findViewById(R.id.camera_record_list_starttime);
            this.durationText = (TextView) view.findViewById(R.id.camera_record_duration);
            this.sizeText = (TextView) view.findViewById(R.id.camera_record_list_size);
            this.filenameText = (TextView) view.findViewById(R.id.camera_record_list_filename);
            this.rootLayout = (LinearLayout) view.findViewById(R.id.camera_record_list_root_layout);
        }
    }

    public RecordFileListAdapter(Context context, ArrayList<RecordFileInfo> records, OnRecordSelectedListener listener)
    {
        this.context = context;
        this.records = records;
        this.listener = listener;
        this.sizeFormat = new DecimalFormat("0.00");
    }

    public final int getSelectedPosition()
    {
        return selectedPosition;
    }

    /**
     * Out-of-range positions, including -1, are ignored and leave the current selection untouched.
     * For a valid position the selection is stored first, then the listener gets the record and
     * the list is redrawn, but both happen only when a listener is set.
     */
    public final void selectItem(int position)
    {
        if (position >= 0 && position < records.size())
        {
            this.selectedPosition = position;
            if (this.listener != null)
            {
                this.listener.onRecordSelected(records.get(position));
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(this.context).inflate(R.layout.ipcamera_record_file_item_layout, parent, false);
        return new RecordViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The record is fetched before the holder type check, so position must be a valid index
        // into records.
        RecordFileInfo info = records.get(position);
        if (holder instanceof RecordViewHolder)
        {
            RecordViewHolder viewHolder = (RecordViewHolder) holder;
            // The tag holds the row's current position, which the click handler reads back when
            // the view has been recycled.
            viewHolder.rootLayout.setTag(position);
            String startTime, duration;
            int startHour = info.getuStartHour();
            int startMin = info.getuStartMin();
            int startSec = info.getuStartSec();
            String hourPrefix, minSeparator, secSeparator;
            // Zero-padding for each part: hour 9, minute 5, second 30 gives 09:05:30; hour 0 gives
            // 00.
            hourPrefix = (startHour < 10) ? "0" : "";
            minSeparator = (startMin < 10) ? ":0" : ":";
            secSeparator = (startSec < 10) ? ":0" : ":";
            // The length is treated as seconds: 45 gives 0.75 minutes, under 1, so the text is
            // 45sec. 150 gives 2.5, and integer division in the line below makes it 2min, dropping
            // the remainder.
            float durationMin = info.getuFileTimeLen()/60.f;
            String durationMinStr = info.getuFileTimeLen()/60 + "min";
            duration = durationMin < 1 ? (int) (durationMin*60) + "sec" : durationMinStr;
            startTime = hourPrefix + info.getuStartHour() + minSeparator + info.getuStartMin() + secSeparator + info.getuStartSec();
            viewHolder.startTimeText.setText(startTime);
            viewHolder.durationText.setText(duration);
            // Divides by 1048576 (1024*1024): 3145728 shows as 3.00M and 1572864 as 1.50M.
            viewHolder.sizeText.setText(this.sizeFormat.format(info.getnFileSize() / 1048576.f) + "M");
            viewHolder.filenameText.setText(info.getStrFileName());
            viewHolder.rootLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public final void onClick(View view)
                {
                    // Unlike selectItem, a tap redraws the list even when no listener is set, so
                    // the highlight still moves.
                    int index = (Integer) view.getTag();
                    selectedPosition = index;
                    if (listener != null)
                    {
                        listener.onRecordSelected(records.get(index));
                    }
                    // A full refresh is needed because both the old and the new selected rows must
                    // change background.
                    notifyDataSetChanged();
                }
            });
            // The background is set on every bind, so a recycled view does not keep the highlight
            // of the row it showed before.
            if (position == selectedPosition)
            {
                viewHolder.rootLayout.setBackgroundResource(R.color.background_gray);
            }
            else
            {
                viewHolder.rootLayout.setBackgroundResource(R.color.white_gray);
            }
        }
    }

    @Override
    public final int getItemCount()
    {
        // Unlike DeviceListAdapter, this assumes records is never null.
        return records.size();
    }

    /**
     * Callback for the record chosen by a tap or by selectItem, receiving the RecordFileInfo
     * object from the adapter's list.
     */
    public interface OnRecordSelectedListener
    {
        void onRecordSelected(RecordFileInfo info);
    }
}
