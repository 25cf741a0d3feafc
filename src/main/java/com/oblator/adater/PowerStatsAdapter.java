/*
 * Shows a table of energy readings: a column-title row on top, then one row per reading with a
 * time, energy, optional power and cost. The constructor inserts an empty reading at index 0 of
 * the caller's list to stand for the title row. Position 0 is therefore drawn as titles in the
 * bg_color_new color, and every later position as data in dark grey. displayMode chooses how a
 * reading's time number is cut, and hidePower removes the power column from both kinds of row.
 */
package com.oblator.adater;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblator.model.ElecSwitch;
import com.oblator.swit.oblator.R;
import com.oblator.utils.SystemInfoUtils;

import java.util.ArrayList;
import java.util.Locale;

public final class PowerStatsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<ElecSwitch> items;
    private int displayMode;
    private boolean hidePower;
    private SystemInfoUtils helper;

    public PowerStatsAdapter(ArrayList<ElecSwitch> items, Context context) {
        this.items = items;
        // Changes the caller's list in place: it grows by one, and passing the same list to a
        // second adapter adds a second blank entry.
        this.items.add(0, new ElecSwitch());
        this.context = context;
        helper = new SystemInfoUtils();
    }
    /**
     * Read only during binding, like setDisplayMode, so rows already on screen change only after
     * the caller notifies the adapter.
     */
    public final void setHidePower(boolean hidePower) {
        this.hidePower = hidePower;
    }
    /**
     * Includes the blank entry at index 0, so readings start at index 1.
     */
    public final ArrayList<ElecSwitch> getItems() {
        return items;
    }

    public final void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.show_eq_value_item_layout, parent, false);
        return new PowerViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ElecSwitch info = items.get(position);
        if (holder instanceof PowerViewHolder) {
            // The blank entry's fields are never read; this row shows string resources as column
            // titles.
            if(position==0){
                PowerViewHolder powerViewHolder = (PowerViewHolder) holder;
                powerViewHolder.timeText.setText(context.getResources().getString(R.string.date_time));
                powerViewHolder.kwhText.setText(context.getResources().getString(R.string.quantity_kwh));
                if (hidePower)
                {
                    // GONE removes the cell from the layout so the other columns can take its
                    // space. Both branches test the same flag so the title row and data rows keep
                    // the same columns.
                    powerViewHolder.wattText.setVisibility(View.GONE);
                }else{
                    powerViewHolder.wattText.setVisibility(View.VISIBLE);
                    powerViewHolder.wattText.setText(context.getResources().getString(R.string.power_watt_s));
                    int textColor = android.support.v4.content.ContextCompat.getColor(context, R.color.bg_color_new);
                    powerViewHolder.wattText.setTextColor(textColor);
                }
                powerViewHolder.priceText.setText(context.getResources().getString(R.string.cost));
                int textColor = android.support.v4.content.ContextCompat.getColor(context, R.color.bg_color_new);
                powerViewHolder.timeText.setTextColor(textColor);
                powerViewHolder.kwhText.setTextColor(textColor);
                powerViewHolder.priceText.setTextColor(textColor);
            }else{
                // Mode 0 keeps the last two digits and mode 2 the two before them; for a number
                // ending 1307, mode 0 shows 07 and mode 2 shows 13. Mode 1 shows the first eight
                // digits split 4/2/2 with slashes, and any other mode the first six split 4/2.
                // Each mode needs enough digits or substring throws.
                String time = String.valueOf(info.getElecTime());
                if (displayMode == 0)
                {
                    ((PowerViewHolder) holder).timeText.setText(time.substring(time.length() - 2, time.length()));
                } else if (displayMode == 2)
                {
                    ((PowerViewHolder) holder).timeText.setText(time.substring(time.length() - 4, time.length() - 2));
                } else if (displayMode == 1)
                {
                    ((PowerViewHolder) holder).timeText.setText(time.substring(0, 4) + "/" + time.substring(4, 6) + "/" + time.substring(6, 8));
                } else {
                    ((PowerViewHolder) holder).timeText.setText(time.substring(0, 4) + "/" + time.substring(4, 6));
                }

                PowerViewHolder powerViewHolder = (PowerViewHolder) holder;
                powerViewHolder.kwhText.setText(formatPower(info.getElecKwh()));
                if (hidePower)
                {
                    powerViewHolder.wattText.setVisibility(View.GONE);
                }else{
                    powerViewHolder.wattText.setVisibility(View.VISIBLE);
                    powerViewHolder.wattText.setText(formatPower(info.getElecW()));
                    int textColor = android.support.v4.content.ContextCompat.getColor(context, R.color.dark_gray);
                    powerViewHolder.wattText.setTextColor(textColor);
                }
                powerViewHolder.priceText.setText(formatPower(info.getElecPrice()));
                // Colors are set on every bind because a recycled holder may last have shown the
                // title row's color.
                int textColor = android.support.v4.content.ContextCompat.getColor(context, R.color.dark_gray);
                powerViewHolder.timeText.setTextColor(textColor);
                powerViewHolder.kwhText.setTextColor(textColor);
                powerViewHolder.priceText.setTextColor(textColor);
            }


        }
    }

    /**
     * Values of 1000 or more are divided by 1000 and given a k suffix, always with four decimals:
     * 1234.5 gives 1.2345k and 12.3 gives 12.3000. Locale.US keeps the decimal separator a period
     * whatever the device language.
     */
    private static String formatPower(float value) {
        if (value >= 1000) return String.format(Locale.US, "%.4f", (value / 1000)) + "k";
        else return String.format(Locale.US, "%.4f", value);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    final class PowerViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rootLayout;
        TextView timeText;
        TextView kwhText;
        TextView wattText;
        TextView priceText;
        public PowerViewHolder(View itemView) {
            super(itemView);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.show_eq_value_item_root);
            timeText = (TextView) itemView.findViewById(R.id.show_eq_value_time);
            kwhText = (TextView) itemView.findViewById(R.id.show_eq_value_kwh);
            wattText = (TextView) itemView.findViewById(R.id.show_eq_value_w);
            priceText = (TextView) itemView.findViewById(R.id.show_eq_value_price);
        }
    }
}
