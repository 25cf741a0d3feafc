/*
 * Opens the automation editor for a clicked list row. The row index is read from the view's tag
 * and saved as the fragment's selected position. That automation is then sent to
 * AutomationEitActivity with type 1, started for result code 13.
 */
package com.oblator.module.home;

import android.content.Intent;
import android.view.View;

import com.oblator.base.RxBaseActivity;
import com.oblator.module.common.AutomationEitActivity;

import java.io.Serializable;

final class AutomationEditClickListener implements View.OnClickListener {

    private final AutomationFragment.AutomationAdapter holder;

    @Override
    public final void onClick(View view) {
        // The tag must be a non-null Integer, or the cast and unboxing throw.
        int intValue = (Integer) view.getTag();
        holder.fragment.selectedPosition = intValue;
        Intent intent = new Intent(holder.fragment.hostActivity, AutomationEitActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("obj", (Serializable) holder.fragment.automations.get(intValue));
        ((RxBaseActivity) holder.fragment.hostActivity).startActivityForResult(intent, 13);
    }

    AutomationEditClickListener(AutomationFragment.AutomationAdapter holder) {
        this.holder = holder;
    }
}
