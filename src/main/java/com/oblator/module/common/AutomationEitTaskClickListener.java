/*
 * Click listener on a TaskViewHolder that checks, in order, a click interval, that the automation
 * has a source, and that a host id is known, before calling loadAndOpenAddTask(null) on the
 * holder's activity; it reads and may write that activity's hostId.
 */
package com.oblator.module.common;

import android.view.View;

import com.oblator.data.SwitchDao;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;

import java.util.List;

final class AutomationEitTaskClickListener
implements View.OnClickListener {
    private final AutomationEitActivity.TaskViewHolder holder;

    AutomationEitTaskClickListener(AutomationEitActivity.TaskViewHolder taskViewHolder) {
        this.holder = taskViewHolder;
    }

    @Override
    public final void onClick(View view) {
        // Clicks arriving before DeviceUtils.isIntervalElapsed reports true are dropped with no
        // feedback.
        if (!DeviceUtils.isIntervalElapsed()) {
            return;
        }
        // Without a source the add-task flow never starts, and the user sees the pls_add_cond
        // message.
        if (this.holder.activity.automation.getSource() == null) {
            this.holder.activity.showSnackbar(this.holder.activity.getResources().getString(R.string.pls_add_cond), 1);
            return;
        }
        // A hostId that is already set is kept unless isSunCondition is true, in which case the
        // host list is read again.
        if (this.holder.activity.hostId == null || this.holder.activity.isSunCondition) {
            List<String> list = SwitchDao.getInstance().getL8HostIds();
            int size = list.size();
            if (size != 1) {
                // Zero host ids stops here with no_ok_device; the picker path below also returns
                // without opening the add-task flow.
                if (size == 0) {
                    this.holder.activity.showSnackbar(this.holder.activity.getResources().getString(R.string.no_ok_device), 1);
                    return;
                }
                // several candidate hosts: let the user choose one
                AutomationEitActivity.showHostPickerDialog(this.holder.activity, list);
                return;
            }
            // with exactly one host id it becomes the host without asking
            this.holder.activity.hostId = list.get(0);
        }
        this.holder.activity.loadAndOpenAddTask(null);
    }
}
